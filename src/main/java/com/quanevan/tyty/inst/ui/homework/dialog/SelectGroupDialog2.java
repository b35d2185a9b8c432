/*
 * A dialog that lists groups and their users and lets entries be removed. refreshList flattens the
 * groups into selectedUserModes, which the adapter displays directly: one header row of item type
 * 1 per group, followed by one row per user, with the user count in the title. Removals come back
 * through onRemove. A user row is deleted from its group's user list, and a header row clears the
 * whole group. A group left empty is dropped from groups and the list is rebuilt. The groups list
 * is changed in place, so the caller's list and getItems reflect every removal.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.GroupUserMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.ui.homework.adapter.SelectStudentAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupDialog2 extends CommonDialog implements SelectStudentAdapter.RemoveListener {


    private RecyclerView recyclerView;
    private SelectStudentAdapter adapter;
    private ColorFiltButton addButton, confirmButton;
    /**
     * Shared by reference with the adapter: rows added or removed here appear on screen after
     * notifyDataSetChanged.
     */
    private List<GroupUserMode> selectedUserModes = new ArrayList<>();
    private TextView titleText;
    private List<GroupUserListMode> groups;
    /**
     * Applied only to header rows, and only when refreshList runs, so it must be set before the
     * dialog is created or before a later refresh.
     */
    private boolean showRemove;
    private Listener listener;
    private ImageView closeButton5;

    public SelectGroupDialog2(BaseActivity activity, List<GroupUserListMode> groups) {
        super(activity);
        setOwnerActivity(activity);
        this.groups = groups;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDismissOnRootClick(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_group);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
        bindClickListeners();
    }


    private void initViews() {
        titleText = findViewById(R.id.mdialog_title_tv);
        addButton = (ColorFiltButton) findView(R.id.dialog_add_btn);
        closeButton5 = findViewById(R.id.dialog_class_sn_close_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        confirmButton = findViewById(R.id.dialog_association_btn);

        adapter = new SelectStudentAdapter(selectedUserModes, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        SkinUtils.setText(confirmButton, R.string.button_q_ding);
        refreshList();
    }

    /**
     * A null argument keeps the current groups but still rebuilds the list. The rebuild touches
     * the adapter and titleText, so this needs the views that onCreate creates.
     */
    public void setGroups(List<GroupUserListMode> groups) {
        if (groups != null) {
            this.groups = groups;
        }
        refreshList();
    }

    /**
     * Keeps only rows with a non-empty userId, which leaves out header rows because refreshList
     * never gives them a user id.
     */
    public List<GroupUserMode> getSelectedUserModes() {
        List<GroupUserMode> userModes = new ArrayList<>();
        for (GroupUserMode userMode : selectedUserModes) {
            if (!TextUtils.isEmpty(userMode.userId)) {
                userModes.add(userMode);
            }
        }
        return userModes;
    }

    /**
     * Example: two groups, one with 3 users and one with an empty list, give 2 header rows plus 3
     * user rows, and the title shows 3. A group whose user list is null gets only a header.
     */
    public void refreshList() {
        int size = 0;
        if (groups != null) {
            // The rows are cleared only when groups is non-null; otherwise the existing rows stay
            // on screen while the title shows 0.
            selectedUserModes.clear();
            for (GroupUserListMode list : groups) {
                GroupUserMode mode = new GroupUserMode();
                mode.setGroupId(list.groupId);
                mode.setGroupTitle(list.groupTitle);
                // Item type 1 marks a group header row
                mode.setItemType(1);
                mode.setShowRemove(showRemove);
                selectedUserModes.add(mode);

                if (list.getUserList() != null) {
                    for (SUser user : list.getUserList()) {
                        GroupUserMode userMode = new GroupUserMode();
                        userMode.setUserId(user.userId);
                        userMode.setGroupId(list.groupId);
                        userMode.setGroupTitle(list.groupTitle);
                        userMode.setNickname(user.getShowName());
                        userMode.setNicknameNote(user.nicknameNote);
                        userMode.setPhotourl(user.photourl);
                        userMode.setUsername(user.username);
                        size++;
                        selectedUserModes.add(userMode);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        titleText.setText(String.format(SkinUtils.getString(R.string.title_department_user_count), size));
    }

    public SelectGroupDialog2 setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
        return this;
    }

    private void removeSelectedItem(GroupUserMode mode) {
        if (selectedUserModes != null && selectedUserModes.size() > 0) {
            selectedUserModes.remove(mode);
        }
        adapter.notifyDataSetChanged();
        // The title count comes from getSelectedUserModes, so it counts user rows only and leaves
        // out headers.
        titleText.setText(String.format(SkinUtils.getString(R.string.title_department_user_count), getSelectedUserModes().size()));
    }

    @Override
    public void onRemove(GroupUserMode mode) {
        // The row is taken off the screen first, so it disappears even when the lookup below finds
        // no matching group or user.
        removeSelectedItem(mode);
        if (mode.getItemType() == 1) {
            removeGroup(mode);
        } else if (groups != null) {
            int position = -1;
            int inPosition = -1;
            SUser targetUser = null;
            for (int i = 0; i < groups.size(); i++) {
                // The group is found by id and the user within it by userId. The outer loop stops
                // at the first matching group whether or not the user was found.
                if (mode.getGroupId().equals(groups.get(i).getGroupId())) {
                    for (int j = 0; j < groups.get(i).getUserList().size(); j++) {
                        if (groups.get(i).getUserList().get(j).userId.equals(mode.userId)) {
                            position = i;
                            inPosition = j;
                            targetUser = groups.get(position).getUserList().get(inPosition);
                            break;
                        }
                    }
                    break;
                }
            }

            if (position > -1) {
                groups.get(position).getUserList().remove(inPosition);
                // The list is rebuilt only when the group becomes empty; otherwise removing the
                // single row above is enough.
                if (groups.get(position).getUserList().size() == 0) {
                    groups.remove(position);
                    refreshList();
                }
            }
            if (listener != null) {
                // targetUser stays null if no matching user was found, so the listener can receive
                // null for a user row too.
                listener.onRemoveUser(targetUser);
            }
        }
    }

    /**
     * Removes every user of the matching group, then the group itself, and rebuilds the list. The
     * listener gets null here to show that a whole group was removed rather than one user.
     */
    private void removeGroup(GroupUserMode mode) {
        if (groups != null) {
            int position = -1;
            for (int i = 0; i < groups.size(); i++) {
                if (mode.getGroupId().equals(groups.get(i).getGroupId())) {
                    position = i;
                    groups.get(position).getUserList().clear();
                    break;
                }
            }
            if (groups.get(position).getUserList().size() == 0) {
                groups.remove(position);
                refreshList();
            }
            if (listener != null) {
                listener.onRemoveUser(null);
            }
        }
    }


    private void bindClickListeners() {
        closeButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                onClose();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Confirm only closes the dialog; the caller reads the result through getItems or
                // getSelectedUserModes.
                onClose();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onAddUser();
                }
            }
        });
    }



    public List<GroupUserListMode> getItems() {
        return groups;
    }


    public void setListener(Listener callback) {
        this.listener = callback;
    }

    public interface Listener {

        void onRemoveUser(SUser user);

        void onAddUser();
    }
}
