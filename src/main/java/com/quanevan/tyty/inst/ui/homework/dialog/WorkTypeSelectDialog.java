/*
 * A dialog that lays out task-type options as rows of icons and reports the one the user picks.
 * Callers add options with addItem and may pass row sizes to setRowBreaks, for example the result
 * of computeRowSizes, before the dialog is shown. onCreate then builds the rows once. Tapping an
 * enabled option sends its eTaskType to the listener and dismisses the dialog. Tapping a disabled
 * option shows a toast and leaves the dialog open. A tap on the window's content frame also
 * dismisses it.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

public class WorkTypeSelectDialog extends BaseMvpDialog {

    private List<WorkTypeOption> items = new ArrayList<>();
    private List<Integer> rowBreaks;
    private boolean hasRows;


    private OnTypeSelectedListener listener;

    public WorkTypeSelectDialog(@NonNull BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is on the window's content frame, so a tap that no child handles, such as
        // one outside the dialog layout, dismisses the dialog.
        findView(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                dismiss();
            }
        });

        setContentView(R.layout.dialog_work_type_select);
        ViewStyleHelper.setupDialogWindowDefault(this);

        ViewGroup contentView = (ViewGroup) findView(R.id.dialog_work_type_select_container);
        populateItems(contentView);
    }

    /**
     * With rowBreaks set, a new row starts at index 0 and at each later start index, so breaks [0,
     * 3] over 6 items give rows 0 to 2 and 3 to 5. Without rowBreaks, a new row starts every 3
     * items.
     */
    private void populateItems(ViewGroup container) {

        ViewGroup row = null;
        int rowCnt = 0;
        for (int i = 0; i < items.size(); i++) {
            if (rowBreaks != null) {
                // rowCnt == 0 forces the first row. After that, rowCnt also indexes the next
                // expected start index, and once the breaks run out, every remaining item joins
                // the last row.
                if (rowCnt == 0 || (rowCnt < rowBreaks.size() && i == rowBreaks.get(rowCnt))) {
                    row = createRow();
                    container.addView(row);
                    rowCnt++;
                }
            } else {
                if (i % 3 == 0) {
                    row = createRow();
                    container.addView(row);
                }
            }

            WorkTypeItem workTypeItem = new WorkTypeItem(getActivity());
            workTypeItem.setImageResource(items.get(i).iconRes);
            workTypeItem.setTextView(items.get(i).title);
            workTypeItem.setEnable(items.get(i).enabled);
            workTypeItem.setNewTag(items.get(i).showNewTag);
            // The index is copied into a final local so the click listener reports the option that
            // was current when this item was built.
            final int itemIndex = i;
            workTypeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (!workTypeItem.getEnable()) {
                        getActivity().showLongToastById(R.string.message_tst_functional_is_not_open);
                        return;
                    }
                    if (listener != null) {
                        listener.onTypeSelected(items.get(itemIndex).type);
                    }
                    dismiss();
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // With more than 10 options, px_22 is used as the left margin instead of the default
            // item margin; createRow picks the same value for its right padding.
            int itemCount = items.size() > 10 ? R.dimen.px_22 : R.dimen.worktype_dialog_item_margin;
            layoutParams.leftMargin = ViewStyleHelper.getScaledDimenPx(getActivity(), itemCount);
            workTypeItem.setLayoutParams(layoutParams);
            row.addView(workTypeItem);
        }
    }

    /**
     * Each row is a centered horizontal LinearLayout. hasRows ensures every row after the first
     * gets a top margin, while the first sits flush at the top of the container.
     */
    private ViewGroup createRow() {
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPadding(0, SizeUtils.scaleWidth(10), ViewStyleHelper.getScaledDimenPx(getActivity(), items.size() > 10 ? R.dimen.px_22 : R.dimen.worktype_dialog_item_margin), 0);
        if (hasRows) {
            mainParam.topMargin = SizeUtils.scaleWidth(20);
        }
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(mainParam);
        hasRows = true;
        return layout;
    }

    /**
     * Turns row sizes into row start indexes by adding up the sizes before each row; for example
     * [3, 4, 4] becomes [0, 3, 7]. The last size is never needed, because populateItems keeps the
     * remaining items on the final row.
     */
    public void setRowBreaks(Integer[] breaks) {
        rowBreaks = new ArrayList<>();
        rowBreaks.add(0);
        for (int i = 1; i < breaks.length; i++) {
            int breakN = 0;
            for (int j = 0; j < i; j++) {
                breakN += breaks[j];
            }
            rowBreaks.add(breakN);
        }
    }

    /**
     * Picks row sizes by option count. More than 10 uses rows of 6, 9 or 10 use rows of 5, and 7
     * or 8 use rows of 4, with any remainder placed in the first row: 13 gives [1, 6, 6], 9 gives
     * [4, 5] and 7 gives [3, 4]. Exactly 4 gives [4], and exactly 6 gives [3, 3]. Any other count
     * gives count % 3 first, followed by rows of 3, so 5 gives [2, 3].
     */
    public Integer[] computeRowSizes() {
        List<Integer> rowSizes = new ArrayList<>();
        int anInt = 6;
        int anInt3 = 5;
        int anInt4 = 4;
        int anInt2 = 3;
        int anInt1 = 1;
        int anInt0 = 0;
        if (items.size() > 10) {
            int rows = items.size() / anInt + (items.size() % anInt == anInt0 ? anInt0 : anInt1);
            for (int row = 0; row < rows; row++) {
                if (row == 0) {
                    if (items.size() % anInt == 0) {
                        rowSizes.add(anInt);
                    } else {
                        rowSizes.add(items.size() % anInt);
                    }

                } else {
                    rowSizes.add(anInt);
                }
            }
        } else if (items.size() > 8) {
            int rows = items.size() / anInt3 + (items.size() % anInt3 == anInt0 ? anInt0 : anInt1);
            for (int row = 0; row < rows; row++) {
                if (row == 0) {
                    if (items.size() % anInt3 == 0) {
                        rowSizes.add(anInt3);
                    } else {
                        rowSizes.add(items.size() % anInt3);
                    }
                } else {
                    rowSizes.add(anInt3);
                }
            }
        } else if (items.size() > anInt) {
            int rows = items.size() / anInt4 + (items.size() % anInt4 == anInt0 ? anInt0 : anInt1);
            for (int row = 0; row < rows; row++) {
                if (row == 0) {
                    if (items.size() % anInt4 == 0) {
                        rowSizes.add(anInt4);
                    } else {
                        rowSizes.add(items.size() % anInt4);
                    }
                } else {
                    rowSizes.add(anInt4);
                }
            }
        } else if (items.size() == anInt4) {
            rowSizes.add(anInt4);
        } else if (items.size() == anInt) {
            rowSizes.add(anInt2);
            rowSizes.add(anInt2);
        } else {
            rowSizes.add(items.size() % anInt2);
            int rows = items.size() / anInt2;
            for (int row = 0; row < rows; row++) {
                rowSizes.add(anInt2);
            }
        }
        Integer[] sizes = new Integer[rowSizes.size()];
        rowSizes.toArray(sizes);
        return sizes;
    }

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Options are read only when onCreate builds the rows, so they must all be added before the
     * dialog is first created.
     */
    public void addItem(eTaskType type, String title, @DrawableRes int iconRes, boolean enabled, boolean showNewTag) {
        items.add(new WorkTypeOption(type, title, iconRes, enabled, showNewTag));
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(eTaskType type);
    }


    /**
     * Holds the data for one option; enabled decides whether a tap selects the option or shows the
     * not-open toast.
     */
    public static class WorkTypeOption {
        public eTaskType type;
        public String title;
        public int iconRes;
        public boolean enabled;
        public boolean showNewTag;

        public WorkTypeOption(eTaskType type, String title, @DrawableRes int iconRes, boolean enabled, boolean showNewTag) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
            this.enabled = enabled;
            this.showNewTag = showNewTag;

        }
    }
}
