/*
 * Renders one approval entry in a list. createView inflates the row layout, fills a fresh
 * ApprovalCell with its views and stores it as the view's tag; bind then fills those views from an
 * SApproval. Photos load through the app's content observer, and imageUrl records the URL already
 * requested. ApprovalRefreshListener reports back through onPhotoFinished so that a failed load
 * clears that record. The audit area shows an action button for unchecked entries and a colored
 * status label for decided ones.
 */
package app.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.user.model.SApproval;
import com.quanevan.service.user.model.eApprovalStatus;
import com.quanevan.service.user.model.eRegisterOrigin;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;

import app.grouprole.GroupRoles;

import resource.SkinUtils;

public class ApprovalCell extends ImageCell {
    public View container;
    public TextView nameText;
    public TextView roleText;
    public TextView registerTimeText;
    public TextView registerWayText;
    public TextView auditTimeText;
    public TextView auditorText;
    public TextView auditStatusText;
    public TextView auditButton;
    public TextView inviterText;

    public ApprovalCell() {
        super(R.drawable.user_photo_bg);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_application_list_port, parent, false);
        // The views are stored in a new ApprovalCell rather than in this one, and the caller gets
        // that cell back through the view tag, so this instance acts only as a factory.
        ApprovalCell cell = new ApprovalCell();
        cell.container = view.findViewById(R.id.container);
        cell.placeholderImageView = (CircleImageView) view.findViewById(R.id.iv_applicant_photo);
        cell.nameText = (TextView) view.findViewById(R.id.tv_applicant_name);
        cell.roleText = (TextView) view.findViewById(R.id.tv_applicant_role);
        cell.registerTimeText = (TextView) view.findViewById(R.id.tv_regist_time);
        cell.registerWayText = (TextView) view.findViewById(R.id.tv_regist_way);
        cell.auditTimeText = (TextView) view.findViewById(R.id.tv_audit_time);
        cell.auditorText = (TextView) view.findViewById(R.id.tv_auditor);
        cell.auditStatusText = (TextView) view.findViewById(R.id.tv_audit_status);
        cell.auditButton = (TextView) view.findViewById(R.id.btn_audit);
        cell.inviterText = (TextView) view.findViewById(R.id.tv_inviter);
        // When a row view is reused, its cell is recovered through this tag.
        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int position, Object itemData, boolean selected) {
        // An item of any other type leaves the views unchanged, so a recycled row keeps what it
        // last showed.
        if (itemData instanceof SApproval)
            bindApproval((SApproval) itemData);
    }

    /**
     * With a non-empty URL, a load starts only while imageUrl is null. The URL is recorded before
     * the request, so repeat calls are ignored until the record is cleared. A null or empty URL
     * shows the name-seeded default photo and resets imageUrl, so the next real URL will load.
     */
    public void loadPhoto(String nameSeed, String photoUrl) {
        if (photoUrl != null && !photoUrl.isEmpty()) {
            if (imageUrl == null) {
                imageUrl = photoUrl;
                AppBootstrap.contentObserver.loadPhoto(photoUrl, placeholderImageView, nameSeed, new ApprovalRefreshListener(this));
            }
        } else {
            AppBootstrap.contentObserver.showPhoto(null, placeholderImageView, nameSeed);
            imageUrl = null;
        }
    }

    public void bindApproval(SApproval approval) {
        // A null URL takes the default-photo branch of loadPhoto, which also resets imageUrl.
        loadPhoto(approval.nickName, null);
        nameText.setText(approval.nickName);
        roleText.setText(GroupRoles.getRoleDescription(approval.role, approval.userName, 0));
        // The inviter line appears only when an inviter exists and has a non-empty nickname;
        // otherwise it is GONE and takes no space.
        boolean isHaveInviter = approval.inviteUser != null && !TextUtils.isEmpty(approval.inviteUser.nickname);
        inviterText.setVisibility(isHaveInviter ? View.VISIBLE : View.GONE);
        if (isHaveInviter) {
            inviterText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_inviter_sub), approval.inviteUser.nickname));
        }

        // The date uses year/month/day and a 24-hour hour:minute pattern.
        String registerDate = DateUtils.dateTimeFormatter.format(approval.applicationTime, "yyyy/MM/dd HH:mm");
        registerTimeText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_register_time_sub), registerDate));
        registerWayText.setText(describeRegisterOrigin(approval.registerOrigin));

        // Every branch sets both the button and the label visibility, so a recycled row never
        // shows both.
        if (approval.auditStatus == eApprovalStatus.unChecked) {
            auditButton.setVisibility(View.VISIBLE);
            auditStatusText.setVisibility(View.GONE);
        } else {
            auditButton.setVisibility(View.GONE);
            auditStatusText.setVisibility(View.VISIBLE);
            if (approval.auditStatus == eApprovalStatus.passed) {
                auditStatusText.setText(SkinUtils.getString(R.string.description_apply_success));
                auditStatusText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_green));
            } else if (approval.auditStatus == eApprovalStatus.unPassed) {
                auditStatusText.setText(SkinUtils.getString(R.string.description_apply_failure));
                auditStatusText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_red));
            }
        }
    }

    /**
     * A null or unrecognised origin falls back to "-". For example, a null origin yields the
     * register-way label followed by "-".
     */
    private String describeRegisterOrigin(eRegisterOrigin origin) {
        String originString = "-";
        if (origin != null) {
            if (origin == eRegisterOrigin.regAutonomous) {
                originString = SkinUtils.getString(R.string.button_self_register);
            } else if (origin == eRegisterOrigin.regCode) {
                originString = SkinUtils.getString(R.string.button_xyhzc);
            }
        }
        return String.format("%s%s", SkinUtils.getString(R.string.description_register_way_sub), originString);
    }



    /**
     * This is the static entry point for ApprovalRefreshListener. When loaded is false, imageUrl
     * is cleared, so the next loadPhoto call with a URL tries again.
     */
    public static void onPhotoFinished(ApprovalCell cell, boolean loaded) {
        cell.clearPhotoIfNotLoaded(loaded);
    }

    private void clearPhotoIfNotLoaded(boolean loaded) {
        if (!loaded) imageUrl = null;
    }
}
