package com.quanevan.tyty.qpinst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.department.Department;
import com.quanevan.tyty.inst.R;

import java.util.Collections;
import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * The bar under a department picker: how many departments are picked and which; tapping it opens the picked list,
 * the button confirms the pick.
 */
public class SelectedDepartmentBottomView extends LinearLayout {

    public interface OnBottomViewClickListener {
        void onDetailClick();

        void onConfirmClick();
    }

    private final TextView summaryView;
    private OnBottomViewClickListener listener;

    public SelectedDepartmentBottomView(Context context) {
        this(context, null);
    }

    public SelectedDepartmentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        summaryView = new TextView(context);
        summaryView.setSingleLine(true);
        summaryView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (listener != null) listener.onDetailClick();
        });
        addView(summaryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Button confirmButton = new Button(context);
        confirmButton.setText(SkinUtils.getString(R.string.button_q_ren));
        confirmButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (listener != null) listener.onConfirmClick();
        });
        addView(confirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setData(Collections.emptyList());
    }

    public void setOnBottomViewClickListener(OnBottomViewClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<Department> departments) {
        StringBuilder names = new StringBuilder();
        for (Department department : departments) {
            if (department.name == null || department.name.isEmpty()) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(department.name);
        }
        summaryView.setText(SkinUtils.getString(R.string.title_yxz) + " (" + departments.size() + ") " + names);
    }
}
