/*
 * Row for one member's assignment status: order number, avatar with an optional head pendant, name
 * and done/total progress. createView inflates the layout, stores the child views on this same
 * instance and makes it the view's tag. bind then fills those views from an AssignmentItem and
 * ignores other data. The detail container is hidden at creation, and the detail text carries the
 * bound item as its tag.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.booktask.AssignmentItem;
import app.helper.ViewStyleHelper;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class HomeworkStatusCell extends ImageCell {

    public View itemView;
    public TextView orderText;
    public DisguiseImageView userPhoto;
    /**
     * The photo view under the name the pages use when they build the holder from their own
     * layout; bind takes it when createView has not set userPhoto.
     */
    public DisguiseImageView userPhotoView;
    public TextView usernameText;
    public TextView progressText;

    public View detailContainer;
    public TextView detailText;

    private void bindStatus(int position, AssignmentItem data) {
        if (userPhoto == null) {
            userPhoto = userPhotoView;
        }
        orderText.setText(String.format("%d", data.order));
        userPhoto.setSourceUrl(data.photoUrl);
        // The head pendant shows only when the assignment, its toUser and that user's dress all
        // exist and the user is a member. Otherwise it is cleared with null, so a reused row does
        // not keep the last user's pendant.
        if (data.assignment != null && data.assignment.toUser != null && data.assignment.toUser.isMember() && data.assignment.toUser.dress != null) {
            userPhoto.setDisguise(data.assignment.toUser.dress.headPendant);
        } else {
            userPhoto.setDisguise(null);
        }
        usernameText.setText(data.userName);
        // doneCount 3 with totalCount 5 shows as 3/5.
        progressText.setText(String.format("%d/%d", data.doneCount, data.totalCount));

        // The bound item is kept as the detail text's tag, so code reading that tag gets the
        // current row's item.
        detailText.setTag(data);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        try {
            View convertView = inflater.inflate(R.layout.group_homework_status_item, parent, false);
            itemView = convertView;
            orderText = (TextView) convertView.findViewById(R.id.homework_status_order);
            userPhoto = (DisguiseImageView) convertView.findViewById(R.id.homework_status_user_photo);
            usernameText = (TextView) convertView.findViewById(R.id.homework_status_username);
            progressText = (TextView) convertView.findViewById(R.id.homework_status_progress);

            detailContainer = convertView.findViewById(R.id.homework_show_detail_container);
            detailContainer.setVisibility(View.GONE);
            detailText = (TextView) convertView.findViewById(R.id.homework_show_detail);

            ViewStyleHelper.applyTypeface(inflater.getContext(), orderText, usernameText, progressText);

            convertView.setTag(this);
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        if (data instanceof AssignmentItem) {
            bindStatus(position, (AssignmentItem) data);
        }
    }

    public HomeworkStatusCell() {
        super(R.drawable.user_head);
    }

    private static CellFactory<HomeworkStatusCell> factory = new ClassCellFactory<>(HomeworkStatusCell.class);

    public static CellFactory<HomeworkStatusCell> getFactory() {
        return factory;
    }
}
