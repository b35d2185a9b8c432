/*
 * Holds the views of one row in the account manager list, looked up once in the constructor from a
 * portrait row layout so binding code can set them directly. Per row, the binder shows either the
 * add container or the info container, and toggles the delete button and the current-account bar.
 */
package com.quanevan.tyty.inst.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class AccountEduCellHolder extends ViewHolderBase {
    public AutoRelativeLayout addContainer;
    public AutoRelativeLayout infoContainer;
    public ColorFiltButton deleteButton;
    public CircleImageView userHeadView;
    public TextView userNameView;
    public AutoRelativeLayout currentBottomContainer;

    /**
     * viewType is passed to the base class unchanged; every view is then cast from the inflated
     * row by id.
     */
    public AccountEduCellHolder(ViewGroup parentView, int viewType) {
        super(R.layout.account_edu_cell_item_port, parentView, viewType);
        addContainer = (AutoRelativeLayout) findView4(R.id.account_add_container);
        infoContainer = (AutoRelativeLayout) findView4(R.id.account_info_container);
        deleteButton = (ColorFiltButton) findView4(R.id.del_btn);
        userHeadView = (CircleImageView) findView4(R.id.account_user_head);
        userNameView = (TextView) findView4(R.id.account_user_name);
        currentBottomContainer = (AutoRelativeLayout) findView4(R.id.account_current_bottom);
    }
}
