/*
 * Shows a user's classes in a right-side, full-height dialog and asks for confirmation before the
 * user is moved out of a class. newInstance stores the user in the fragment arguments and onCreate
 * reads it back. onCreateView picks the pad or phone width, and onViewCreated fills the header and
 * hands the user's groups to an AssignClassAdapter, with the dialog itself as presenter. A
 * confirmed move-out is passed to the MoveOutCallback set through setCallback; the dialog's own
 * code never changes the user's groups.
 */
package com.quanevan.tyty.inst.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.AssignClassAdapter;
import com.zhy.autolayout.AutoFrameLayout;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import listener.GroupJoinListener;
import callback.MoveOutCallback;
import resource.SkinUtils;

public class AssignClassDialog extends DialogFragment implements MoveOutCallback {

    private SUser user;
    private TextView classNumberText;
    private boolean usePadLayout;
    /**
     * Receives confirmed move-outs. It stays null until setCallback is called, and while it is
     * null a confirmation has no effect.
     */
    private MoveOutCallback callback;

    /**
     * Relays the confirmed move-out to the registered callback with the same user, group and
     * listener the prompt was opened for.
     */
    private void forwardMoveOut(SUser user, GroupsInfo.GroupsDTO group, GroupJoinListener listener, View view) {
        if (callback != null) {
            callback.onMoveOut(user, group, listener);
        }
    }

    /**
     * Create the dialog through this factory, because onCreate reads the user back from the
     * "SUser" argument and expects the arguments to be present.
     */
    public static AssignClassDialog newInstance(SUser userInfo) {
        AssignClassDialog dialog = new AssignClassDialog();
        Bundle args = new Bundle();
        args.putSerializable("SUser", userInfo);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Sets the root's width from the pad flag, which onCreateView sets, so this must run after it.
     * Either 688 or 604 design units are passed through scaleX, and the height fills the window.
     */
    private void applyWidth(ViewGroup container) {
        // 根据设备类型选择正确的宽度
        int width;
        if (usePadLayout) {
            width = AppBootstrap.appRuntime.dimenScaler.scaleX(688);
        } else {
            width = AppBootstrap.appRuntime.dimenScaler.scaleX(604);
        }
        container.setLayoutParams(new AutoFrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMoveOut(SUser user, GroupsInfo.GroupsDTO classInfoDTO, GroupJoinListener listener) {
        if (getActivity() instanceof BaseActivity) {
            MessageDialog dialog = new MessageDialog((BaseActivity) getActivity());
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog.setHideCloseBtn(true);
            dialog.setMessage(SkinUtils.getString(R.string.message_alt_move_out_group_enq));
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), AssignClassDialog::onCancelClick);
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_ycbj), view -> forwardMoveOut(user, classInfoDTO, listener, view));
            dialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (SUser) getArguments().getSerializable("SUser");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window receives its content. The pad
        // flag is also set here because onViewCreated, which runs later, needs it for the width
        // and for the adapter.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 检测设备类型
        usePadLayout = isPadDevice();
        return inflater.inflate(R.layout.fragment_assign_class_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns the dialog into a panel docked to the right edge: transparent background, content
        // width, full height, fullscreen, and the area behind it dimmed by half.
        Window window = getDialog().getWindow();
        setCancelable(true);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), android.R.color.transparent));
        // Because this call comes after AnimBottom, AnimRight is the animation the window uses.
        window.setWindowAnimations(R.style.AnimRight);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout must have a ViewGroup with the id root. Its width comes from
        // applyWidth, and one of its four corner radii is 28 scaled units while the other three
        // are zero.
        ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.root);
        // 根据设备类型设置布局宽度
        applyWidth(rootLayout);

        ViewStyleHelper.setCornerBackground(rootLayout, Color.parseColor("#F6F8FC"), AppBootstrap.appRuntime.dimenScaler.scaleX(28), 0, 0, 0);

        TextView classInfoText = view.findViewById(R.id.tv_class_info);
        // Kept as a field so that refreshClassCount can update the count later.
        classNumberText = view.findViewById(R.id.tv_class_number);

        ImageView headIcon = view.findViewById(R.id.iv_head);
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter receives this dialog both in its constructor and as its presenter, along
        // with the pad flag chosen in onCreateView.
        AssignClassAdapter adapter = new AssignClassAdapter(this, user, null, usePadLayout);
        adapter.setPresenter(this);
        recyclerView.setAdapter(adapter);

        // With no user, the header keeps its inflated text and setNewData is never called.
        if (user != null) {
            classInfoText.setText(NickNameDisplay.userDisplayName(user));
            // The format receives an empty first argument and the group count as text; with three
            // groups, the second argument is "3".
            classNumberText.setText(String.format(SkinUtils.getString(R.string.title_class_name_and_number), "", user.getGroupsSize() + ""));
            AppBootstrap.contentObserver.loadAvatar(user.photourl, headIcon);
            adapter.setNewData(user.getGroups());
        }
    }

    /**
     * Call only after onViewCreated, since classNumberText is assigned there. It reads
     * getGroupsSize again, so the count reflects changes made to the same user object.
     */
    public void refreshClassCount() {
        if (user != null) {
            classNumberText.setText(String.format(SkinUtils.getString(R.string.title_class_name_and_number), "", user.getGroupsSize() + ""));
        }
    }

    private static void onCancelClick(View view) {
    }

    /**
     * Either pad flag from the user session selects the wider pad layout.
     */
    private boolean isPadDevice() {
        return AppBootstrap.userSession.isPad() || AppBootstrap.userSession.isPortraitPad();
    }

    public void setCallback(MoveOutCallback callback) {
        this.callback = callback;
    }

}
