/*
 * Holds the views of one account cell and looks each view up once in the constructor. A version
 * flag picks between two cell layouts. The role text view is looked up only when the app runs in
 * portrait, so roleView stays null otherwise and callers must check it before use. The other
 * fields mirror the account row holder used by the account manager list.
 */
package com.quanevan.tyty.inst.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.version.VersionSwitch;

public class AccountViewHolder extends ViewHolderBase {
    public AutoRelativeLayout addContainer;
    public AutoRelativeLayout infoContainer;
    public ColorFiltButton deleteButton;
    public CircleImageView userHeadView;
    public TextView userNameView;
    public TextView roleView;
    public AutoRelativeLayout currentBottomContainer;

    public AccountViewHolder(ViewGroup parentView, int viewType) {
        // VersionSwitch.pickIntByFlag returns one of the two layout ids according to its flag, and
        // the chosen layout must contain every id looked up below.
        super(VersionSwitch.pickIntByFlag(R.layout.user_account_cell, R.layout.user_account_cell_port), parentView, viewType);
        addContainer = (AutoRelativeLayout) findView(R.id.account_add_container);
        infoContainer = (AutoRelativeLayout) findView(R.id.account_info_container);
        deleteButton = (ColorFiltButton) findView(R.id.del_btn);
        userHeadView = (CircleImageView) findView(R.id.account_user_head);
        userNameView = (TextView) findView(R.id.account_user_name);
        // Only portrait apps get a role view; elsewhere the field is left null.
        if (AppBootstrap.isPortraitApp()) {
            roleView = (TextView) findView(R.id.account_user_role);
        }
        currentBottomContainer = (AutoRelativeLayout) findView(R.id.account_current_bottom);
    }
}
