/*
 * Holds game-wide configuration: prize amounts, timers, and many name-keyed lookup tables that map
 * element names to block templates, type enums, monster settings, speeds and free-form values. The
 * fields are public and filled outside this class. Builders such as NeSetMonster.create read them
 * by key, for example monsterName + ":swing:gravity" in elementsVariables. Because
 * elementsVariables stores Object, each reader casts to the type it expects, and a missing key
 * reads as null.
 */
package ixbevik.newton;

import com.badlogic.gdx.utils.ArrayMap;

import java.util.HashSet;

import ixbevik.lib.simple.MaVariables;

public class NeSettings {

    /** Version of the game's settings. */
    public static int version;

    /** How much bubbles the character gains for killing a monster. */
    public int monsterPrize;
    /** Bubble prize. */
    public int bubblePrize;


    /** How long the character blinks. */
    public int blinkingTime;
    /** Duration of the coin doubler. */
    public int coinDoublerTime;
    /** Duration of the coin king. */
    public int coinKingTime;
    /**
     * Maps each coin type to a string value.
     */
    public ArrayMap<NeCoinType, String> coinElements = new ArrayMap<NeCoinType, String>();
    // --------------------------------
    // Blocks
    // --------------------------------
    public ArrayMap<String, NeSetBlock> elementsBlocks = new ArrayMap<String, NeSetBlock>();
    /**
     * Maps a name to a block type, alongside the full block templates in elementsBlocks.
     */
    public ArrayMap<String, NeBlockType> elementsBlockZones = new ArrayMap<String, NeBlockType>();
    // --------------------------------
    // Platforms
    // --------------------------------
    public ArrayMap<String, NePlatformType> elementsPlatforms = new ArrayMap<String, NePlatformType>();
    // --------------------------------
    // Constants
    // --------------------------------
    public ArrayMap<String, Object> elementsVariables = new ArrayMap<String, Object>();
    // --------------------------------
    // Fields
    // --------------------------------
    public ArrayMap<String, NeFieldType> elementsFields = new ArrayMap<String, NeFieldType>();
    // --------------------------------
    // Attachables
    // --------------------------------
    public ArrayMap<String, NeAttachableType> elementsAttachables = new ArrayMap<String, NeAttachableType>();
    // --------------------------------
    // Helpers
    // --------------------------------
    public ArrayMap<String, NeHelperType> helpers = new ArrayMap<String, NeHelperType>();
    /**
     * Per-helper MaVariables keyed by string, alongside the helpers type map.
     */
    public ArrayMap<String, MaVariables> helpersVariables = new ArrayMap<String, MaVariables>();
    // --------------------------------
    // Moving Platforms
    // --------------------------------
    public ArrayMap<String, NeMotionType> elementsMoving = new ArrayMap<String, NeMotionType>();
    /**
     * Stores boxed Float values; ArrayMap.get returns null for a missing key, and unboxing that
     * null throws.
     */
    public ArrayMap<String, Float> elementsMovingSpeeds = new ArrayMap<String, Float>();
    // --------------------------------
    // Collectables to actions
    // --------------------------------
    public ArrayMap<String, String> collectablesActions = new ArrayMap<String, String>();
    // --------------------------------
    // Animated manually
    // --------------------------------
    public ArrayMap<String, NeManualAnimations> animatedManually = new ArrayMap<String, NeManualAnimations>();
    /**
     * A second name-to-animation map, separate from animatedManually.
     */
    public ArrayMap<String, NeManualAnimations> animatedManuallyRemove = new ArrayMap<String, NeManualAnimations>();

    /**
     * Four additional-image tables keyed by name; two are labelled before and two after.
     */
    public ArrayMap<String, NeSetAdditionalImage> animatedManuallyImage0before = new ArrayMap<String, NeSetAdditionalImage>();
    public ArrayMap<String, NeSetAdditionalImage> animatedManuallyImage1before = new ArrayMap<String, NeSetAdditionalImage>();
    public ArrayMap<String, NeSetAdditionalImage> animatedManuallyImage2after = new ArrayMap<String, NeSetAdditionalImage>();
    public ArrayMap<String, NeSetAdditionalImage> animatedManuallyImage3after = new ArrayMap<String, NeSetAdditionalImage>();

    // --------------------------------
    // Monsters
    // --------------------------------
    public ArrayMap< String, NeSetMonster > monsters = new ArrayMap<String, NeSetMonster>( );

    /**
     * Chooses where lives are shown: floating behind the character or in the interface.
     */
    public static enum NeLivesVisible {
        FloatingBehindCharacter,
        InInterface
    }

    /** If the lives are visible floating behind the character or in the interface. */
    public NeLivesVisible livesVisible;
    // --------------------------------
    // Particles for new born monsters
    // --------------------------------
    public String monstersBubble;

    // --------------------------------
    // Not initialized:
    // --------------------------------
    public String controllerSelected;
    /**
     * Fields below start at Java defaults (null, 0 or false) until assigned elsewhere.
     */
    public String controllerSelectedOff;
    public String controllerSelectedOn;

    public String elementArrow;
    public String elementArrowNoFollow;
    public String elementArrowIgnore;
    public String elementArrowEye;
    public String elementArrowStop;
    public String elementArrowX2;
    public String elementArrowX3;
    public String elementArrowX4;
    public String elementArrowD2;
    public String elementArrowD3;
    public String elementArrowD4;
    public String elementArrowDouble;
    public String elementArrowDoubleStop;
    public String elementArrowStopStop;
    public String elementArrowField;
    public String elementArrowRound;
    public String elementArrowCurved;
    public String elementLife;
    public String elementBlink;
    public String elementPoof;
    public String elementFlyingPoof;
    public String elementSwimmingPoof;
    /**
     * Created empty, unlike the other fields in this group.
     */
    public HashSet<String> multiplyPerCharacter = new HashSet<String>();
    public float elementLifeProp;
    public float elementLifeWidth;
    public float elementLifeHeight;
    public String toggleOn;
    public String toggleOff;
    /**
     * Null until assigned, unlike the other maps, which start empty.
     */
    public ArrayMap<String, String> sounds;
    public float poofSize; 
    /** A poof is added every poofFrequency frames while the character moves. */
    public int poofFrequency = 6;
    /** Vertical shift of the poofs. */
    public float poofY;
    /**
     * Defaults to 0 until set.
     */
    public int poofAnim;


}
