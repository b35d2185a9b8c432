/*
 * Renders one profile row: a key and value, an optional avatar with a head pendant, an arrow flag
 * for clickable rows, a level progress block and red-dot or update-button markers. bind sends a
 * RequestBuilder to bindUser, which runs bindItem and then sets the markers, and sends a plain
 * UserInfoItem to bindItem alone. bindLevel fills the level block but is not called from bind, so
 * level values come only from callers that call it; bindItem only decides whether the block is
 * visible.
 */
package app.today.works;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.profile.RequestBuilder;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import resource.SkinUtils;

import ui.cell.Cell;

public class UserInfoCell implements Cell {
    public TextView keyText;
    public TextView valueText;
    public ImageView flagImage;
    public DisguiseImageView itemsImage;
    public View divider;
    public AutoRelativeLayout container;
    public TextView redDotText;

    public ProgressBar levelProgress;
    public TextView expText;
    public TextView levelNumberText;
    public TextView levelNameText;
    public View levelProgressContainer;
    public View clickArea;
    public View lineView;
    public AutoConstraintLayout redDotContainer;
    public ColorFiltButton updateButton;

    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {
        // VersionSwitch.pickIntByFlag picks between the cell_user_info and cell_user_info_port
        // layouts; the root is null, so parent is unused.
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_user_info, R.layout.cell_user_info_port), null);
        UserInfoCell cell = new UserInfoCell();

        cell.container = view.findViewById(R.id.user_info_container);
        cell.redDotText =  view.findViewById(R.id.user_info_reddot_tv);
        cell.keyText = view.findViewById(R.id.user_info_key_tv);
        cell.valueText = view.findViewById(R.id.user_info_value_tv);
        cell.flagImage = view.findViewById(R.id.user_info_flag_imgv);
        // clickArea and container come from the same id, so both fields hold one view.
        cell.clickArea = view.findViewById(R.id.user_info_container);
        cell.divider = (LinearLayout) view.findViewById(R.id.user_info_diverder);
        cell.itemsImage = view.findViewById(R.id.user_info_items_imgv);
        // Hidden by default; bindItem shows it only on rows with no title.
        cell.divider.setVisibility(View.GONE);

        // 设置学生升级进度条
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.keyText,cell.valueText);
        cell.levelProgress = view.findViewById(R.id.level_progress);
        cell.levelProgressContainer = view.findViewById(R.id.student_level_progress_container);
        cell.expText = view.findViewById(R.id.empiric_tv);
        cell.levelNumberText = view.findViewById(R.id.student_lever_number);
        cell.levelNameText = view.findViewById(R.id.student_level_name);

        cell.lineView = ViewStyleHelper.findViewOf(view,R.id.line_view);
        cell.redDotContainer = ViewStyleHelper.findViewOf(view,R.id.acl_btn_reddot);
        cell.updateButton = ViewStyleHelper.findViewOf(view,R.id.btn_update_app);

        view.setTag(cell);
        return view;
    }

    /**
     * The progress bar, level number and level name always share one visibility.
     */
    public void setLevelVisible(boolean visible){
        levelProgressContainer.setVisibility(visible?View.VISIBLE:View.GONE);
        levelNumberText.setVisibility(visible?View.VISIBLE:View.GONE);
        levelNameText.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void bindLevel(UserLevel level) {

        //设置学生升级进度条
        int levelProgressNum = level.progressPercent();
        // Above 12 percent one progress drawable is used and at 12 or below another, each with its
        // own variant picked by VersionSwitch.pickIntByMode; e.g. 50 uses
        // student_level_processbar.
        if (levelProgressNum > 12) {
            levelProgress.setProgressDrawable(SkinUtils.getDrawable(VersionSwitch.pickIntByMode(R.drawable.student_level_processbar,R.drawable.student_level_processbar_port)));
        }else{
            levelProgress.setProgressDrawable(SkinUtils.getDrawable(VersionSwitch.pickIntByMode(R.drawable.student_level_progressbartwo,R.drawable.student_level_progressbartwo_port)));
        }
        levelProgress.setProgress(levelProgressNum);
        // E.g. currentExp 120 and endExp 300 show 120/300, and level 3 shows Lv3.
        expText.setText(String.format("%s/%s", level.currentExp, level.endExp));
        levelNumberText.setText(String.format("Lv%s", level.level));
        levelNameText.setText(level.levelName);
    }

    public void bindItem(UserInfoItem item) {

        // Concatenating with an empty string turns a null title into the text null.
        keyText.setText(item.title+"");

        // A red-dot row uses value as the image URL with subtitle and clears the text; the head
        // pendant is applied only for a logged-in user with a dress.
        if (item.isRedDot()) {
            valueText.setText("");
            itemsImage.setVisibility(View.VISIBLE);
            itemsImage.setSourceUrl(item.value, item.subtitle);
            if (AppBootstrap.userSession.isLoggedIn()) {
                Dress dress = AppBootstrap.userSession.profile.dress;
                if (dress != null) {
                    itemsImage.setDisguise(dress.headPendant);
                }
            }
        } else {
            itemsImage.setVisibility(View.GONE);
            valueText.setText(item.value+"");
        }

        flagImage.setVisibility( item.clickable ? View.VISIBLE : View.GONE);
        // A row with an empty or null title hides its click area and shows the divider instead,
        // acting as a separator.
        clickArea.setVisibility( TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        divider.setVisibility(   TextUtils.isEmpty(item.title) ? View.VISIBLE : View.GONE);

        // Highlighted values take the theme colour, others the gray or assist colour, each picked
        // by mode.
        if(item.highlighted){
            valueText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_theme,R.color.ls_new_color_theme)));
        }else {
            valueText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray,R.color.ls_new_color_assist)));
        }
        if (item.clickable) {
            SkinUtils.setViewBackground(clickArea,R.drawable.list_item_r20_white);
        }
        // The level section appears only on the row whose title matches the level description
        // string, ignoring case. A null title never matches.
        if(item.title != null && item.title.equalsIgnoreCase(SkinUtils.getString(R.string.description_level))){
            setLevelVisible(true);
        }else {
            setLevelVisible(false);
        }
    }

    /**
     * redDotContainer starts hidden. In a non-portrait app with an enabled item the text dot is
     * hidden and the container appears when retryCount is nonzero. Otherwise the text dot shows
     * for a nonzero retryCount. A hidden dot is GONE under isQiPei and INVISIBLE, keeping its
     * space, in all other cases.
     */
    public void bindUser(int index, final RequestBuilder item) {
        // common bindings
        bindItem(item);

        redDotContainer.setVisibility(View.GONE);
        if(AppBootstrap.isPortraitApp() ==false&& item.enabled){
            redDotText.setVisibility(AppBootstrap.isQiPei() ?View.GONE:View.INVISIBLE);
            if(item.retryCount !=0){
                redDotContainer.setVisibility(View.VISIBLE);
            }
        }else{
            // E.g. a portrait app with retryCount 2 shows the text dot and keeps the container
            // hidden.
            if (item.retryCount !=0){
                redDotText.setVisibility(View.VISIBLE);
            }else {
                redDotText.setVisibility(AppBootstrap.isQiPei() ?View.GONE:View.INVISIBLE);
            }

        }
        if (item.clickable)
            SkinUtils.setViewBackground(clickArea,R.drawable.list_item_r20_white);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(int index, Object data, boolean selected) {

        // RequestBuilder is tested first because it also passes as a UserInfoItem, being handed to
        // bindItem.
        if (data instanceof RequestBuilder) {
            bindUser(index, (RequestBuilder) data);
        } else if (data instanceof UserInfoItem) {
            bindItem((UserInfoItem) data);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }
}
