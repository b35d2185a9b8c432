/*
 * Shows EduShow content from a ShowDataProvider as a pull-to-refresh grid, and this fragment
 * renders each row as a BookCell2. A mode field switches the grid between normal, share and
 * remove. The toggle methods flip the mode and refresh the list so bindCell shows the matching
 * button, and item taps are routed by the same mode. onRootViewReady creates the list and the
 * tracker, so the toggle, refresh and delete paths rely on it having run.
 */
package com.quanevan.tyty.inst.ui.mine;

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
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import ui.cell.Cell;
import ui.cell.ItemSelectListener;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import provider.ShowDataProvider;
import resource.SkinUtils;
import app.share.ShareUtils;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.ui.cell.BookCell2;

public class MyCourseWareFragment extends RightBaseFragment2 implements CellRenderer<SShow> {
    /**
     * Normal opens an item; share shows share buttons and shares on tap; remove shows delete
     * buttons and asks for confirmation first.
     */
    private enum eShowType {
        eNormal,
        eShare,
        eRemove
    }

    private PagedListView<SShow, GridView> pageList;
    private EventLogger tracker;

    private eShowType showType = eShowType.eNormal;

    public MyCourseWareFragment(BaseActivity activity) {
        super(activity);
    }

    void openShow(SShow show) {
        ShareUtils.shareShow(getContext2(), show);
    }

    /**
     * location is the grid index captured when the cell or item was bound; it is removed from the
     * list only when the service call reports success.
     */
    void confirmDelete(final SShow show, final int location) {
        final MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.message_dia_deleta_explained_work_tip));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {

                // The confirm button calls queryContent with the show's id and content type; the
                // other button has no listener.
                ServiceRegistry.questionService.queryContent(show.id,show.contentType,new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse resp, Exception e) {
                        if (ErrorHandler.handleErrorAndShow(getContext2(), resp, e, SkinUtils.getString(R.string.message_tst_delete_courseware), true)) {
                            pageList.removeItem(location);
                        }
                    }
                });
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The label is reported as soon as the dialog is shown, whether or not the user confirms.
        tracker.reportLabel(ToolStrings.deleteRecord);
    }

    public void toggleRemoveMode() {
        // Calling the same toggle twice returns to normal, while the other toggle jumps straight
        // across: eRemove followed by toggleShareMode gives eShare.
        showType = showType == eShowType.eRemove ? eShowType.eNormal : eShowType.eRemove;
        // Refreshing sends every visible cell through bindCell again, so button visibility follows
        // the new mode.
        pageList.onRefresh();
    }
    public void resetShowType(){
        // Unlike the toggles, this method checks pageList, so it can be called before
        // onRootViewReady or after release2.
        if(pageList!=null){
            showType = eShowType.eNormal;
            pageList.onRefresh();
        }

    }

    public void toggleShareMode() {
        showType = showType == eShowType.eShare ? eShowType.eNormal : eShowType.eShare;
        pageList.onRefresh();
    }

    public void refresh(){
        // Reloads while keeping the scroll position, unlike the toggles' onRefresh.
        pageList.refreshKeepPosition();
    }

    @Override
    public void onFocusChanged(boolean gotFocus) {
        super.onFocusChanged(gotFocus);
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();

        // The tracker is created only once, so a repeated onRootViewReady does not report the
        // courseware label again.
        if (null == tracker) {
            tracker = EventLogger.forContext(getContext2());
            tracker.reportLabel(ToolStrings.myCourseware);
        }

        ShowDataProvider dataProvider2 = new ShowDataProvider(getContext2(),
                SkinUtils.getString(R.string.description_hqwdkj),
                eContentType.EduShow);

        PullToRefreshGridView pullableView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // This fragment is passed as the CellRenderer, so the list calls getCellClass,
        // createCellView, bindCell and setCellVisible for its rows.
        pageList = new PagedListView<>(getContext2(), dataProvider2, this, pullableView, 20);
        pageList.setItemSelectListener(new ItemSelectListener<SShow>() {
            @Override
            public boolean onItemSelected(int pos, SShow show) {
                if (showType == eShowType.eNormal) {
                    // In normal mode, AgcShow items open the homework review for the signed-in
                    // user. All other items open UserRecordActivity, and a result with request
                    // code 2578 reloads the list in place if it still exists.
                    if(show.contentType == eContentType.AgcShow){
                        CustomeHomeworkReviewActivity.startWithShow(getContext2(),show,AppBootstrap.userSession.profile.toSUser());
                    }else {
                        UserRecordActivity.startForRecord(getContext2(), null, show, true, false, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int requestCode, Intent data) {
                                if(requestCode == 2578 && pageList != null){
                                    pageList.refreshKeepPosition();
                                }
                            }
                        });
                    }

                } else if (showType == eShowType.eRemove) {
                    confirmDelete(show, pos);

                } else if (showType == eShowType.eShare) {
                    openShow(show);
                }
                return false;
            }
        });
        pageList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon,
                EmptyStateMessages.noExplanationWorkHeader(),
                EmptyStateMessages.noExplanationWorkMessage(),
                EmptyStateMessages.contentManageFallbackMessage());
        pageList.loadNextPage();
    }

    @Override
    public void release2() {
        super.release2();
        if (null != pageList) {
            // After this, pageList is null, so toggleRemoveMode, toggleShareMode and refresh must
            // not be called again; resetShowType checks for null.
            pageList.onReady();
            pageList = null;
        }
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
    public void bindCell(int location, View cellView, final SShow courseware) {
        // Expects the view's tag to hold a BookCell2.
        BookCell2 cell = (BookCell2) cellView.getTag();
        cell.bind(location, courseware, false);
        cell.contentFlag.setVisibility(View.GONE);
        AppBootstrap.contentObserver.loadImage(courseware.snapshotUrl, cell.imageView, false);
        cell.bottomTitle.setText(courseware.title);
        cell.timeText.setText(DateUtils.dateTimeFormatter.format(courseware.date));

        // The collect button is reused as the share button with a share icon; at most one of share
        // or delete is visible, and both are hidden in normal mode.
        cell.collectBtn.setVisibility(showType == eShowType.eShare ? View.VISIBLE : View.GONE);
        SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_share_btn);
        cell.deleteBtn.setVisibility(showType == eShowType.eRemove ? View.VISIBLE : View.GONE);

        // events
        cell.collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openShow(courseware);
            }
        });

        // Both listeners are set again on every bind because cells are reused, and each one
        // captures this bind's show and location.
        cell.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                confirmDelete(courseware, location);
            }
        });
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Views whose tag is not a Cell are left untouched.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }
}
