/*
 * Game-specific layer over the platformer engine that maps character slots to sprite names, maps
 * image names to texture atlases, opens or closes a gate object from switch and attachable state,
 * and draws layered parallax scenery chosen by episode and level. drawBackground runs the frame's
 * scenery: it opens the sprite batch, may start a lightning flash, clears the screen, sets a rain
 * tint and then calls one drawBackground helper. The flash counter thunder is shared by all of
 * these, and while it is nonzero the helpers skip their farthest, static layer so the white clear
 * shows through. drawForeground then adds a faster-scrolling front layer on early levels of
 * episode 'l'.
 */
package ixbevik.cassy;
import com.badlogic.gdx.graphics.GL20;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NeObject;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {

    /**
     * When false, drawBackground draws only the back0.png texture and none of the parallax layers,
     * rain tint or lightning.
     */
    boolean showParalax = true;

    /**
     * Image name that drawForeground passes to drawParalax as the front layer.
     */
    String front0;

    /**
     * Frames of lightning flash left; drawBackground sets it from MaHelper.rand(5, 10) and lowers
     * it by one on each call while it is above zero.
     */
    int thunder;

    /**
     * Game state read here for the per-slot characterType array and the levelRain, rainEnds and
     * backgroundSunset fields.
     */
    CassyState cstate;

    /**
     * Gate logic, safe to call every frame: it starts as unlocked and any blocker found locks it,
     * then the object named exactly tounlock only changes when its body's active flag disagrees
     * with the result. Example: switches lever1 at position 0 and lever2 at position 1 give
     * locked, so an inactive gate is reactivated and unfolds.
     */
    public void switchObject(String obj, String attobj, String tounlock) {

        boolean unlocked = true;

        for (NeObject o : elements.objects) {
            if (o.getName().startsWith(obj)) {
                // Default 1 means a prefix-matching object with no position variable also counts
                // as blocking.
                if (o.variables.getInt("position", 1) == 1) {
                    unlocked = false;
                }
            }
        }

        // Any attachable still in the list whose name has the attobj prefix blocks the gate,
        // whatever the switch positions are.
        for (MaImage o : elements.attachables) {
            if (o.getName().startsWith(attobj)) {
                unlocked = false;
            }
        }

        for (NeObject o : elements.objects) {
            if (o.getName().equals(tounlock)) {
                // Checking isActive makes each collapse or unfold, with its sound, happen once per
                // change instead of every call.
                if (unlocked && o.nucleus.body.isActive()) {
                    o.nucleus.body.setActive(false);
                    o.act(100);
                    NeCommonAnimations.hidecollapse(o);
                    MaApp.playSound("collapse.ogg");
                } else if (!unlocked && !o.nucleus.body.isActive()) {
                    o.nucleus.body.setActive(true);
                    o.act(100);
                    NeCommonAnimations.showunfold(o);
                    MaApp.playSound("unfold.ogg");
                }
            }
        }

    }

    @Override
    public String selectCharacter(String name, int nr) {
        // nr indexes characterType directly, so a slot outside the array throws
        // ArrayIndexOutOfBoundsException; the name argument is not used. setFace runs before the
        // sprite name is chosen.
        int r = cstate.characterType[nr];

        setFace();

        String s;
        // Types 0 to 7 each have their own sprite name; any other value, negative included, falls
        // back to character-mini, the same as type 0.
        switch (r) {
            case 0:
                s = "character-mini";
                break;
            case 1:
                s = "character-moe";
                break;
            case 2:
                s = "character-mini3";
                break;
            case 3:
                s = "character-miny";
                break;
            case 4:
                s = "character-mini2";
                break;
            case 5:
                s = "character-moe2";
                break;
            case 6:
                s = "character-eeny";
                break;
            case 7:
                s = "character-tiny";
                break;
            default:
                s = "character-mini";
                break;
        }
        return s;
    }

    @Override
    public String getAnimationAtlasName(String imageName) {
        return getAAN(imageName);
    }

    /**
     * Tests run in order and the first match wins; some use equals and some startsWith, so
     * "snail2" gives common.atlas while "mummy2" fails the exact "mummy" test and ends at
     * forest.atlas. A null name throws at the first equals call.
     */
    public String getAAN(String imageName) {
        if (imageName.equals("book")) {
            return "interfacerare.atlas";
        } else if (imageName.equals("mainwizard")) {
            return "interfacerare.atlas";
        } else if (imageName.startsWith("character-")) {
            return "characters.atlas";
        } else if (imageName.equals("bee")) {
            return "common.atlas";
        } else if (imageName.equals("hornet")) {
            return "common.atlas";
        } else if (imageName.startsWith("snail")) {
            return "common.atlas";
        } else if (imageName.startsWith("cater")) {
            return "common.atlas";
        } else if (imageName.startsWith("bat")) {
            return "common.atlas";
        } else if (imageName.startsWith("fly")) {
            return "common.atlas";
        } else if (imageName.startsWith("darkfly")) {
            return "common.atlas";
        } else if (imageName.startsWith("monsterfish1")) {
            return "common.atlas";
        } else if (imageName.startsWith("monsterfish2")) {
            return "common.atlas";
        } else if (imageName.startsWith("bird")) {
            return "common.atlas";
        } else if (imageName.equals("paper")) {
            return "candyland.atlas";
        } else if (imageName.equals("green")) {
            return "candyland.atlas";
        } else if (imageName.startsWith("red")) {
            return "candyland.atlas";
        } else if (imageName.startsWith("panfire")) {
            return "candyland.atlas";
        } else if (imageName.equals("mummy")) {
            return "desert.atlas";
        } else if (imageName.equals("tornado")) {
            return "desert.atlas";
        } else if (imageName.startsWith("tarantula")) {
            return "desert.atlas";
        } else if (imageName.startsWith("scarab")) {
            return "desert.atlas";
        } else if (imageName.startsWith("scorpion")) {
            return "desert.atlas";
        } else if (imageName.startsWith("cobra")) {
            return "desert.atlas";
        } else if (imageName.startsWith("worm")) {
            return "desert.atlas";
        } else if (imageName.startsWith("camel")) {
            return "desert.atlas";
        } else {
            return "forest.atlas";
        }
    }

    @Override
    public void drawForeground() {
        // Only drawn during the "level" round of episode 'l' at level 18 or below; the batch is
        // begun and ended inside this block only.
        if (round.equals("level") && state.episode == 'l' && state.level <= 18) {
            spriteBatch.begin();
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA,
                    GL20.GL_ONE_MINUS_SRC_ALPHA);
            spriteBatch.enableBlending();
            // At night the batch colour is set to black with full alpha, so the front layer is
            // drawn as a dark silhouette.
            if (isNight()) {
                spriteBatch.setColor(0, 0, 0, 1);
            }

            // The vertical value is the negated camera area y minus an offset: 350 for levels 4 to
            // 7, 9 and 12, 500 for level 11 and 250 for the rest. The horizontal value is camera x
            // / 0.7, so camera x 700 gives 1000 and the layer moves faster than the scene.
            switch (state.level) {
                case 1:
                case 3:
                    drawParalax(front0, (int) (-elements.smartcamera.area.y - 250), stGame
                            .getCamera().position.x / 0.7f, false);
                    break;

                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 12:
                    drawParalax(front0, (int) (-elements.smartcamera.area.y - 350), stGame
                            .getCamera().position.x / 0.7f, false);
                    break;
                case 11:
                    drawParalax(front0, (int) (-elements.smartcamera.area.y - 500), stGame
                            .getCamera().position.x / 0.7f, false);
                    break;

                default:
                    drawParalax(front0, (int) (-elements.smartcamera.area.y - 250), stGame
                            .getCamera().position.x / 0.7f, false);
                    break;
            }

            spriteBatch.end();
        }

    }

    /**
     * Five forest layers: pf0 is fixed and drawn only when no flash is running, and the others
     * scroll at camera x divided by 4, 2, 1.1 and 1. Camera x 800 gives scroll values 200, 400,
     * about 727 and 800, so nearer layers move faster.
     */
    public void drawBackgroundForest() {
        if (thunder == 0) {
            drawParalax("pf0", 400, 0, false);
        }
        drawParalax("pf1", 300, stGame.getCamera().position.x / 4, false);
        drawParalax("pf2", 200, stGame.getCamera().position.x / 2, false);
        drawParalax("pf3", 70, stGame.getCamera().position.x / 1.1f, false);
        drawParalax("pf4", 0, stGame.getCamera().position.x / 1.0f, false);
    }

    /**
     * For episode 'l', level 46 and above use the desert layers with a tint: 46 gets (1, 0.5,
     * 0.5), 54 gets white and any other level gets pure red. Levels 18 to 45 use the night
     * candyland layers over candyp-s0, and lower levels use the ss layers. For episode 't' only
     * level 12 does anything, a teal clear.
     */
    public void drawBackgroundSunset() {

        if (state.episode == 'l') {

            // The order of tests puts level 18 in the candyland branch because it is checked with
            // >= 18.
            if (state.level >= 46) {
                if (state.level == 46) {
                    spriteBatch.setColor(1.0f, 0.5f, 0.5f, 1);
                } else if (state.level == 54) {
                    spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1);
                } else {
                    spriteBatch.setColor(1.0f, 0.0f, 0.0f, 1);
                }
                if (thunder == 0) {
                    drawParalax("dd1", 304, 0, false);
                }
                drawParalax("dd2", 241, stGame.getCamera().position.x / 4, false);
                drawParalax("dd3", 135, stGame.getCamera().position.x / 2, false);
                drawParalax("dd4", 44, stGame.getCamera().position.x / 1.1f, false);
                drawParalax("dd5", 0, stGame.getCamera().position.x / 1.0f, false);
            } else if (state.level >= 18) {
                if (thunder == 0) {
                    drawParalax("candyp-s0", 0, 0, false);
                }
                // Seven-argument form: horizontal value camera x / 4 and vertical value -380 minus
                // camera y / 32, so camera y 320 gives -390; the remaining arguments are constants
                // per layer.
                drawParalax("candyp-1n", stGame.getCamera().position.x / 4, -380
                        - stGame.getCamera().position.y / 32, -360, 2.5f, 1);
                drawParalax("candyp-2n", stGame.getCamera().position.x / 3, -300
                        - stGame.getCamera().position.y / 8, -100, 2.5f, 1);
                drawParalax("candyp-3n", stGame.getCamera().position.x / 2, -200
                        - stGame.getCamera().position.y / 6, -950, 2.5f, 1);
                drawParalax("candyp-4n", stGame.getCamera().position.x / 1.2f, -250
                        - stGame.getCamera().position.y / 2, -160, 2.5f, 1);
            } else {
                if (thunder == 0) {
                    drawParalax("ss0", 300, 0, false);
                }
                drawParalax("ss1", 180, stGame.getCamera().position.x / 4, false);
                drawParalax("ss2", 100, stGame.getCamera().position.x / 2, false);
                drawParalax("ss3", 30, stGame.getCamera().position.x / 1.1f, false);
                drawParalax("ss4", 0, stGame.getCamera().position.x / 1.0f, false);
            }
        } else if (state.episode == 't') {
            if (state.level == 12) {

                // Fills the colour buffer with teal at once instead of drawing any layers.
                gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f, 1);
                gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            }
        }
    }

    public void drawBackgroundNightForest() {
        if (thunder == 0) {
            drawParalax("pnight0", 400, 0, false);
        }
        drawParalax("pnight1", 300, stGame.getCamera().position.x / 4, false);
        drawParalax("pnight2", 200, stGame.getCamera().position.x / 2, false);
        drawParalax("pnight3", 70, stGame.getCamera().position.x / 1.1f, false);
        drawParalax("pnight4", 0, stGame.getCamera().position.x / 1.0f, false);
    }

    public void drawBackgroundDesert() {
        if (thunder == 0) {
            drawParalax("dd1", 304, 0, false);
        }
        drawParalax("dd2", 241, stGame.getCamera().position.x / 4, false);
        drawParalax("dd3", 135, stGame.getCamera().position.x / 2, false);
        drawParalax("dd4", 44, stGame.getCamera().position.x / 1.1f, false);
        drawParalax("dd5", 0, stGame.getCamera().position.x / 1.0f, false);
    }

    public void drawBackgroundNightDesert() {
        if (thunder == 0) {
            drawParalax("dn1", 304, 0, false);
        }
        drawParalax("dn2", 241, stGame.getCamera().position.x / 4, false);
        drawParalax("dn3", 135, stGame.getCamera().position.x / 2, false);
        drawParalax("dn4", 44, stGame.getCamera().position.x / 1.1f, false);
        drawParalax("dn5", 0, stGame.getCamera().position.x / 1.0f, false);
    }

    /**
     * Four candyland layers follow both camera axes: the vertical divisors 32, 8, 6 and 2 make
     * nearer layers follow height changes more closely. Layer 3 passes 1.8768328f where the other
     * candyland variants pass 2.5f.
     */
    public void drawBackgroundCandyland() {
        if (thunder == 0) {
            drawParalax("candyp-0", 0, 0, false);
        }
        drawParalax("candyp-1", stGame.getCamera().position.x / 4, -380
                - stGame.getCamera().position.y / 32, -360, 2.5f, 1);
        drawParalax("candyp-2", stGame.getCamera().position.x / 3, -300
                - stGame.getCamera().position.y / 8, -100, 2.5f, 1);
        drawParalax("candyp-3", stGame.getCamera().position.x / 2, -200
                - stGame.getCamera().position.y / 6, -950, 1.8768328f, 1);
        drawParalax("candyp-4", stGame.getCamera().position.x / 1.2f, -250
                - stGame.getCamera().position.y / 2, -160, 2.5f, 1);
    }

    /**
     * Fog variant: layers with the b suffix over the candyp-0c backdrop, using the same camera
     * formulas as drawBackgroundCandyland.
     */
    public void drawBackgroundCandylandFog() {
        if (thunder == 0) {
            drawParalax("candyp-0c", 0, 0, false);
        }
        drawParalax("candyp-1b", stGame.getCamera().position.x / 4, -380
                - stGame.getCamera().position.y / 32, -360, 2.5f, 1);
        drawParalax("candyp-2b", stGame.getCamera().position.x / 3, -300
                - stGame.getCamera().position.y / 8, -100, 2.5f, 1);
        drawParalax("candyp-3b", stGame.getCamera().position.x / 2, -200
                - stGame.getCamera().position.y / 6, -950, 2.5f, 1);
        drawParalax("candyp-4b", stGame.getCamera().position.x / 1.2f, -250
                - stGame.getCamera().position.y / 2, -160, 2.5f, 1);
    }

    /**
     * Light fog variant: layers with the c suffix over the candyp-0b backdrop, with the same
     * camera formulas.
     */
    public void drawBackgroundCandylandFogLight() {
        if (thunder == 0) {
            drawParalax("candyp-0b", 0, 0, false);
        }

        drawParalax("candyp-1c", stGame.getCamera().position.x / 4, -380
                - stGame.getCamera().position.y / 32, -360, 2.5f, 1);
        drawParalax("candyp-2c", stGame.getCamera().position.x / 3, -300
                - stGame.getCamera().position.y / 8, -100, 2.5f, 1);
        drawParalax("candyp-3c", stGame.getCamera().position.x / 2, -200
                - stGame.getCamera().position.y / 6, -950, 2.5f, 1);
        drawParalax("candyp-4c", stGame.getCamera().position.x / 1.2f, -250
                - stGame.getCamera().position.y / 2, -160, 2.5f, 1);
    }

    /**
     * Flash handling here runs the other way round: normally only a teal clear is done, and during
     * a flash the screen is cleared white and candyp-0 is drawn on top. No scrolling layers are
     * drawn in either case.
     */
    public void drawBackgroundCandylandSpecial() {
        if (thunder != 0) {
            gl.glClearColor(1.0f, 1.0f, 1.0f, 1);
        } else {
            gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f, 1);
        }
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (thunder != 0) {
            drawParalax("candyp-0", 0, 0, false);
        }
    }

    /**
     * Night candyland: layers with the n suffix over candyp-0n; the same set is used by
     * drawBackgroundSunset for levels 18 to 45.
     */
    public void drawBackgroundNightCandyland() {
        if (thunder == 0) {
            drawParalax("candyp-0n", 0, 0, false);
        }
        drawParalax("candyp-1n", stGame.getCamera().position.x / 4, -380
                - stGame.getCamera().position.y / 32, -360, 2.5f, 1);
        drawParalax("candyp-2n", stGame.getCamera().position.x / 3, -300
                - stGame.getCamera().position.y / 8, -100, 2.5f, 1);
        drawParalax("candyp-3n", stGame.getCamera().position.x / 2, -200
                - stGame.getCamera().position.y / 6, -950, 2.5f, 1);
        drawParalax("candyp-4n", stGame.getCamera().position.x / 1.2f, -250
                - stGame.getCamera().position.y / 2, -160, 2.5f, 1);
    }


    /**
     * Per-frame scenery: begin the batch, reset the colour, maybe start a flash, clear, tint for
     * rain, then pick one helper by episode and level. Outside the "level" round it draws the
     * castle layers instead.
     */
    @Override
    public void drawBackground() {
        // Only this path leaves the sprite batch untouched here; the parallax path begins and ends
        // it itself.
        if (!showParalax) {
            drawBackground(textures.get("back0.png"), true);

        } else {

            spriteBatch.begin();
            spriteBatch.enableBlending();
            spriteBatch.setColor(1, 1, 1, 1);

            if (cstate.levelRain) {
                // The chance is checked once per frame, about 0.2%, so at 60 frames per second a
                // flash starts on average about every 500 frames, roughly 8 seconds.
                if (Math.random() > 0.998f) { // Uważać na szybkość nektorych komputerów: na słabym są mniejsze szanse
                    // Flashes start only while rainEnds is below 300; a new flash replaces
                    // whatever count was left.
                    if (cstate.rainEnds < 300) {
                        thunder = MaHelper.rand(5, 10);
                    }
                }
            }

            // During a flash each frame clears to white and counts down. Otherwise only the clear
            // colour is set to black and no clear is issued in this branch.
            if (thunder > 0) {
                gl.glClearColor(1, 1, 1, 1);
                gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                thunder--;
            } else {
                gl.glClearColor(0, 0, 0, 1);
            }

            if (round.equals("level")) {

                // The rain tint is skipped while thunder is 5 or more, leaving the earlier white
                // batch colour. Below 200 the tint is teal (0.2, 0.8, 0.8), from 200 to 399 it
                // blends linearly to white, and from 400 on it is white; rainEnds 300 gives (0.6,
                // 0.9, 0.9).
                if (cstate.levelRain) {
                    if (thunder < 5) {
                        if (cstate.rainEnds < 200) {
                            spriteBatch.setColor(0.2f, 0.8f, 0.8f, 1);
                        } else if (cstate.rainEnds >= 200 && cstate.rainEnds < 400) {
                            spriteBatch.setColor(
                                    0.2f + (cstate.rainEnds - 200) / 200f * 0.8f,
                                    0.8f + (cstate.rainEnds - 200) / 200f * 0.2f,
                                    0.8f + (cstate.rainEnds - 200) / 200f * 0.2f, 1);
                        } else {
                            spriteBatch.setColor(1, 1, 1, 1);
                        }
                    }
                }

                // Episode 'l' levels run in bands of nine: 1-9 forest, 10-18 night forest, 19
                // light fog, 20-27 candyland, 28-36 night candyland, 37-45 desert and 46-54 night
                // desert. Above 54 no layers are drawn, and backgroundSunset overrides the whole
                // table.
                if (state.episode == 'l') {

                    if (cstate.backgroundSunset) {
                        drawBackgroundSunset();
                    } else {
                        if (state.level <= 9) {
                            drawBackgroundForest();
                        } else if (state.level <= 18) {
                            drawBackgroundNightForest();
                        } else if (state.level == 19) {
                            drawBackgroundCandylandFogLight();
                        } else if (state.level <= 27) {
                            drawBackgroundCandyland();
                        } else if (state.level <= 36) {
                            drawBackgroundNightCandyland();
                        } else if (state.level <= 45) {
                            drawBackgroundDesert();
                        } else if (state.level <= 54) {
                            drawBackgroundNightDesert();
                        }
                    }
                } else if (state.episode == 't') {

                    // Episode 't' picks per level; level 4 draws one underwater layer that scrolls
                    // at camera x / 150, and levels not listed draw nothing after the clear.
                    switch (state.level) {

                        case 1:
                        case 2:
                            drawBackgroundForest();
                            break;
                        case 3:
                            drawBackgroundNightForest();
                            break;

                        case 4:
                            drawParalax("underwater",
                                    stGame.getCamera().position.x / 150,
                                    0,
                                    0, 2.3752968f, 1);
                            break;
                        case 5:
                            drawBackgroundCandyland();
                            break;
                        case 6:
                            drawBackgroundCandylandSpecial();
                            break;
                        case 7:
                        case 8:
                            drawBackgroundNightCandyland();
                            break;
                        case 9:
                        case 10:
                            drawBackgroundDesert();
                            break;

                        case 11:
                            drawBackgroundNightDesert();
                            break;
                        case 12:
                            drawBackgroundNightDesert();
                            break;

                        default:
                            break;
                    }
                } else if (state.episode == 'm') {

                    // Episode 'm': level 1 is a red-tinted forest, and level 3 sets a teal clear
                    // colour before the light fog layers.
                    switch (state.level) {

                        case 1:
                            spriteBatch.setColor(1, 0.4f, 0.4f, 1);
                            drawBackgroundForest();
                            break;
                        case 2:
                            drawBackgroundNightForest();
                            break;
                        case 3:
                            gl.glClearColor(0.005488044f, 0.41960785f, 0.5058824f, 1);
                            drawBackgroundCandylandFogLight();
                            break;
                        case 4:
                            drawBackgroundNightCandyland();
                            break;
                        case 5:
                            drawBackgroundDesert();
                            break;
                        case 6:
                            drawBackgroundNightDesert();
                            break;
                    }
                } else if (state.episode == 'b') {

                    // Episode 'b' uses night candyland for levels 2 to 4; levels not listed draw
                    // no layers.
                    switch (state.level) {

                        case 1:
                            spriteBatch.setColor(1, 0.4f, 0.4f, 1);
                            drawBackgroundForest();
                            break;
                        case 2:
                            drawBackgroundNightCandyland();
                            break;
                        case 3:
                            drawBackgroundNightCandyland();
                            break;
                        case 4:
                            drawBackgroundNightCandyland();
                            break;
                        case 5:
                            drawBackgroundDesert();
                            break;
                        case 6:
                            drawBackgroundNightDesert();
                            break;

                    }
                }

            } else {
                // The castle layers need the forest parallax atlas, so it is loaded the first time
                // it is missing from atlasNames, and the atlas data is rebuilt before drawing.
                if (!atlasNames.contains("gfx/forest-paralax.atlas", false)) {
                    loadAtlas("forest-paralax.atlas");
                    rebuildAtlasData();
                }
                // Castle layers scroll with the frame counter instead of the camera, so they drift
                // on their own: castle1 at a third of the speed of castle2.
                drawParalax("castle0", 250, 0, false);
                drawParalax("castle1", 127, frame / 3.0f, false);
                drawParalax("castle2", 0, frame / 1.0f, false);
            }
            // Closes the batch opened at the start of the parallax path, whichever branch drew the
            // layers.
            spriteBatch.end();
        }
    }

}
