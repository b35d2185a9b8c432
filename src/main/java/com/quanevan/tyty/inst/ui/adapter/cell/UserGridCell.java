/*
 * Builds and fills one grid cell that shows a user or a group: photo, name, phone or username,
 * role tag, activation hint, level badge, purchase tag and chat red dot. createCellView inflates
 * the layout, wires its views into a new cell and stores that cell as the view's tag, so list code
 * later gets the cell back from the view and calls bind with an item. bind sends shows and users
 * to bindUser and groups to bindGroup. The update methods are called separately by screens that
 * need role, level, validation or purchase state on top of the basic binding.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.SShow;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class UserGridCell extends PhotoWithActionCell {
    public TextView nameText;
    public TextView phoneText;

    public TextView validateText;

    public TextView roleText;

    public AutoFrameLayout roleContainer;
    /**
     * One shared factory that builds cells of this class; getCreator hands it to list code.
     */
    private static CellFactory<UserGridCell> cellCreator = new ClassCellFactory<>(UserGridCell.class);

    public UserGridCell() {
        // ls_head is the drawable handed to the base cell for the photo.
        super(R.drawable.ls_head);
    }

    public static CellFactory<UserGridCell> getCreator() {
        return cellCreator;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // This instance is not used: the view returned carries a new cell in its tag, so callers
        // must read the cell from the view's tag rather than use this object.
        return createCellView(inflater, parent);
    }

    public static View createCellView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching, since the parent list attaches the view itself.
        View cellView = inflater.inflate(R.layout.grid_cell_user, parent, false);

        UserGridCell cell = new UserGridCell();
        cell.roleContainer = (AutoFrameLayout) cellView.findViewById(R.id.ac_role);
        cell.roleText = (TextView) cellView.findViewById(R.id.grid_cell_user_role);
        cell.photoView = (ImageView) cellView.findViewById(R.id.grid_cell_photo);
        // The photo is the image the base cell loads.
        cell.imageView = cell.photoView;
        cell.nameText = (TextView) cellView.findViewById(R.id.grid_cell_name);
        cell.phoneText = (TextView) cellView.findViewById(R.id.grid_cell_phone);

        cell.actionButton = (ColorFiltImageView) cellView.findViewById(R.id.grid_cell_action);
        // In the friends' manage mode the action button deletes the friend.
        cell.deleteButton = cell.actionButton;
        cell.validateText = (TextView) cellView.findViewById(R.id.grid_cell_user_validate);
        cell.redDotText = (TextView) cellView.findViewById(R.id.grid_cell_user_red_dot);
        cell.levelContainer = (AutoRelativeLayout) cellView.findViewById(R.id.level_test_tv_container);
        cell.levelText = (TextView) cellView.findViewById(R.id.level_test_tv);
        cell.selectButton = (ColorFiltImageView) cellView.findViewById(R.id.select_btn);
        cell.purchasedText = (TextView) cellView.findViewById(R.id.tv_purchased);
        // Only the name and red-dot texts get the custom typeface.
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.nameText, cell.redDotText);


        // The tag is how callers find this cell again when the view is reused.
        cellView.setTag(cell);
        return cellView;
    }

    public ImageView photoView;
    public ColorFiltImageView deleteButton;

    /** The screens' name for createCellView. */
    public static View createView6(LayoutInflater inflater, ViewGroup parent) {
        return createCellView(inflater, parent);
    }

    /** Loads the user's or group's photo (the default head while it loads or when there is none). */
    public void setPhotoUrl(String url) {
        setImageUrl(url);
    }

    public ColorFiltImageView selectButton;
    public AutoRelativeLayout levelContainer;
    public TextView levelText;
    public TextView purchasedText;

    @Override
    public void bind(int position, Object object, boolean readMode) {
        // 根据item类型决定如何解析数据
        if (object instanceof SShow) {
            // A show is displayed as the user stored on it.
            bindUser(((SShow) object).user);
        } else if (object instanceof SUser) {
            bindUser((SUser) object);
        } else if (object instanceof SGroupInfo) {
            bindGroup((SGroupInfo) object);
        }
    }

    public void bindUser(SUser user) {
        this.setPhotoUrl(user.photourl);

        nameText.setText(NickNameDisplay.getDisplayName(user));
        // 隐私模式
        if (!AppBootstrap.userSession.isPrivacyMode()) {
            // A null or empty mobile falls back to the username.
            if (!TextUtils.isEmpty(user.mobile)) {
                phoneText.setText(user.mobile);
            } else {
                phoneText.setText(user.username);
            }
        }
        this.showActionButton(eActionType.none);

        updateRoleState(user);
    }

    public void bindGroup(SGroupInfo group) {
        this.setPhotoUrl(group.photoUrl);
        nameText.setText(group.title);
        this.showActionButton(eActionType.none);
        // Hands the red-dot view and the group's hxGroupId to the chat tracker, which controls the
        // dot from then on.
        AppBootstrap.appRuntime.trackerHelper.chat.bindChatReddot(redDotText, group.hxGroupId,false, false);
    }

    /**
     * 根据role和validate重新设置设置是否显示role和validate
     */
    public void updateRoleAndValidate(SUser user,int backupPhotoResId) {
        eGroupRole role = user.role;
        if (role == eGroupRole.groupAdmin || role == eGroupRole.groupTeacher || role == eGroupRole.groupHeadTeacher || user.isGroupEducator()) {
            if (!AppBootstrap.isQiPei()) {
                if (user.charger) {
                    SkinUtils.setText(roleText, R.string.description_class_main_teacher);
                } else {
                    SkinUtils.setText(roleText, R.string.description_l_shi);
                }
            }

            roleContainer.setVisibility(View.VISIBLE);
        } else {
            roleContainer.setVisibility(View.GONE);
        }

        //设置是否成功激活提示
        if (user.isvalidate) {
            validateText.setVisibility(View.GONE);
        } else {
            validateText.setVisibility(View.VISIBLE);
            SkinUtils.setText(validateText, R.string.button_wjh);
        }
    }

    public void updateValidate(SUser user) {
        SkinUtils.setText(validateText, R.string.button_wjh);
        // The text is set every time, then shown only for users who are not yet validated.
        validateText.setVisibility(user.isvalidate ? View.GONE : View.VISIBLE);
    }

    public void updateLevel(SUser user, boolean canTakeLevelTest) {
        levelText.setText(user.level);
        // The badge shows only when the level allows a test and the caller's flag is also true.
        levelContainer.setVisibility(AppUtils.canTakeLevelTest(user.level) && canTakeLevelTest ? View.VISIBLE : View.GONE);
    }

    /**
     * false leaves the delete button's visibility as bind left it.
     */
    public void bindUserItem(int position, SUser item, boolean showDeleteButton) {
        bind(position, item, false);
        if (showDeleteButton) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public TextView redDotText;

    public void bindBirthdayItem(int position, Object item) {
        SUser user = (SUser) item;
        bind(position, item, false);
        AppUtils.calculateAge(user.birthday);
    }

    /**
     * 根据role显示班主任标签，并设置激活提示
     */
    public void updateRoleState(SUser user) {
        eGroupRole role = user.role;
        if (role == eGroupRole.groupAdmin || role == eGroupRole.groupTeacher || role == eGroupRole.groupHeadTeacher || user.isGroupEducator()) {
            if (!AppBootstrap.isQiPei()) {
                if (user.charger) {
                    SkinUtils.setText(roleText, R.string.description_class_main_teacher);
                    roleContainer.setVisibility(View.VISIBLE);
                } else {
                    roleContainer.setVisibility(View.GONE);
                }
            }
        } else {
            roleContainer.setVisibility(View.GONE);
        }

        //设置是否成功激活提示
        if (user.isvalidate) {
            validateText.setVisibility(View.GONE);
        } else {
            validateText.setVisibility(View.VISIBLE);
            SkinUtils.setText(validateText, R.string.button_wjh);
        }
    }

    /**
     * 更新购买课程标签
     */
    public void updateBuyCourse(SUser user) {
        // Shown only when buyCourse is true, hidden otherwise.
        purchasedText.setVisibility(user.buyCourse ? View.VISIBLE : View.GONE);
    }
}
