/*
 * Coin kinds; NeCoin chooses animation and value by these.
 */
package ixbevik.newton;

public enum NeCoinType {
	Normal,
	Flying,
	Timed,
	Double,
	Doubler,
	King,
	Queen,
	Rotator,
	Tenner
}
