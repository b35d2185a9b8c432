/*
 * Shows a paged list of the current user's works (SOpus) inside a user-bound dialog, with a type
 * filter and an edit mode for deleting them. onRootViewReady builds the header columns and the
 * filter type list, wraps the content list in a PagedListView that uses this class as both page
 * loader and cell renderer, loads the first page and subscribes to REVIEW_UPDATED events. loadPage
 * fetches each page from shareService.queryOpuses using selectedType, and reports through
 * OnEditModeListener once it sees a teacher-uploaded work. showTip and hideTip switch edit mode;
 * bindCell then shows each row's container and makes it either confirm and delete the work or show
 * a hint. release2 cancels the event subscription and nulls listView, and the late callbacks check
 * for that null.
 */
package app.opus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.dialog5.SpinnerPopupWindow;
import app.handler.Callback;
import app.handler.CallbackHandle;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.today.works.RecordInfoOneCell;
import resource.SkinUtils;
import review.EventCodes;
import review.ReviewIds;
import tracking.ClickTracker;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import user.select.UserBoundDialog;
import user.select.UserProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表
 */

public class OpusListView extends UserBoundDialog implements PagedLoader<SOpus>, CellRenderer<SOpus>{

    /**
     * Passed unchanged to every queryOpuses call; nothing in this class reassigns it.
     */
    private eQueryOpusParam opusParam = eQueryOpusParam.all;
    /**
     * Null until onRootViewReady and again after release2, so callbacks that can fire late test it
     * before use.
     */
    private PagedListView<SOpus, ListView> listView;

    private TextView tipView;

    /**
     * Edit-mode flag read by bindCell on every bind; change it only through setTipVisible, which
     * also re-binds the rows.
     */
    private boolean tipVisible;
    /**
     * Extra header column created on the first setTipVisible call, then only shown or hidden.
     */
    private TextView tipHeaderView;

    private SpinnerPopupWindow filterPopup;

    /**
     * Current filter, sent as the media type of every page query and used to pick the empty-state
     * text.
     */
    private eQueryMeidaType selectedType = eQueryMeidaType.all;
    private int selectedIndex = 0;
    /**
     * typeNames and types are parallel: index i of one matches index i of the other, which
     * showFilterMenu relies on when mapping a menu item to a type.
     */
    private String[] typeNames;
    private List<eQueryMeidaType> types;

    /**
     * Receives true once a teacher-uploaded work is found, or the current flag when a page comes
     * back empty.
     */
    private OnEditModeListener editModeListener;

    public interface OnEditModeListener {
        void onEditModeChanged(boolean visible);
    }

    public OpusListView(final BaseActivity ctx, final UserProvider user, OnEditModeListener callback) {
        super(ctx, user);
        editModeListener = callback;
    }

