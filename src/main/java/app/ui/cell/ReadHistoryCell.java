/*
 * Builds and fills a reading-history row. createReadHistoryView inflates the layout chosen by
 * VersionSwitch flag, looks up the cover, three labels and the delete control, applies the app
 * typeface and stores the holder in the view tag. bindRecord then shows the cover through the
 * content observer, the media and lesson titles, the last-modified time and the delete control.
 * bind accepts only SUserUsageRecord items and always hides the delete control.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;

public class ReadHistoryCell extends ImageCell {

    public ImageView bookCover;
    public AutofitTextView bookTitle;
    public AutofitTextView storyTitle;
    public AutofitTextView readTime;

    public ColorFiltImageView deleteIcon;
    public VerticalImageButton deleteButton;

    public ReadHistoryCell() {
        super(R.drawable.ls_book_default_portrait);
    }

    public static View createReadHistoryView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.item_read_history, R.layout.item_read_history_port), null);

        ReadHistoryCell cell = new ReadHistoryCell();
        // Portrait apps get the delete control as a ColorFiltImageView, other apps as a
        // VerticalImageButton, under the same id. The other field stays null, so bindRecord must
        // branch on the same isPortraitApp check.
        if (AppBootstrap.isPortraitApp()) {
            cell.deleteIcon = (ColorFiltImageView) view.findViewById(R.id.detele_read_history);
        } else {
            cell.deleteButton = (VerticalImageButton) view.findViewById(R.id.detele_read_history);
        }
        cell.bookCover = (ImageView) view.findViewById(R.id.book_img);
        cell.bookTitle = (AutofitTextView) view.findViewById(R.id.book_title);
        cell.storyTitle = (AutofitTextView) view.findViewById(R.id.story_title);
        cell.readTime = (AutofitTextView) view.findViewById(R.id.read_time);
        ViewStyleHelper.applyTypeface(inflater.getContext(),  cell.bookTitle, cell.storyTitle, cell.readTime);

        view.setTag(cell);
        return view;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return createReadHistoryView(layoutInflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {
        super.setSelectable(selectable);
    }

    @Override
    public void bind(int position, Object object, boolean selected) {
        // Other item types leave the row as it was.
        if (object instanceof SUserUsageRecord) {
            bindRecord(position, (SUserUsageRecord) object, selected, false);
        }
    }

    /**
     * deleteVisible false uses INVISIBLE rather than GONE, so the control keeps its space and the
     * row layout does not shift.
     */
    public void bindRecord(int position, SUserUsageRecord record, boolean selected, boolean deleteVisible) {

        AppBootstrap.contentObserver.display(record.mediaCover, bookCover);

        // Autofit is switched off on all three labels at every bind, before their text is set.
        readTime.setSizeToFit(false);
        bookTitle.setSizeToFit(false);
        storyTitle.setSizeToFit(false);

        bookTitle.setText(record.mediaTitle);
        storyTitle.setText(record.lessonTitle);
        try {
            // An empty modifyDate shows "--". A formatting exception is logged and also shows
            // "--".
            if (!TextUtils.isEmpty(record.modifyDate)) {
                readTime.setText(DateUtils.dateTimeFormatter.formatDate(record.modifyDate));
            }else{
                readTime.setText("--");
            }
        } catch (Exception e) {
            e.printStackTrace();
            readTime.setText("--");
        }

        if (deleteVisible) {
            if (AppBootstrap.isPortraitApp()) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppBootstrap.isPortraitApp()) {
                deleteIcon.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }
        }

    }
}
