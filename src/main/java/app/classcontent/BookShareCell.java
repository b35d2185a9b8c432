/*
 * Adapts book shares for a grid: it builds and fills MediaGridCell views, opens a tapped share,
 * and launches the book picker for adding books to a group. bindShare sends locked shares to the
 * paid launcher. Folders open either a class-folder screen or a nested grid pushed onto the page
 * navigator, and plain books go to the book opener behind a global open lock. release drops the
 * activity reference, so it must come after the last call that needs the host activity.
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
import com.quanevan.tyty.inst.ui.books.ClassFolderMaterialActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookShareToGroup;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;

import app.ui.cell.MediaGridCell;
import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;

public class BookShareCell implements ShareCell {
    protected BaseActivity activity;
    private String groupName;
    private String groupId;
    /**
     * Navigator that receives a nested PaperGridFragment when a folder is opened outside a class
     * folder.
     */
    protected PageNavigator taskQueue;
    /**
     * Handed unchanged to each nested folder grid this cell pushes.
     */
    protected ChatStateListener loader;
    protected boolean inClassFolder;//在班级文件夹里面的绘本

    /**
     * Delegates with inClassFolder false, so folder shares open as nested grids on the navigator.
     */
    public BookShareCell(BaseActivity activity, String groupId, String groupName, PageNavigator
            taskQueue, ChatStateListener loader) {
        this(activity, groupId, groupName, taskQueue, loader, false);
    }

    @Override
    public void bindShare(SShare share) {
        // Locked shares go only through the paid launcher and stop here; its finish callback
        // ignores the result.
        if(share.isLock){
            PaidBookLauncher.openShare(activity, share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
            return;
        }
        if (share.isFolder()) {

            // Inside a class folder, a folder share opens its own screen from its title and media
            // id. Elsewhere, a grid for the folder's media id is pushed with a fresh book adapter
            // and this cell's loader.
            if (inClassFolder) {
                ClassFolderMaterialActivity_H.launch(activity, share.title, share.mediaId, eQueryMeidaType.book);
            } else
                taskQueue.push(new PaperGridFragment(activity,
                        share.mediaId,
                        new ShareBookCellAdapter(activity),
                        loader,
                        share.title,
                        false,
                        null));
        } else {

            // The global open lock, keyed on this cell, stops overlapping book opens; if tryLock
            // fails the tap is dropped. The lock is released only in the finish callback, so it
            // stays held until opening ends, whether it succeeds or fails.
            if (!AppBootstrap.appSettings.openLock.tryLock(this))
                return;

            BookOpener.openShareDefault(activity, share, eLoadStoryType.welveVia, eBVShowType.Play, null, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    AppBootstrap.appSettings.openLock.unlock(BookShareCell.this);
                    // A failed open is reported with a short download-failed toast.
                    if (!success) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void updateCell(int position, View cell, SShare share) {

        // Relies on the view from createView carrying its MediaGridCell as the tag.
        MediaGridCell mediaGridCell = (MediaGridCell) cell.getTag();
        mediaGridCell.updateEvaluateIconForShare(share);
        mediaGridCell.titleBottom.setText(share.title);

        // The else branch hides the label, so a view filled earlier for a share with an age text
        // does not keep showing it.
        if(share.hasAgeDesc()){
            mediaGridCell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), share.ageDesc));
            mediaGridCell.ageRange.setVisibility(View.VISIBLE);
        }else {
            mediaGridCell.ageRange.setVisibility(View.GONE);
        }
        // Folder covers load through the content observer straight into the image view; other
        // shares use the cell's own URL setter.
        if (share.isFolder()) {
            AppBootstrap.contentObserver.displayImage(share.snapshotUrl,
                    mediaGridCell.imageView);
        } else
            mediaGridCell.setImageUrl(share.snapshotUrl);
        mediaGridCell.updateCoverTagForShare(share);
    }

    @Override
    public void setCallback(BooleanFinishListener callback) {
        // The positional flags configure the picker, and dubbing and public content follow the
        // subject config. The assignments below then turn off each listed content kind, and
        // self-dubbing needs both institution and subject support.
        SelectBookPresenter.Parameter parameter=new SelectBookPresenter.Parameter(false, false, true, false, true,
                false, AppBootstrap.subjectModelConfig.hasDubbing(), AppBootstrap.subjectModelConfig.hasPublicContent(), true, false);
        parameter.hasSelfDubbing=AppBootstrap.userSession.institution.hasDubbing &&AppBootstrap.subjectModelConfig.hasDubbing();
        parameter.hasNGbook=false;
        parameter.hasAmuseLearnBook=false;
        parameter.hasLoveWithWord=false;
        parameter.hasAiReadTogether=false;
        parameter.hasArtKnowledge=false;
        parameter.hasCalligraphyAppreciation=false;
        parameter.hasCompanionTraining=false;
        parameter.hasSynchronousWord=false;
        parameter.hasBigCat=false;
        parameter.HaiMaKnight=false;
        parameter.hasAttainment=false;
        parameter.isShowChimpionWithTaskType=false;
        parameter.isShowHashulalaWithTaskType=false;
        parameter.hasHardPenCalligraphy=false;
        parameter.hasSoftPenCalligraphy = false;
        parameter.hasChineseAndEnglishScripts=false;
        parameter.hasDramaAppreciation=false;
        parameter.hasDramaGradingTextbooks=false;
        parameter.hasAestheticEduClassroom=false;
        // The picker adds books to this group by id and name. A result code of -1 (Android's
        // RESULT_OK) reports true to the callback, and any other code reports false.
        SelectBookActivity_H.launchFromAddJc(activity, SelectBookShareToGroup.creator(groupId, groupName), parameter, true, true, true, (resultCode, data) -> {
            callback.onFinish(-1 == resultCode);
        });
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.book;
    }

    @Override
    public View createView(ViewGroup parent) {
        return MediaGridCell.createDefaultCell(activity.getLayoutInflater(), parent);
    }

    @Override
    public String getTitle() {
        return SkinUtils.getString(R.string.description_k_ben);
    }

    @Override
    public void release() {
        // After this, bindShare, createView and setCallback would have no activity to work with.
        this.activity = null;
    }

    public BookShareCell(BaseActivity activity, String groupId, String groupName,
                         PageNavigator taskQueue, ChatStateListener loader, boolean inClassFolder) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupName = groupName;
        this.taskQueue = taskQueue;
        this.loader = loader;
        this.inClassFolder = inClassFolder;
    }
}
