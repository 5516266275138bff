/*
 * Holds the level's physics world, smart camera and the lists of walls, characters, monsters,
 * coins, motions, blocks, projectiles and other elements, and drives them each frame. start builds
 * the camera and the world. update steps the world, applies auto-scrolling, re-aims the camera and
 * then updates coins, motions, walls, monsters and projectiles. end or dispose tears the world
 * down. Walls and characters get their bodies from the world's nucleus factories and are tagged
 * with an element type, a value and their owner. Blocks can hide actors by deactivating their
 * bodies and swapping them with the block in the level group.
 */
package ixbevik.newton;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.HashSet;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.TimeLogger;
import ixbevik.lib.simple.MsiSmartCamera;
import ixbevik.lib.simple.MsiStatus;

public class NePlatformerElements {
    public NeWorld world;
    public MsiSmartCamera smartcamera;
    public Array<Vector2> synchro = new Array<Vector2>();
    NePlatformerGame game;
    public NeStatData stats = new NeStatData();
    public Array<NeWall> walls = new Array<NeWall>();
    public Array<NePlace> places = new Array<NePlace>();
    public Array<MaImage> attachables = new Array<MaImage>();
    public Array<Rectangle> borders = new Array<Rectangle>();
    public Array<NeCharacter> characters = new Array<NeCharacter>();
    public Array<NeMonster> monsters = new Array<NeMonster>();
    public Array<NeActor> special = new Array<NeActor>();
    public Array<NeCoin> coins = new Array<NeCoin>();
    public Array<NeMotion> motions = new Array<NeMotion>();
    public Array<NeBlock> blocks = new Array<NeBlock>();
    public Array<NeActor> collectables = new Array<NeActor>();
    public Array<NeObject> objects = new Array<NeObject>();
    public HashSet<NeProjectile> projectiles = new HashSet<NeProjectile>();
    /**
     * Lookup by name for getNamed; a missing name yields null.
     */
    public HashMap<String, Object> named = new HashMap<String, Object>();
    /**
     * Objects shifted by scroll() together with the camera border. NeWall, NeActor and MaImage
     * entries are moved; entries of any other type are ignored.
     */
    public Array<Object> movingWithScroll = new Array<Object>();
    public HashMap<String, MaImage> anchors = new HashMap<String, MaImage>();
    public Object getNamed(String name)
    {
        return named.get(name);
    }
    /**
     * Auto-scroll speed per axis; zero disables scrolling on that axis. Each scroll call moves the
     * border by at least twice this value.
     */
    float scrollingSpeedX = 0.0f;
    float scrollingSpeedY = 0.0f;
    /**
     * One frame at 60 frames per second.
     */
    final static float animStep = 1/60.0f;
    /**
     * Camera target when there are fewer than two characters; addCharacter sets it to the most
     * recently added character.
     */
    NeActor centerOn;
    int exitNr;
    /**
     * Sum of the distances from exit to the living characters, rebuilt in update as the
     * denominator for camera weighting. exit must be set whenever more than one character exists.
     */
    float exitDistance;
    NeActor exit;
    /**
     * Weighted camera target, reused from frame to frame; it keeps its last value when no
     * weighting is possible.
     */
    Vector2 commonCenter = new Vector2(0,0);

