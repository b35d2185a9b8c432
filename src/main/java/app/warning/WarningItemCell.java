/*
 * A view holder for one row in the warning list. createView inflates the row layout, stores the
 * found child views in a new holder and attaches that holder as the root view's tag, so later
 * binds reuse the lookups. bind fills the name, reminder state and selection icon from an
 * SWarningInfo.
 */
package app.warning;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ToggleAdapter;

import resource.SkinUtils;

public class WarningItemCell extends ToggleAdapter {

    public TextView positionText;
    public ImageView selectIcon;
    public TextView nameText;
    public TextView leftDaysText;
    public ImageView editIcon;
    public TextView stateText;
    public VerticalImageButton callButton;
    public VerticalImageButton notifyButton;

    public void bind(SWarningInfo userInfo) {
        // The note name takes precedence, and the nickname is used only when the note is null or
        // empty.
        nameText.setText(TextUtils.isEmpty(userInfo.nicknameNote) ? userInfo.nickname : userInfo.nicknameNote);
        stateText.setText(userInfo.getRemindShowText());
        // Only the icon image tracks isSelected. Whether the icon is visible at all is decided by
        // the list that binds this holder.
        SkinUtils.setImageResource(selectIcon, userInfo.isSelected ? R.drawable.ls_icon_chooseuser_selected : R.drawable.ls_icon_chooseuser);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.warning_list_item, container, false);
        // A fresh holder is built per inflated view instead of filling this instance, so every row
        // keeps its own set of views.
        WarningItemCell warningItemCell = new WarningItemCell();
        warningItemCell.positionText = (TextView) view.findViewById(R.id.tv_position);
        warningItemCell.selectIcon = (ImageView) view.findViewById(R.id.iv_warning);
        warningItemCell.nameText = (TextView) view.findViewById(R.id.tv_name);
        warningItemCell.leftDaysText = (TextView) view.findViewById(R.id.tv_left_warning);
        warningItemCell.editIcon = (ImageView) view.findViewById(R.id.iv_edit_warning);
        warningItemCell.stateText = (TextView) view.findViewById(R.id.tv_state);
        warningItemCell.callButton = (VerticalImageButton) view.findViewById(R.id.iv_call);
        warningItemCell.notifyButton = (VerticalImageButton) view.findViewById(R.id.iv_notify);
        // The tag is how WarningUserList.bindCell finds these views again, through its instanceof
        // check on getTag().
        view.setTag(warningItemCell);
        return view;
    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {

    }
}
