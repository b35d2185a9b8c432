/*
 * Collects menu items, each an icon, a text and a click listener, and shows them in a three-slot
 * function-select layout inside an AnchoredPopupDialog placed at the source view's window
 * position. Items are added with addItem after create, and show fills the slots in order. Each
 * slot's button records the click, runs its item's listener and dismisses the popup.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

public class PaperDialog {
    private BaseActivity activity;
    private List<MenuItem> items;
    private int width;
    private int height;

    /**
     * One popup entry. The listener is package-visible, while the icon and text resources are set
     * only by the factories in this class.
     */
    public static class MenuItem {
        private int iconRes;
        private int textRes;
        View.OnClickListener listener;
    }

    public static MenuItem createReadItem(View.OnClickListener listener, @StringRes int str) {
        MenuItem item = new MenuItem();
        item.iconRes = R.drawable.card_window_icon_read;
        item.textRes = str;
        item.listener = listener;
        return item;
    }

    public static MenuItem createPlayOrReadItem(View.OnClickListener listener) {
        MenuItem item = new MenuItem();
        item.iconRes = R.drawable.card_window_icon_read;
        // With the song library enabled the entry is labelled play; otherwise it uses the other
        // label.
        item.textRes = AppBootstrap.subjectModelConfig.hasSongLibrary ? R.string.button_play : R.string.button_c_kan;
        item.listener = listener;
        return item;
    }

    /**
     * Uses the practice icon with a fixed label.
     */
    public static MenuItem createPracticeItem(boolean hasPractice, View.OnClickListener listener) {
        MenuItem item = new MenuItem();
        item.iconRes = R.drawable.icon_practice;
        item.textRes = R.string.button_y_zou;
        item.listener = listener;
        return item;
    }

    protected PaperDialog(BaseActivity act) {
        items = new ArrayList<>();
        activity = act;
    }

    public void show(View source) {
        // Size is scaled from 227 by 367 design units the first time and reused on later calls,
        // since the fields are then no longer zero.
        if (0 == width) {
            width = AppBootstrap.appRuntime.dimenScaler.scaleX(227);
        }
        if (0 == height) {
            height = AppBootstrap.appRuntime.dimenScaler.scaleY(367);
        }
        int[] local = new int[2];
        // The source's window coordinates become the popup's position, so the menu's top-left
        // corner sits at the source view's top-left.
        source.getLocationInWindow(local);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_music_course_select_funtion, null);
        // Index of the item shown in the last (exam) slot. It is 2 unless exactly two items exist.
        int start = 2;
        AnchoredPopupDialog popup = new AnchoredPopupDialog(activity, contentView, local[0], local[1], width, height);
        contentView.findViewById(R.id.select_look_container);
        View explain = contentView.findViewById(R.id.select_explain_container);
        contentView.findViewById(R.id.select_update_container);

        ImageView select_read_iv = contentView.findViewById(R.id.select_read_iv);
        ColorFiltButton select_read_btn = contentView.findViewById(R.id.select_read_btn);
        ImageView select_record_iv = contentView.findViewById(R.id.select_record_iv);
        ColorFiltButton select_record_btn = contentView.findViewById(R.id.select_record_btn);
        ImageView select_exam_iv = contentView.findViewById(R.id.select_exam_iv);
        ColorFiltButton select_exam_btn = contentView.findViewById(R.id.select_exam_btn);

        // show needs at least two items, and the first always fills the read slot.
        MenuItem item = items.get(0);
        select_read_btn.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            item.listener.onClick(v);
            popup.dismiss();
        });
        SkinUtils.setText(select_read_btn, item.textRes);
        SkinUtils.setImageResource(select_read_iv, item.iconRes);

        // With exactly two items the middle slot is hidden and the second item moves to the last
        // slot. With three or more, items 1 and 2 fill the middle and last slots and any further
        // items are not shown. With one item, items.get(1) throws IndexOutOfBoundsException.
        if (items.size() == 2) {
            explain.setVisibility(View.GONE);
            start = 1;
        } else {
            MenuItem secondItem = items.get(1);
            select_record_btn.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                secondItem.listener.onClick(v);
                popup.dismiss();
            });
            SkinUtils.setText(select_record_btn, secondItem.textRes);
            SkinUtils.setImageResource(select_record_iv, secondItem.iconRes);
        }
        MenuItem lastItem = items.get(start);
        select_exam_btn.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            lastItem.listener.onClick(v);
            popup.dismiss();
        });
        SkinUtils.setText(select_exam_btn, lastItem.textRes);
        SkinUtils.setImageResource(select_exam_iv, lastItem.iconRes);
        // Each call builds a new popup, so repeated show calls create separate dialogs.
        popup.show();
    }

    public static PaperDialog create(BaseActivity activity) {
        return new PaperDialog(activity);
    }

    /**
     * The order of addition decides the slot order; returns this for chaining.
     */
    public PaperDialog addItem(MenuItem item) {
        items.add(item);
        return this;
    }
}