    /**
     * Builds one sheet-menu item per type name. Tapping item i sets selectedType to types.get(i),
     * swaps the empty-state text and reloads from the first page. The menu is anchored to the
     * tapped header button and opened at the current selection. initHeaderViews must run first so
     * that typeNames and types are filled.
     */
    private void showFilterMenu(View v) {
        SheetMenuDialog.Builder menuBuilder = new SheetMenuDialog.Builder();
        for (int i = 0; i < typeNames.length; i++) {
            final int finalI = i;
            menuBuilder.addItem(typeNames[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    selectedType = types.get(finalI);
                    updateEmptyView();
                    // A full reset is needed because the pages already loaded belong to the
                    // previous filter.
                    listView.resetAndLoad();
                }
            });
        }
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(180);
        menuBuilder.setActivityAndAnchor(getHostActivity(), v);
        menuBuilder.buildWithOffset(getSelectedTypeIndex());
    }

    /**
     * Linear search of types for selectedType. It falls back to 0 when there is no match, and 0 is
     * the "all" entry, which initHeaderViews always adds first.
     */
    private int getSelectedTypeIndex() {
        for (int f = 0; f < types.size(); f++) {
            if (selectedType.equals(types.get(f))) {
                return f;
            }
        }
        return 0;
    }

    /**
     * Ignores position and result and restarts the list from the first page; the null check covers
     * a pending task that runs after release2.
     */
    private void refreshList(int position, Object result) {
        if (listView != null) {
            listView.resetAndLoad();
        }
    }

    /**
     * The handler's true result gates the success path. On success, only the row at the position
     * captured when the cell was bound is removed locally, so no reload is issued.
     */
    private void onDeleteResult(int position, ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_dia_delete))) {
            if (listView != null) {
                listView.removeItem(position);
            }
        }
    }

    /**
     * Cancel has no listener and just closes the dialog. Confirm passes its own button view on to
     * deleteOpus.
     */
    private void confirmDelete(SOpus opus, int position, View v) {
        ClickTracker.onClick(v);
        new MessageDialog(getHostActivity()).setMessage(SkinUtils.getString(R.string.message_dig_del_confirm))
                .addButton(SkinUtils.getString(R.string.button_q_xiao), null)
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v1 -> deleteOpus(opus, position, v1))
                .show();
    }

    private void deleteOpus(SOpus opus, int position, View v) {

        // Sends no user id when there is no current user; the row position is carried through the
        // lambda so onDeleteResult can remove that row.
        ServiceRegistry.shareService.deleteWork(opus.id, opus.contentType,
                currentUser() == null ? null : currentUser().userId, (response, error) -> onDeleteResult(position, response, error));

    }

    /**
     * Shown instead of the delete confirmation for rows in edit mode that bindCell does not allow
     * this user to delete.
     */
    private void showDeleteHint(View v) {
        ClickTracker.onClick(v);
        MessageDialog.showMessageDialog(getHostActivity(),
                SkinUtils.getString(R.string.message_dig_del_works_step1),
                SkinUtils.getString(R.string.message_dig_del_works_step2),
                SkinUtils.getString(R.string.button_wzdl_le),
                null);
    }

    /**
     * The header column is created lazily only once. reloadData re-binds the visible rows so
     * bindCell sees the new tipVisible. listView must already exist, so call this only after
     * onRootViewReady.
     */
    private void setTipVisible(boolean visible) {
        if (tipHeaderView == null) {
            tipHeaderView = createHeaderText("", 4);
        }
        tipHeaderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        tipVisible = visible;
        listView.reloadData();
    }

    private void updateEmptyView() {
        //没有数据时候的默认显示
        if(selectedType == eQueryMeidaType.all){
            listView.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_work_yet), "");
        }else if(selectedType == eQueryMeidaType.story){
            listView.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_uploaded_record_homework_yet), "");
        }else if(selectedType == eQueryMeidaType.product){
            listView.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_uploaded_custom_homework_yet), "");
        }else if(selectedType == eQueryMeidaType.dubbing){
            listView.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_uploaded_dubbing_homework_yet), "");
        }
    }

    /**
     * Adds the header columns in display order. The filter list always gets "all" and "product"
     * and, depending on the subject config, "story" and "dubbing", so it holds two to four
     * entries. For example, with recording work enabled and dubbing disabled it becomes [all,
     * story, product]: its size is 3, so the type header button is added.
     */
    public void initHeaderViews() {
        createHeaderText(SkinUtils.getString(R.string.description_z_pin), 8);
        createHeaderText(SkinUtils.getString(R.string.description_source), 4);
        List<String> typesName = new ArrayList<>();
        this.types = new ArrayList<>();

        typesName.add(SkinUtils.getString(R.string.button_q_bu));
        types.add(eQueryMeidaType.all);

        if (AppBootstrap.subjectModelConfig.hasRecordingWork) {
            typesName.add(SkinUtils.getString(R.string.title_l_yin));
            types.add(eQueryMeidaType.story);
        }

        typesName.add(SkinUtils.getString(R.string.enum_etasktype_custom));
        types.add(eQueryMeidaType.product);

        if (AppBootstrap.subjectModelConfig.hasDubbing()) {
            typesName.add(SkinUtils.getString(R.string.enum_etasktype_dubbing));
            types.add(eQueryMeidaType.dubbing);
        }

        this.typeNames = typesName.toArray(new String[typesName.size()]);

        // With only the two fixed entries there is nothing to choose, so no filter button is made;
        // bindCell uses the same size test for each row's category text.
        if (types.size() > 2) {
            createHeaderButton(SkinUtils.getString(R.string.description_l_xing), 4, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showFilterMenu(v);
                }
            });
        }
        tipView = createHeaderText(SkinUtils.getString(R.string.description_s_jian), 4);
        // This column appears only when the subject config enables achievements.
        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            createHeaderText(SkinUtils.getString(R.string.description_hhjz), 5);
        }
        createHeaderText(SkinUtils.getString(R.string.description_d_ping), 4);
    }


    /**
     * Header setup runs first so that types exists before any cell is bound. The PagedListView is
     * then built with this class as loader and renderer, and the first page is requested.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initHeaderViews();

        // This local shadows the field; the wrapper is stored in this.listView below.
        PullToRefreshListView listView=(PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.eSimpleList);


        this.listView = new PagedListView<>(getHostActivity(), this, this, listView, 20);

        this.listView.loadNextPage();

        this.listView.setItemSelectListener(new ItemSelectListener<SOpus>() {
            @Override
            public boolean onItemSelected(int position, SOpus item) {
                // CustomAnswer, Agc and Solvent works open CustomeHomeworkReviewActivity. Dubbing
                // opens ExamTaskActivity, and its result is ignored. Every other type opens
                // UserRecordActivity, whose result code 2577 triggers a refresh that keeps the
                // scroll position.
                final eContentType type = item.contentType;
                if (type != eContentType.CustomAnswer && type != eContentType.Agc && type != eContentType.Solvent) {
                    if (type == eContentType.Dubbing) {
                        ExamTaskActivity.startReview(getHostActivity(), item, currentUser(),
                                AppBootstrap.userSession.resolveUser(currentUser()),
                                new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onResult(int resultCode, Intent data) {
                                    }
                                });
                    } else {
                        UserRecordActivity.startReview(activity, true, item, currentUser(), new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (resultCode == 2577) {
                                    OpusListView.this.listView.refreshKeepPosition();
                                }
                            }
                        });
                    }
                } else {
                    CustomeHomeworkReviewActivity.startOpusReview(getHostActivity(), item, currentUser(), false, false);
                }

                return false;
            }
        });

        // The handle is kept so release2 can cancel the subscription.
        callbackHandle = AppBootstrap.appRuntime.eventBus.register(EventCodes.REVIEW_UPDATED, new Callback() {
            @Override
            public void onMessage(int id, Object args) {
                // An event can arrive after release2 has nulled the list.
                if (OpusListView.this.listView == null) {
                    return;
                }
                // Refreshes only when a loaded item matches the ReviewIds carried by the event, so
                // unrelated review updates cost no reload.
                if(AppUtils.containsMatchingOpus(OpusListView.this.listView.getItems(), (ReviewIds) args)){
                    OpusListView.this.listView.refreshKeepPosition();
                }
            }
        });
        updateEmptyView();
    }
    private CallbackHandle callbackHandle;
    /**
     * The cast assumes the view's tag holds the RecordInfoOneCell made for it.
     */
    @Override
    public void bindCell(int position, View convertView, SOpus item) {
        RecordInfoOneCell cell = (RecordInfoOneCell) convertView.getTag();
        cell.categoryText.setVisibility(types.size() > 2 ? View.VISIBLE : View.GONE);
        cell.nameText.setText(item.title);
        // The date text is split on a space: the first part goes into timeOneText and the second
        // into timeTwoText, so the formatted value must contain a space.
        String[] tmp = DateUtils.dateTimeSecondFormatter.format(item.date).split(" ");
        cell.timeOneText.setText(tmp[0]);
        cell.timeTwoText.setText(tmp[1]);
        cell.container.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
        cell.bind(position, item, false);

        if(!tipVisible){//设置编辑模式，无论是否有删除作业都必须提示
            return;
        }

        View.OnClickListener handler;
        // Delete is offered only for teacher-uploaded works, and only when the viewer either can
        // manage and is not restricted, or owns the work (item userId as a string equals the
        // profile's userId). Example: a teacher-uploaded work by someone else, seen by a
        // non-managing user, gets the hint instead.
        if (((AppBootstrap.userSession.canManage() && !AppBootstrap.userSession.isRestricted())
                || String.valueOf(item.userId).equals(AppBootstrap.userSession.profile.userId))
                && item.newRecordType == eRecordType.teacherUpload) {// 老师作业
            handler = (v) -> confirmDelete(item, position, v);
        } else {
            handler = (v) -> showDeleteHint(v);
        }
        // The listener is set on every bind because recycled views would otherwise keep the
        // previous row's handler.
        cell.container.setOnClickListener(handler);
    }

    /**
     * The base class is released first, then the popup and the event subscription. Nulling
     * listView makes refreshList, onDeleteResult and the event callback skip their work
     * afterwards.
     */
    @Override
    public void release2() {
        super.release2();
        if (filterPopup != null) {
            filterPopup.release();
            filterPopup = null;
        }

        if (callbackHandle != null) {
            callbackHandle.cancel();
        }

        if (listView != null) {
            listView.release();
            listView = null;
        }
    }

    /**
     * Passes the visibility on as the cell's selectable state; views tagged with anything else are
     * left alone.
     */
    @Override
    public void setCellVisible(View convertView, boolean visible) {
        final Object tag = convertView.getTag();
        if (tag instanceof RecordInfoOneCell) {
            ((RecordInfoOneCell) tag).setSelectable(visible);
        }
    }



    @Override
    public Class<?> getCellClass() {
        return RecordInfoOneCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return RecordInfoOneCell.inflateCell(getLayoutInflater2(), parent);
    }

    /**
     * Once true it stays true, so later pages are neither scanned nor reported.
     */
    private boolean hasTeacherUpload;

    /**
     * Queries with the current filter, the current user's id, opusParam, start and count. On
     * success the response list goes to the callback as is, even when null or empty. On failure
     * the callback gets null plus a ServiceResult. Edit-mode detection then scans each page until
     * a teacher upload appears. Pages with items but no teacher upload send nothing. Example: page
     * one has 20 items, none uploaded by a teacher, and reports nothing; an empty page two reports
     * false.
     */
    @Override
    public void loadPage(int start, int count, final ListCallback<SOpus> callback) {
        ServiceRegistry.shareService.queryOpuses(selectedType, currentUser().userId, opusParam, start, count,
                new ResponseCallback<OpusesResponse>() {


                    @Override
                    public void onResult(OpusesResponse response, Exception exception) {
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_record_homework))) {
                            if (response != null) {
                                if (response.opuses == null || response.opuses.size() <= 0) {
                                    callback.onDataLoaded(response.opuses, null);
                                } else {
                                    callback.onDataLoaded(response.opuses, null);
                                }
                            } else {
                                callback.onDataLoaded(response.opuses, null);
                            }
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(response, exception));
                        }

                        if (!hasTeacherUpload) {//如果有一个老师上传了，那么就显示编辑删除按钮
                            if (response != null && response.opuses != null && response.opuses.size() > 0) {
                                for (SOpus opus : response.opuses) {
                                    if (opus.newRecordType == eRecordType.teacherUpload) {
                                        hasTeacherUpload = true;
                                        editModeListener.onEditModeChanged(hasTeacherUpload);
                                        break;
                                    }
                                }
                            } else {
                                editModeListener.onEditModeChanged(hasTeacherUpload);
                            }
                        } else {//已经有老师作业，后面没必要在检测
                            return;
                        }
                    }
                });
    }

    /**
     * Ties pending task id 27 to refreshList, so running that task restarts the list from the
     * first page.
     */
    public void registerRefresh(){
        addPendingTask(27,(pos,data)->refreshList(pos, data));
    }

    /**
     * Leaves edit mode: row containers hide and their delete handlers are no longer attached on
     * re-bind.
     */
    public void hideTip() {
        setTipVisible(false);
    }

    /**
     * Enters edit mode, so each bound row shows its container with either a delete or a hint
     * handler.
     */
    public void showTip() {
        setTipVisible(true);
    }
}
