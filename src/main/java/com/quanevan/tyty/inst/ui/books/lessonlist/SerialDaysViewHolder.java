/*
 * Holds the day label and icon of a serial-day cell, with the layout chosen through VersionSwitch,
 * and exposes the same two views under alias fields.
 */
package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

public class SerialDaysViewHolder extends ViewHolderBase {

    public TextView serialDays;
    public ImageView serialIcon;
    // The same views under the names the day lists use: the day label and its state icon.
    public TextView dayText;
    public ImageView checkIcon;
    public ImageView markIcon;

    public SerialDaysViewHolder(ViewGroup parentView, int resid) {
        // pickIntByFlag selects one of two layouts; both must contain serial_days and
        // serial_iv_icon.
        super(VersionSwitch.pickIntByFlag(R.layout.layout_serial_day, R.layout.layout_serial_day_port), parentView, resid);

        this.serialDays = findView(R.id.serial_days);
        this.serialIcon = findView(R.id.serial_iv_icon);
        this.dayText = serialDays;
        this.checkIcon = serialIcon;
        // checkIcon and markIcon point to the same ImageView, so a change made through either one
        // shows in both.
        this.markIcon = serialIcon;
    }

}
