/*
 * Shows class book shares as swipeable book list rows and opens one when it is chosen. bindShare
 * picks the route: a locked share goes to the paid launcher, and a folder either opens a folder
 * activity or pushes a grid page onto the inherited task queue. Any other share opens as a book.
 * It first takes the app-wide open lock, and the download callback releases it, so only one open
 * runs at a time.
 */
package app.alnolio;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ClassFolderMaterialActivity_V;

import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.classcontent.BookShareCell;
import app.classcontent.PaperGridFragment;
import app.classcontent.ShareBookCellAdapter;
import app.ui.cell.BookItemHolder;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;

public class ClassBookAdapter extends BookShareCell {

    public ClassBookAdapter(BaseActivity activity, String organizationId, String type, PageNavigator refreshCallback, ChatStateListener shareSelector,boolean inClassFolder) {
        super( activity,organizationId, type, refreshCallback, shareSelector,inClassFolder);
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
        // The row's tag is expected to hold the BookItemHolder; any other tag makes this cast
        // throw.
        BookItemHolder holder=(BookItemHolder)view.getTag();
        holder.bind(position, data,false);
    }

    @Override
    public void bindShare(SShare share) {
        if(share.isLock ){
            PaidBookLauncher.openShare(this.activity, share,ClassBookAdapter::onUnlockResult);
        }
        else {
            if (share.isFolder()) {
                // inClassFolder comes from the constructor: when true, the folder opens as its own
                // activity; otherwise its contents are shown in a nested grid page on the current
                // navigation stack.
                if (inClassFolder) {
                    ClassFolderMaterialActivity_V.start(this.activity, share.title, share.mediaId, eQueryMeidaType.book);
                } else {
                    taskQueue.push(new PaperGridFragment(this.activity, share.mediaId, new ShareBookCellAdapter(this.activity), this.loader, share.title, false, null));
                }
            }else {
                // If another open already holds the lock, the tap is dropped with no feedback.
                if (!AppBootstrap.appSettings.openLock.tryLock(this)) {
                    return;
                }
                BookOpener.openShareDefault(this.activity, share, eLoadStoryType.welveVia, eBVShowType.Play, null, this::onDownloadResult);
            }
        }
    }
    private void onDownloadResult(boolean success) {
        // Releases the lock taken in bindShare on both success and failure; without this no
        // further book could be opened.
        AppBootstrap.appSettings.openLock.unlock(this);
        if (!success) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail));
        }
    }
    private static void onUnlockResult(boolean success) {
    }
}
