/*
 * Shows the signed-in user's dubbing works in a pull-to-refresh grid. The works load twenty at a
 * time from the share service, and this class serves as both the page loader and the cell renderer
 * for its PagedListView. The viewMode field is read when a cell is bound and again when it is
 * tapped, so the same grid can open a work, confirm its deletion or share it. The grid and the
 * first page request are created in onRootViewReady, so setFiveColumns must be called before that,
 * and setViewModeAndRefresh has an effect only after it.
 */
package app.obvarex;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;
import app.ui.cell.BookCell2;
import app.share.ShareUtils;
import app.badge.ReviewDots;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.paging.PagedListView;
import ui.paging.CellRenderer;

public class DubbingWorksFragment extends RightBaseFragment2 implements PagedLoader<SOpus>, CellRenderer<SOpus> {
    /**
     * Stays null until onRootViewReady builds it, which is what setViewModeAndRefresh tests for.
     */
    private PagedListView<SOpus, GridView> pagedList;

    /**
     * Read only once, in onRootViewReady, so later changes do not alter a grid that already
     * exists.
     */
    private boolean fiveColumns;
    // 0 = open the work, 1 = delete mode, 2 = share mode
    private int viewMode;

    public DubbingWorksFragment(BaseActivity context) {
        super(context);
    }

    public void setFiveColumns(boolean fiveColumns) {
        this.fiveColumns = fiveColumns;
    }

    /**
     * While the grid does not exist yet, the call does nothing and viewMode keeps its old value.
     * Once the grid exists, the refresh lets cells be bound again so their buttons match the new
     * mode.
     */
    public void setViewModeAndRefresh(int viewMode) {
        if (pagedList != null) {
            this.viewMode = viewMode;
            pagedList.onRefresh();
        }
    }

    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView refreshView = (PullToRefreshGridView)createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        if (fiveColumns) {
            refreshView.getRefreshableView().setNumColumns(5);
        }

