package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

/**
 * One day cell of a day strip ("Day 1", "Day 2"...): the day label, and a dot under it that marks a
 * day with content. It uses the serial day cell layout; that layout has no selection indicator, so
 * indicatorView stays null and the binders skip it.
 */
public class DaysViewHolder extends ViewHolderBase {

    public TextView dayText;
    public ImageView dotView;
    public View indicatorView;

    public DaysViewHolder(ViewGroup parent, int viewType) {
        super(VersionSwitch.pickIntByFlag(R.layout.layout_serial_day, R.layout.layout_serial_day_port), parent, viewType);
        dayText = findView4(R.id.serial_days);
        dotView = findView4(R.id.serial_iv_icon);
    }
}
