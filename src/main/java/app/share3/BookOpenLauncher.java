/*
 * Contract for opening the book view from a BookViewParams bundle, and the crown screen with its
 * own parameters and a result callback.
 */
package app.share3;

import android.app.Activity;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.tyty.common.ui.activitystarter.CrownParament;

public interface BookOpenLauncher {

    void openBook(Activity activity, BookViewParams params);

    void openCrown(Activity activity, CrownParament crownParament, ResultCallback callback);
}
