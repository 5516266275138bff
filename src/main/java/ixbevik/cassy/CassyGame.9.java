/*
 * Supplies per-level rules for a platformer built on NePlatformerGame. It maps levels to challenge
 * types and coin thresholds, picks the level that follows a finished one, and swaps themed texture
 * atlases. The inherited state.episode character and state.level number drive all of this.
 * getChallengeType and getCoinsPerStar only read that pair, while openNextLevel rewrites it before
 * calling openLevel, so the lookups afterwards describe the new level. Each prepare method unloads
 * the other two themes' atlases before loading its own, and rebuildAtlasData waits for the asset
 * manager to finish and then refills the atlas list and clears the animation cache.
 */
package ixbevik.cassy;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeAnimated;
import ixbevik.newton.NePlatformerGame;

public class CassyGame extends NePlatformerGame {
    /**
     * Gets the result in two stages: an unlock gate first, then a fixed table per episode ('l'
     * covers levels 1 to 54, 't' 1 to 12, 'm' 1 to 6). For example, episode 'l' level 7 with a
     * stored status of 3 or more yields FinishUnder45Seconds, but with status 2 yields
     * NotUnlocked. Several types repeat across levels, so two levels can share a challenge.
     */
    public CassyChallengeType getChallengeType() {
        // The status check runs before any table lookup, so a level below status 3 reports
        // NotUnlocked whatever its episode or level number.
        if (leveldata.loadLevelStatus(state.episode, state.level) < 3)
            return CassyChallengeType.NotUnlocked;

        if (state.episode == 'l') {
            switch (state.level) {
                case 1:
                    return CassyChallengeType.NeverGoLeft;
                case 2:
                    return CassyChallengeType.DontUseSpells;
                case 3:
                    return CassyChallengeType.KillNoMonsters;
                case 4:
                    return CassyChallengeType.KillAllMonsters;
                case 5:
                    return CassyChallengeType.FinishWithThreeLives;
                case 6:
                    return CassyChallengeType.DontUseSpells;
                case 7:
                    return CassyChallengeType.FinishUnder45Seconds;
                case 8:
                    return CassyChallengeType.KillAllMonsters;
                case 9:
                    return CassyChallengeType.FinishWithTwoLives;
                case 10:
                    return CassyChallengeType.FinishUnder20Seconds;
                case 11:
                    return CassyChallengeType.KillAllMonsters;
                case 12:
                    return CassyChallengeType.FinishUnder25Seconds;
                case 13:
                    return CassyChallengeType.DontUseSpells;
                case 14:
                    return CassyChallengeType.FinishUnder25Seconds;
                case 15:
                    return CassyChallengeType.KillNoMonsters;
                case 16:
                    return CassyChallengeType.CollectBothDiamondAndStamp;
                case 17:
                    return CassyChallengeType.NeverGoLeft;
                case 18:
                    return CassyChallengeType.FinishWithTwoLives;
                case 19:
                    return CassyChallengeType.FinishUnder10Seconds;
                case 20:
                    return CassyChallengeType.NeverGoLeft;
                case 21:
                    return CassyChallengeType.CollectBothDiamondAndStamp;
                case 22:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 23:
                    return CassyChallengeType.CollectNoCoins;
                case 24:
                    return CassyChallengeType.KillNoMonsters;
                case 25:
                    return CassyChallengeType.NotLoseASingleLife;
                case 26:
                    return CassyChallengeType.DontUseSpells;
                case 27:
                    return CassyChallengeType.FinishUnder60Seconds;
                case 28:
                    return CassyChallengeType.FinishUnder15Seconds;
                case 29:
                    return CassyChallengeType.NotLoseASingleLife;
                case 30:
                    return CassyChallengeType.NotLoseASingleLife;
                case 31:
                    return CassyChallengeType.DontUseSpells;
                case 32:
                    return CassyChallengeType.NotLoseASingleLife;
                case 33:
                    return CassyChallengeType.FinishUnder30Seconds;
                case 34:
                    return CassyChallengeType.FinishUnder10Seconds;
                case 35:
                    return CassyChallengeType.NeverGoLeft;
                case 36:
                    return CassyChallengeType.NotLoseASingleLife;
                case 37:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 38:
                    return CassyChallengeType.KillNoMonsters;
                case 39:
                    return CassyChallengeType.KillNoMonsters;
                case 40:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 41:
                    return CassyChallengeType.CollectBothDiamondAndStamp;
                case 42:
                    return CassyChallengeType.FinishUnder25Seconds;
                case 43:
                    return CassyChallengeType.DontUseSpells;
                case 44:
                    return CassyChallengeType.CollectBothDiamondAndStamp;
                case 45:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 46:
                    return CassyChallengeType.KillNoMonsters;
                case 47:
                    return CassyChallengeType.NeverGoLeft;
                case 48:
                    return CassyChallengeType.NotLoseASingleLife;
                case 49:
                    return CassyChallengeType.DontUseSpells;
                case 50:
                    return CassyChallengeType.KillAllMonsters;
                case 51:
                    return CassyChallengeType.FinishUnder60Seconds;
                case 52:
                    return CassyChallengeType.NeverGoLeft;
                case 53:
                    return CassyChallengeType.NotLoseASingleLife;
                case 54:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                // A level outside 1 to 54 in episode 'l' falls back to NeverGoLeft, the same value
                // as the final return.
                default:
                    return CassyChallengeType.NeverGoLeft;
            }
        }

        // Episode 't' has entries only for levels 1 to 12, and level 10 is the only place
        // FinishWithZeroLives is returned.
        if (state.episode == 't') {
            switch (state.level) {
                case 1:
                    return CassyChallengeType.KillAllMonsters;
                case 2:
                    return CassyChallengeType.NeverGoLeft;
                case 3:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 4:
                    return CassyChallengeType.KillAllMonsters;
                case 5:
                    return CassyChallengeType.FinishWithTwoLives;
                case 6:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 7:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 8:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 9:
                    return CassyChallengeType.KillAllMonstersAndBubbles;
                case 10:
                    return CassyChallengeType.FinishWithZeroLives;
                case 11:
                    return CassyChallengeType.KillNoMonsters;
                case 12:
                    return CassyChallengeType.NotLoseASingleLife;
                // Any 't' level outside 1 to 12 gets the shared NeverGoLeft fallback.
                default:
                    return CassyChallengeType.NeverGoLeft;
            }
        }

        if (state.episode == 'm') {
            switch (state.level) {
                case 1:
                    return CassyChallengeType.KillAllMonsters;
                case 2:
                    return CassyChallengeType.DontUseSpells;
                case 3:
                    return CassyChallengeType.KillAllMonsters;
                case 4:
                    return CassyChallengeType.NotLoseASingleLife;
                case 5:
                    return CassyChallengeType.FinishWithThreeLives;
                case 6:
                    return CassyChallengeType.KillAllMonsters;
                // Any 'm' level outside 1 to 6 gets the shared NeverGoLeft fallback.
                default:
                    return CassyChallengeType.NeverGoLeft;
            }
        }

        // Reached for any unlocked episode other than 'l', 't' or 'm', including 'b', which has a
        // coin table but no challenge table.
        return CassyChallengeType.NeverGoLeft;
    }

