/*
 * Cell holder for a user-center menu entry. The static inflaters build the row, apply the typeface
 * to the name and badge text, and store the holder in the view's tag. bind sets the name and icon
 * from a UserCenterItem, then attaches the app-wide badge trackers to the row's red-dot view
 * according to the item's action type.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.apppages.model.eMineItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.main.mode.UserCenterItem;

import app.helper.ViewStyleHelper;
import app.ui.cell.BaseViewHolder2;
import resource.SkinUtils;
import ui.cell.Cell;

public class UserCenterItemHolder2 extends BaseViewHolder2 implements Cell {

    ImageView itemIcon;
    TextView itemName, redDot;

    public static View inflateItemView(LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {
        View view = layoutInflater.inflate(layoutId, parent, false);
        UserCenterItemHolder2 holder = new UserCenterItemHolder2();
        holder.itemIcon = view.findViewById(R.id.item_iv);
        holder.itemName = view.findViewById(R.id.item_name_tv);
        holder.redDot = view.findViewById(R.id.tab_btn_reddot_big);
        // The typeface is applied to both the item name and the badge text.
        ViewStyleHelper.applyTypeface(layoutInflater.getContext(), holder.itemName, holder.redDot);
        view.setTag(holder);
        return view;
    }

    private void bindUserCenterItem(UserCenterItem userCenterItem) {
        itemName.setText(userCenterItem.itemName);
        SkinUtils.setImageResource(itemIcon, userCenterItem.itemImage);

        // The works, dubbing and solution badges all use the one redDot view, as on the landscape
        // works screen (StudentProductActivity).
        if (userCenterItem.actionType == eMineItemActionType.MyProductSubview) {
            // Only special-role users get badges on the works entry; other users get none from
            // this branch.
            if (AppBootstrap.userSession.isSpecialRole()) {
                AppBootstrap.appRuntime.trackerHelper.worksReddot.showRedDot(redDot);
                // Without solutions, the dubbing and solution badges join the works badge.
                if (!AppBootstrap.subjectModelConfig.hasSolutions) {
                    AppBootstrap.appRuntime.trackerHelper.dubbingReddot.showRedDot(redDot);
                    AppBootstrap.appRuntime.trackerHelper.solutionReddot.showDotBadge(redDot);
                }
            }
        } else if (userCenterItem.actionType == eMineItemActionType.MyBooksTabSubview) {
            // The books entry hands its red-dot view to the books tracker whatever the user's
            // role.
            AppBootstrap.appRuntime.trackerHelper.books.attachView(redDot);
        }
    }

    @Override
    public void bind(int parentIndex, Object data, boolean selectable) {
        // Any other data type leaves the row unchanged.
        if (data instanceof UserCenterItem) {
            bindUserCenterItem((UserCenterItem) data);
        }
    }

    public static View createUserCenterView(LayoutInflater layoutInflater, ViewGroup parent) {
       return inflateItemView(layoutInflater, parent, R.layout.user_center_item);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return createUserCenterView(layoutInflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

}
