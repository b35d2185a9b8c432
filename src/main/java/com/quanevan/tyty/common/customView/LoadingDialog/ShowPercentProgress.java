package com.quanevan.tyty.common.customView.LoadingDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.ProgressUpdater;

/**
 * Modal dialog showing the percentage of a download or upload. It is a DownProgress: the
 * transfer reports into getDownloader() (or the updater the other getters hand out), showDelayed
 * brings the dialog up only for a load that lasts, and the dialog shows the running total as a
 * percentage.
 */
public class ShowPercentProgress extends DownProgress {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PercentDialog dialog;
    private final Progress progress = new Progress();

    /**
     * The updater handed to a transfer; the three methods are the names its callers report under.
     */
    public class Progress implements ProgressUpdater {

        @Override
        public void update(String url, long bytesRead, long totalBytes) {
            setProgress(bytesRead, totalBytes);
        }

        public void updateProgress(String url, long bytesRead, long totalBytes) {
            setProgress(bytesRead, totalBytes);
        }

        public void onProgress(String url, long bytesRead, long totalBytes) {
            setProgress(bytesRead, totalBytes);
        }
    }

    /** The dialog itself: a title, a spinner, a message and the percentage. */
    private static class PercentDialog extends Dialog implements LoadingView2 {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final TextView titleText;
        private final TextView messageText;
        private final TextView percentText;
        private int percent = -1;

        PercentDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
            titleText = new TextView(context);
            titleText.setTextColor(Color.WHITE);
            titleText.setGravity(Gravity.CENTER);
            titleText.setVisibility(View.GONE);
            layout.addView(titleText);
            layout.addView(new ProgressBar(context));
            messageText = new TextView(context);
            messageText.setTextColor(Color.WHITE);
            messageText.setGravity(Gravity.CENTER);
            messageText.setVisibility(View.GONE);
            layout.addView(messageText);
            percentText = new TextView(context);
            percentText.setTextColor(Color.WHITE);
            percentText.setGravity(Gravity.CENTER);
            layout.addView(percentText);
            setContentView(layout);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        /** Shows so_far of total as a whole percentage; a total of 0 or less shows nothing. */
        @Override
        public void updateProgress(long so_far, long total) {
            final int value = total > 0 ? (int) Math.min(100, Math.max(0, so_far * 100 / total)) : -1;
            handler.post(() -> {
                percent = value;
                percentText.setText(value < 0 ? "" : value + "%");
            });
        }

        /** A title above the progress and a message below it; an empty text hides its line. */
        @Override
        public void setDescriptions(String title, String message) {
            handler.post(() -> {
                showText(titleText, title);
                showText(messageText, message);
            });
        }

        private static void showText(TextView view, String text) {
            view.setText(text);
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public ShowPercentProgress(Context context) {
        this(new PercentDialog(context));
    }

    private ShowPercentProgress(PercentDialog dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    /**
     * Shows bytesRead of totalBytes as a whole percentage; a total of 0 or less shows nothing.
     */
    public void setProgress(long bytesRead, long totalBytes) {
        dialog.updateProgress(bytesRead, totalBytes);
    }

    public Context getContext() {
        return dialog.getContext();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        showProgress();
    }

    public void dismiss() {
        dismissProgress();
    }

    /** Cancels a delayed show and closes the dialog, however it was shown. */
    @Override
    public void hide() {
        super.hide();
        dismissProgress();
    }

    public int getPercent() {
        return dialog.percent;
    }

    public Progress getProgressUpdater() {
        return progress;
    }

    public Progress getProgressListener() {
        return progress;
    }

    public Progress getProgressTracker() {
        return progress;
    }

    public Progress getProgressCallback() {
        return progress;
    }

    public Progress getListener() {
        return progress;
    }

    public Progress getCallback() {
        return progress;
    }

    public Progress getTracker() {
        return progress;
    }

    public Progress getUpdater() {
        return progress;
    }

    public Progress getCancelListener() {
        return progress;
    }

    /**
     * Shows the dialog from any thread, unless its activity is finishing.
     */
    public void showProgress() {
        mainHandler.post(() -> {
            Context context = getContext();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            if (!dialog.isShowing()) {
                setProgress(0, 0);
                dialog.show();
            }
        });
    }

    public void display() {
        showProgress();
    }

    public void start() {
        showProgress();
    }

    /**
     * Closes the dialog from any thread.
     */
    public void dismissProgress() {
        mainHandler.post(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void finish() {
        dismissProgress();
    }

    public void close() {
        dismissProgress();
    }

    /**
     * A title above the progress and a message below it; an empty text hides its line.
     */
    public void setMessage(String title, String message) {
        dialog.setDescriptions(title, message);
    }

    public void setMessage(int titleRes, int messageRes) {
        setMessage(textOf(titleRes), textOf(messageRes));
    }

    private String textOf(int res) {
        return res == 0 ? null : getContext().getString(res);
    }

    public void setMessages(String title, String message) {
        setMessage(title, message);
    }

    public void setText(String title, String message) {
        setMessage(title, message);
    }

    public void setTexts(String title, String message) {
        setMessage(title, message);
    }

    public void setTitleAndMessage(String title, String message) {
        setMessage(title, message);
    }

    public void setProgressText(String title, String message) {
        setMessage(title, message);
    }

    public void setMessageRes(int titleRes, int messageRes) {
        setMessage(titleRes, messageRes);
    }

    public void setMessageProgress(int titleRes, int messageRes) {
        setMessage(titleRes, messageRes);
    }

    public void setProgressMessage(int titleRes, int messageRes) {
        setMessage(titleRes, messageRes);
    }
}
