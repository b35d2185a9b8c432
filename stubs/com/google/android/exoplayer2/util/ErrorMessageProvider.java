// Stand-in for ExoPlayer 2 (the API the code calls): turns an error into a message for the user (an id and a text).
package com.google.android.exoplayer2.util;

import android.util.Pair;

public interface ErrorMessageProvider<T extends Throwable> {

    Pair<Integer, String> getErrorMessage(T throwable);
}
