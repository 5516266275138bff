package ixbevik.miniworld;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.IntArray;
import java.util.Locale;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Logg;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeAnimated;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {

    MaImage bossbar;

    boolean hiddenpassage = false;
    int time1 = 0, time2 = 0, time3 = 0;

    boolean firstTime = true;

    MusicLevel8 m8 = null;
    MusicLevel9 m9 = null;

    CassyState cstate;

    private String getLang() {
        Locale l = Locale.getDefault();
        String locale = l.getLanguage();
        return locale;
    }

    public void updateScore() {
        super.updateScore();
        if (multiplayer > 1) {
            for (int i = 0; i < elements.characters.size; i++) {
                // Score text "_score(i+1)" belongs to character i and exists only in multiplayer.
                if (specialElements.containsKey("_score" + (i + 1))) {
                    MaText text = (MaText) specialElements.get("_score" + (i + 1));
                    text.setText(elements.characters.get(i).score);
                }
            }
        }
    }

    public void setFace() {
        for (int i = 0; i < 4; i++) {
            if (specialElements.containsKey("_face" + (i + 1))) {
                MaImage im = (MaImage) specialElements.get("_face" + (i + 1));
                MaText text = (MaText) specialElements.get("_score" + (i + 1));
                // Slots past the player count, and every slot in single player, lose their face
                // and score so empty places are not drawn.
                if (multiplayer <= i || multiplayer < 2) {
                    text.remove();
                    im.remove();
                } else {
                    im.region = getRegion("character" + cstate.characterType[i] + "face");
                    float wi = im.region.getRegionWidth();
                    float he = im.region.getRegionHeight();
                    // Keeps the region's aspect ratio at the current width. Width 100 with a 50x80
                    // region gives height 160.
                    im.setHeight(im.getWidth() / wi * he);
                    text.setText("0");
                }
                if (specialElements.containsKey("_r" + (i + 1))) {
                    MaImage im2 = (MaImage) specialElements.get("_r" + (i + 1));
                    if (multiplayer <= i || multiplayer < 2) {
                        im2.remove();
                    }
                }
            }
        }

        // Single player uses the unnumbered "_face" and returns early if it or its region is
        // missing, so updateScore is then skipped.
        if (multiplayer <= 1) {
            MaImage im = (MaImage) specialElements.get("_face");
            if (im == null) return;
            im.region = getRegion("character" + cstate.characterType[0] + "face");
            if (im.region == null) return;
            float wi = im.region.getRegionWidth();
            float he = im.region.getRegionHeight();
            im.setHeight(im.getWidth() / wi * he);
        }
        updateScore();
    }

    public String displayTime(float time, boolean milisecs){
        String s = "0:00";
        if (!milisecs) {
            int inttime = (int) time;
            if (time <= 0) s = "-:--";
            else if (time < 10) s = "0:0" + inttime;
            else if (time < 59) s = "0:" + inttime;
            else {
                int seconds = ((int) (time % 60.0f));
                int minutes = ((int) (time / 60.0f));
                if (seconds < 10) s = minutes + ":0" + seconds;
                else s = minutes + ":" + seconds;
            }
        } else {
            // Only the tenths digit is kept: 3.72 gives "0:03.7".
            float mili = (int) ((time - (int) time) * 10);
            int inttime = (int) time;
            String ms = "."+(int)mili;
            if (time <= 0) s = "-:--";
            else if (time < 10) s = "0:0" + inttime + ms;
            else if (time < 59) s = "0:" + inttime + ms;
            else {
                int seconds = ((int) (time % 60.0f));
                int minutes = ((int) (time / 60.0f));
                if (seconds < 10) s = minutes + ":0" + seconds+ms;
                else s = minutes + ":" + seconds+ms;
            }
        }
        return s;
    }

    public void unloadLevel() {
        hiddenpassage = false;
        m8 = null;
        // m9 is disposed before its reference is dropped; m8 is only dropped.
        if (m9 != null) m9.dispose();
        m9 = null;

        super.unloadLevel();

        // Reset after super.unloadLevel so the count starts at zero for the next level.
        CassyBossCater.count = 0;
        bossbar = null;
        removeRayHandler();
    }

    public void updateHelp(int value) {
        // Decrements only while help is above zero; a large value can still take it below zero.
        if (help > 0) help -= value;
    }

    public void hideHelp(Object e) {
        if (e != null && e instanceof MaImage) {
            helpHide(((MaImage) e).type);
        } else helpHide(-1);
    }

    public void helpHide(int value) {

        MaImage card = (MaImage) elements.named.get("_goodwizardcard" + value);

        if (card != null) {
            card.setVisible(false);
        }

        MaImage info = (MaImage) elements.named.get("_goodwizardinfo" + value);
        if (info != null) {
            info.setVisible(false);
        }

        // Up to five text lines per help; i is one digit, so "_goodtext213" is line 2 of help 13.
        for (int i = 0; i < 5; i++) {
            if (elements.named.containsKey("_goodtext" + i + value)) {
                MaText text = (MaText) elements.named.get("_goodtext" + i + value);
                if (text != null) text.setVisible(false);
            }
        }
    }

    public void helpMove(Actor a, float x, float y) {
        a.setX(a.getX() + x);
        a.setY(a.getY() + y);
    }

    public void showInfo(String text) {
        String s = gl(text);
        MaImage e = (MaImage) specialElements.get("_controllerback");
        MaText t = (MaText) specialElements.get("_controllertext");

        e.setVisible(true);
        t.setVisible(true);

        e.getColor().a = 1;
        t.getColor().a = 1;

        t.setText(s);
        // Stays fully visible through three delays of 100, then fades out over 10.
        e.addAction(Actions.sequence(Actions.delay(100), Actions.delay(100), Actions.delay(100), Actions.alpha(0, 10)));
        t.addAction(Actions.sequence(Actions.delay(100), Actions.delay(100), Actions.delay(100), Actions.alpha(0, 10)));
    }

    public void showHelp(int help, Object e) {
        NeActor actor = (NeActor) e;
        actor.type = help;
        // Hides any earlier showing of this help before its actions are rebuilt.
        helpHide(help);
        MaImage card = (MaImage) elements.named.get("_goodwizardcard" + help);
        card.clearActions();
        card.setVisible(true);
        card.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(0.8f, 10)));

        card.setRotation(-5);
        card.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.scaleTo(1, 1, 16), Actions.scaleTo(1.05f, 1.05f, 16)))));
        card.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.rotateBy(-4, 60), Actions.rotateBy(4, 60)))));


        MaImage info = (MaImage) elements.named.get("_goodwizardinfo" + help);
        // info is placed just before the actor in the group's order, so it is drawn beneath it.
        grLevel.addActorBefore((Actor) e, info);
        // The actor's x is kept in info.type.
        info.type = (int) actor.getX();
        info.setVisible(true);
        info.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 10)));
        info.getColor().a = 1;
        info.clearActions();

        info.setRotation(-4);
        info.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.alpha(0.9f, 16), Actions.alpha(1, 16)))));
        info.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.scaleTo(1, 1, 16), Actions.scaleTo(1.1f, 1.1f, 16)))));

        info.addAction(Actions.sequence(Actions.forever(Actions.sequence(Actions.rotateBy(-8, 60), Actions.rotateBy(8, 60)))));

        for (int i = 0; i < 5; i++) {
            if (elements.named.containsKey("_goodtext" + i + help)) {
                MaText text = (MaText) elements.named.get("_goodtext" + i + help);
                text.setVisible(true);
                text.clearActions();
                text.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 10)));
                // act(1) applies the first step at once, so the new alpha and scale hold before
                // the next frame.
                text.act(1);
            }
        }
        card.act(1);
        info.act(1);

    }


    public void openScreen(String name) {
        // Cleared first because the new screen refills these named elements.
        specialElements.clear();
        app.order("ads:interstitial:load");
        if (curIntGroup != null)
            for (Actor a : curIntGroup.getChildren()) {
                a.addAction(Actions.alpha(0, 15));
            }
        if (app.music2 != null) {
            app.music2.stop();
            app.music2.dispose();
            app.music2 = null;
        }

        if (!name.startsWith("level")) {
            app.musicPlay("music/mini-forest.ogg");
            if (Math.random() > 0.5 && frame > 60) MaApp.playSound("card2.ogg", 0.2f);
            else MaApp.playSound("card3.ogg", 0.2f);
            loadAtlas("interfacerare.atlas");
            if (name.startsWith("stamps")) {
                loadAtlas("stamps-forest.atlas");
                loadAtlas("stamps-candyland.atlas");
                loadAtlas("stamps-desert.atlas");
                loadAtlas("stamps-tower.atlas");
                loadAtlas("stamps-underground.atlas");
            }
            rebuildAtlasData();
        }
        super.openScreen(name);
        if (!name.startsWith("level")) loadSVGScreen("interface/main.svg", groups.get(0));

        // The interstitial is shown on every screen after the first one opened.
        if (!firstTime) app.order("ads:interstitial:show");
        else {
            if (name.equals("mainscreen") && firstTime) {
                for (Actor a : curIntGroup.getChildren()) {
                    // act(1000) completes pending actions first, so the alpha read next is the
                    // settled value used as the fade-in target.
                    a.act(1000);
                    a.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(90), Actions.alpha(a.getColor().a, 30)));
                    a.act(1);
                }
                NeActor i = new NeActor();
                float x = 620;
                float y = 68;
                float rot = 0;
                float width = 800;
                float height = 600;
                i = (NeActor) addImage(new NeActor(), "book", x, y, rot, width, height);
                i.animated = new NeAnimated(i, getAnimationAtlas("book"), "book", false);
                i.animated.pushAnimation("slowopening", false, false);
                i.animated.alpha = 1;
                i.animated.update();
                i.animated.animScale = 1.05f;
                i.set(x, y, width, height, rot);
                // Index 0 puts the book behind the other interface actors.
                curIntGroup.addActorAt(0, i);
                i.addAction(Actions.sequence(Actions.alpha(1), Actions.delay(110), Actions.alpha(0, 20)));
            } else {
                if (!round.startsWith("stamp")) {
                    for (Actor a : curIntGroup.getChildren()) {
                        // Each actor fades back in from 0 to the alpha it had when the screen
                        // opened.
                        a.addAction(Actions.alpha(a.getColor().a, 15));
                        a.getColor().a = 0;
                    }
                }
            }
        }

        firstTime = false;
    }


    public void showStartLevel() {
        super.showStartLevel();

        if (!elements.doesLevelHaveCollectable("whitediamond")) {
            // Fully hidden when the level has no white diamond, dimmed when none is recorded,
            // where -1 is returned if nothing was saved.
            specialElements.get("_diamondstart").setColor(0, 0, 0, 0);
        } else {

            float v = leveldata.loadSpecialValue(state.episode, state.level, "diamond", -1);
            if (v <= 0) specialElements.get("_diamondstart").setColor(0, 0, 0, 0.3f);
            else specialElements.get("_diamondstart").setColor(1, 1, 1, 1);
        }
        float v = leveldata.loadSpecialValue(state.episode, state.level, "stamp", -1);
        if (v <= 0) specialElements.get("_stampstart").setColor(0, 0, 0, 0.3f);
        else specialElements.get("_stampstart").setColor(1, 1, 1, 1);


        Logg.list("DIFFICULTY:",cstate.difficulty);

    }

    public void showFinishLevelTimed() {
        removeRayHandler();
        int stars = 0;

        int time = playTime();

        // Each threshold allows 99 over its time, and the best band is tested first. With time3 =
        // 600, a playTime of 699 still earns 3 stars.
        if (time - 99 <= time3) {
            stars = 3;
        } else if (time - 99 <= time2) {
            stars = 2;
        } else if (time - 99 <= time1) {
            stars = 1;
        }

        MaText text = (MaText) specialElements.get("_scorevalue");
        text.getColor().a = 0;
        text.setText("");

        // The saved status only rises; a worse run keeps the earlier star count.
        if (stars > leveldata.loadLevelStatus(state.episode, state.level)) {
            leveldata.saveLevelStatus(state.episode, state.level, stars);
        }

        MaText text1 = (MaText) specialElements.get("_star1value");
        text1.setText(formatTime(time1, true));
        MaText text2 = (MaText) specialElements.get("_star2value");
        text2.setText(formatTime(time2, true));
        MaText text3 = (MaText) specialElements.get("_star3value");
        text3.setText(formatTime(time3, true));

        state.tempscore = state.score;


        showFinishCongratulate(stars);

        if (stars >= 1) animateBottle(1, 100, 0, 0);
        else animateBottle(1, 100, -1, 0);
        if (stars >= 2) animateBottle(2, 200, 0, 0);
        else animateBottle(2, 200, -1, 0);
        if (stars >= 3) animateBottle(3, 300, 0, 0);
        else animateBottle(3, 300, -1, 0);

        showFinishBestTime();

        MaImage dia = (MaImage) specialElements.get("_diamond");
        dia.getColor().a = 0;

        MaImage sta = (MaImage) specialElements.get("_stamp");
        sta.getColor().a = 0;

        showFinishChallenge();

    }




    public void showFinishLevelMultiplayer() {

        removeRayHandler();
        app.musicPlay("music/mini-ending2.ogg");
        state.timeEnd = System.currentTimeMillis();
        groups.get(1).getColor().a = 1;
        groups.get(1).clear();
        loadSVGScreen("interface/level-finish-multi.svg", groups.get(1));
        groups.get(0).setVisible(false);

        state.status = MsiStatus.FinishedSuccess;

        curIntGroup = groups.get(1);

        IntArray highest = new IntArray();
        int i = 0;
        for (i = 0; i < multiplayer; i++)
            highest.add(elements.characters.get(i).score);

        // Sorted descending, so index 0 is the leader and the scale for every bar.
        highest.sort();
        highest.reverse();

        for (i = 0; i < multiplayer; i++) {
            Logg.log("h[" + i + "]=" + highest.get(i));
        }

        // Columns are 136 apart. The start moves right for fewer players so the row stays centred:
        // 387 for four, 455 for three, 520 for two.
        int startx = 387;
        if (multiplayer == 3) startx = 455;
        if (multiplayer == 2) startx = 520;
        int h, j = 0;


        for (i = 0; i < multiplayer; i++) {
            h = highest.get(i);

            // For each rank, the first character whose score equals that rank's value takes the
            // column. The break stops a later character with the same score from being matched in
            // the same pass.
            for (j = 0; j < multiplayer; j++) {
                if (elements.characters.get(j).score == h) {
                    MaImage im = (MaImage) specialElements.get("_face" + (j + 1));
                    MaImage imr = (MaImage) specialElements.get("_r" + (i + 1));
                    MaText text = (MaText) specialElements.get("_score" + (j + 1));


                    if (i == 0) {
                        MaImage crown = (MaImage) specialElements.get("_crown");
                        // The crown sits 33 right of the first column, e.g. 553 when startx is
                        // 520.
                        crown.setX(startx - 387 + 420);
                        NeCommonAnimations.scalepulse(crown);
                        NeCommonAnimations.simplepulse(im);
                    }

                    im.setX((i) * (136) + startx);
                    text.setX((i) * (136) + startx + 10);

                    // Bar height is proportional to the leader's score and at least 10. A score of
                    // 50 against a leading 200 gives 105.
                    imr.setHeight(420 * ((float) h / highest.get(0)));
                    if (imr.getHeight() < 10) imr.setHeight(10);
                    // Starts flat and grows to full height over 50.
                    imr.setScaleY(0);
                    imr.addAction(Actions.scaleTo(1, 1, 50));
                    imr.setX((i) * (136) + startx);

                    break;
                }

            }


        }

        updateScore();

    }

    public void showFinishLevel() {
        Logg.log("sfl");
        removeRayHandler();
        if (m8 != null) m8.update();
        if (m9 != null) m9.update();
        Logg.log("sfl1");
        app.musicPlay("music/mini-ending2.ogg");
        super.showFinishLevel();
        Logg.log("sfl2");

        // Runs only after the level with index 8, 17, 26… of episode 'l', the last of each block
        // of nine. For level 17: l = 1, so timed levels 3 and 4, 'm' level 2 and 'l' level 19 are
        // touched.
        if (state.episode == 'l' && state.level % 9 == 8) {
            int stars = leveldata.loadLevelStatus(state.episode, state.level + 2);
            if (stars < 0) leveldata.saveLevelStatus(state.episode, state.level + 2, -1);
            int l = state.level / 9;
            int t1 = l * 2 + 1;
            int t2 = l * 2 + 2;
            int m = l + 1;
            // Each status is written as -1 only where the stored value is below zero, so stars
            // already earned are never overwritten.
            if (leveldata.loadLevelStatus('t', t1) < 0)
                leveldata.saveLevelStatus('t', t1, -1);
            if (leveldata.loadLevelStatus('t', t2) < 0)
                leveldata.saveLevelStatus('t', t2, -1);
            if (leveldata.loadLevelStatus('m', m) < 0)
                leveldata.saveLevelStatus('m', m, -1);

        }

        // Leaves are turned on only when the level has neither rain nor sand.
        if (!cstate.levelRain && !cstate.levelSand) cstate.levelLeaves = true;

        if (state.episode == 't') {
            showFinishLevelTimed();
        } else {

            // Thresholds are 40%, 70% and 100% of getCoinsPerStar(). For 50 they are 20, 35 and
            // 50.
            int star1 = (int) (0.4f * getCoinsPerStar());
            int star2 = (int) (0.7f * getCoinsPerStar());
            int star3 = (int) (1.0f * getCoinsPerStar());
            int stars = 0;
            if (state.score >= star1) {
                stars = 1;
            }
            if (state.score >= star2) stars = 2;
            if (state.score >= star3) stars = 3;

            if (stars > 0) app.order("achievement:firststar");
            if (stars > 2) app.order("achievement:first3stars");

            if (stars > leveldata.loadLevelStatus(state.episode, state.level))
                leveldata.saveLevelStatus(state.episode, state.level, stars);

            MaText text = (MaText) specialElements.get("_star1value");
            text.setText("" + star1);
            MaText text1 = (MaText) specialElements.get("_star2value");
            text1.setText("" + star2);
            MaText text2 = (MaText) specialElements.get("_star3value");
            text2.setText("" + star3);

            text = (MaText) specialElements.get("_scorevalue");
            text.setText("" + state.score);

            state.tempscore = state.score;

            showFinishBestTime();

            // Each bottle gets the score within its own band, e.g. score 30 with thresholds
            // 20/35/50 gives 30/20, 10/15 and -5/15.
            animateBottle(1, 100, state.score, star1);
            animateBottle(2, 200, state.score - star1, star2 - star1);
            animateBottle(3, 300, state.score - star2, star3 - star2);

            showFinishCongratulate(stars);

            MaImage cauldron = (MaImage) specialElements.get("_cauldron");
            cauldron.addAction(Actions.sequence(Actions.delay(400), Actions.alpha(0, 20)));
            cauldron.addAction(Actions.sequence(Actions.delay(400), Actions.scaleTo(0, 0, 20)));

            showFinishStampDiamond();
            showFinishChallenge();

        }
    }





}
