/*
 * Holder for a school notice item that shows either a video cover or a horizontal strip of images.
 * inflateCell inflates the layout, collects the child views into a new SchoolNoticeCell and tags
 * the view with it; the instance createView delegates, so the tag is not the instance it was
 * called on. bind is empty: callers fill the cell through bindMoment, which needs the hosting
 * activity, and setDate writes a moment's date into a given TextView. bindMoment picks video or
 * images and wires taps to open the video or an attachment viewer.
 */
package app.ui.cell;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.TxtMoreView;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import tracking.ClickTracker;
import ui.paging.ViewHolderBinder;

public class SchoolNoticeCell extends ImageCell {

    public RoundImageView image;
    public TextView titleText;
    public TextView timeText;
    public TxtMoreView txtMoreView;
    public RecyclerView recyclerView;
    public AutoRelativeLayout container;
    public ImageTextContainer shareContainer;
    public ImageTextContainer deleteContainer;
    private AutoLinearLayout imgsContainer;
    public AutoRelativeLayout videoContainer;
    private LSDividerItemDecoration divider;
    public TextView classNames;
    public View bottomContainer;


    /**
     * Formats the moment's date with DateUtils.dateTimeSecondFormatter into the TextView passed
     * in, which need not be this cell's timeText.
     */
    public void setDate(Moment moment, TextView timeText) {
        String time = DateUtils.dateTimeSecondFormatter.format(moment.date);
        timeText.setText(time);
    }

    public SchoolNoticeCell() {
        super(R.drawable.ls_head);
    }

    /**
     * Fields whose ids are missing stay null. bindMoment uses videoContainer, imgsContainer, image
     * and recyclerView without null checks, so the layout must provide them.
     */
    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cell_school_notice, parent, false);

        SchoolNoticeCell cell = new SchoolNoticeCell();
        cell.container = (AutoRelativeLayout) itemView.findViewById(R.id.container_all);
        cell.timeText = (TextView) itemView.findViewById(R.id.item_notice_time);
        cell.recyclerView = (RecyclerView) itemView.findViewById(R.id.cell_notice_img_recycleview);
        cell.txtMoreView = (TxtMoreView) itemView.findViewById(R.id.item_school_notice_content_txtMoreView);
        cell.videoContainer = (AutoRelativeLayout) itemView.findViewById(R.id.video_container);
        cell.image = (RoundImageView) itemView.findViewById(R.id.item_image_iv);
        cell.imgsContainer = (AutoLinearLayout) itemView.findViewById(R.id.notice_imgs_container);
        cell.bottomContainer = itemView.findViewById(R.id.bottom_container);
        cell.classNames = (TextView) itemView.findViewById(R.id.class_names);
        cell.shareContainer = (ImageTextContainer) itemView.findViewById(R.id.item_share_container);
        cell.deleteContainer = (ImageTextContainer) itemView.findViewById(R.id.item_delete_container);
        cell.titleText = (TextView)itemView.findViewById(R.id.title);
        itemView.setTag(cell);
        return itemView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }

    @Override
    public void bind(final int position, Object data, boolean isSelected) {
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    public void bindMoment(final BaseActivity activity, final Moment moment) {
        // Video wins over images. With a video only videoContainer shows; without one the image
        // strip shows only if there are pictures; with neither, both are hidden.
        videoContainer.setVisibility(moment.hasVideo()? View.VISIBLE:View.GONE);
        imgsContainer.setVisibility(!moment.hasVideo() && moment.hasImgs()? View.VISIBLE:View.GONE);

        if (moment.hasVideo()) {
            // The cover loads the moment's snapshot with the book placeholder. A tap is recorded
            // with ClickTracker before the video URL opens.
            AppBootstrap.contentObserver.loadImage(moment.snapshortUrl, image, R.drawable.ls_book_default);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CustomUtils.openContentSimple(activity, moment.videoUrl, true);
                }
            });
        }
        else {
            if (moment.hasImgs()) {

                // A new layout manager and adapter are set on every call, so a reused row shows
                // only the current moment's pictures.
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(new RecyclerAdapterBase<>(moment.pictureUrls, new ViewHolderBinder<String, ViewHolderBase>() {

                    @Override
                    public ViewHolderBase createHolder(ViewGroup parent, int viewType) {
                        // Each picture becomes one photolist_item_h row in the horizontal strip.
                        return new ViewHolderBase(R.layout.photolist_item_h, parent, viewType);
                    }

                    @Override
                    public void bindHolder(ViewHolderBase holder, final int position, String fileurl) {
                        RoundImageView photoImg = (RoundImageView) holder.findView4(R.id.photolist_iv);
                        AppBootstrap.contentObserver.loadImage(fileurl, photoImg, R.drawable.ls_book_default);

                        // A tap lists all the moment's pictures as PagePhoto attachments, each
                        // using its URL as both file and cover, and opens the viewer at the tapped
                        // position. Tapping the third of four pictures opens it at index 2. The
                        // result callback ignores the result.
                        photoImg.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                CustomAttachesActivity.AttachmentList attachments = new CustomAttachesActivity.AttachmentList();
                                for (String url : moment.pictureUrls) {
                                    CustomAttachesActivity.AttachmentItem item = new CustomAttachesActivity.AttachmentItem();
                                    item.url = url;
                                    item.coverUrl = url;
                                    item.fileType = eFileType.PagePhoto;
                                    attachments.addItem(item);
                                }
                                CustomAttachesActivity.launchWithBackOption(activity, position, true, attachments, new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onResult(int resultCode, Intent data) {
                                    }
                                });
                            }
                        });
                    }
                }));
                // RecyclerView keeps every decoration added, so the divider is created and added
                // once per cell and later binds reuse it.
                if (divider == null) {
                    divider = new LSDividerItemDecoration(0, 0, 0);
                    recyclerView.addItemDecoration(divider, 0);
                }
            }
        }
    }

}