        // Both the loader and the renderer are this fragment, and pages hold 20 items.
        pagedList = new PagedListView<SOpus, GridView>(getContext2(), this, this, refreshView, 20);
        pagedList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon,
                EmptyStateMessages.noDubbingWorkHeader(), EmptyStateMessages.noDubbingWorkMessage(), EmptyStateMessages.dubbingDescription());
        pagedList.setItemSelectListener(new ItemSelectListener<SOpus>() {
            // The action depends on viewMode at tap time. A mode other than 0, 1 or 2 does
            // nothing, and every path returns false.
            public boolean onItemSelected(int position, final SOpus item) {
                switch (viewMode) {
                    case 1:
                        showDeleteConfirm(position, item);
                        break;
                    case 2:
                        shareOpus(item);
                        break;
                    case 0:
                        // Opens the work for the current user's profile; the result callback is
                        // empty, so nothing here reacts when that screen returns.
                        ExamTaskActivity.launch(getContext2(), item, AppBootstrap.userSession.profile.toSUser(), false, new ActivityResultDispatcher.ResultCallback() {
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
                        break;
                }
                return false;
            }
        });
        // Requests the first page, whose data arrives through loadPage below.
        pagedList.loadNextPage();
    }

    public Class<?> getCellClass() {
        return BookCell2.class;
    }

    public void setCellVisible(View cellView, boolean visible) {

    }

    public View createCellView(ViewGroup container) {
        return BookCell2.inflateDefault(getLayoutInflater2(), container);
    }

    /**
     * Binds only when the view's tag is a BookCell2, the holder created by createCellView; any
     * other tag leaves the view untouched.
     */
    public void bindCell(int position, View cellView, SOpus item) {
        if (cellView.getTag() instanceof BookCell2) {
            BookCell2 cell = (BookCell2) cellView.getTag();
            AppBootstrap.contentObserver.loadImage(item.snapshotUrl, cell.imageView, false);

            cell.bottomTitle.setText(item.title);
            cell.timeText.setText(DateUtils.dateTimeFormatter.formatDate(item.date));
            // The review flag shows only for works that have a review.
            cell.contentFlag.setVisibility(item.hasReview() ? View.VISIBLE : View.GONE);
            SkinUtils.setText(cell.contentFlag, R.string.description_ydp);
            // Red dots are bound for ordinary works and cleared for redo works, so a recycled cell
            // never keeps stale dots.
            if (!item.isRedo()) {
                ReviewDots.bindDubbingDots(cell.redDotText, item, false);
            } else {
                ReviewDots.clearDubbingDots(cell.redDotText);
            }

            // In mode 1 only the delete button shows. In mode 2 the collect button is reused as a
            // share button. Those two cases return early; mode 0 and any other value fall through
            // and end with the delete button hidden.
            switch (viewMode) {
                case 1:
                    cell.deleteBtn.setVisibility(View.VISIBLE);
                    cell.collectBtn.setVisibility(View.GONE);
                    return;
                case 2:
                    cell.deleteBtn.setVisibility(View.GONE);
                    SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_share_btn);
                    cell.collectBtn.setVisibility(View.VISIBLE);
                    return;
                case 0:
                    cell.deleteBtn.setVisibility(View.GONE);
                    cell.collectBtn.setVisibility(View.GONE);
                    break;
            }
            cell.deleteBtn.setVisibility(View.GONE);
        }
    }

    public void release2() {
        super.release2();

    }

    /**
     * The prompt differs for homework works outside personal mode; either string is formatted with
     * the work's title. On confirm, submitDubbing is called with the work's id.
     */
    private void showDeleteConfirm(final int position, final SOpus opus) {
        MessageDialog dlg = new MessageDialog(getContext2());
        String message = AppBootstrap.userSession.isPersonalMode() || !opus.isHomework() ? SkinUtils.getString(R.string.message_dig_delete_enq_s) : SkinUtils.getString(R.string.message_tst_delete_work_from_homework_enq_s);
        dlg.setMessage(String.format(message, opus.title));
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            public void onClick(View view) {
                ServiceRegistry.articleService.submitDubbing(opus.id, new ServiceCallback<ServiceResponse>() {
                    public void onResult(ServiceResponse r, Exception e) {
                        // Runs only on success: it posts event 136, clears review marks when the
                        // work had a review, and removes the item at the position captured when
                        // the dialog opened.
                        if (ErrorHandler.handleErrorWithMessage( getContext2(), r, e, SkinUtils.getString(R.string.message_tst_delete))) {
                            AppBootstrap.appRuntime.eventBus.post(136, null);
                            if (opus.hasReview()) {
                                ReviewDots.clearOpusReviews(opus);
                            }
                            pagedList.removeItem(position);
                            // Once the last work is removed, the list leaves its checked state so
                            // the empty-state view can show.
                            if (pagedList.getCount() == 0) {
                                pagedList.setStateChecked(false);
                            }
                        }
                    }
                });
            }
        });
        dlg.show();
    }

    /**
     * Queries every dubbing work of the current user from skip to skip+take. On success the list
     * is handed over and the dot tracker is updated with the same skip offset. On failure a null
     * list is passed with a ServiceResult wrapping the response and the exception.
     */
    public void loadPage(int skip, int take, final ListCallback<SOpus> listCallback) {
        ServiceRegistry.shareService.queryOpuses(eQueryMeidaType.dubbing, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, skip, take, new ServiceCallback<OpusesResponse>() {
            public void onResult(OpusesResponse opusesResponse, Exception e) {
                if (ErrorHandler.handleErrorWithMessage( getContext2(), opusesResponse, e, SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.title_dubbing_work))) {
                    listCallback.onDataLoaded(opusesResponse.opuses, null);
                    AppBootstrap.appRuntime.trackerHelper.opusDots.updateDots(opusesResponse.opuses, skip);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(opusesResponse, e));
                }
            }
        });
    }

    private void shareOpus(SOpus opus) {
        // Shares the work's id, title, snapshot and content type with the user's nickname, a fixed
        // description, the achievement and personal-mode flags, and an empty final argument.
        ShareUtils.shareContentWithOptions(getContext2(), opus.id, opus.title, opus.snapshotUrl, opus.contentType, AppBootstrap.userSession.profile.nickname, SkinUtils.getString(R.string.description_sppy), AppBootstrap.subjectModelConfig.isHasAchievement(), AppBootstrap.userSession.isPersonalMode(), "");
    }

}
