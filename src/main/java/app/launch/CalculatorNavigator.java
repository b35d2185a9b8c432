/*
 * Opens the calculator screen from the given activity, passing the text and flag as extras and
 * sending the screen's result to the callback through BaseActivity.startActivityWithCallback.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.activity.CalculatorActivity;

import app.share3.ActivityOpenListener;

public class CalculatorNavigator implements ActivityOpenListener {
    @Override
    public void open(Activity activity, String text, boolean visible, ActivityResultDispatcher.ResultCallback callback) {
        // The cast throws ClassCastException unless the caller is a BaseActivity, which
        // callback-based launching needs.
        BaseActivity current = (BaseActivity) activity;

        Intent intent = new Intent(current, CalculatorActivity.class);
        intent.putExtra("TEXT", text);
        intent.putExtra("INVISIBLE_BTN", visible);
        current.startActivityWithCallback(intent, callback);
    }
}
