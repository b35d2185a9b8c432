package com.quanevan.tyty.qpinst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import java.util.Collections;
import java.util.List;

import app.helper.NickNameDisplay;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * The bar under a member picker: how many members (and departments) are picked and who they are; tapping it opens
 * the picked list, the button confirms the pick.
 */
public class SelectedMemberBottomView extends LinearLayout {

    /**
     * The bar's two actions: the bar was tapped (open the picked list), the button confirms the pick.
     */
    public interface OnBottomViewClickListener {
        void onDetailClick();

        void onConfirmClick();
    }

    private final TextView summaryView;
    private OnBottomViewClickListener listener;

    public SelectedMemberBottomView(Context context) {
        this(context, null);
    }

    public SelectedMemberBottomView(Context context, AttributeSet attrs) {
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

    public OnBottomViewClickListener getListener() {
        return listener;
    }

    public void setData(List<SUser> users) {
        setData(users, null);
    }

    public void setData(List<SUser> users, List<Department> departments) {
        StringBuilder names = new StringBuilder();
        int count = 0;
        if (departments != null) {
            for (Department department : departments) {
                append(names, department.name);
                count++;
            }
        }
        if (users != null) {
            for (SUser user : users) {
                append(names, NickNameDisplay.userDisplayName(user));
                count++;
            }
        }
        summaryView.setText(SkinUtils.getString(R.string.title_yxz) + " (" + count + ") " + names);
    }

    private static void append(StringBuilder names, String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        if (names.length() > 0) {
            names.append(", ");
        }
        names.append(name);
    }
}
