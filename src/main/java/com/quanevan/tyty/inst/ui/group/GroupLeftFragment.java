/*
 * Left-side panel of a group screen, built on a layout that VersionSwitch picks from two variants.
 * Once the root view is ready, it looks up the snapshot, name, edit and delete controls, a
 * class-number view and four action buttons. It stores them in public fields so the owning page
 * can show, hide or wire them. Those fields stay null until onRootViewReady has run.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.version.VersionSwitch;
import ui.subview.LayoutSubview;

public class GroupLeftFragment extends LayoutSubview {


    public GroupLeftFragment(BaseActivity activity) {
        // pickIntByFlag returns one of the two layout ids, so both layouts must contain every id
        // looked up below.
        super(activity, VersionSwitch.pickIntByFlag(R.layout.fragment_group_left, R.layout.fragment_group_left_port));
    }

    public RoundImageView snapshot;
    public TextView nameText;
    public Button editNameButton;
    public AutoLinearLayout editContainer;
    public Button deleteGroupButton;
    public AutoLinearLayout deleteContainer;
    public View classSnView;
    public ColorFiltButton actionButton1;
    public ColorFiltButton actionButton2;
    public ColorFiltButton actionButton3;
    public ColorFiltButton actionButton4;
    private Button[] actionButtons;

    /**
     * Called by LayoutSubview once rootView exists. Any access to the public fields before this
     * sees null.
     */
    @Override
    protected void onRootViewReady() {

        snapshot = rootView.findViewById(R.id.group_left_snapshot);
        nameText = rootView.findViewById(R.id.group_left_name);
        editNameButton = rootView.findViewById(R.id.group_left_edit_name);
        editContainer = rootView.findViewById(R.id.group_left_edit_container);

        deleteGroupButton = rootView.findViewById(R.id.group_left_delete_group);
        deleteContainer = rootView.findViewById(R.id.group_left_delete_container);

        classSnView = rootView.findViewById(R.id.group_class_sn);
        actionButton1 = rootView.findViewById(R.id.group_left_btn1);
        actionButton2 = rootView.findViewById(R.id.group_left_btn2);
        actionButton3 = rootView.findViewById(R.id.group_left_btn3);
        actionButton4 = rootView.findViewById(R.id.group_left_btn4);
        // The array keeps the buttons in order 1 to 4.
        actionButtons = new Button[]{actionButton1,actionButton2,actionButton3,actionButton4};
    }

    /**
     * Looks the permission icon up by id on each call instead of caching it. Requires rootView to
     * be ready.
     */
    public void setPermissionVisible(boolean show){
        rootView.findViewById(R.id.group_left_permisson_imgv).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
