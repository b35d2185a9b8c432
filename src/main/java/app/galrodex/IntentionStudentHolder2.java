/*
 * Builds and fills one row of a students list from SIntentionStudent records, with an avatar and
 * name header, city, subject, source and time columns, and an action button. createView lays the
 * row out once through ListCellBuilder and keeps the child views in fields. bind then copies a
 * student's values into them, putting a dash in place of an empty city, subject or source.
 */
package app.galrodex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import app.helper.ViewStyleHelper;

public class IntentionStudentHolder2 extends ImageCell {
    public TextView nameView;
    public DisguiseImageView avatarView;
    public ImageView genderView;
    public TextView intentionView;
    public VerticalImageButton actionButton;
    public CheckBox checkBox;
    public TextView sourceView;
    public TextView timeView;
    public TextView cityView;
    public TextView subjectView;

    public IntentionStudentHolder2() {
        super(R.drawable.user_head);
    }

    /**
     * Column spans read by index in createView; entries 1 through 6 size the header, city,
     * subject, source, time and button columns, in that order.
     */
    public static int[] getSpanSizes() {
        return new int[]{2, 9, 4, 6, 6, 5, 4};
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        builder.setMarginEnabled(false);
        View v1 = builder.inflateView(getSpanSizes()[1], R.layout.user_head_name_gender);
        intentionView = (TextView) ViewStyleHelper.findViewOf(v1, R.id.hn_intention);
        checkBox = (CheckBox) ViewStyleHelper.findViewOf(v1, R.id.hn_checkbox);
        avatarView = (DisguiseImageView) ViewStyleHelper.findViewOf(v1, R.id.hn_head);
        nameView = (TextView) ViewStyleHelper.findViewOf(v1, R.id.hn_name_tv);
        genderView = (ImageView) ViewStyleHelper.findViewOf(v1, R.id.hn_gender);
        genderView.setVisibility(View.GONE);
        cityView = builder.addTextWithLines(getSpanSizes()[2], 2);
        subjectView = builder.addSingleLineText(getSpanSizes()[3]);
        sourceView = builder.addSingleLineText(getSpanSizes()[4]);
        timeView = builder.addTextWithLines(getSpanSizes()[5], 2);
        // Admins, managers and supervisors get one title and icon pair, and every other role gets
        // the other. The role check runs when the row is built, not in bindStudent, so the
        // button's title and icon stay fixed for the life of the row.
        int titleResId = AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isSupervisor() ? R.string.button_feng_pei : R.string.description_r_ling;
        int iconResId = AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isSupervisor() ? R.drawable.ls_class_distribution_icon : R.drawable.ls_class_claim_icon;
        actionButton = builder.addImageButton(getSpanSizes()[6], titleResId, iconResId);
        builder.getContainer().setTag(this);
        builder.getContainer().setPadding(0, 0, 0, 0);
        builder.updateBackground();
        // In the QiPei edition the subject column is hidden, but bindStudent still fills it.
        subjectView.setVisibility(AppBootstrap.isQiPei() ? View.GONE : View.VISIBLE);
        return builder.getContainer();
    }


    @Override
    public void bind(int position, Object object, boolean isCurrentSelection) {
        // Any other object type leaves the row's previous values in place.
        if (object instanceof SIntentionStudent) {
            bindStudent((SIntentionStudent) object);
        }
    }
    public void bindStudent(SIntentionStudent student) {
        this.checkBox.setChecked(student.isSelected);

        // Intention level and name are set as given, with no dash fallback, unlike city, subject
        // and source.
        this.intentionView.setText(student.intentionLevelDesc);
        this.cityView.setText(TextUtils.isEmpty(student.city) ? "-" : student.city);

        nameView.setText(student.studentName);
        avatarView.setSourceUrl(student.avatar);
        // getIntentionSubjectStr is called twice, once for the empty check and once for the text,
        // and a null or empty result shows a dash.
        this.subjectView.setText(TextUtils.isEmpty(student.getIntentionSubjectStr()) ? "-" : student.getIntentionSubjectStr());
        this.sourceView.setText(TextUtils.isEmpty(student.enrollmentSourceDesc) ? "-" : student.enrollmentSourceDesc);
        this.timeView.setText(DateUtils.dateTimeFormatter.format(student.tmCreate));
    }

}