    /**
     * Returns a fixed coin count per episode and level, with 100 as the fallback. None of the
     * switches has a default, so an unlisted level leaves its switch and ends at the final return.
     * For example, 'l' level 52 gives 275, 'l' level 55 gives 100, and any 't' level gives 100.
     * Episodes 'b' and 'm' share the values for levels 3 to 6 and differ only at levels 1 and 2.
     */
    public int getCoinsPerStar() {
        if (state.episode == 'b') {
            switch (state.level) {
                case 1:
                    return 195;
                case 2:
                    return 195;
                case 3:
                    return 125;
                case 4:
                    return 150;
                case 5:
                    return 135;
                case 6:
                    return 155;
            }
        }

        // An unlisted 'b' level passes through here and the 'l' check without matching, because
        // the episode character cannot equal two values, and so reaches the 100 default.
        if (state.episode == 'm') {
            switch (state.level) {
                case 1:
                    return 115;
                case 2:
                    return 120;
                case 3:
                    return 125;
                case 4:
                    return 150;
                case 5:
                    return 135;
                case 6:
                    return 155;
            }
        }

        if (state.episode == 'l') {
            switch (state.level) {
                case 1:
                    return 100;
                case 2:
                    return 60;
                case 3:
                    return 150;
                case 4:
                    return 65;
                case 5:
                    return 105;
                case 6:
                    return 90;
                case 7:
                    return 155;
                case 8:
                    return 75;
                case 9:
                    return 60;
                case 10:
                    return 50;
                case 11:
                    return 120;
                case 12:
                    return 85;
                case 13:
                    return 90;
                case 14:
                    return 95;
                case 15:
                    return 175;
                case 16:
                    return 100;
                case 17:
                    return 40;
                case 18:
                    return 40;
                case 19:
                    return 55;
                case 20:
                    return 68;
                case 21:
                    return 75;
                case 22:
                    return 143;
                case 23:
                    return 85;
                case 24:
                    return 115;
                case 25:
                    return 95;
                case 26:
                    return 68;
                case 27:
                    return 85;
                case 28:
                    return 70;
                case 29:
                    return 70;
                case 30:
                    return 65;
                case 31:
                    return 140;
                case 32:
                    return 80;
                case 33:
                    return 120;
                case 34:
                    return 80;
                case 35:
                    return 90;
                case 36:
                    return 80;
                case 37:
                    return 110;
                case 38:
                    return 105;
                case 39:
                    return 110;
                case 40:
                    return 120;
                case 41:
                    return 155;
                case 42:
                    return 130;
                case 43:
                    return 120;
                case 44:
                    return 185;
                case 45:
                    return 130;
                case 46:
                    return 85;
                case 47:
                    return 120;
                case 48:
                    return 90;
                case 49:
                    return 155;
                case 50:
                    return 130;
                case 51:
                    return 125;
                case 52:
                    return 275;
                case 53:
                    return 75;
                case 54:
                    return 125;
            }
        }
        // Covers every episode without a table and every level number missing from a table.
        return 100;
    }

