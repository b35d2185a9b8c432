/*
 * Renders one profile row from an IntendUserInfoFragment.InfoItem as a title and a value.
 * createView18 inflates user_info_list_item, caches four of its views in a new holder and tags the
 * root with it. bind acts only on InfoItem values and leaves the row unchanged for anything else.
 */
package ui.userinfo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.IntendUserInfoFragment;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

public class UserInfoItemHolder implements Cell {

    public ImageView iconView;
    public TextView nameView;
    public TextView valueView;
    public UserInfoUpdateListener listener;
    public View itemView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView18(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    public static View createView18(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.user_info_list_item, parent, false);

        UserInfoItemHolder holder = new UserInfoItemHolder();
        holder.nameView = ViewStyleHelper.findViewOf(view, R.id.user_info_items_name);
        holder.valueView = ViewStyleHelper.findViewOf(view, R.id.user_info_items_value);
        // iconView is bound to user_info_items_icon, the same id TeacherInfoItemHolder uses for
        // its arrow. bind never changes it, so it keeps the visibility set in the layout.
        holder.iconView = ViewStyleHelper.findViewOf(view, R.id.user_info_items_icon);
        holder.itemView = ViewStyleHelper.findViewOf(view, R.id.user_info_item);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        if (obj instanceof IntendUserInfoFragment.InfoItem) {
            IntendUserInfoFragment.InfoItem teacherInfo = ((IntendUserInfoFragment.InfoItem) obj);

            // A null or empty title or value hides its view, since TextUtils.isEmpty treats both
            // cases the same.
            if (!TextUtils.isEmpty(teacherInfo.getTitle())) {
                nameView.setText(teacherInfo.getTitle());
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(teacherInfo.getValue())) {
                valueView.setText(teacherInfo.getValue());
                valueView.setVisibility(View.VISIBLE);
            } else {
                valueView.setVisibility(View.GONE);
            }

            // Editable values use the theme colour and read-only ones gray. The colour is set
            // either way, so a reused row does not keep the last item's colour.
            if (teacherInfo.isEditable()) {
                valueView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            } else {
                valueView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            }
        }
    }

    /**
     * Stores the update callback on this holder; the field is public and may stay null.
     */
    public void setListener(UserInfoUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the InfoItem a row refers to.
     */
    public interface UserInfoUpdateListener {
        void onUpdate(IntendUserInfoFragment.InfoItem teacherInfo);
    }
}
