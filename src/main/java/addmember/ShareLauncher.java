package addmember;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.addmember.FinishCallbackAdapter;
import app.helper.NickNameDisplay;
import app.organization.OrganizationItem;
import resource.SkinUtils;
import ui.cell.Cell;

/**
 * One row of the organization picker, for a department or a user: the photo, the name, the
 * member count, the arrow that opens a department and the select button. The row is built in
 * code and rides on its view's tag. The picker sets the count, the arrow and the select button
 * itself after bindData.
 */
public class ShareLauncher implements Cell {
    public View itemLayout;
    public ImageView photoView;
    public TextView nameText;
    public TextView countText;
    public ImageView arrowView;
    public ColorFiltImageView selectButton;
    /** The photo last asked for; a load that fails forgets it, so the next bind asks again. */
    private String photoUrl;

    /**
     * showArrow and showSelect give the arrow and the select button their first visibility. The
     * picker's rows have no swipe actions, so swipeGroup is not joined.
     */
    public static View create(LayoutInflater inflater, ViewGroup parent, boolean showArrow, boolean showSelect, SwipeConsumerExclusiveGroup swipeGroup) {
        Context context = inflater.getContext();
        ShareLauncher cell = new ShareLauncher();

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cell.selectButton = new ColorFiltImageView(context);
        SkinUtils.setImageResource(cell.selectButton, R.drawable.ls_icon_send_n);
        cell.selectButton.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        row.addView(cell.selectButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cell.photoView = new ImageView(context);
        row.addView(cell.photoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cell.nameText = new TextView(context);
        row.addView(cell.nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        cell.countText = new TextView(context);
        row.addView(cell.countText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cell.arrowView = new ImageView(context);
        SkinUtils.setImageResource(cell.arrowView, R.drawable.icon_form_arrow_right_portrait);
        cell.arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        row.addView(cell.arrowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cell.itemLayout = row;
        row.setTag(cell);
        return row;
    }

    /** A department shows its name; a user shows the display name and the photo. */
    public void bindData(int index, Object item, boolean isBackground) {
        if (!(item instanceof OrganizationItem)) {
            return;
        }
        OrganizationItem organizationItem = (OrganizationItem) item;
        if (organizationItem.isDepartment()) {
            Department department = organizationItem.getDepartment();
            nameText.setText(department.name);
            photoView.setVisibility(View.GONE);
            countText.setVisibility(View.VISIBLE);
        } else if (organizationItem.getDepartmentUser() != null && organizationItem.getDepartmentUser().user != null) {
            SUser user = organizationItem.getDepartmentUser().user;
            nameText.setText(NickNameDisplay.userDisplayName(user));
            photoView.setVisibility(View.VISIBLE);
            if (!TextUtils.equals(photoUrl, user.photourl)) {
                photoUrl = user.photourl;
                AppBootstrap.contentObserver.loadHeadWithCallback(user.photourl, photoView, new FinishCallbackAdapter(this));
            }
            countText.setVisibility(View.GONE);
        }
    }

    /** FinishCallbackAdapter's entry point when the photo's load ends. */
    public static void handleFinish(ShareLauncher cell, boolean success) {
        if (!success) {
            cell.photoUrl = null;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent, false, false, null);
    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {
        bindData(position, data, showSeparator);
    }

    @Override
    public void setSelectable(boolean selectable) {
        selectButton.setVisibility(selectable ? View.VISIBLE : View.GONE);
    }
}
