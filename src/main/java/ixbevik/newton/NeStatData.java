package ixbevik.newton;

/**
 * Collects gameplay data.
 *
 */
public class NeStatData {
    /**
     * All flags start false and both counters start at zero for each new instance.
     */
    public boolean wentLeft = false;
    public boolean jumped = false;

    public boolean hit = false;
    public boolean hurt = false;
    public boolean monsterkilled = false;

    public int bubbles = 0;
    public int kills = 0;
    /** How often monsters saw the player. */
    public int seen = 0;
    /** Spells were used. */
    public boolean hit1 = false;
}
