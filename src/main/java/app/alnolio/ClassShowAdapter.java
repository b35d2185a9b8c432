/*
 * Lists lesson and show shares as book list rows and opens the one tapped, either from the row or
 * from its lock overlay. bindShare sends locked shares to the paid launcher and folders to an
 * activity or a nested grid page. Other shares go to a book, record, homework review, exam task or
 * audio player, chosen by content type. Before any of these opens, the app-wide open lock must be
 * taken. It is released either right after an activity starts or in the matching completion
 * callback, some of which also refresh the list on success.
 */
package app.alnolio;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.books.ClassFolderMaterialActivity_V;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import tracking.ClickTracker;
import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.classcontent.PaperGridFragment;
import app.classcontent.ShareCellPresenter;
import app.classcontent.ShareShowCellAdapter;
import app.share4.ShareTypeChecker;
import app.ui.cell.BookItemHolder;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;

public class ClassShowAdapter extends ShareCellPresenter {

    public ClassShowAdapter(BaseActivity activity, String organizationId, String type, PageNavigator refreshCallback, ChatStateListener shareSelector,boolean inClassFolder) {
        super(activity, organizationId, type, refreshCallback, shareSelector,inClassFolder);
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createView(ViewGroup parent) {
        return BookItemHolder.createSwipeHolder(this.activity.getLayoutInflater(), parent, R.layout.common_book_list_item);
    }

    @Override
    public void updateCell(int position, View view, SShare data) {
        BookItemHolder holder=(BookItemHolder)view.getTag();
        holder.bind(position, data,false);
        // INVISIBLE rather than GONE keeps the row layout the same for locked and unlocked shares.
        // The overlay's click goes through bindShare, so a locked share reaches the paid launcher.
        holder.lockViewContainer.setVisibility(data.isLock? View.VISIBLE : View.INVISIBLE);
        holder.lockViewContainer.setOnClickListener((v) -> this.onPlayClick(data, v));
        holder.titleDesc.setVisibility(View.GONE);
    }

    private void onPlayClick(SShare share, View v) {
        ClickTracker.onClick(v);
        bindShare(share);
    }
    @Override
    public void bindShare(SShare share) {
        if(share.isLock){
            // Once the paid flow reports back, the list is refreshed whatever the result.
            PaidBookLauncher.openShare(this.activity, share,this::onLockChecked);
        }
        else {
            if (share.isFolder()) {
                // With folderMode the folder opens as its own activity; otherwise a grid page
                // using the inherited folderLoader is pushed onto the navigator.
                if (folderMode) {
                    ClassFolderMaterialActivity_V.start(activity, share.title, share.mediaId, eQueryMeidaType.show_lesson_agc);
                } else {
                    PaperGridFragment _fragment = new PaperGridFragment(this.activity, share.mediaId, new ShareShowCellAdapter(this.activity), this.folderLoader, share.title, false, null);
                    navigator.push(_fragment);
                }
            }else {
                // Each branch below releases this lock. The show, homework and dubbing branches do
                // so right after starting their activity; the book and audio branches do so in
                // their completion callbacks.
                if (!AppBootstrap.appSettings.openLock.tryLock(this)) {
                    return;
                }
                if (share.contentType == eContentType.EduBook) {
                    BookOpener.openShareDefault(activity, share, eLoadStoryType.welveVia, null, null, ClassShowAdapter.this::onLessonDownloaded);
                } else if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow) {
                    if (ShareTypeChecker.isHomeworkShare(share)) {
                        CustomeHomeworkReviewActivity.startShareNoSource(activity, share, true,  ClassShowAdapter::onHomeworkReviewResult);
                    } else {
                        UserRecordActivity.start(activity, share, null, true, false, null);
                    }
                    AppBootstrap.appSettings.openLock.unlock(this);
                } else if (share.contentType == eContentType.Dubbing) {
                    ExamTaskActivity.start(activity, share, AppBootstrap.userSession.getRole(share.user), false, ClassShowAdapter::onExamTaskResult);
                    AppBootstrap.appSettings.openLock.unlock(this);
                } else {
                    // Audio books open in play mode with the no-record load type.
                    if (share.bookType == eBookType.audio) {
                        BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.Play, eOpenType.play, ClassShowAdapter.this::onAudioPlayed);
                    } else {
                        // Recording is allowed for every remaining content type except Agc; the
                        // flag is written onto the share before it is opened.
                        share.isCanRecord = share.contentType != eContentType.Agc;
                        BookOpener.openShareDefault(activity, share, eLoadStoryType.welveVia, eBVShowType.Play, null, ClassShowAdapter.this::onWelveViaFinished);
                    }
                }
            }
        }
    }
    private void onLockChecked(boolean success) {
        refreshCallback.onRefresh();
    }
    private static void onExamTaskResult(int resultCode, Intent data) {
    }

    private static void onHomeworkReviewResult(int resultCode, Intent data) {
    }
    /**
     * The lock is released first on either outcome; only success refreshes the list.
     */
    private void onWelveViaFinished(boolean success) {
        AppBootstrap.appSettings.openLock.unlock(this);
        if (success) {
            if (this.refreshCallback != null) {
                this.refreshCallback.onRefresh();
            }
        }
    }
    private void onAudioPlayed(boolean success) {
        AppBootstrap.appSettings.openLock.unlock(this);
        if (success) {
            if (this.refreshCallback != null) {
                this.refreshCallback.onRefresh();
            }
        }
    }
    /**
     * Failure shows a download error toast; success triggers no list refresh.
     */
    private void onLessonDownloaded(boolean success) {
        AppBootstrap.appSettings.openLock.unlock(this);
        if (!success) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail));
        }
    }
}
