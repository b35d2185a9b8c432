/*
 * Shows one share record as a photo cell in a grid. inflateRecordView inflates a layout chosen by
 * VersionSwitch and creates a new PhotoRecordCell. It fills that cell's view fields and stores the
 * cell in the root view's tag. createView returns such a view, so later binding should use the
 * cell from the view's tag, not the instance createView was called on. The bind methods fill the
 * image, title and flower count from an SShare.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import resource.SkinUtils;

/**
 * 分享记录 cell
 */
public class PhotoRecordCell extends PhotoWithActionCell {

    public TextView titleView;
    public TextView flowerCountView;
    public IndexView indexView;
    public TextView reviewedView;

    public static View inflateRecordView(LayoutInflater inflater, ViewGroup parent, boolean stuMode) {
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.item_my_record_big, R.layout.item_my_record_port), parent, false);

        // stuMode chooses the default drawable handed to the superclass through the constructor.
        PhotoRecordCell cell = new PhotoRecordCell(stuMode);
        cell.imageView = (ImageView) view.findViewById(R.id.grid_cell_photo);
        // When the session hides flowers, the whole flower-count block is GONE. flowerCountView is
        // still set and still filled by the bind methods.
        int v = AppBootstrap.userSession.isFlowerHidden() ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.stu_record_flower_count).setVisibility(v);
        cell.flowerCountView = (TextView) view.findViewById(R.id.record_flower_tv);
        cell.titleView = (TextView)view.findViewById(R.id.grid_cell_title);
        cell.actionButton = (ColorFiltImageView) view.findViewById(R.id.my_record_action_btn);
        cell.indexView = (IndexView) view.findViewById(R.id.index_tv);
        // The index view is looked up but always hidden here.
        cell.indexView.setVisibility(View.GONE);

        cell.reviewedView = view.findViewById(R.id.tv_reviewed);
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.flowerCountView, cell.titleView);
        view.setTag(cell);
        return view;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // This always builds the cell with stuMode false, so it uses the ls_book_default drawable.
        return inflateRecordView(inflater, parent, false);
    }

    public void bindShareItem(SShare s, int index, boolean editMode) {
        bindShare(s, editMode);
    }

    @Override
    public void bind(int position, Object item, boolean editMode) {
        // Items that are not SShare are skipped and keep the previous content.
        if (item instanceof SShare) {
            bindShare((SShare) item, false);
        }
    }

    public void bindShareWithProfile(SShare share, boolean profileShare) {
        // When the current profile has a profile picture, the sharer's photo is shown, or the
        // ls_head drawable if the share has no user. Otherwise the share's snapshot is shown.
        if (AppBootstrap.userSession.profile.hasProfilePic()) {
            if (share.user != null) {
                setImageUrl(share.user.photourl);
            }
            else {
                SkinUtils.setImageResource(imageView, R.drawable.ls_head);
            }
        }
        else {
            setImageUrl(share.snapshotUrl);
        }
        titleView.setText(share.title);
        // The flower count is shown as a decimal number.
        flowerCountView.setText(String.valueOf(share.flower).trim());
    }

    public void bindShare(SShare share, boolean profileShare) {
        setImageUrl(share.snapshotUrl);
        titleView.setText(share.title);
        flowerCountView.setText(String.valueOf(share.flower).trim());
    }

    public PhotoRecordCell(boolean stuMode) {
        // stuMode true passes ls_head to PhotoWithActionCell; false passes ls_book_default.
        super(stuMode ? R.drawable.ls_head : R.drawable.ls_book_default);
    }
}
