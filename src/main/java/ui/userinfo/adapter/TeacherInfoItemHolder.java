/*
 * Renders one settings row of the teacher info screen from a TeacherInfoSubview.SettingItem: a
 * title, a text value or an image, a disclosure arrow, a value colour and a reminder dot.
 * createView19 inflates one of two layouts chosen through VersionSwitch, caches the child views in
 * a new holder and tags the root with it. bind then toggles visibility on those cached views. Each
 * visibility it touches is set in both branches, so a reused row does not keep the previous item's
 * state.
 */
package ui.userinfo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.TeacherInfoSubview;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.version.VersionSwitch;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

public class TeacherInfoItemHolder implements Cell {

    public AutoLinearLayout itemLayout;
    private View valueContainer;
    private TextView nameView;
    private TextView valueView;
    private TextView redDotView;
    private ImageView arrowView;
    private ImageView iconImageView;
    public ColorFiltButton updateButton;
    public AutoConstraintLayout redDotContainer;
    public View itemView;

    public View lineView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView19(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    public static View createView19(LayoutInflater inflater, ViewGroup parent) {
        // VersionSwitch.pickIntByFlag chooses between user_info_list_item and
        // user_info_list_item_port, so both layouts must define every id looked up below.
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.user_info_list_item,R.layout.user_info_list_item_port), parent, false);

        TeacherInfoItemHolder holder = new TeacherInfoItemHolder();
        holder.itemLayout = ViewStyleHelper.findViewOf(view, R.id.user_info_item);
        holder.nameView = ViewStyleHelper.findViewOf(view, R.id.user_info_items_name);
        holder.valueView = ViewStyleHelper.findViewOf(view, R.id.user_info_items_value);
        holder.arrowView = ViewStyleHelper.findViewOf(view, R.id.user_info_items_icon);
        // itemLayout and itemView point at the same user_info_item view. UserInfoGroupHolder puts
        // its click listener on one, and bind sets the row background on the other.
        holder.itemView = ViewStyleHelper.findViewOf(view, R.id.user_info_item);
        holder.valueContainer = ViewStyleHelper.findViewOf(view, R.id.user_info_value_container);
        holder.redDotView = ViewStyleHelper.findViewOf(view, R.id.user_info_item_red_dot);
        holder.iconImageView = ViewStyleHelper.findViewOf(view, R.id.user_info_items_imgv);
        holder.lineView = ViewStyleHelper.findViewOf(view, R.id.line_view);
        holder.redDotContainer = ViewStyleHelper.findViewOf(view, R.id.acl_btn_reddot);
        holder.updateButton = ViewStyleHelper.findViewOf(view, R.id.btn_update_app);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        if (obj instanceof TeacherInfoSubview.SettingItem) {
            TeacherInfoSubview.SettingItem settingItem = (TeacherInfoSubview.SettingItem) obj;

            // Only titles longer than one character are shown, so a title such as "A" (length 1)
            // hides the name view. The title is expected to be non-null.
            if (settingItem.getTitle().length()>1) {
                nameView.setText(settingItem.getTitle());
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }

            // Rows whose key is "update" or "current_version" never show the arrow, even when the
            // item is visible.
            if (settingItem.isVisible() && !isUpdateOrVersion(settingItem)) {
                arrowView.setVisibility(View.VISIBLE);
                SkinUtils.setViewBackground(itemView, R.drawable.list_item_r20_white);
            } else {
                arrowView.setVisibility(View.GONE);
            }

            // A selected item uses its value as an image source for the icon view and hides the
            // text value instead.
            if (settingItem.isSelected()) {
                iconImageView.setVisibility(View.VISIBLE);
                AppBootstrap.contentObserver.displayImage(settingItem.getValue(), iconImageView);
                valueView.setVisibility(View.GONE);
            } else {
                iconImageView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(settingItem.getValue())) {
                    valueView.setText(settingItem.getValue());
                    valueView.setVisibility(View.VISIBLE);
                } else {
                    valueView.setVisibility(View.GONE);
                }
            }

            if (settingItem.isHighlight()) {
                valueView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            } else {
                valueView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            }

            // Reset first, so a reused row shows the badge container only when the branch below
            // asks for it.
            redDotContainer.setVisibility(View.GONE);

            // Portrait apps, and items without showBadge, use the small red dot; only non-portrait
            // items with showBadge use the badge container. A hidden dot is GONE in portrait but
            // INVISIBLE otherwise, so it keeps its space in the row.
            if (AppBootstrap.isPortraitApp() || !settingItem.showBadge) {
                if (settingItem.getRemindType() > 0) {
                    redDotView.setVisibility(View.VISIBLE);
                    // The dot is shown with empty text, so it marks a reminder without showing a
                    // count.
                    redDotView.setText("");
                } else
                    redDotView.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.INVISIBLE);
            } else {
                redDotView.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.INVISIBLE);

                if (settingItem.getRemindType() > 0)
                    redDotContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The key is compared literally, and a null key gives false.
     */
    private boolean isUpdateOrVersion(TeacherInfoSubview.SettingItem settingItem) {
        return "update".equals(settingItem.getKey()) || "current_version".equals(settingItem.getKey());
    }

}
