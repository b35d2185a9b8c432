/*
 * Shows Android toasts from anywhere in the app, one at a time: makeToast cancels the previous
 * toast, kept in a static field, before creating the next with the application context. The show
 * methods resolve string resources through SkinUtils. Most of them fall back to the top activity
 * from the activity manager when given a null context, and show nothing when there is no top
 * activity either. The methods after the comment near the end are alternative names that delegate
 * to these.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.quanevan.common.R;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.eLan;
import resource.SkinUtils;

public class ToastUtils {
    /**
     * The newest toast made by makeToast; shared by every caller, so each new toast replaces the
     * one on screen.
     */
    private static Toast lastToast = null;

    /**
     * Cancels the previous toast before creating this one. The context must be non-null, because
     * its application context is taken.
     */
    public static Toast makeToast(Context mContext, CharSequence message, int duration) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(mContext.getApplicationContext(), message, duration);
        return lastToast;
    }

    public static Toast makeResToast(Context mContext, @StringRes int resId, int duration) {
        return makeToast(mContext.getApplicationContext(), SkinUtils.getString(resId), duration);
    }

    public static void showToast(Context context, @StringRes int resId) {
        ToastUtils.showToast(context, SkinUtils.getString(resId));
    }

    /**
     * A null context uses the top activity; with neither available, the message is dropped.
     */
    public static void showToast(Context context, String msg) {
        if (context != null) {
            ToastUtils.makeToast(context, msg, Toast.LENGTH_SHORT).show();
        } else if (AppRuntime.instance.activityManager.getTopActivity() != null) {
            ToastUtils.makeToast(AppRuntime.instance.activityManager.getTopActivity(), msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Centered variant; the resource text is resolved before the context check.
     */
    public static void showCenterResToast(BaseActivity context, @StringRes int resId) {
        String msg = SkinUtils.getString(resId);
        if (context != null) {
            Toast toast = ToastUtils.makeToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (AppRuntime.instance.activityManager.getTopActivity() != null) {
            Toast toast = ToastUtils.makeToast(AppRuntime.instance.activityManager.getTopActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    public static void showCenterToast(BaseActivity context, String msg) {
        if (context != null) {
            Toast toast = ToastUtils.makeToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (AppRuntime.instance.activityManager.getTopActivity() != null) {
            Toast toast = ToastUtils.makeToast(AppRuntime.instance.activityManager.getTopActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    public static void showLongResToast(Context context, @StringRes int resId) {
        ToastUtils.showLongToast(context, SkinUtils.getString(resId));
    }


    public static void showLongToast(Context context, String msg) {
        if (context != null) {
            ToastUtils.makeToast(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        } else if (AppRuntime.instance.activityManager.getTopActivity() != null) {
            ToastUtils.makeToast(AppRuntime.instance.activityManager.getTopActivity().getApplicationContext(),
                    msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * No null fallback here: the context goes straight to makeToast.
     */
    public static void showToastFor(Context context, String msg, int duration) {
        makeToast(context, msg, duration).show();
    }

    /**
     * The resource text and the success text are joined as ErrorHandler joins them: with a space in English.
     */
    public static void showSuccessToast(Context context, @StringRes int resId) {
        // In English, a resource text "Upload" and a success text "succeeded" give "Upload
        // succeeded"; in other languages the two are joined with nothing between them.
        ToastUtils.showToast(context, SkinUtils.getString(resId) + (AppRuntime.instance.language == eLan.en ? " " : "") + SkinUtils.getString(R.string.message_tst_success));
    }

    // The names other screens call the methods above by.

    public static void showResToast(Context context, @StringRes int resId) {
        showToast(context, resId);
    }

    public static void showToastRes(Context context, @StringRes int resId) {
        showToast(context, resId);
    }

    public static Toast makeText(Context context, CharSequence message, int duration) {
        return makeToast(context, message, duration);
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return makeResToast(context, resId, duration);
    }

    public static Toast make(Context context, CharSequence message, int duration) {
        return makeToast(context, message, duration);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void show(Context context, @StringRes int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, String msg, int duration) {
        showToastFor(context, msg, duration);
    }

    /** Shows msg over the current activity; long asks for the long duration. */
    public static void show(String msg, boolean longDuration, int durationMs) {
        if (longDuration) {
            showLongToast(null, msg);
        } else {
            showToast(null, msg);
        }
    }

    public static void showToast(Context context, String msg, int duration) {
        showToastFor(context, msg, duration);
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showText(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showWithDuration(Context context, String msg, int duration) {
        showToastFor(context, msg, duration);
    }
}
