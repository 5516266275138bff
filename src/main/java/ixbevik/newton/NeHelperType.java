/*
 * Four plain constants with no behaviour of their own.
 */
package ixbevik.newton;

public enum NeHelperType{
	Tile, TileDeep, TileDeepHorizontal, TileDeepSet;
}
