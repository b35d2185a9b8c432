/*
 * Builds a dropdown sheet menu of labelled options anchored to a view, and reports the picked
 * label and its paired value through a callback. Labels and values are matched by array position,
 * so the label arrays here line up index for index with the lecture-type arrays. The menu opens at
 * an offset equal to the index of the current selection. When it closes, a CustomPullDownButton
 * anchor is switched back to its closed state.
 */
package com.quanevan.tyty.inst.ui.course;

import android.view.View;
import android.widget.PopupWindow;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;

import resource.SkinUtils;

import tracking.ClickTracker;

public class CourseCardFilterHelper {
    /**
     * Display texts for the filter options; entry i pairs with lectureTypes[i], so reordering one
     * array without the other would attach the wrong label to a selection.
     */
    public final String[] labels = new String[]{SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_x_xia),
            SkinUtils.getString(R.string.title_online_one_to_one),
            SkinUtils.getString(R.string.title_online_one_to_many),
            SkinUtils.getString(R.string.description_x_shang),
            ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};

    private eLectureType[] lectureTypes = new eLectureType[]{
            eLectureType.all, eLectureType.offline, eLectureType.one_to_one_live, eLectureType.one_to_many_live,
            eLectureType.public_course, eLectureType.smartClassroom};

    public final String[] labelTexts = new String[]{
            SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia),
            SkinUtils.getString(R.string.title_online_one_to_one), SkinUtils.getString(R.string.title_online_one_to_many),
            SkinUtils.getString(R.string.description_x_shang), ConfigManager.getItemTitle(eMainItemActionType.seriesCourses)};

    private eLectureType[] lectureTypeValues = new eLectureType[]{
            eLectureType.all, eLectureType.offline, eLectureType.one_to_one_live, eLectureType.one_to_many_live,
            eLectureType.public_course, eLectureType.smartClassroom};

    /**
     * Matches by reference (==), which fits enum constants. A null array or a target not present
     * yields 0, so the menu falls back to the first option. Example: eLectureType.offline in
     * lectureTypes returns 1.
     */
    private <T> int indexOfItem(T[] array, T target) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == target) return i;
            }
        }
        return 0;
    }

    public interface OptionCallback<K> {
        void onSelected(String text, K data);
    }

    public <T> void showOptionMenu(BaseActivity activity, View v, String[] labels, T[] types, T selectedType, OptionCallback<T> optionCallback) {
        // These argument checks throw only in debuggable builds; in other builds execution simply
        // continues past them.
        if (activity == null || v == null || labels == null || types == null) {
            if (AppBootstrap.appRuntime.debuggable)
                throw new IllegalArgumentException("参数不能为空");
        }

        // Fewer labels than types is accepted and leaves the extra types unreachable; more labels
        // than types would index past the end of types in the click handler.
        if (labels.length > types.length) {
            if (AppBootstrap.appRuntime.debuggable)
                throw new IllegalArgumentException("类型 与 文案 长度不一致");
        }
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < labels.length; i++) {
            // Copied per iteration so each item's listener reports its own label and type rather
            // than the last loop value.
            final int index = i;
            builder.addItem(labels[i], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (optionCallback != null) {
                        optionCallback.onSelected(labels[index], types[index]);
                    }
                }
            });
        }
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a pull-down button anchor is reset to its closed state; any other anchor
                // view is left as it is on dismiss.
                if (v instanceof CustomPullDownButton) {
                    ((CustomPullDownButton) v).setButtonStatus(false);
                }
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(200);
        builder.setActivityAndAnchor(activity, v);
        // Index of the current selection, passed as the opening offset; an unmatched selection
        // opens at 0.
        int dx = indexOfItem(types, selectedType);
        builder.buildWithOffset(dx);
    }
}
