/*
 * A three-valued enum naming game kinds, with no fields or behavior.
 */
package ixbevik.lib;

public enum Games {
    Cassy,CatUp,Other;
}
