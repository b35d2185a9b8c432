/*
 * Builds and fills one row of a deleted-students list from SIntentionStudent records. createView
 * assembles the row with ListCellBuilder from a shared header layout plus text columns and a sized
 * button, and keeps the child views in public fields. bind then writes one student's values into
 * those fields, so createView must run before any bind call.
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
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import app.helper.ViewStyleHelper;

public class DeletedStudentHolder extends ImageCell {

    public TextView nameView;
    public DisguiseImageView avatarView;
    public ImageView genderView;
    public TextView intentionView;
    public TextView reasonView;
    public TextView deleteUserView;
    public TextView timeView;
    public TextView cityView;
    public VerticalImageButton actionButton;
    public CheckBox checkBox;

    /**
     * Column spans for the row. createView reads them by index, one entry per builder call, so
     * changing a span or the call order must keep each index matched to its column.
     */
    public static int[] getSpanSizes() {
        return new int[]{2, 9, 4, 7, 7, 5, 5};
    }

    public DeletedStudentHolder() {
        super(R.drawable.user_head);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        builder.setMarginEnabled(false);

        View v1 = builder.inflateView(getSpanSizes()[1], R.layout.user_head_name_gender);
        this.checkBox = (CheckBox) ViewStyleHelper.findViewOf(v1, R.id.hn_checkbox);
        this.intentionView = (TextView) ViewStyleHelper.findViewOf(v1, R.id.hn_intention);
        this.avatarView = (DisguiseImageView) ViewStyleHelper.findViewOf(v1, R.id.hn_head);
        this.nameView = (TextView) ViewStyleHelper.findViewOf(v1, R.id.hn_name_tv);
        genderView = (ImageView) ViewStyleHelper.findViewOf(v1, R.id.hn_gender);
        // The gender icon from the shared layout is hidden in every row built here, and
        // bindStudent never sets it.
        genderView.setVisibility(View.GONE);

        this.cityView = builder.addTextWithLines(getSpanSizes()[2], 2);
        this.deleteUserView = builder.addSingleLineText(getSpanSizes()[3]);
        this.reasonView = builder.addSingleLineText(getSpanSizes()[4]);
        this.timeView = builder.addTextWithLines(getSpanSizes()[5], 2);
        this.actionButton = builder.addSizedButton(getSpanSizes()[6], 5);

        // Tagging the container with this holder lets code that only has the row view get back to
        // its fields.
        builder.getContainer().setTag(this);

        builder.getContainer().setPadding(0, 0, 0, 0);
        builder.updateBackground();
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object object, boolean isCurrentSelection) {
        // Objects of any other type are skipped, so a reused row keeps whatever it showed before.
        if (object instanceof SIntentionStudent) {
            bindStudent((SIntentionStudent) object);
        }
    }
    public void bindStudent(SIntentionStudent student) {

        intentionView.setText(student.intentionLevelDesc);
        // TextUtils.isEmpty is true for both a null and an empty city, and either case shows a
        // dash.
        cityView.setText(TextUtils.isEmpty(student.city) ? "-" : student.city);

        avatarView.setSourceUrl(student.avatar);
        checkBox.setChecked(student.isSelected);
        nameView.setText(student.studentName);
        this.deleteUserView.setText(student.deleteUser);
        this.reasonView.setText(student.deleteReasonDesc);
        this.timeView.setText(DateUtils.dateTimeFormatter.format(student.tmCreate));

    }
}
