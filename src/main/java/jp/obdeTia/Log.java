/*
 * Writes engine output to the Android log under one tag. log writes at debug level, while print
 * and event write at info level; every call joins its arguments with single spaces.
 */
package jp.obdeTia;

/**
 * Debug output of the engine. Every argument is joined with a space and written to the Android
 * log under the tag "obdeTia".
 */
public class Log {
    static final String TAG = "obdeTia";

    public static void log(Object... values) {
        android.util.Log.d(TAG, join(values));
    }

    public static void print(Object... values) {
        android.util.Log.i(TAG, join(values));
    }

    /**
     * A named game event, such as "line" when the LINE icon is tapped.
     */
    public static void event(String name) {
        android.util.Log.i(TAG, "event " + name);
    }

    static String join(Object[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // append(Object) writes null as the text "null", so null arguments show up in the
            // output instead of being skipped.
            builder.append(values[i]);
        }
        return builder.toString();
    }
}
