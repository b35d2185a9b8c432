/*
 * Adapts shared books into list cells and opens a book when its cell is tapped. createView and
 * updateCell both branch on AppBootstrap.isPortraitApp(): portrait uses a ShareMediaCell filled by
 * bindBookCell, otherwise a MediaGridCell filled inline. Both branches read the cell holder from
 * the view's tag, so the view passed to updateCell must come from createView under the same mode.
 * bindShare takes the app-wide openLock and keeps it until the open reports back. release clears
 * the activity that createView and bindShare both read.
 */
package app.classcontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

import app.ui.cell.MediaGridCell;
import app.ui.cell.ShareMediaCell;

import resource.SkinUtils;

import app.bookopen.BookOpener;
import callback.BooleanFinishListener;
import app.util.ToastUtils;

/**
 * 课程 Cell 展示分享内容
 */
public class ShareBookCellAdapter implements ShareCellBase {

    public BaseActivity activity;

    public ShareBookCellAdapter(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void bindShare(SShare share) {
        // tryLock fails while another open holds the shared lock, so a second tap during an open
        // is ignored instead of starting a parallel open.
        if (!AppBootstrap.appSettings.openLock.tryLock(this)) {
            return;
        }
        // The lock is released only inside the finish callback, so it stays held for the whole
        // asynchronous open; this callback is also the only place a failed open is reported.
        BookOpener.openShareDefault(activity, share, eLoadStoryType.welveVia, eBVShowType.Play, null, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                AppBootstrap.appSettings.openLock.unlock(ShareBookCellAdapter.this);

                // The lock is released first, then a failure shows a short download-failed toast.
                if (!success)
                    ToastUtils.makeToast(activity,SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void updateCell(int position, View cellView, SShare share) {
        if (AppBootstrap.isPortraitApp()) {
            bindBookCell(position, cellView, share);
        } else {
            // The landscape branch expects the holder that MediaGridCell.createDefaultCell stores
            // in the tag.
            MediaGridCell gridCell = (MediaGridCell) cellView.getTag();

            gridCell.updateEvaluateIconForShare(share);

            gridCell.titleBottom.setText(share.title);

            // The age label is hidden when there is no age text, so a recycled cell does not keep
            // the previous share's age.
            if (share.hasAgeDesc()) {
                gridCell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), share.ageDesc));
                gridCell.ageRange.setVisibility(View.VISIBLE);
            } else
                gridCell.ageRange.setVisibility(View.GONE);

            // Folder snapshots load through contentObserver straight into the image view; other
            // shares go through the cell's own setImageUrl.
            if (share.isFolder()) {
                AppBootstrap.contentObserver.loadImage(share.snapshotUrl,
                        gridCell.imageView);
            } else {
                gridCell.setImageUrl(share.snapshotUrl);
            }

            gridCell.updateCoverTagForShare(share);
        }
    }

    @Override
    public Class<?> getCellClass() {
        // Chosen through VersionSwitch, while createView decides by isPortraitApp.
        return VersionSwitch.pickClassByVersion(MediaGridCell.class, ShareMediaCell.class);
    }

    @Override
    public View createView(ViewGroup parent) {
        if (AppBootstrap.isPortraitApp()) {
            return ShareMediaCell.inflateMediaAlt(activity.getLayoutInflater(), parent);
        } else {
            return MediaGridCell.createDefaultCell(activity.getLayoutInflater(), parent);
        }
    }



    /**
     * Portrait counterpart of the landscape branch in updateCell: the same title, age and image
     * steps on a ShareMediaCell, ending with bindShareInfo where landscape calls
     * updateCoverTagForShare.
     */
    private void bindBookCell(int position, View view, SShare share) {
        ShareMediaCell cell = (ShareMediaCell) view.getTag();

        // 更新评级图标
        cell.updateEvaluateBadge(share);

        // title
        cell.titleBottom.setText(share.title);

        if (share.hasAgeDesc()) {
            cell.ageRangeText.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), share.ageDesc));
            cell.ageRangeText.setVisibility(View.VISIBLE);
        } else
            cell.ageRangeText.setVisibility(View.GONE);

        // icon
        if (share.isFolder()) {
            AppBootstrap.contentObserver.loadImage(share.snapshotUrl, cell.imageView);
        } else {
            cell.setImageUrl(share.snapshotUrl);
        }

        cell.bindShareInfo(share);
    }

    /**
     * 获取媒体类型
     *
     * @return 媒体类型
     */
    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.book;
    }

    @Override
    public void release() {
        // createView and bindShare read this field, so the adapter needs an activity to keep
        // working after release.
        activity = null;
    }
}