    /**
     * Moves state to the following level and opens it, and each episode has its own rule. 'l' runs
     * in sequence. 'm' jumps into 'l'. 't' alternates between its own levels and 'm' levels. Any
     * other episode, such as 'b', leaves state unchanged and opens nothing, because none of the
     * branches match.
     */
    @Override
    public void openNextLevel() {
        if (state.episode == 'l') {
            state.level++;
            // After the last 'l' level, state.level is left at 55 and the level-select screen is
            // opened instead of a level.
            if (state.level > 54) {
                openScreen("selectlevel7");
            } else {
                openLevel(state.episode, state.level);
            }
            return;
        }

        if (state.episode == 'm') {
            // The level is computed before the episode is overwritten, so the old 'm' number feeds
            // the formula. For example, 'm' 1 becomes 'l' 10 and 'm' 3 becomes 'l' 28.
            state.level = state.level * 9 + 1;
            state.episode = 'l';
            openLevel(state.episode, state.level);
            return;
        }

        // Finishing an even 't' level leads to an 'm' level instead of the next 't' level. The
        // incremented odd value n maps to 'm' (n - 1) / 2, so 't' 2 leads to 'm' 1 and 't' 12
        // leads to 'm' 6. Finishing an odd 't' level moves on to the next even 't' level.
        if (state.episode == 't') {
            state.level++;
            // These are plain sequential ifs rather than else-ifs. That still gives at most one
            // redirect, because the reassigned values 1 to 6 never equal a value tested by a later
            // check (5, 7, 9, 11 or 13).
            if (state.level == 3) {
                state.episode = 'm';
                state.level = 1;
            }
            if (state.level == 5) {
                state.episode = 'm';
                state.level = 2;
            }
            if (state.level == 7) {
                state.episode = 'm';
                state.level = 3;
            }
            if (state.level == 9) {
                state.episode = 'm';
                state.level = 4;
            }
            if (state.level == 11) {
                state.episode = 'm';
                state.level = 5;
            }
            if (state.level == 13) {
                state.episode = 'm';
                state.level = 6;
            }
            // A 't' level of 14 or higher, reached after level 13, is opened as 't' with no
            // redirect.
            openLevel(state.episode, state.level);

        }


    }

