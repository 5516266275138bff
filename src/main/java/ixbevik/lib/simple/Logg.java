/*
 * Static logging helpers that write through Gdx.app.log, switched by compile-time flags. debug and
 * log are false, so debug() and every log() overload print nothing, while trace() and always() do
 * print. debug, trace and always prefix the message with stack element 2, the frame of the method
 * that called them.
 */
package ixbevik.lib.simple;

import com.badlogic.gdx.Gdx;

public class Logg {

    public static void list( Object... b ){
    }
    public static void debug( Object... b ){
        if( debug == false ) return;
        // Each argument is followed by " : ", but a null adds "[null]" with no separator.
        String s = "";
        for( Object o : b ){
            if( o != null ) {
                s += o.toString() + " : ";
            }
            else{
                s+= "[null]";
            }
        }
        StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
        // Falls back to the bare message when the stack is too short to hold a caller frame.
        if( stacktrace.length > 3 ) {
            StackTraceElement e = stacktrace[2];
            Gdx.app.log("debug", e + "> " + s);
        }
        else{
            Gdx.app.log("debug", s );
        }
    }
    public static final boolean debug = false;
    public static final boolean trace = true;
    public static final boolean log = false;
    public static void trace( String s ){
        if( trace == false ) return;
        StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
        // Element 0 is skipped and elements 1 through 6 are logged under the "trace" tag. The
        // caller line and message are then written under "log".
        int i = 0;
        for( StackTraceElement e : stacktrace ) {
            if( ++i <2 ) { //skip the first one
                continue;
            }
            Gdx.app.log("trace", e.toString());
            if( i > 6){ //show just first 6
                break;
            }
        }
        if( stacktrace.length > 3 ) {
            StackTraceElement e = stacktrace[2];
            Gdx.app.log("log", e + "> " + s);
        }
    }
    public static void always( Object... b ){
        String s = "";
        for( Object o : b ){
            if( o != null ) {
                s += o.toString() + " : ";
            }
            else{
                // Unlike debug(), a null here is also followed by the " : " separator.
                s+= "[NULL] : ";
            }
        }
        StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
        if( stacktrace.length > 3 ) {
            StackTraceElement e = stacktrace[2];
            Gdx.app.log("log", e + "> " + s);
        }
        else{
            Gdx.app.log("log", s );
        }
    }
    /**
     * Prints "s : s2", with a null s2 shown as an empty string.
     */
    public static void log( Object s, Object s2 ){
        if( log ) {
            String s3 = "";
            if( s2 != null ) s3 = s2.toString();
            Gdx.app.log("log", "" + s + " : " + s3);
        }
    }
    public static void log( Object o ){
        if( log ) {
            Gdx.app.log("log", "" + o);
        }
    }
    public static void log( Object s, Object s2, Object s3, Object s4 ){
        if( log ) {
            Gdx.app.log("log", "" + s + " : " + s2 + ", " + s3 + " : " + s4);
        }
    }
    public static void log( Object s, Object s2, Object s3 ){
        if( log ) {
            Gdx.app.log("log", "" + s + " : " + s2 + ", " + s3 );
        }
    }
}
