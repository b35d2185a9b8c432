/*
 * Shows a paged list of moments for one moment type and target type. The page acts as both data
 * loader and cell renderer for a PagedListView that loads 20 items per page. onRootViewReady sets
 * a role-dependent title and empty state and requests the first page, and loadPage fetches each
 * page from rankService and hands it to the list's callback. bindCell fills a SchoolNoticeCell
 * from each moment and wires its delete button to a confirmation dialog. On success, that dialog
 * removes the moment locally and restarts paging if the list is left empty.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.TxtMoreView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.ui.cell.SchoolNoticeCell;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class MomentListPage extends RightBaseFragment2 implements PagedLoader<Moment>, CellRenderer<Moment> {

    /**
     * Fixed at construction and sent with every page request and with the delete-dialog request.
     */
    private eMomentType momentType;
    private eTargetType targetType;
    /**
     * momentList and listView are created in onRootViewReady, so refresh and the delete flow
     * depend on that having run.
     */
    private PagedListView momentList;
    private PullToRefreshListView listView;

    public MomentListPage(BaseActivity activity, eMomentType momentType, eTargetType targetType) {
        super(activity);
        this.momentType = momentType;
        this.targetType = targetType;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
        // Teacher role picks one title string; every other role gets the other.
        headerTitleFragment.setTitle(SkinUtils.getString(AppBootstrap.userSession.isTeacherRole() ? R.string.title_wdtz : R.string.title_xstx));
        addHeaderView(headerTitleFragment);

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The page passes itself as both loader and renderer; 20 is the page size handed to
        // PagedListView.
        momentList = new PagedListView<>(getContext2(), this, this, listView, 20);
        listView.setDividerHeight(0);
        momentList.loadNextPage();
        momentList.setItemSelectListener(new ItemSelectListener() {
            @Override
            public boolean onItemSelected(int position, Object target) {
                return false;
            }
        });
        // Chooses the empty-state description with the same teacher check as the title; the middle
        // argument is an empty string.
        momentList.showEmptyStateWithDesc(R.drawable.ls_default_notice_icon, "", SkinUtils.getString(AppBootstrap.userSession.isTeacherRole() ? R.string.nodata_message_header_no_class_notice_work_yet : R.string.nodata_message_header_no_saler_reminder_work_yet));
    }

    public void confirmDeleteMoment(final Moment moment) {
        MessageDialog.showTwoButtons(getContext2(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_tst_confirm_del_and_nolonger_display), SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
            }
        }, SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                // Sends the moment's id and type through getMoment. On success, it removes that
                // moment from the loaded items and refreshes the list.
                ServiceRegistry.rankService.getMoment(moment.id, momentType, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception error) {
                        if (ErrorHandler.handleError(getContext2(), response, error)) {
                            momentList.getItems().remove(moment);
                            momentList.onRefresh();

                            // When the removal leaves no loaded items, resetAndLoad starts paging
                            // again from the beginning.
                            if (momentList.getItems().size() <= 0) {
                                momentList.resetAndLoad();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadPage(int fromIndex, int pageSize, final ListCallback<Moment> callback) {
        // fromIndex and pageSize come from PagedListView and are forwarded unchanged along with
        // the stored types.
        ServiceRegistry.rankService.getMomentsV2(momentType, targetType, fromIndex, pageSize, new ResponseCallback<MomentResponse>() {
            @Override
            public void onResult(MomentResponse response, Exception error) {
                if (ErrorHandler.handleError(getContext2(), response, error)) {
                    // Success passes the moments with a null error; failure passes null items and
                    // a ServiceResult wrapping the exception.
                    callback.onDataLoaded(response.moments, null);

                    // Every successful inst_notice page, not only the first, clears the
                    // saler_notice dot.
                    if (momentType == eMomentType.inst_notice) {
                        AppBootstrap.appRuntime.messageCenter.dotState.clearDot(eDotType.saler_notice);
                    }
                } else {
                    callback.onDataLoaded(null, new ServiceResult(error));
                }
            }
        });
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // bindCell later expects the inflated view's tag to be a SchoolNoticeCell.
        return SchoolNoticeCell.inflateCell(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View view, final Moment moment) {
        // Views whose tag is not a SchoolNoticeCell are left untouched.
        if (view.getTag() instanceof SchoolNoticeCell) {
            final SchoolNoticeCell cell = ((SchoolNoticeCell) view.getTag());

            cell.setDate(moment, cell.timeText);
            setTextColor2(cell.timeText, R.color.ls_color_light);

            cell.bindMoment(getContext2(), moment);

            // The description is hidden when empty and otherwise capped at 4 lines. It cannot
            // expand, and its more listener does nothing.
            setViewShown(cell.txtMoreView, !TextUtils.isEmpty(moment.description));
            cell.txtMoreView.setText(moment.description);

            cell.txtMoreView.setMaxLines(4);
            cell.txtMoreView.setTextAttrs(R.color.ls_color_black, R.dimen.font_text_t5);
            cell.txtMoreView.setExpandable(false);
            cell.txtMoreView.setmListener(new TxtMoreView.OnMoreListener() {
                @Override
                public void onMore() {

                }
            });

            // The title is set only when present; otherwise the view is hidden and keeps its
            // previous text.
            setViewShown(cell.titleText, !TextUtils.isEmpty(moment.title));
            if (!TextUtils.isEmpty(moment.title)) {
                cell.titleText.setText(moment.title);
            }

            // The bottom bar is hidden only for inst_notice moments viewed by someone who is
            // neither admin nor manager; every other case shows it.
            boolean showBottom = true;
            if(eMomentType.inst_notice == momentType && !AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isManagerRole()) {
                showBottom = false;
            }
            setViewShown(cell.bottomContainer, showBottom);
            cell.classNames.setVisibility(!TextUtils.isEmpty(moment.groupName) ? View.VISIBLE : View.GONE);
            cell.classNames.setText(moment.groupName);

            // Share stays hidden for every moment; delete shows only when the moment carries
            // delete permission.
            setViewShown(cell.shareContainer, false);
            setViewShown(cell.deleteContainer, moment.hasDeletePermission);
            // Both click handlers capture this row's moment and are replaced on every bind, so a
            // rebound view acts on its new moment.
            cell.deleteContainer.setmOnclick(new ImageTextContainer.OnContainerClickListener() {
                @Override
                public void onClick(View button) {
                    confirmDeleteMoment(moment);
                }
            });
            cell.shareContainer.setmOnclick(new ImageTextContainer.OnContainerClickListener() {
                @Override
                public void onClick(View button) {
                    showMomentDialog(moment);
                }
            });
        }
    }

    private void showMomentDialog(final Moment moment) {
        ShareMomentImageDialog dialog = new ShareMomentImageDialog(getContext2(), moment);
        dialog.show();
    }

    @Override
    public Class<?> getCellClass() {
        return SchoolNoticeCell.class;
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    /**
     * Reloads the list while keeping the scroll position.
     */
    public void refresh() {
        momentList.refreshKeepPosition();
    }

    @Override
    public void release2() {
        super.release2();
    }
}
