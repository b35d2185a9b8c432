/*
 * Holder for a music-course item. createView inflates one of two layouts chosen by
 * VersionSwitch.pickIntByFlag, looks up the cover, titles, delete and share buttons, label, sort
 * index, flag and more icon, and tags the view with this instance. Alias fields point at the same
 * view objects, so either name reaches one view. bind does nothing, so code holding the holder
 * fills the views. hasActions reports whether a delete or share button is showing.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

public class MusicCourseCell extends ImageCell {

    public TextView titleDesc;
    public TextView titleBottom;
    public RoundImageView cover;
    public ColorFiltImageView deleteBtn;
    public ColorFiltImageView shareBtn;
    public ImageView label; //标签

    public IndexView sortIndexView; //排序
    public ImageView flag;
    public ImageView moreIcon;

    /**
     * The names the pages use for the views above; createView points them at the same views.
     */
    public ColorFiltImageView deleteIcon, selectIcon;
    public ImageView moreButton, tagImage, tagIcon, activityTag, showIcon;
    public TextView titleText, title, uploaderText, uploader;
    public RoundImageView coverImage;
    public IndexView sortIndexText, sortText;

    /**
     * The placeholder drawable is supplied by the caller and passed to ImageCell.
     */
    public MusicCourseCell(int imgDefault) {
        super(imgDefault);
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.item_music_course, R.layout.item_music_course_port), parent, false);
        cover = view.findViewById(R.id.base_cover);
        titleDesc = view.findViewById(R.id.base_title_desc);
        titleBottom = view.findViewById(R.id.base_title_bottom);
        deleteBtn = view.findViewById(R.id.delete_btn);
        shareBtn = view.findViewById(R.id.share_btn);
        label = view.findViewById(R.id.label);
        sortIndexView = view.findViewById(R.id.sort_index_view);
        flag = view.findViewById(R.id.flag);
        moreIcon = view.findViewById(R.id.more_icon);
        deleteIcon = deleteBtn;
        selectIcon = shareBtn;
        moreButton = moreIcon;
        tagImage = tagIcon = label;
        activityTag = showIcon = flag;
        titleText = title = titleBottom;
        uploaderText = uploader = titleDesc;
        coverImage = cover;
        sortIndexText = sortText = sortIndexView;
        view.setTag(this);
        return view;
    }

    /**
     * True only when both buttons were found and at least one is VISIBLE. With delete GONE and
     * share VISIBLE it is true; if either view is null it is false.
     */
    public boolean hasActions() {
        if (deleteBtn != null && shareBtn != null)
            return (deleteBtn.getVisibility() == View.VISIBLE || shareBtn.getVisibility() == View.VISIBLE);
        return false;
    }
}
