/*
 * Shows one notice moment: title, group line, timestamp, author and a cover in a rounded image
 * view. createCellView inflates cell_notice and tags the root view with the cell. The generic bind
 * has an empty body, so data goes in through bindMoment or bindByType. bindByType fills every view
 * first, then uses the moment type to choose which author line shows and whether the group line
 * shows. setSelectable is overridden to do nothing, so selection calls have no effect on this
 * cell.
 */
package app.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;
import resource.SkinUtils;

public class NoticeCell extends ImageCell {

    public RoundImageView coverView;
    public TextView timeView;
    public TextView titleView;
    public TextView groupView;
    public TextView authorView;
    public TextView authorTopView;
    public View containerView;

    public NoticeCell() {
        super(R.drawable.ls_head);
    }

    public static View createCellView(LayoutInflater inflater, ViewGroup parent) {
        View cellView = inflater.inflate(R.layout.cell_notice, parent, false);
        NoticeCell noticeCell = new NoticeCell();
        noticeCell.timeView = (TextView) cellView.findViewById(R.id.item_notice_time);
        noticeCell.coverView = (RoundImageView) cellView.findViewById(R.id.item_image_iv);
        noticeCell.titleView = (TextView) cellView.findViewById(R.id.title);
        noticeCell.groupView = (TextView) cellView.findViewById(R.id.item_group);
        noticeCell.authorView = (TextView) cellView.findViewById(R.id.item_author);
        noticeCell.authorTopView = (TextView) cellView.findViewById(R.id.item_author_top);
        noticeCell.containerView = cellView.findViewById(R.id.item_container);
        cellView.setTag(noticeCell);
        return cellView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createCellView(inflater, parent);
    }

    @Override
    public void bind(int position, Object item, boolean cached) {
    }

    public void bindMoment(Moment moment) {
        titleView.setText(moment.title);
        // The group and author lines each join a prefix string resource directly to the value
        // through "%1$s%2$s", with no separator added here.
        groupView.setText(String.format("%1$s%2$s", SkinUtils.getString(R.string.description_class_sub), moment.groupName));
        timeView.setText(DateUtils.dateTimeSecondFormatter.format(moment.date));
        // Both author views get identical text; bindByType decides which of them is visible.
        authorView.setText(String.format("%1$s%2$s", SkinUtils.getString(R.string.description_bzr_stx), moment.user.nickname));
        authorTopView.setText(String.format("%1$s%2$s", SkinUtils.getString(R.string.description_bzr_stx), moment.user.nickname));
        // Only the first picture becomes the cover. With no pictures, the loader is called with a
        // null URL alongside the placeholder drawable.
        String imageUrl = null;
        if (moment.hasImgs()) {
            imageUrl = moment.pictureUrls.get(0);
        }
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(imageUrl, coverView, R.drawable.ls_announcement_list_placeholder_portrait);
    }

    public void bindByType(Moment moment, eMomentType momentType) {
        bindMoment(moment);

        // For class_notice, the group line and the lower author line show and the top author line
        // hides. Every other type shows only the top author line and hides the group line.
        groupView.setVisibility(momentType == eMomentType.class_notice ? View.VISIBLE : View.GONE);
        authorView.setVisibility(momentType == eMomentType.class_notice ? View.VISIBLE : View.GONE);
        authorTopView.setVisibility(momentType == eMomentType.class_notice ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSelectable(boolean enabled) {
        return;
    }
}
