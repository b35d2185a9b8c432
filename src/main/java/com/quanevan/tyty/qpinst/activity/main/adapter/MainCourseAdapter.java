/*
 * Shows a category's books as swipeable cells on top of BaseMultiItemQuickAdapter, with cell type
 * 0 as the only registered layout. The first bind of a view wraps its content in a SmartSwipe
 * sliding drawer and caches the resulting BookItemHolder in the view's tag; later binds reuse it
 * and reset the drawer. Tapping a cover opens the share through BookActionHelper in a way chosen
 * from its content type, lesson count and available modules. The drawer's collect and delete
 * buttons each show a MessageDialog. Collecting calls the question service, and deleting calls
 * BookActionHelper.deleteTextbook and removes the item once it succeeds.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.view.View;

import app.viewholder.BookItemHolder;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SwipeConsumer;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;

import app.user.item.MultiItem;

import callback.BooleanFinishListener;

import app.bookopen.BookOpener;

import app.selrotro.BookCache;

import app.util.ToastUtils;

import dialog.MessageDialog;

import resource.SkinUtils;

import com.billy.android.swipe.consumer.SlidingConsumer;

import tracking.ClickTracker;

import java.util.List;

public class MainCourseAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    /**
     * Serves as the context for dialogs, toasts and every BookActionHelper made here.
     */
    private BaseActivity activity;

    public MainCourseAdapter(BaseActivity activity, List<MultiItem> data) {
        super(data);
        this.activity = activity;
        // Only type 0 is mapped to a layout, and convert binds only that type.
        addItemType(0, R.layout.main_book_item_layout_port);
    }

    public void setCategory(LSCategory newCategory) {
        // Deletion needs this: while category is null, showDeleteDialog returns without showing
        // anything.
        this.category = newCategory;
    }

    LSCategory category;

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        switch (item.getItemType())
        {
            case 0:
                bindCell(helper,item.share);
                break;
        }
    }

    private void bindCell(BaseViewHolder holder, final SShare share) {
        // The tag holds the BookItemHolder cached by an earlier bind, so the swipe wrapper is
        // built only once per recycled view.
        BookItemHolder itemHolder = (BookItemHolder) holder.r().getTag();
        if (itemHolder == null) {
            itemHolder = BookItemHolder.fromViewHolder(holder);
            SwipeConsumer swipeConsumer = ((SlidingConsumer) SmartSwipe.wrap(itemHolder.contentLayout)
                    .addConsumer(itemHolder.swipeHelper = new SlidingConsumer()))
                    .setDrawerView(itemHolder.actionLayout)
                    .setScrimColor(0)
                    .addListener(itemHolder);
            if (OfficialVersionGuard.isNotRestrictedOrPaidG()) {
                swipeConsumer.q();
            } else {
                swipeConsumer.k();
            }
            holder.r().setTag(itemHolder);
        } else {
            // A recycled cell may still have its drawer open from a previous item, so its swipe
            // state is reset before rebinding.
            itemHolder.swipeHelper.resetState();
        }
        final BookItemHolder holder_T = itemHolder;
        // Listeners are reattached on every bind so that they capture the share now shown in this
        // cell, not the one bound earlier.
        holder_T.contentLayout.setOnClickListener(v-> onCoverClick(share, v));
        holder_T.bind(holder.getAdapterPosition(), share, false);
        holder_T.updateVoiceAssess(share);
        holder_T.collectButton = holder.u(R.id.cell_action_collect);
        holder_T.deleteButton = holder.u(R.id.cell_action_del);
        holder_T.flagView.setVisibility(View.INVISIBLE);
        holder_T.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                holder_T.swipeHelper.close();
                // The finish callback ignores the result, so any feedback to the user comes from
                // ErrorHandler inside notifyCollectResult.
                collectBook(share, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                    }
                });
            }
        });
        holder_T.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                holder_T.swipeHelper.close();
                // The position is read when the button is clicked, not at bind time, so it
                // reflects any removals since then.
                showDeleteDialog(share, holder.getAdapterPosition());
            }
        });

        // Delete shows for sessions allowed to delete everything, or when the share's owner is the
        // current user.
        boolean showDelete = AppBootstrap.userSession.canDeleteAll() || AppBootstrap.userSession.isCurrentUser(share.shareUser);
        holder_T.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    private void onCoverClick(SShare share, View v) {
        ClickTracker.onClick(v);
        openShare(share);
    }

    private void openShare(SShare share) {
        BVStoryBook storyBook = BookCache.toStoryBook(share);
        // useSR is the base for both the read and record flags. A downloaded book also needs
        // pictures for read and recording support for record, while one not yet downloaded keeps
        // useSR as it is.
        boolean useSR = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isSpeechEnabled());
        boolean hasRead = useSR;
        if (storyBook.isDownloaded()) {
            hasRead &= storyBook.hasPictures();
        }
        boolean hasRecord = useSR;
        if (storyBook.isDownloaded()) {
            hasRecord &= storyBook.canUserRecord();
        }
        boolean hasSubmitExam = share.showExam();
        boolean hasShareVideo = BookCache.canShareVideo(share, storyBook);
        boolean hasShareDubbing = BookCache.canShareDubbing(share, storyBook);
        boolean hasPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isPracticeHidden();

        boolean isMultiModule = BookOpener.hasMultipleOptions(hasRead, hasRecord, hasShareVideo, hasSubmitExam, hasShareDubbing, hasPractice);

        BookActionHelper bookActionHelper = new BookActionHelper(activity);

        // EduBook content, or any share with more than one lesson, opens with flags (false, true)
        // whatever its modules. With a single module the flags are (true, true). With several
        // modules it opens in Play mode unless it is downloaded and has no pictures, in which case
        // nothing opens.
        if (share.contentType == eContentType.EduBook || share.lessonCount > 1) {
            bookActionHelper.openShareWithFlag(share, false, true);
        } else {
            if (!isMultiModule) {
                bookActionHelper.openShareWithFlag(share, true, true);
            } else {
                if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                    bookActionHelper.openShareWithType(share, eBVShowType.Play, null);
                }
            }
        }
    }

    public void collectBook(SShare share, final BooleanFinishListener finishListener) {
        // Only EduBook and EduBookURL content get the confirmation dialog; every other type just
        // shows a toast, and finishListener is never called for it.
        if (share.contentType == eContentType.EduBook || share.contentType == eContentType.EduBookURL) {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_sckb_shou));
            String format = SkinUtils.getString(R.string.message_dia_put_book_in_collect_enq_s);
            messageDialog.setMessage(String.format(format, share.title));
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> doCollect(share, finishListener, v));
            messageDialog.show();
        } else {
            ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_collection);
        }

    }

    private void doCollect(SShare share, BooleanFinishListener finishListener, View v) {
        ServiceRegistry.questionService.collectMedia(share.mediaId, "0", (r, e) -> notifyCollectResult(finishListener, r, e));
    }

    private void notifyCollectResult(BooleanFinishListener finishListener, CreateMediaResponse r, Exception e) {
        // The boolean that handleErrorAndShow returns for this response and error is what the
        // caller's listener receives as success.
        finishListener.onFinish(ErrorHandler.handleErrorAndShow(activity, r, e, SkinUtils.getString(R.string.message_tst_collect), true));
    }

    private void showDeleteDialog(SShare share, final int itemIndex) {
        if (category == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleVisibility(View.GONE);
        String format = SkinUtils.getString(R.string.message_dia_delete_select_book);
        dialog.setMessage(format);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> deleteBook(share, itemIndex, v));
        dialog.show();
    }

    private void deleteBook(SShare share, final int itemIndex, View v) {
        // The loading dialog stays up until removeItemAt, which closes it whether or not the
        // delete worked.
        AppBootstrap.appSettings.loadingDialog.show();
        BookActionHelper bookActionHelper = new BookActionHelper(activity);

        bookActionHelper.deleteTextbook(category.id, share, new BookActionHelper.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                removeItemAt(itemIndex, isSuccess);
            }
        });
    }

    /**
     * itemIndex was captured when the delete button was clicked, and the item is removed from the
     * adapter only when deletion reports success.
     */
    private void removeItemAt(int itemIndex, boolean isSuccess) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        if (isSuccess) {
            this.remove(itemIndex);
        }
    }

}
