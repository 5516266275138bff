package ixbevik.newton;

/**
 * Static sensor fields: Water makes actors swim, QuickSand makes them sink.
 */
public enum NeFieldType {
	Water, QuickSand
}
