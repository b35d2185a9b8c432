/*
 * Shows one user's works in a pull-to-refresh grid that is loaded twenty at a time through
 * getOpuses with the query parameter given to the constructor. queryType, changed through
 * setQueryType, decides what tapping a cell does and which buttons bindCell shows. 0 opens the
 * teacher review screen, 1 asks to confirm a deletion, and 2 shares the work. Each BookCell2 shows
 * a review flag, red dots, a snapshot image, a title and a date. A confirmed delete reloads the
 * grid from the start.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SolventShareResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.badge.ReviewDots;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.share.ShareUtils;
import tracking.ClickTracker;
import app.ui.cell.BookCell2;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * 作品页面
 */
public class OpusListPage extends RightBaseFragment2 implements PagedLoader<SOpus>, CellRenderer<SOpus> {

    private PagedListView<SOpus, GridView> gridPager;
    /**
     * Starts at 0. Any value other than 0, 1 or 2 makes taps do nothing and hides both the share
     * and delete buttons.
     */
    private int queryType;
    private String userId;
    /**
     * The default of all is always replaced by the constructor argument.
     */
    private eQueryOpusParam queryParam = eQueryOpusParam.all;


    public OpusListPage(BaseActivity baseActivity, eQueryOpusParam paramQueryType, String userId) {
        super(baseActivity);
        queryParam = paramQueryType;
        this.userId = userId;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshGridView ptfGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // This page is both the loader and the renderer, and 20 is the page size passed to
        // loadPage as count.
        gridPager = new PagedListView<>(getContext2(), this, this, ptfGrid, 20);
        gridPager.loadNextPage();

        gridPager.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_work_yet), "");

        gridPager.setItemSelectListener(new ItemSelectListener<SOpus>() {
            @Override
            public boolean onItemSelected(int index, final SOpus cell) {
                if (queryType == 2) {
                    shareOpus(cell);
                } else if(queryType == 0){
                    // 老师批阅
                    CustomeHomeworkReviewActivity.startOpusReview(getContext2(),cell, AppBootstrap.userSession.profile.toSUser(),false,false);
                }else if(queryType == 1){
                    showDeleteDialog(cell,index);
                }
                return false;
            }
        });
    }

    /**
     * Before onRootViewReady has built gridPager, the call is dropped and queryType keeps its old
     * value. Otherwise the new type is stored and the grid refreshes, so cells rebind with the
     * matching buttons.
     */
    public void setQueryType(int type) {
        if (gridPager == null)
            return;

        queryType = type;
        gridPager.onRefresh();
    }

    @Override
    public void bindCell(final int index, View convertView, final SOpus cell) {

        // The tag cast relies on every cell view coming from createCellView through BookCell2.
        BookCell2 holder = (BookCell2) convertView.getTag();
        holder.bind(index, cell, false);

        // The flag is shown only for reviewed works, and its text is set again on every bind.
        holder.contentFlag.setVisibility(cell.hasReview() ? View.VISIBLE : View.GONE);
        SkinUtils.setText(holder.contentFlag, R.string.description_ydp);

        eRedoStatus redoStatus = cell.redoStatus;
        // A work marked for redo has its dots cleared. Any other status, including null, gets the
        // regular opus dots.
        if(redoStatus!=null && redoStatus==eRedoStatus.redo)
            ReviewDots.clearDots(holder.redDotText);
        else
            ReviewDots.bindOpusDots(holder.redDotText, cell, false);

        AppBootstrap.contentObserver.loadImage(cell.snapshotUrl, holder.imageView, false);

        holder.bottomTitle.setText(cell.title);
        holder.timeText.setText(DateUtils.dateTimeFormatter.format(cell.date));

        // collectBtn serves as the share button. It gets the share icon and is visible only when
        // queryType is 2.
        holder.collectBtn.setVisibility(queryType == 2 ? View.VISIBLE : View.GONE);

        // 分享按钮图标
        SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_share_btn);

        // The delete button is visible only when queryType is 1, the same case in which tapping
        // the cell opens the delete dialog.
        holder.deleteBtn.setVisibility(queryType == 1 ? View.VISIBLE : View.GONE);

        // 条目删除
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDeleteDialog(cell,index);
            }
        });
    }

    /**
     * Shows a cancel button with no action and a confirm button. Confirming calls submitContent
     * with the work's content type and id. On success the grid reloads from index 0. On failure
     * ErrorHandler shows the delete message and the grid stays as it is.
     */
    private void showDeleteDialog(SOpus cell,int index){
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessageText(String.format(SkinUtils.getString(R.string.description_schy_enq_s), cell.title));
        messageDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                ServiceRegistry.articleService.submitContent(cell.contentType, cell.id, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse serviceResponse, Exception e) {
                        if(ErrorHandler.handleErrorWithMessage(activity,serviceResponse,e,SkinUtils.getString(R.string.message_tst_delete))){
                            gridPager.resetAndLoad();//重新刷新

                        }
                    }
                });
            }
        });
        messageDialog.show();

    }

    /**
     * Fetches share data for the work id. On success it passes the response's title, URL,
     * description, share date and snapshot, together with the work's id and content type, to
     * ShareUtils.shareGroupContent. On failure only ErrorHandler reacts.
     */
    private void shareOpus(final SOpus opus) {
        ServiceRegistry.shareService.getSolventShare(opus.id, new ResponseCallback<SolventShareResponse>() {
            @Override
            public void onResult(SolventShareResponse solventShareResponse, Exception e) {
                if (ErrorHandler.handleErrorInActivity(solventShareResponse, e, SkinUtils.getString(R.string.title_jtzp))) {
                    ShareUtils.shareGroupContent(activity,
                            opus.id, solventShareResponse.getTitle(),
                            solventShareResponse.getShareUrl(), opus.contentType,
                            solventShareResponse.getDesc(),
                            solventShareResponse.getShareDate(), solventShareResponse.getSnapshotUrl());

                }
            }
        });

    }


    @Override
    public Class<?> getCellClass() {
        return BookCell2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell2.inflateDefault(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void loadPage(final int startIndex, int count, final ListCallback<SOpus> callback) {
        ServiceRegistry.shareService.getOpuses(eQueryMeidaType.solvent,
                userId, queryParam, startIndex, count,
                new ResponseCallback<OpusesResponse>() {
                    @Override
                    public void onResult(OpusesResponse opusesResponse, Exception e) {
                        // On success the list goes to the pager, and opusDots is updated with the
                        // same list and its start index. On failure the pager gets a ServiceResult
                        // instead of data.
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), opusesResponse, e, SkinUtils.getString(R.string.message_tst_get_jtzp))) {
                            callback.onDataLoaded(opusesResponse.opuses, null);
                            AppBootstrap.appRuntime.trackerHelper.opusDots.updateDots(opusesResponse.opuses, startIndex);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(opusesResponse, e));
                        }
                    }
                });
    }

    /**
     * Unlike the reload after a delete, this refresh keeps the current scroll position.
     */
    public void reloadOpuses() {
        gridPager.refreshKeepPosition();
    }
}
