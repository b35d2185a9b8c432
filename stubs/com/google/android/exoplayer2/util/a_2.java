// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): Assertions, under the name and method the code uses.
package com.google.android.exoplayer2.util;

public final class a_2 {

    /** checkArgument. */
    public static void a(boolean expression) {
        Assertions.checkArgument(expression);
    }
}
