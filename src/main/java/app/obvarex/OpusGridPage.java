/*
 * Shows the signed-in user's story opuses in a paged grid and lets the user open, share or delete
 * them. The fragment is both loader and renderer of its PagedListView. The showMode field is
 * shared state: bindCell reads it to show share or delete buttons, and the item listener reads it
 * to choose between sharing, delete confirmation and opening. toggleDeleteMode, toggleShareMode
 * and resetShowMode change the mode and redraw the grid. The grid reloads when an OPUS_CHANGED
 * event reaches the event bus, and after a confirmed delete only that item is removed from the
 * loaded list.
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
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.badge.ReviewDots;
import app.handler.Callback;
import app.handler.CallbackHandle;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.share.ContentShare;
import app.share.ShareUtils;
import app.ui.cell.BookCell2;
import ui.cell.Cell;
import ui.cell.ItemSelectListener;
import app.ui.fragment.RightBaseFragment2;
import app.util.EventLogger;
import resource.SkinUtils;
import review.EventCodes;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class OpusGridPage extends RightBaseFragment2 implements PagedLoader<SOpus>, CellRenderer<SOpus> {

    private PagedListView<SOpus, GridView> opusLoader;
    /**
     * Handle returned when registering for OPUS_CHANGED in onRootViewReady.
     */
    private CallbackHandle refreshListener;
    /**
     * Created on the first onRootViewReady and reused afterwards; confirmDeleteOpus reports
     * through it, so it must exist by then.
     */
    private EventLogger loadingView;

    /**
     * Read only in onRootViewReady, so setFiveColumns must be called before that for the grid to
     * switch to five columns.
     */
    private boolean useFiveColumns;
    /**
     * Current interaction mode; it starts as normal and is switched by the toggle and reset
     * methods.
     */
    private eShowType showMode = eShowType.eNormal;

    public OpusGridPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        if (useFiveColumns) {
            gridView.getRefreshableView().setNumColumns(5);
        }
        this.opusLoader = new PagedListView<SOpus, GridView>(getContext2(), this, this, gridView, 20);

        // Empty-state content depends on isProduct7Independent: EmptyStateMessages text when true,
        // otherwise the homework empty state built from string resources.
        if (AppBootstrap.isProduct7Independent()) {
            opusLoader.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.getHeader(), EmptyStateMessages.getContent(), EmptyStateMessages.getHint());
        } else {
            opusLoader.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_record_work_yet, R.string.nodata_message_content_no_record_work_yet, R.string.nodata_message_content_read_record_stx);
        }

        this.opusLoader.setItemSelectListener(new ItemSelectListener<SOpus>() {
            @Override
            public boolean onItemSelected(int position, SOpus data) {
                // Dispatch by mode: share mode shares, delete mode asks to delete the item at this
                // position, and normal mode, any other value or a null mode opens the opus.
                if (showMode != null) {
                    if (showMode == eShowType.eShare) {
                        shareOpus(data);
                    } else if (showMode == eShowType.eDelete) {
                        confirmDeleteOpus(data, position);
                    } else {
                        onOpusClick(data);
                    }
                } else {
                    onOpusClick(data);
                }
                return false;
            }
        });

        this.opusLoader.loadNextPage();

        // On OPUS_CHANGED the list is reset and loaded again, unless release2 has already cleared
        // the loader.
        this.refreshListener = AppBootstrap.appRuntime.eventBus.register(EventCodes.OPUS_CHANGED, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                if (opusLoader != null) {
                    opusLoader.resetAndLoad();
                }
            }
        });

        // The null guard means the screen label is reported only on the first call, not every time
        // the root view is rebuilt.
        if (loadingView == null) {
            loadingView = EventLogger.forContext(getContext2());
            loadingView.reportLabel(ToolStrings.myRecord);
        }
    }

    /**
     * Share label rebuilt on each shareOpus call; it stays null for content types other than
     * CustomAnswer, Agc and EduStory.
     */
    String contentTypeLabel;

    void shareOpus(SOpus data) {
        contentTypeLabel = null;
        if (eContentType.CustomAnswer == data.contentType) {
            contentTypeLabel = SkinUtils.getString(ContentShare.DESCRIPTION_ZDY);
        } else if (eContentType.Agc == data.contentType) {
            contentTypeLabel = SkinUtils.getString(ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE);
        } else if (eContentType.EduStory == data.contentType) {
            contentTypeLabel = SkinUtils.getString(ContentShare.DESCRIPTION_L_YIN);
        }

        // Sharing also passes the current profile's nickname and whether the subject config has
        // achievements.
        ShareUtils.shareEduShow(getContext2(), data.id, data.sourceContentId, data.sourceContentType,
                data.title, data.snapshotUrl, AppBootstrap.userSession.profile.nickname, data.contentType,contentTypeLabel,
                AppBootstrap.subjectModelConfig.isHasAchievement());
    }

    @Override
    public void bindCell(int position, View cellView, SOpus opus) {
        // Button visibility follows showMode, which is why the toggle methods redraw the grid
        // after changing it; the review flag shows only when opus.hasReview() is true.
        BookCell2 cell = (BookCell2) cellView.getTag();
        cell.bind(position, opus, false);
        AppBootstrap.contentObserver.displayImage(opus.snapshotUrl, cell.imageView, false);
        cell.bottomTitle.setText(opus.title);
        cell.timeText.setText(DateUtils.dateTimeFormatter.format(opus.date));
        cell.contentFlag.setVisibility(opus.hasReview() ? View.VISIBLE : View.GONE);
        SkinUtils.setText(cell.contentFlag, R.string.description_ydp);
        cell.collectBtn.setVisibility(showMode == eShowType.eShare ? View.VISIBLE : View.GONE);
        cell.deleteBtn.setVisibility(showMode == eShowType.eDelete ? View.VISIBLE : View.GONE);
        SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_share_btn);

        // An opus marked for redo has its red dots cleared; any other, including one with a null
        // redoStatus, gets them bound from the opus.
        if (opus.redoStatus != null && opus.redoStatus == eRedoStatus.redo) {
            ReviewDots.clearRecordDots(cell.redDotText);
        } else {
            ReviewDots.bindRecordDots(cell.redDotText, opus, false);
        }

    }

    public boolean onOpusClick(SOpus opus) {
        // Custom-answer opuses open the homework review screen in any mode; other types open the
        // record screen only in normal mode and otherwise do nothing.
        if (opus.contentType == eContentType.CustomAnswer) {
            CustomeHomeworkReviewActivity.startOpusReview(getContext2(), opus, AppBootstrap.userSession.profile.toSUser(), false, false);
        } else {
            if (showMode == eShowType.eNormal) {
                SUser suser = AppBootstrap.userSession.profile.toSUser();
                UserRecordActivity.startForResult(getContext2(), true, opus, suser, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, Intent data) {
                        // Reload the list for these result codes from the record screen
                        if (2576 == requestCode || 2578 == requestCode) {
                            opusLoader.refreshKeepPosition();
                        }
                    }
                });
            }
        }
        return false;
    }

    @Override
    public void release2() {
        // Here the base release runs first, then the loader is released and cleared, so the event
        // callback's null check stops further reloads.
        super.release2();
        if (opusLoader != null) {
            opusLoader.onReady();
            opusLoader = null;
        }
    }


    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (opusLoader != null) {
            // Each focus change is passed on to the loader's adapter flag.
            opusLoader.updateAdapterFlag(hasFocus);
        }
    }


    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Only tags that are Cell instances are touched, and the visible flag maps straight to
        // selectable.
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell2.class;
    }


    public void setFiveColumns(boolean useFiveColumns) {
        this.useFiveColumns = useFiveColumns;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell2.inflateDefault(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void loadPage(final int start, int pageSize, final ListCallback<SOpus> callback) {
        // Fetches all story opuses of the current profile's user by offset and size. After a
        // successful page, the opus dot tracker is updated with that page and its start offset.
        ServiceRegistry.iShare.getOpuses(eQueryMeidaType.story, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, start, pageSize, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onResult(OpusesResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_get_record_homework))) {
                    callback.onDataLoaded(response.opuses, null);
                    AppBootstrap.appRuntime.trackerHelper.opusDots.updateDots(response.opuses, start);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, exception));
                }
            }
        });
    }

    /**
     * A second press in delete mode returns to normal, and from normal or share it enters delete
     * mode. There is no null check, so opusLoader must exist: onRootViewReady has run and release2
     * has not.
     */
    public void toggleDeleteMode() {
        if (showMode == eShowType.eDelete) {
            showMode = eShowType.eNormal;
        } else {
            showMode = eShowType.eDelete;
        }
        opusLoader.onRefresh();
    }

    /**
     * Same toggle as delete mode, for share mode, with the same requirement that the loader
     * exists.
     */
    public void toggleShareMode() {
        if (showMode == eShowType.eShare) {
            showMode = eShowType.eNormal;
        } else {
            showMode = eShowType.eShare;
        }
        opusLoader.onRefresh();
    }

    /**
     * Unlike the toggles, this does nothing when the loader is absent.
     */
    public void resetShowMode() {
        if (opusLoader != null) {
            showMode = eShowType.eNormal;
            opusLoader.onRefresh();
        }
    }

    void confirmDeleteOpus(final SOpus opus, final int position) {
        MessageDialog dlg = new MessageDialog(getContext2());
        // Non-teachers deleting a homework opus get the homework-specific question, everyone else
        // the plain one; both are formatted with the opus title.
        String message = String.format(SkinUtils.getString(!AppBootstrap.userSession.isTeacherRole() && opus.isHomework() ? R.string.message_tst_delete_record_from_homework_enq_s : R.string.message_dia_delete_record_enq_s), opus.title);
        dlg.setMessage(message);
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {

            @Override
            public void onClick(View anyView) {
                // The request sends the opus id as a string plus its content type. On success it
                // posts event 136, clears review dots only if the opus had a review, then removes
                // the cell at the position captured when the dialog was built.
                ServiceRegistry.questionService.queryContent(String.valueOf(opus.id), opus.contentType,
                        new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception exception) {
                                if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.description_scly), true)) {
                                    AppBootstrap.appRuntime.eventBus.post(136, null);
                                    if (opus.hasReview()) {
                                        ReviewDots.clearOpusReviews(opus);
                                    }
                                    opusLoader.removeItem(position);
                                }
                            }
                        });
            }
        });
        // The dialog is shown only if it is not already showing.
        if (!dlg.isShowing()) {
            dlg.show();
        }

        // The delete label is reported when the dialog is shown, before the user chooses and
        // whatever they choose.
        loadingView.reportLabel(ToolStrings.deleteRecord);
    }
}
