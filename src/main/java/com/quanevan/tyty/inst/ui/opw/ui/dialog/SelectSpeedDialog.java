package com.quanevan.tyty.inst.ui.opw.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Picks a playback speed among 0.5x, 0.75x, 1x, 1.25x, 1.5x and 2x. The listener gets the position
 * in that list (0 to 5, which the players use to pick their speed icon) and the speed; the dialog
 * closes on a choice. The current speed is shown in bold.
 */
public class SelectSpeedDialog extends Dialog {

    public static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public interface SpeedListener {
        void onSpeedSelected(int position, float speed);
    }

    private final SpeedListener listener;
    private final TextView[] items = new TextView[SPEEDS.length];
    private float currentSpeed = 1.0f;

    public SelectSpeedDialog(Context context, SpeedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < SPEEDS.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(String.format(Locale.US, "%sx", formatSpeed(SPEEDS[i])));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(v -> onItemClick(position));
            items[i] = item;
            list.addView(item);
        }
        setContentView(list);
        refreshSelection();
    }

    private void onItemClick(int position) {
        currentSpeed = SPEEDS[position];
        refreshSelection();
        dismiss();
        if (listener != null) {
            listener.onSpeedSelected(position, SPEEDS[position]);
        }
    }

    /** "1" for 1.0, "0.75" for 0.75. */
    private static String formatSpeed(float speed) {
        return speed == (int) speed ? String.valueOf((int) speed) : String.valueOf(speed);
    }

    /** Marks the speed in use; a speed outside the list marks none. */
    public void setSpeed(float speed) {
        currentSpeed = speed;
        refreshSelection();
    }

    public void setCurrentSpeed(float speed) {
        setSpeed(speed);
    }

    public void setSelectedSpeed(float speed) {
        setSpeed(speed);
    }

    public float getSpeed() {
        return currentSpeed;
    }

    private void refreshSelection() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].setTypeface(null, SPEEDS[i] == currentSpeed ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
