/*
 * Shows a shared item as a grid photo. inflateGridView creates a new SharePhotoCell that holds
 * only the image view and tags the view with it. bind sets the image from an SShare's snapshot
 * URL.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

public class SharePhotoCell extends PhotoWithActionCell {

    public static View inflateGridView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.grid_cell_user_share, container, false);
        ImageCell cell = new SharePhotoCell();
        cell.imageView = (ImageView) view.findViewById(R.id.grid_share_photo);
        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int index, Object item, boolean isSelected) {
        if (item instanceof SShare) {
            bindShare((SShare) item);
        } else {
            // Anything that is not an SShare still calls setImageUrl, passing a null URL.
            bindCover(null);
        }
    }

    public SharePhotoCell() {
        // The book default drawable is given to the parent cell for its image.
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflateGridView(inflater, container);
    }

    public void bindShare(SShare share) {
        setImageUrl(share.snapshotUrl);
    }

    public void bindCover(String snapshotUrl) {
        setImageUrl(snapshotUrl);
    }
}
