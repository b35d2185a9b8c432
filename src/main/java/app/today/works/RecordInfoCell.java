/*
 * Shows one recorded work, an SOpus, as a row with its snapshot image, flower and thumb counts and
 * a review marker. It builds on ImageCell, whose setImageUrl loads the snapshot and whose
 * constructor receives the ls_book_default drawable.
 */
package app.today.works;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

public class RecordInfoCell extends ImageCell {
    public TextView nameText;
    public TextView customContentText;
    public TextView awardsText;
    public TextView commentsText;

    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {
        // Null root: the view is not attached and parent is not used.
        View view = inflater.inflate(R.layout.cell_record_info, null);
        RecordInfoCell cell = new RecordInfoCell();

        cell.imageView = view.findViewById(R.id.record_info_photo_imgv);
        cell.nameText = view.findViewById(R.id.record_info_name_tv);
        cell.customContentText = view.findViewById(R.id.record_info_custom_content_tv);
        cell.awardsText = view.findViewById(R.id.record_info_awards_tv);
        cell.commentsText = view.findViewById(R.id.record_info_comments_tv);

        // Checked once when the view is inflated, from app-wide config, and bind does not make the
        // awards label visible again.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()){
            cell.awardsText.setVisibility(View.GONE);
        }
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.nameText, cell.customContentText, cell.awardsText, cell.commentsText);

        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        if (data instanceof SOpus) {
            SOpus opus = (SOpus) data;
            setImageUrl(opus.snapshotUrl);
            // Counts read as flower/thumb, e.g. 3 flowers and 1 thumb give 3/1.
            awardsText.setText(opus.flower + "/" + opus.thumb);
            // An opus with no review gets a dash; a reviewed one gets the description_ydp string.
            if (!opus.hasReview()) {
                commentsText.setText("—");
            } else {
                commentsText.setText(SkinUtils.getString(R.string.description_ydp));
            }
        }
    }

    public RecordInfoCell() {

        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }
}