    /**
     * Only an NeActor that already has a nucleus is affected. Its nucleus is switched to dynamic
     * and followPhysics is set. Any other Actor, or an NeActor whose nucleus is null, is left
     * untouched.
     */
    public void dropElement(com.badlogic.gdx.scenes.scene2d.Actor a) {
        if (a instanceof NeActor) {
            if (((NeActor) a).nucleus != null) {
                ((NeActor) a).nucleus.setDynamic();
                ((NeActor) a).followPhysics = true;
            }
        }
    }

    // atlas

    public void rebuildAtlasData() {
        // In libGDX, AssetManager.update returns true only once every queued asset has loaded, and
        // finishLoading blocks until that happens. Loading must be complete here because get, a
        // few lines below, throws for an asset that has not finished loading.
        while (!manager.update()) {
            manager.finishLoading();
        }

        // The list is cleared and refilled in atlasNames order, so its positions follow atlasNames
        // and no entry from before the rebuild remains.
        atlases.clear();
        for (String a : atlasNames) {
            atlases.add(manager.get(a, TextureAtlas.class));
        }

        // The loading logo and bar are detached from their parent only if they exist, so calling
        // this again after they have been removed is harmless.
        if (loadingLogo != null) {
            loadingLogo.remove();
        }

        if (loadingBarImage != null) {
            loadingBarImage.remove();
        }

        // The static animation cache is emptied after the atlas list is refilled, so its next use
        // starts with no entries from before this rebuild.
        NeAnimated.sdatacache.clear();
    }

    /**
     * Unloads the candyland and desert atlases (stamps, main and parallax for each) before loading
     * the three forest atlases.
     */
    public void prepareForestLevel() {
        unloadAtlas("stamps-candyland.atlas");
        unloadAtlas("candyland.atlas");
        unloadAtlas("candyland-paralax.atlas");
        unloadAtlas("stamps-desert.atlas");
        unloadAtlas("desert.atlas");
        unloadAtlas("desert-paralax.atlas");
        loadAtlas("stamps-forest.atlas");
        loadAtlas("forest.atlas");
        loadAtlas("forest-paralax.atlas");
    }

    /**
     * Unloads the forest and desert sets, then loads the candyland atlases in the order parallax,
     * main, stamps, which is the reverse of the forest and desert loaders.
     */
    public void prepareCandylandLevel() {
        unloadAtlas("stamps-forest.atlas");
        unloadAtlas("forest.atlas");
        unloadAtlas("forest-paralax.atlas");
        unloadAtlas("stamps-desert.atlas");
        unloadAtlas("desert.atlas");
        unloadAtlas("desert-paralax.atlas");
        loadAtlas("candyland-paralax.atlas");
        loadAtlas("candyland.atlas");
        loadAtlas("stamps-candyland.atlas");
    }

    /**
     * Unloads the forest and candyland sets before loading the desert stamps, main and parallax
     * atlases.
     */
    public void prepareDesertLevel() {
        unloadAtlas("stamps-forest.atlas");
        unloadAtlas("forest.atlas");
        unloadAtlas("forest-paralax.atlas");
        unloadAtlas("stamps-candyland.atlas");
        unloadAtlas("candyland.atlas");
        unloadAtlas("candyland-paralax.atlas");

        loadAtlas("stamps-desert.atlas");
        loadAtlas("desert.atlas");
        loadAtlas("desert-paralax.atlas");
    }
}
