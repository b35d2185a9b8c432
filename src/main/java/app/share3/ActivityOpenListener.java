/*
 * Contract for opening a screen for eClassID from an activity, with a result flag and a callback.
 */
package app.share3;

import android.app.Activity;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;

public interface ActivityOpenListener {

    void open(Activity activity, String eClassID, boolean needShowResult, ResultCallback resultCallback);
}
