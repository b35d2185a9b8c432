/*
 * Decides from a load error whether a track in a TrackSelection should be excluded for a while,
 * and logs the outcome. updateBlacklist first asks isTrackBlacklistError, which accepts only HTTP
 * 404 and 410 responses, then calls blacklist on the selection and returns its result;
 * blacklistTrack is the same call with a fixed duration.
 */
package app.chunk;

import android.util.Log;

import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Static helpers that decide, from a load error, whether to call blacklist on a track selection.
 */
final public class ChunkedTrackBlacklistUtil {

    public static boolean blacklistTrack(TrackSelection selection, int index, Exception e) {
        // 60000 ms is one minute, so a track that answered 404 or 410 is skipped for 60 seconds
        // when blacklist succeeds.
        return ChunkedTrackBlacklistUtil.updateBlacklist(selection,
            index, e, /* blacklistDurationMs= */ 60000L );
    }

    /**
     * 仅 404 与 410 响应码视为可屏蔽轨道的错误
     */
    public static boolean isTrackBlacklistError(Exception e) {
        if (e instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException responseCodeException = (HttpDataSource.InvalidResponseCodeException) e;
            int responseCode = responseCodeException.responseCode;
            return responseCode == 404 || responseCode == 410;
        }
        // Any other exception type, including errors that carry no HTTP response code, gives
        // false.
        return false;
    }

    public static boolean updateBlacklist(
        TrackSelection selection, int index, Exception e, long blacklistDurationMs) {
        if (!ChunkedTrackBlacklistUtil.isTrackBlacklistError(e)) {
            return false;
        }
        // The result of blacklist decides which warning is logged and is returned unchanged.
        boolean blacklisted = selection.blacklist(index, blacklistDurationMs);
        // This cast cannot fail, because the check above returned true only for
        // InvalidResponseCodeException.
        int responseCode = ((HttpDataSource.InvalidResponseCodeException) e).responseCode;
        if (blacklisted) {
            Log.w("ChunkedTrackBlacklist",
               "Blacklisted: duration=" + blacklistDurationMs
                    + ", responseCode=" + responseCode
                    + ", format=" + selection.getFormat(index));
        } else {
            Log.w("ChunkedTrackBlacklist",
               "Blacklisting failed (cannot blacklist last enabled track):" + " responseCode=" + responseCode
                    + ", format=" + selection.getFormat(index));
        }
        return blacklisted;
    }
}
