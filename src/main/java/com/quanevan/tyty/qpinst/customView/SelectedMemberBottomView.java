package com.quanevan.tyty.qpinst.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.user.model.SUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.helper.NickNameDisplay;

/**
 * The bar under a member picker: how many members (and departments) are picked and who they are; tapping it opens
 * the picked list, the button confirms the pick.
 */
public class SelectedMemberBottomView extends SelectedBottomBar {

    /**
     * The bar's two actions: the bar was tapped (open the picked list), the button confirms the pick.
     */
    public interface OnBottomViewClickListener {
        void onDetailClick();

        void onConfirmClick();
    }

    private OnBottomViewClickListener listener;

    public SelectedMemberBottomView(Context context) {
        this(context, null);
    }

    public SelectedMemberBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData(Collections.emptyList());
    }

    @Override
    void onDetailClick() {
        if (listener != null) listener.onDetailClick();
    }

    @Override
    void onConfirmClick() {
        if (listener != null) listener.onConfirmClick();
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
        List<String> names = new ArrayList<>();
        if (departments != null) {
            for (Department department : departments) {
                names.add(department.name);
            }
        }
        if (users != null) {
            for (SUser user : users) {
                names.add(NickNameDisplay.userDisplayName(user));
            }
        }
        showPicked(names.size(), names);
    }
}
