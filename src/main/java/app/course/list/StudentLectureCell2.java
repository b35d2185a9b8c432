/*
 * Builds one list row for a student's lecture entry: an avatar with an optional head pendant, the
 * display name, a fixed label and the latest start date. The constructor lays the row out once
 * through ListCellBuilder and tags the container with this cell. bind refills those views for each
 * SUserLecture, and createView returns that same container.
 */
package app.course.list;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.helper.NickNameDisplay;
import app.helper.StringUtils2;
import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import resource.SkinUtils;

public class StudentLectureCell2 extends ImageCell {
    public TextView nameView;
    public TextView labelView;
    public TextView startDateView;
    public DisguiseImageView avatar;
    private final ListCellBuilder layoutBuilder;
    private final String label;

    public StudentLectureCell2(Context context, String label) {
        super(R.drawable.ls_head);

        this.label = label;

        // Relative sizes of the four columns in order: avatar 1, name 3, label 4, start date 4;
        // each text column allows two lines.
        float[] sizes = new float[]{1f, 3f, 4f, 4f};

        layoutBuilder = new ListCellBuilder(context);
        avatar = layoutBuilder.addDefaultDisguiseImage(sizes[0]);

        nameView = layoutBuilder.addTextWithLines(sizes[1], 2);
        nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        labelView = layoutBuilder.addTextWithLines(sizes[2], 2);
        startDateView = layoutBuilder.addTextWithLines(sizes[3], 2);

        // The container's tag points back to this cell, so code that holds only the view can reach
        // it.
        layoutBuilder.getContainer().setTag(this);
    }

    /**
     * Data of any other type leaves the views untouched. The head pendant shows only for a member
     * with a dress set; otherwise its view is hidden, so a rebind drops a pendant shown before.
     */
    @Override
    public void bind(int index, Object data, boolean isSelected) {
        if (data instanceof SUserLecture) {
            SUserLecture userLecture = (SUserLecture) data;

            // image
            avatar.setSourceUrl(userLecture.getUser().photourl);
            if (userLecture.getUser().dress != null && userLecture.getUser().isMember()) {
                avatar.getDisguiseIv().setVisibility(View.VISIBLE);
                avatar.setDisguise(userLecture.getUser().dress.headPendant);
            } else {
                avatar.getDisguiseIv().setVisibility(View.GONE);
            }

            // displayName
            String displayName = NickNameDisplay.userDisplayName(userLecture.getUser());
            nameView.setText(displayName);

            // Every row built by this cell shows the same label given to the constructor.
            labelView.setText(label);

            // An empty start date clears startDateView.
            if (!StringUtils2.isEmpty(userLecture.getLatestStartDate())) {
                String value = SkinUtils.getString(R.string.description_kssj) + "：" + userLecture.getLatestStartDate();
                startDateView.setText(value);
            } else {
                startDateView.setText("");
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return layoutBuilder.getContainer();
    }
}