    /**
     * Clears the reference as well, so draw and update skip the world afterwards and a later start
     * builds a new one.
     */
    public void dispose()
    {
        if (world != null)
        {
            world.destroy();
            world = null;
        }
    }
    public void draw()
    {
        if (world != null)
        {
            world.draw();
        }
    }
    /**
     * game is assigned before world.init, which receives it. A world left over from an earlier
     * start is reused, with gravity reset to -40 and init run again.
     */
    public void start(NePlatformerGame g)
    {
        smartcamera = new MsiSmartCamera(g.stGame);
        game = g;
        if (world == null)
        {
            world = new NeWorld();
        }
        world.gravity = -40;
        world.init(0,game,50.0f);
    }
    /**
     * Destroys the world but keeps the reference, so a later start reinitialises that same object.
     * smartcamera is cleared only when a world existed.
     */
    public void end()
    {
        if (world != null)
        {
            world.destroy();
            smartcamera = null;
        }
    }
    /**
     * Linear scan by name. Collectables with a null name are skipped, and an empty list returns
     * false.
     */
    public boolean doesLevelHaveCollectable(String name)
    {
        for (int i=0; i<collectables.size; i++)
        {
            if (collectables.get(i).getName() != null)
            {
                if (collectables.get(i).getName().equals(name))
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Hides an actor inside a block. block.putin is called first, then the actor (and a coin's
     * rotator) is hidden, its body is deactivated so it stops taking part in the simulation, it is
     * raised, and it swaps places with the block in the level group.
     */
    public void putInBlock(NeBlock block, NeActor what, boolean faraway)
    {
        if (what instanceof NeCoin)
        {
            NeCoin coin = ((NeCoin) what);
            // Only a coin hidden with faraway records its current position as originalPosition.
            // firstseen is cleared for every hidden coin.
            if (faraway)
            {
                coin.originalPosition = new Vector2(coin.getX(), coin.getY());
            }
            coin.firstseen = false;
        }

        block.putin(what, faraway);
        what.setVisible(false);
        if (what instanceof NeCoin)
        {
            ((NeCoin) what).rotator.setVisible(false);
        }
        if (what.nucleus != null && what.nucleus.body != null)
        {
            what.nucleus.body.setActive(false);
        }

        // Raises the actor by 80% of the block height; for example, a 50-high block lifts it by
        // 40. updateNucleus runs after this move.
        what.setY(what.getY()+block.getHeight()*0.8f);
        what.updateNucleus();
        game.grLevel.swapActor(block, what);
    }

    public void putInBlock(NeBlock block, NeActor what)
    {
        putInBlock(block,what,false);
    }

    /**
     * Uses the first block in list order whose dstc to the actor is below 90% of the block width,
     * so a 100-wide block accepts anything under 90. If no block qualifies, nothing happens.
     */
    public void putInBlock(NeActor what )
    {
        // put it into the first block close enough
        for (NeBlock block: blocks)
        {
            if (what.dstc(block) < block.getWidth()*0.9f)
            {
                putInBlock(block,what);
                break;
            }
        }
    }



    /**
     * For each axis with a nonzero speed, and only while the border's extent on that axis is above
     * 1, the border's low edge advances and its extent shrinks by the same amount. This keeps the
     * far edge fixed. Characters left behind are then punished or pushed, and every
     * movingWithScroll entry moves by 2 times the speed.
     */
    public void scroll()
    {
        if (scrollingSpeedX != 0 && smartcamera.cameraBorder.width > 1)
        {
            smartcamera.cameraBorder.x+=scrollingSpeedX * 2;
            smartcamera.cameraBorder.width-=scrollingSpeedX * 2;
            // Near the start of the area the border catches up faster: 2 plus 8, so 10 times the
            // speed per call. For example, with speed 1, x 100 and area.x 0, x becomes 110 and
            // width drops by 10.
            if (smartcamera.cameraBorder.x < smartcamera.area.x + 640)
            {
                smartcamera.cameraBorder.x+=scrollingSpeedX * 8;
                smartcamera.cameraBorder.width-=scrollingSpeedX * 8;
            }
            for (NeCharacter c : characters)
            {
                // The visible left edge is border.x minus half the screen width. A character more
                // than three widths behind it loses a life; one within a width of it is pushed
                // forward instead.
                if (c.getX() + c.getWidth() * 3 < smartcamera.cameraBorder.x - MaApp.width/2)
                 {
                    c.loseLife();
                    c.updateLives(game);
                }
                else
                if ((c.getX() - c.getWidth() < smartcamera.cameraBorder.x - MaApp.width/2) )
                {
                    if (c.nucleus != null && c.followPhysics)
                    {
                        // Physics-driven characters are pushed with a force scaled by 40000
                        // divided by the physics unit multiplier. The others are moved directly by
                        // the scroll distance.
                        c.nucleus.body.applyForceToCenter(scrollingSpeedX * 40000 / MaPhys.multiplier,0,true);
                    }
                    else
                    {
                        c.setX(c.getX()+scrollingSpeedX * 2);
                    }
                }
            }
            for (Object o : movingWithScroll)
            {
                if (o instanceof NeWall)
                {
                    NeWall wall = ((NeWall)o);
                    if (wall.nucleus != null)
                    {
                        wall.x += scrollingSpeedX * 2;
                        // The stored x is updated first, then the body is teleported to the wall's
                        // centre in physics units, which are pixels divided by MaPhys.multiplier.
                        // A wall without a nucleus is not moved at all.
                        wall.nucleus.body.setTransform((wall.x + wall.width/2)/MaPhys.multiplier, (wall.y + wall.height/2)/MaPhys.multiplier, wall.r);
                    }
                }
                else
                    if (o instanceof NeActor)
                {
                    NeActor wall = ((NeActor)o);
                    if (wall.nucleus != null && wall.followPhysics)
                    {
                        // Physics-following actors move through setPos; the others only change
                        // their drawn x.
                        wall.setPos(wall.getX() + scrollingSpeedX * 2,wall.getY());
                    }
                    else
                    {
                        wall.setX(wall.getX()+scrollingSpeedX * 2);
                    }
                }
                else
                    if (o instanceof MaImage)
                {
                    MaImage wall = ((MaImage)o);
                    wall.setX(wall.getX()+scrollingSpeedX * 2);
                }
            }
        }

        // Mirrors the horizontal case on the y axis. The faster catch-up zone here is the first
        // 400 above area.y.
        if (scrollingSpeedY != 0 && smartcamera.cameraBorder.height > 1)
        {
            smartcamera.cameraBorder.y+=scrollingSpeedY * 2;
            smartcamera.cameraBorder.height-=scrollingSpeedY * 2;
            if (smartcamera.cameraBorder.y < smartcamera.area.y+400)
            {
                smartcamera.cameraBorder.y+=scrollingSpeedY * 8;
                smartcamera.cameraBorder.height-=scrollingSpeedY * 8;
            }
            for (NeCharacter c : characters)
            {
                // Characters more than three heights below the visible bottom edge lose a life;
                // those within one height of it are pushed upward.
                if (c.getY() + c.getHeight() * 3 < smartcamera.cameraBorder.y - MaApp.height/2)
                {
                    c.loseLife();
                    c.updateLives(game);
                }
                else
                    if ((c.getY() - c.getHeight() < smartcamera.cameraBorder.y - MaApp.height/2) )
                {
                    if (c.nucleus != null && c.followPhysics)
                    {
                        c.nucleus.body.applyForceToCenter(0, scrollingSpeedY * 40000 / MaPhys.multiplier,true);
                    }
                    else
                    {
                        c.setY(c.getY()+scrollingSpeedY * 2);
                    }
                }
            }
            for (Object o : movingWithScroll)
            {
                if (o instanceof NeWall)
                {
                    NeWall wall = ((NeWall)o);
                    if (wall.nucleus != null)
                    {
                        wall.y += scrollingSpeedY * 2;
                        wall.nucleus.body.setTransform((wall.x + wall.width/2)/MaPhys.multiplier, (wall.y + wall.height/2)/MaPhys.multiplier, wall.r);
                    }
                }
                else if (o instanceof NeActor)
                {
                    NeActor wall = ((NeActor)o);
                    if (wall.nucleus != null && wall.followPhysics)
                    {
                        wall.setPos(wall.getX(),wall.getY() + scrollingSpeedY * 2);
                    }
                    else
                    {
                        wall.setY(wall.getY()+scrollingSpeedY * 2);
                    }
                }
                else if (o instanceof MaImage)
                {
                    MaImage wall = ((MaImage)o);
                    wall.setY(wall.getY()+scrollingSpeedY * 2);
                }
            }
        }
    }

    /**
     * Runs nothing until start has set game, and nothing after dispose has cleared the world. The
     * physics step comes first, so scrolling, the camera and every element update see positions
     * after the step.
     */
    public void update() {
        if (game != null)
        {
            if (world != null)
            {
                world.update();



                TimeLogger.gatherLog("afterPhysics");

                scroll();

                if (smartcamera != null) {
                    // A firstZoom above -1000 counts as set. The target is then 90% of it every
                    // frame; for example, 1.0 gives 0.9.
                    if (smartcamera.firstZoom > -1000) {
                        smartcamera.targetZoom = 0.9f * smartcamera.firstZoom;
                    }
                    // With several characters the camera aims at a weighted average of the living
                    // characters' centres. Each weight is that character's distance to the exit
                    // divided by the sum. For distances 30 and 10 the weights are 0.75 and 0.25,
                    // so the character farther from the exit pulls the camera more.
                    if (characters.size > 1) {
                        exitDistance = 0;
                        int i;
                        for (i = 0; i < characters.size; i++) {
                            NeCharacter ch = characters.get(i);
                            if (!ch.isDead) {
                                exitDistance += exit.dst(ch);
                            }
                            else
                            {
                                // A dead character outside the camera area gets a velocity of five
                                // times its bubbledSpeed, pointing back toward the area on each
                                // axis it is out on. Dead characters inside the area are left
                                // alone.
                                if (!smartcamera.area.contains(ch.getX(),ch.getY()))
                                {
                                    float x =0,y=0;
                                    if (ch.getX()>smartcamera.area.x+smartcamera.area.width) x = -ch.idata.bubbledSpeed*5;
                                    if (ch.getX()<smartcamera.area.x) x = ch.idata.bubbledSpeed*5;
                                    if (ch.getY()>smartcamera.area.y+smartcamera.area.height) y = -ch.idata.bubbledSpeed*5;
                                    if (ch.getY()<smartcamera.area.y) y = ch.idata.bubbledSpeed*5;
                                    ch.nucleus.body.setLinearVelocity(x,y);
                                }
                            }
                        }
                        // When the sum is zero, either because every character is dead or because
                        // the living ones stand on the exit, commonCenter keeps the previous
                        // frame's target.
                        if (exitDistance != 0) {
                            commonCenter.x = 0;
                            commonCenter.y = 0;
                            for (i = 0; i < characters.size; i++) {
                                NeCharacter ch = characters.get(i);
                                if (!ch.isDead) {
                                    commonCenter.x += ch.centerX() * (exit.dst(ch) / exitDistance);
                                    commonCenter.y += ch.centerY() * (exit.dst(ch) / exitDistance);
                                }
                            }
                        }
                        smartcamera.center(commonCenter.x, commonCenter.y, false, false);
                    } else if (centerOn != null) {
                        smartcamera.center(centerOn.centerX(), centerOn.centerY(), false, false);
                    }
                    // Pixelating post-processing snaps the camera to a grid of 4 (or 8 for
                    // PixelingHigh) by adding a half and truncating. For example, 13.9 becomes 12
                    // and 14.1 becomes 16.
                    if (game.postprocessing == NePostProcessing.PixelingNormal|| game.postprocessing == NePostProcessing.PixelingSaturated)
                    {
                        game.stage.getCamera().position.x = ((int)(game.stage.getCamera().position.x / 4.0f + 0.5f)) * 4;
                        game.stage.getCamera().position.y = ((int)(game.stage.getCamera().position.y / 4.0f + 0.5f)) * 4;
                    }
                    else
                    if (game.postprocessing == NePostProcessing.PixelingHigh)
                    {
                        game.stage.getCamera().position.x = ((int)(game.stage.getCamera().position.x / 8.0f + 0.5f)) * 8;
                        game.stage.getCamera().position.y = ((int)(game.stage.getCamera().position.y / 8.0f + 0.5f)) * 8;
                    }

                    // Culling uses the camera area computed this frame.
                    game.grLevel.setCullingArea(smartcamera.area);
                }

                for (NeCoin coin : coins) {
                    coin.update(game);
                }
                // Each character's poof request is passed to game every frame, whether or not it
                // is set.
                for (NeCharacter character : characters) {
                    game.addPoof(character);
                }
                // Motions stay frozen until the game state leaves NotStarted.
                if (game.state.status != MsiStatus.NotStarted) {
                    for (int i = 0; i < motions.size; i++) {
                        motions.get(i).update(game);
                    }
                }

                for (NeWall wall : walls) {
                    wall.update();
                }
                for (NeMonster monster : monsters) {
                    monster.update(game);
                }
                // Iteration order of the set is unspecified. A projectile queues its removal
                // through Msi.addToDo rather than changing this set during the loop.
                for (NeProjectile projectile : projectiles) {
                    projectile.update(game);
                }
            }
        }
    }

    /**
     * Picks a sprite: the flying poof when in flight or on a second jump, the swimming poof in
     * water, otherwise the ground poof. Only the flying sprite uses shiftX. Every poof fades and
     * shrinks over a duration of 20, then returns to the image pool and is removed from its
     * parent.
     */
    public void addPoofSingle(NeCharacter character,float shiftX,float shiftY,float scale)
    {
        MaImage poof;

        if (character.idata.inFlight>0 || character.idata.jumpsCount == 2)
        {
            poof = game.addImage(game.poolOfImages.obtain(),NePlatformerGame.settings.elementFlyingPoof, character.getX()+shiftX, character.getY()+NePlatformerGame.settings.poofY, 0, NePlatformerGame.settings.poofSize*scale, NePlatformerGame.settings.poofSize*scale);
        }
        else
        {
            if (character.idata.inWater > 0)
            {
               poof = game.addImage(game.poolOfImages.obtain(),NePlatformerGame.settings.elementSwimmingPoof, character.getX(), character.getY()+NePlatformerGame.settings.poofY, 0, NePlatformerGame.settings.poofSize*scale, NePlatformerGame.settings.poofSize*scale);
            }

            else
            {
                poof = game.addImage(game.poolOfImages.obtain(),NePlatformerGame.settings.elementPoof, character.getX(), character.getY()+NePlatformerGame.settings.poofY, 0, NePlatformerGame.settings.poofSize*scale, NePlatformerGame.settings.poofSize*scale);
            }
        }
        poof.addAction(Actions.alpha(0,20));
        poof.addAction(Actions.sequence(Actions.scaleTo(0,0,20), NeActions.returnToPool(game.poolOfImages),Actions.removeActor()));
        // A flipped skeleton places the poof toward the right side of the body and drifts it +20
        // in x. Otherwise it stays on the left and drifts -20. shiftY sets the vertical drift in
        // both cases.
        if (character.animated != null && character.animated.skeleton.getFlipX())
        {
            // Placement checks inFlight only, so a second-jump poof that is not in flight uses the
            // flying sprite with water or ground placement.
            if (character.idata.inFlight>0) // flying Poof will be on back
            {
                poof.setX(poof.getX() + character.getRealWidth() * 1.3f);
                poof.setRotation(MaHelper.rand(0,360));
                poof.addAction(Actions.rotateBy(360,360));
            }
            else
            if (character.idata.inWater > 0)
            {
                poof.setX(poof.getX() + MaHelper.randF(0,character.getRealWidth()));
                poof.setY(poof.getY() + MaHelper.randF(0,character.getRealHeight()));
            }
            else
            {
                poof.setX(poof.getX() + character.getRealWidth() * 0.9f);
            }
            poof.addAction(Actions.moveBy(20,shiftY,20));
        }
        else
        {
            if (character.idata.inFlight>0) // flying Poof will be on back
            {
                poof.setX(poof.getX() - character.getRealWidth() * 0.3f);
                poof.setRotation(MaHelper.rand(0,360));
                poof.addAction(Actions.rotateBy(360,360));
            }
            else
            if (character.idata.inWater > 0)
            {
                poof.setX(poof.getX() + MaHelper.randF(0,character.getRealWidth()));
                poof.setY(poof.getY() + MaHelper.randF(0,character.getRealHeight()));
            }
            poof.addAction(Actions.moveBy(-20,shiftY,20));
        }
        poof.addAction(Actions.rotateBy(-90,20));
        game.grLevel.addActor(poof);
    }

    /**
     * poof is a one-frame request: 2 emits every frame, 1 every poofFrequency-th frame. It is reset to 0
     * whenever set, even if no poof is drawn, so the character must renew it each frame. Offsets
     * range from -5 to 5 and scale from 0.4 to 1.0.
     */
    public void addPoof(NeCharacter character)
    {
        if (character.poof != 0)
        {
            // Poofs are emitted only when touchedEarth is at least -2, or the character is flying,
            // in water or on a second jump. The request is cleared either way, including when
            // idata is null.
            if (character.idata != null && (character.idata.touchedEarth >= -2 || character.idata.inFlight>0 || character.idata.inWater > 0 || character.idata.jumpsCount == 2))
            {
                if ( character.poof == 2 || (game.frame % NePlatformerGame.settings.poofFrequency == 2 && character.poof == 1) )
                {
                    game.addPoofSingle(character, MaHelper.randF(0,10)-5,MaHelper.randF(0,10)-5,MaHelper.randF(0.4f,1.0f));

                }
            }
            character.poof = 0;
        }
    }



    /**
     * Named walls (non-empty name) are kept in walls and get update each frame. Unnamed walls
     * still get a body but are not tracked. A null name throws.
     */
    public NeWall addWall(String name, NeWall wall, float r, NeElementType type, int value,float ax,float ay)
    {
        createWall(wall, wall.x, wall.y, wall.width, wall.height, r, type, value,ax,ay);
        if (!name.equals("")) walls.add(wall);
        return wall;
    }

    public NeWall addWall(String name, NeWall wall, float r, NeElementType type, int value)
    {
        createWall(wall, wall.x, wall.y, wall.width, wall.height, r, type, value);
        if (!name.equals("")) walls.add(wall);
        return wall;
    }


    /**
     * Variant passing the ax, ay shift to the world's rectangle factory. PlaceHidden and
     * ActionBarrier fixtures become sensors, which report contacts without colliding. Every wall
     * gets friction 1 and restitution 0, and its nucleus stores the type, the value and the wall
     * itself.
     */
    public NeWall createWall(NeWall wall,float x,float y,float wi,float he,float r,NeElementType type,int value,float ax,float ay)
    {
        wall.nucleus = world.createRectangleNucleusShifted(x, y, wi, he, r, ax, ay);
        wall.type = type;
        if (wall.type == NeElementType.PlaceHidden ||
                wall.type == NeElementType.ActionBarrier) {
            for (Fixture fixture: wall.nucleus.body.getFixtureList()) {
                fixture.setSensor(true);
            }
        }
        wall.r = r;
        wall.nucleus.setData(type,value,wall);
        MaPhys.setFrictionAndRestitution(wall.nucleus.body,1.0f,0);
        return wall;
    }

    /**
     * Same as the shifted variant, but the body is built without the ax, ay shift.
     */
    public NeWall createWall(NeWall wall,float x,float y,float wi,float he,float r,NeElementType type,int value)
    {
        wall.nucleus = world.createRectangleNucleus(x, y, wi, he, r);
        wall.type = type;
        if (wall.type == NeElementType.PlaceHidden ||
                wall.type == NeElementType.ActionBarrier) {
            for (Fixture fixture: wall.nucleus.body.getFixtureList()) {
                fixture.setSensor(true);
            }
        }
        wall.r = r;
        wall.nucleus.setData(type,value,wall);
        MaPhys.setFrictionAndRestitution(wall.nucleus.body,1.0f,0);
        return wall;
    }

    /**
     * The character's data value is its index in characters, taken before the add, so the first
     * character gets 0. The nucleus is cast to NeNucleusWheeled, so the world's character factory
     * must return one. The body and wheel never sleep. The body is frictionless while the wheel
     * has very high friction, and the side fixtures get 0.025. Default setup runs before the
     * per-number setup; then idata is cleared and lives are refreshed.
     */
    public void addCharacter(String name, float xxx, float yyy, float width, float height,float rr,int nr)
    {
        NeCharacter character = createCharacter(name, xxx, yyy, width, height, rr, nr);
        character.nucleus.setData(NeElementType.Character,characters.size,character);
        characters.add(character);
        game.grLevel.addActor(character);
        centerOn = character;
        character.nucleus.body.setSleepingAllowed(false);
        ((NeNucleusWheeled)character.nucleus).wheel.setSleepingAllowed(false);
        MaPhys.setFrictionAndRestitution(character.nucleus.body,0.0f,0);
        MaPhys.setFrictionAndRestitution(((NeNucleusWheeled)character.nucleus).wheel,100000.0f,0);

        ((NeNucleusWheeled)character.nucleus).left1.setFriction(0.025f);
        ((NeNucleusWheeled)character.nucleus).right1.setFriction(0.025f);
        ((NeNucleusWheeled)character.nucleus).left1.setRestitution(0);
        ((NeNucleusWheeled)character.nucleus).right1.setRestitution(0);
        ((NeNucleusWheeled)character.nucleus).left2.setFriction(0.025f);
        ((NeNucleusWheeled)character.nucleus).right2.setFriction(0.025f);
        ((NeNucleusWheeled)character.nucleus).left2.setRestitution(0);
        ((NeNucleusWheeled)character.nucleus).right2.setRestitution(0);

        game.setupCharacterDefault(name,character);
        game.setupCharacter(name,character,nr);
        character.idata.clear();
        character.updateLives(game);
    }

    /**
     * Forces a dynamic, active, awake body that never sleeps. Fixed rotation keeps the physics
     * from turning it.
     */
    public NeNucleus createNeCharacterNucleus(float x,float y,float wi,float he,float r)
    {
        NeNucleus nucleus = world.createCharacterNucleus(x,y,wi,he,r);
        nucleus.body.setType(BodyDef.BodyType.DynamicBody);
        nucleus.body.setActive(true);
        nucleus.body.setAwake(true);
        nucleus.body.setSleepingAllowed(false);
        nucleus.body.setFixedRotation(true);
        return nucleus;
    }

    /**
     * The atlas and skeleton are chosen by selectCharacter(name, nr). The skin is applied only if
     * the skeleton data contains it. The animation starts with "stand" and is scaled to width over
     * 200, so a 100-wide character plays at 0.5, shifted by half the width.
     */
    public NeCharacter createCharacter(String name, float xxx, float yyy, float width, float height,float rr,int nr)
    {
        NeCharacter character = new NeCharacter();
        character.nucleus = createNeCharacterNucleus(xxx, yyy, width, height, rr);
        character.animated = new NeAnimated(character,game.getAnimationAtlas(game.selectCharacter(name,nr)),game.selectCharacter(name,nr));
        String skin = game.selectCharacterSkin(name,nr);
        if (character.animated.sd.findSkin(skin) != null) character.animated.skeleton.setSkin(skin);
        character.animated.pushAnimation("stand", false, true);
        character.animated.animScale = width/200.0f;
        character.animated.animShiftX = width/2;
        character.set(xxx, yyy, width, height, rr);

        return character;
    }
}
