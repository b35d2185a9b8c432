/*
 * Lists chosen groups in a RecyclerView by turning each SGroupInfo into a GroupUserMode row in
 * members, which SelectStudentAdapter displays. The title shows the group count. When the adapter
 * reports a removed row through onRemove, the dialog finds the group by id, drops both the row and
 * the group, and tells the Listener. The groups list is the caller's own reference: removals
 * change it in place, and getGroups returns it. The add button only notifies the listener, and
 * setGroups replaces the list and rebuilds the rows.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.GroupUserMode;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.ui.homework.adapter.SelectStudentAdapter;

import java.util.ArrayList;
import java.util.List;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class SelectGroupDialog extends CommonDialog implements SelectStudentAdapter.RemoveListener {
    private TextView titleTv;
    private ImageView closeBtn;
    private RecyclerView recyclerView;
    private ColorFiltButton addBtn;
    private ColorFiltButton associationBtn;
    private BaseActivity activity;
    private Listener listener;
    private SelectStudentAdapter adapter;
    private List<SGroupInfo> groups;
    /**
     * This is the adapter's backing list. It is created here so the adapter gets it in initViews.
     * refreshList clears and refills it in place instead of replacing it, so the adapter keeps
     * seeing the same list.
     */
    private List<GroupUserMode> members = new ArrayList<>();

    public interface Listener{
        void onAddGroup();
        void onRemoveGroup(SGroupInfo group);
    }

    public SelectGroupDialog(BaseActivity ownerActivity, List<SGroupInfo> groups) {
        super(ownerActivity);
        this.setOwnerActivity(ownerActivity);
        this.activity = ownerActivity;
        this.groups = groups;
    }

    private void bindListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onClose();
            }
        });
        // Adding only notifies the listener. The dialog's list changes only through setGroups.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onAddGroup();
                }
            }
        });

        // Behaves like the close button: it records the click and calls onClose.
        associationBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onClose();
            }
        });
    }

    private void initViews() {
        addBtn = (ColorFiltButton) findView(R.id.dialog_add_btn);
        titleTv = (TextView)findViewById(R.id.mdialog_title_tv);
        closeBtn = (ImageView) findViewById(R.id.dialog_class_sn_close_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        associationBtn = (ColorFiltButton)findViewById(R.id.dialog_association_btn);

        // The adapter receives members, still empty here, and this dialog as its RemoveListener.
        adapter = new SelectStudentAdapter(members, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Needs adapter and titleTv, so it runs after both are assigned.
        refreshList();
    }

    /**
     * The group is removed from groups only when the list is non-empty. The title is then
     * reformatted with the new size.
     */
    private void removeGroup(SGroupInfo group) {
        if (null != groups && groups.size() > 0) {
            groups.remove(group);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        titleTv.setText(String.format(SkinUtils.getString(R.string.title_department_group_count), groups.size()));
    }


    /**
     * A null argument keeps the current list but still rebuilds the rows. Call this only after
     * onCreate, because refreshList writes to titleTv and adapter.
     */
    public void setGroups(List<SGroupInfo> groups) {
        if (null != groups) {
            this.groups = groups;
        }
        refreshList();
    }

    /**
     * Scans every group and keeps the last one whose id equals the row's group id, so duplicate
     * ids resolve to the later group. With no match, nothing changes and the listener is not
     * called.
     */
    @Override
    public void onRemove(GroupUserMode last) {
        SGroupInfo res = null;
        for (SGroupInfo group : groups) {
            if (last.getGroupId().equals(group.id)) {
                res = group;
            }
        }

        if (null != res) {
            // The row is taken out of members before removeGroup calls notifyDataSetChanged, so
            // the refresh no longer shows it.
            members.remove(last);
            removeGroup(res);
            if (null != listener) {
                listener.onRemoveGroup(res);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.dialog_select_group;
        setContentView(layoutId);

        ViewStyleHelper.setupDialogWindowDefault(this);

        initViews();

        bindListeners();
    }

    /**
     * With null groups this does nothing. Otherwise it rebuilds one item-type 3 row per group,
     * copying studentCount, id and title, with the title used as both group title and nickname.
     * For example, two groups give two rows and a title formatted with 2.
     */
    public void refreshList(){
        if( null != groups) {
            members.clear();
            for (SGroupInfo group : groups) {
                GroupUserMode member = new GroupUserMode();
                member.setItemType(3);
                member.setNum(group.studentCount);
                member.setGroupId(group.id);
                member.setGroupTitle(group.title);
                member.setNickname(group.title);

                members.add(member);
            }
            titleTv.setText(String.format(SkinUtils.getString(R.string.title_department_group_count), groups.size()));
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, including any removals made in the dialog.
     */
    public List<SGroupInfo> getGroups() {
        return groups;
    }


}
