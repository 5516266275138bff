package ixbevik.newton;

/**
 * Template for setting up a block element.
 *
 */
public class NeSetBlock {
    /** Type of block. */
    public NeBlockType type;
    /** Region id of the empty block. */
    public String empty;
    /** Removal count for the block. */
    public int toRemove;
    /** Animation for a single hit. */
    public String animationOne;
    /** Animation for the whole block. */
    public String animationAll;
    /** Animation of the block when it is created. */
    public NeCommonAnimations animationStart; 
    /** Out type of block. */
    public NeBlockOutType out = NeBlockOutType.Top;   

    /**
     * Leaves out at its Top default and sets animationStart to None. All fields stay public and
     * can be changed after construction.
     */
    public NeSetBlock(NeBlockType type, String empty, int toRemove, String animationOne, String animationAll) {
        this.type = type;
        this.empty = empty;
        this.toRemove = toRemove;
        this.animationOne = animationOne;
        this.animationAll = animationAll;
        this.animationStart = NeCommonAnimations.None;
    }
    /**
     * Same as the first constructor but replaces the Top out type; animationStart stays None.
     */
    public NeSetBlock(NeBlockType type, String empty, int toRemove, String animationOne, String animationAll, NeBlockOutType outType) {
        this.type = type;
        this.empty = empty;
        this.toRemove = toRemove;
        this.animationOne = animationOne;
        this.animationAll = animationAll;
        this.animationStart = NeCommonAnimations.None;
        this.out = outType;
    }    
    /**
     * Takes a start animation; out keeps its Top default.
     */
    public NeSetBlock(NeBlockType type, String empty, int toRemove, String animationOne, String animationAll, NeCommonAnimations animationStart) {
        this.type = type;
        this.empty = empty;
        this.toRemove = toRemove;
        this.animationOne = animationOne;
        this.animationAll = animationAll;
        this.animationStart = animationStart;
    }  
    /**
     * Sets every field, including both the start animation and the out type.
     */
    public NeSetBlock(NeBlockType type, String empty, int toRemove, String animationOne, String animationAll, NeCommonAnimations animationStart, NeBlockOutType outType) {
        this.type = type;
        this.empty = empty;
        this.toRemove = toRemove;
        this.animationOne = animationOne;
        this.animationAll = animationAll;
        this.animationStart = animationStart;
        this.out = outType;
    } 
}
