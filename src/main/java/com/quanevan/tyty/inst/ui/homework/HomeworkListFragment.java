/*
 * Shows a teacher's own homework templates and template folders as a paged, searchable list, and
 * handles the actions on each row. setup must run first so that loadPage knows the template type
 * and bindItem has a helper. onRootViewReady then builds the search bar and list and subscribes to
 * event key 34. The paged list calls loadPage, which routes plan and serial templates to different
 * service calls. Those calls feed the results back through a ListCallback and record whether the
 * first unfiltered item is a folder. Row buttons lead to open, edit, copy, share, move and delete
 * flows, most of which end by refreshing the list or posting an event-bus key.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.service.social.model.eSearchScope;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.task.gson_WorkcellCollectionUpdateArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.ui.homework.dialog.CreateEditTemplateFolderDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.CollectionMoveDialog;

import callback.BooleanFinishListener;

import java.util.List;

import app.ui.cell.WorkcellItemHolder;

import resource.SkinUtils;

import app.handler.CallbackHandle;

import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingPresenter;
import app.homework3.TaskSettingPresenter2;

import ui.subview.LayoutSubview;

import ui.paging.GridListDefaultView;
import ui.paging.CellPagedListView;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

import app.util.EventLogger;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public class HomeworkListFragment extends LayoutSubview implements PagedLoader<SWorkcell>, TaskSettingListener {

    /**
     * Handle for the event-bus registration made in onRootViewReady; release2 cancels it so the
     * bus stops calling into a released fragment.
     */
    protected CallbackHandle subscription;

    /**
     * True exactly while searchKeyword is non-null; setSearchKeyword keeps both in step, and
     * showEmptyState reads it to pick the no-results text.
     */
    private boolean searchActive;
    private String eventName;

    private EventLogger eventLogger;

    /**
     * Passed to both template queries in loadPage; null means no search is active. When a search
     * is active, updateCollectionFlag does not touch collectionFirst.
     */
    public String searchKeyword;

    //真正承载数据列表的容器
    private CellPagedListView<SWorkcell, ListView, WorkcellItemHolder> pageList;
    //分页控制的 pulltorefresh listview
    private PullToRefreshListView listView;
    /**
     * True when the first item of the first unfiltered page is a template folder; moveToCollection
     * refuses to open the move dialog while this is false.
     */
    private boolean collectionFirst;

    private TaskSettingActions taskSettingActions;
    public eWorkcellType workcellType;
    private String workcellTitle;
    private HomeworkAssignHelper workcellHelper;

    private GridListDefaultView emptyView;

    private ColorFiltButton filterButton;

    public boolean selected = false;

    // Set once a page of the list has come back from the server.
    public boolean hasLoaded = false;


    /**
     * Inflates R.layout.fragment_assign through the LayoutSubview base; views are looked up only
     * later, in onRootViewReady.
     */
    public HomeworkListFragment(BaseActivity baseActivity) {
        super(baseActivity, R.layout.fragment_assign);
    }

    /**
     * Must be called before the list loads. loadPage branches on workcellType, and bindItem and
     * openWorkcell dereference workcellHelper.
     */
    public void setup(
            eWorkcellType workcellType, String title, ColorFiltButton filterButton, HomeworkAssignHelper workcellHelper) {

        this.workcellType = workcellType;
        this.workcellTitle = title;
        this.filterButton = filterButton;

        // The logger and eventName are created only on the first call, so a later setup with a
        // different type keeps the first event name. The task-setting presenter below is rebuilt
        // on every call.
        if (eventLogger == null) {
            eventLogger = EventLogger.create(getContext2(), getContext2().getClass().getSimpleName());
            if (workcellType == eWorkcellType.plan)
                eventName = ToolStrings.classroomHomework;
            else
                eventName = ToolStrings.seriesHomework;
        }

        if (workcellType == eWorkcellType.plan)
            taskSettingActions = new TaskSettingPresenter(getContext2(), this);
        else
            taskSettingActions = new TaskSettingPresenter2(getContext2(), this);

        this.workcellHelper = workcellHelper;
    }

    public boolean isSearching(){
        return searchActive;
    }

    /**
     * False both before initListView and after release2, because pageList is null in those states.
     */
    public boolean hasData() {
        return pageList != null && pageList.getCount() > 0;
    }


    /**
     * Toggles search from an external button. If a search is active, it restores the search label,
     * clears the keyword and reports false to finisher. Otherwise it opens an input dialog, and
     * onSearchInput reports true once text is entered.
     */
    public void onLockClick(ColorFiltButton button, BooleanFinishListener finisher) {
        if (searchActive) {
            // to reset search
            SkinUtils.setText(button, R.string.button_s_suo);
            setSearchKeyword(null);
            if (finisher != null)
                finisher.onFinish(false);
        } else {
            InputDialog dialog = new InputDialog(
                    getContext2(),
                    SkinUtils.getString(R.string.button_s_suo),
                    "",
                    SkinUtils.getString(R.string.description_qsrzymc),
                    input -> {
                        onSearchInput(button, finisher, input);
                    });
            dialog.show();
        }
    }

    /**
     * Switches the button to its cancel label and starts the search with the raw input, which is
     * not trimmed or checked for emptiness here, unlike in the portrait search bar.
     */
    private void onSearchInput(ColorFiltButton button, BooleanFinishListener finisher, String input) {
        SkinUtils.setText(button, R.string.button_q_xiao);
        setSearchKeyword(input);
        if (finisher != null)
            finisher.onFinish(true);
    }

    /**
     * Any non-null keyword, including an empty string, marks search as active. Refreshing re-runs
     * loadPage from the start with the new keyword. pageList must already exist, so this must not
     * be reached before initListView or after release2.
     */
    private void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
        searchActive = (keyword != null);
        pageList.refresh();
    }
    /**
     * Portrait builds only: the editor action starts a search with the trimmed text, and the close
     * icon clears both the text and any active search.
     */
    private void initSearchBar() {
        if (!AppBootstrap.isPortraitApp()) {
            // 仅竖屏版显示搜索栏
            return;
        }

        View searchBar = findView3(R.id.rl_search);
        searchBar.setVisibility(View.VISIBLE);

        EditText searchInput = findView3(R.id.search_btn);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Whitespace-only input counts as empty, so typing "  " shows the toast instead of
            // starting a search for a blank keyword.
            if (TextUtils.getTrimmedLength(searchInput.getText().toString()) > 0) {
                // 清空输入框的焦点
                searchInput.clearFocus();

                // 记录搜索关键字
                setSearchKeyword(searchInput.getText().toString().trim());

                // 隐藏键盘
                KeyboardUtils.hideKeyboard(searchInput);
            } else {
                showLongToast(SkinUtils.getString(R.string.description_qsrzymc));
            }
            // Returning true consumes the editor action in both branches, so the keyboard action
            // never falls through to default handling.
            return true;
        });

        ImageView searchClose = findView3(R.id.search_close_iv);
        searchClose.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                searchInput.setText("");
            }
            // Only resets the list when a search keyword is active. Closing an empty, inactive box
            // just clears the text and avoids a needless reload.
            if(searchKeyword != null){
                // 记录搜索关键字
                setSearchKeyword(null);

                // 清空输入框的焦点
                searchInput.clearFocus();
            }
        });
    }
    /**
     * Wires the pull-to-refresh view to a CellPagedListView that uses this fragment as its
     * PagedLoader. The empty-state view is added as a header. Taps are routed to onItemLongClick,
     * and each row is bound through bindItem.
     */
    private void initListView() {
        listView = findView3(R.id.assign_listview);

        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setDivider(SkinUtils.getDrawable(R.color.ls_new_color_line));
        listView.setDividerHeight(1);


        ViewStyleHelper.applyTypefaceRecursive(getContext2(), listView);

        // Passing this as the loader is how loadPage gets called; WorkcellItemHolder's creator
        // builds the row holders that bindItem fills in.
        pageList = new CellPagedListView<>(getContext2(), this, WorkcellItemHolder.getCreator(), listView, 20);

        emptyView = new GridListDefaultView(getContext2(), true);
        emptyView.setVisibleFlag(true);
        pageList.setHeaderViewWithLayout(emptyView, true);
        emptyView.setImageResource(R.drawable.ls_default_homework_icon);

        pageList.setItemSelectListener((position, data) -> onItemLongClick(position,data));
        pageList.start();
        pageList.setCellListener(this::bindItem);

    }

    /**
     * Called after every successful page load, not only on empty results. It prepares the header
     * text so that it is correct whenever the empty view shows. While searching, it shows a
     * no-results message with no button; otherwise it offers a create button that leads to
     * onCreateClick.
     */
    public void showEmptyState() {
        // manage empty view
        if (searchActive) {
            emptyView.setHeader(R.string.description_sswjg);
            emptyView.setContentFromResources(R.string.description_hggjcssb);
            emptyView.hideButton();
        } else {
            emptyView.setHeader(R.string.nodata_message_header_no_homework_module_yet);
            emptyView.setButton(R.string.description_tocreat, this::onCreateClick);
        }
    }

    /**
     * Item-select callback from the paged list: rows whose workcellType is null are ignored, and
     * others open like a normal tap. It returns false in both cases.
     */
    private boolean onItemLongClick(int position, SWorkcell workcell) {
        if (workcell.workcellType == null)
            return false;

        openWorkcell(workcell, getRootView());
        return false;
    }

    /**
     * Success path for plan templates. It marks hasLoaded, updates the empty view, hands the page
     * to the list, then records the folder flag for this start position. On failure, the list gets
     * null data plus a ServiceResult that wraps the response and exception.
     */
    private void onPlanLoaded(ListCallback<SWorkcell> callback, int startPos, WorkcellsResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get) + workcellTitle)) {
            hasLoaded = true;
            showEmptyState();
            callback.onDataLoaded(response.workcells, null);
            updateCollectionFlag(startPos, response.workcells);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }

    /**
     * Same handling as onPlanLoaded, used for the serial-template query; the two are kept separate
     * only as distinct callbacks in loadPage.
     */
    private void onWorkcellLoaded(ListCallback<SWorkcell> callback, int startPos, WorkcellsResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get) + workcellTitle)) {
            hasLoaded = true;
            showEmptyState();
            callback.onDataLoaded(response.workcells, null);
            updateCollectionFlag(startPos, response.workcells);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }

    /**
     * Only the unfiltered first page sets the flag, because later pages or search results do not
     * show what the list starts with. Example: startPos 0, no keyword, item 0 is a
     * workcellCollection gives true; an empty or null list at startPos 0 gives false.
     */
    private void updateCollectionFlag(int startPos, List<SWorkcell> workcells) {
        if (startPos == 0 && searchKeyword == null) {
            collectionFirst = workcells != null && workcells.size() > 0
                    && (workcells.get(0).pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection);
        }
    }




    /**
     * Resets every listener, colour and visibility on each bind, in both branches, so a recycled
     * holder never keeps the state of the row it showed before. holder.bind then fills in the
     * common fields.
     */
    public void bindItem(int position, SWorkcell workcell, WorkcellItemHolder holder){

        // Templated items show the icon. Otherwise, portrait builds remove it (GONE), while other
        // builds keep its space (INVISIBLE) so row layouts stay aligned.
        holder.favIcon.setVisibility(workcell.hasTemplate ? View.VISIBLE : (AppBootstrap.isPortraitApp() ? View.GONE : View.INVISIBLE));
        holder.itemView.setOnClickListener(v -> onItemClick(workcell, v));

        String remark = workcell.remark;
        // An empty or null remark is shown as "-", so the label is never followed by nothing.
        if (TextUtils.isEmpty(remark))
            remark = "-";
        holder.descriptionText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_b_zhu_sub), remark));
        holder.operateContainer.setVisibility(View.VISIBLE);
        holder.operateButton.setOnClickListener(v -> onMoreClick(workcell, holder, v));
        // Items whose content is missing get the greyed assign style. Tapping still calls
        // openWorkcell, which shows a toast for these instead of opening assignment.
        if (workcellHelper.isContentMissing(workcell)) {
            holder.assignButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_my_profile_text_color12));
            holder.assignButton.setTextColor(SkinUtils.getColor(R.color.ls_color_course_place_text));
        } else {
            holder.assignButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_color_task_re_upload_bg));
            holder.assignButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
        holder.assignButton.setOnClickListener(v -> onPreviewClick(workcell, v));

        // Templated items get a greyed edit button with no click listener; only non-template items
        // can reach onEditClick.
        if (workcell.hasTemplate) {
            holder.editButton.setClickable(false);
            holder.editButton.setOnClickListener(null);
            holder.editButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_my_profile_text_color12));
            holder.editButton.setTextColor(SkinUtils.getColor(R.color.ls_color_course_place_text));
        } else {
            holder.editButton.setClickable(true);
            holder.editButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_color_task_re_upload_bg));
            holder.editButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            holder.editButton.setOnClickListener(v -> onEditClick(workcell, v));
        }
        holder.bind(position, workcell,false);
    }
    private void onItemClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        openWorkcell(workcell, view);
    }

    private void onMoreClick(SWorkcell workcell, WorkcellItemHolder itemViewHolder, View view) {
        ClickTracker.onClick(view);
        showMoreMenu(workcell, itemViewHolder.operateButton);
    }

    private void onPreviewClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        openWorkcell(workcell, view);
    }

    /**
     * Folders are edited in place through a dialog, while single templates are opened in the
     * editor activity with the helper's group info and assign permission.
     */
    private void onEditClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
            // 编辑模板文件夹(原名称)
            editCollection(workcellType, workcell);
        } else {
            // 编辑模板文件(原名称)
            EditTaskModelActivity_H.launchForGroupArgu(
                    getContext2(),
                    workcell,
                    workcellHelper.getGroupInfo(),
                    workcellHelper.isCanAssignTask(),
                    null);
        }
    }

    /**
     * Example: a non-template task outside the QiPei portrait build gets share, copy, move and
     * delete; a templated task gets move and delete; a folder gets delete only.
     */
    private void showMoreMenu(SWorkcell workcell, View anchorView) {
        // show "share, copy model, move, remove" (is_Task) or "remove" (is_collection)
        final SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        if (workcell.pubWorkcellType != ePubWorkcellTypeEnum.workcellCollection) {
            if (!workcell.hasTemplate && !AppBootstrap.isQiPeiPortrait()) { // 企配不要分享到校内作业模板
                // 我的作业(老师的作业)
                builder.addItem(SkinUtils.getString(R.string.button_f_xiang), v -> onShareClick(workcell, v));
            }
            if (!workcell.hasTemplate) {
                builder.addItem(SkinUtils.getString(R.string.button_copy_template), v -> onCopyClick(workcell, v));
            }
            builder.addItem(SkinUtils.getString(R.string.menu_text_move), v -> onMoveClick(workcell, v));
        }
        builder.addItem(SkinUtils.getString(R.string.button_s_chu), v -> onDeleteClick(workcell, v));// 删除
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The title resource argument switches between two values depending on whether the app
        // language is eLan.ch.
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.ch ? 200 : 260);
        builder.setActivityAndAnchor(this.getContext2(), anchorView);
        builder.buildDropDownDimmed();
    }

    private void onMoveClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        moveToCollection(workcell);
    }

    /**
     * Moving needs at least one folder to exist, which is judged from collectionFirst, so the
     * result depends on the last unfiltered first-page load. On success, the dialog's callback
     * refreshes the list.
     */
    private void moveToCollection(SWorkcell workcell) {
        if (hasCollectionFirst() == false) {
            // 没有创建模板文件夹不能移动到模板文件夹
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_move_template_empty_collection_tip));
        } else {
            CollectionMoveDialog dialog = new CollectionMoveDialog(getContext2(), "", workcell.workcellId, workcellType, eWorkcellSource.mine);
            dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
            dialog.setCallback(this::refreshList);
            dialog.show();
        }
    }

    public boolean hasCollectionFirst(){
        return collectionFirst;
    }
    private void refreshList() {
        refresh();
    }

    private void onCopyClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        copyTemplate(workcell);
    }

    /**
     * Asks the service to copy the template; the response carries the new copy's identity.
     */
    private void copyTemplate(SWorkcell workcell) {
        ServiceRegistry.social.copyWorkcell(workcell.workcellId, (argu, ex) -> onCopyTemplateResult(workcell,argu,ex));
    }

    /**
     * On success, the tapped row's object is overwritten with the copy's id, title, desc and
     * snapshot, so the editor opens the copy rather than the original. The list is then refreshed,
     * and key 34 is posted, which this fragment itself handles in onRefreshEvent with a full
     * refresh.
     */
    private void onCopyTemplateResult(SWorkcell workcell, WorkcellResponse argu, Exception ex) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), argu, ex, SkinUtils.getString(R.string.button_copy_template), true)) {
            // 复制后更新本地数据
            workcell.workcellId = argu.workcell.workcellId;
            workcell.title = argu.workcell.title;
            workcell.desc = argu.workcell.desc;
            workcell.snapshotUrl = argu.workcell.snapshotUrl;

            // 立即编辑作业模板
            EditTaskModelActivity_H.launchForWorkcell(
                    getContext2(),
                    workcell,
                    true,
                    workcellHelper.getGroupInfo(),
                    workcellHelper.isCanAssignTask(),
                    null);

            refresh();

            AppBootstrap.appRuntime.eventBus.post(
                    34,
                    null);
        }
    }

    private void onDeleteClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        showDeleteDialog(workcell);
    }

    /**
     * Folders get a fixed confirmation text, and single templates get a message with their title
     * formatted in. The delete is reported to the event logger as soon as the dialog opens, before
     * the user confirms.
     */
    private void showDeleteDialog(SWorkcell workcell) {
        // 删除模板/集合
        final MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        String des = String.format(SkinUtils.getString(R.string.message_dig_delete_template_enq_s), workcell.title);
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
            des = SkinUtils.getString(R.string.message_delete_template_folder_confirm);
        }
        dialog.setMessage(des);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> onDeleteConfirm(workcell, v));
        dialog.show();
        eventLogger.reportMap(eventName, ToolStrings.removeHomework);
    }

    private void onDeleteConfirm(SWorkcell workcell, View view) {
        // Runs before the request is sent; hideLoadingView is called in the result callback
        // whether the request succeeded or not.
        showLoadingView();

        // Folders are deleted by collectionId and templates by workcellId, each wrapped as a
        // one-element list for the batch endpoints.
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
            // 删除模板文件夹
            ServiceRegistry.social.batchDeleteCollections(ObjectListWrapper.wrapAsList(workcell.collectionId), (result, ex) ->
                    onCollectionDeleteResult(result, ex));
        } else {
            // 删除模板文件
            ServiceRegistry.social.batchDeleteWorkcells(ObjectListWrapper2.wrapAsList(workcell.workcellId), (result, ex) ->
                    onTemplateDeleteResult(result, ex));
        }
    }

    /**
     * On success it refreshes the list and posts event key 145; on failure the error is shown and
     * the list stays unchanged.
     */
    private void onCollectionDeleteResult(ServiceResponse result, Exception ex) {
        this.hideLoadingView();
        if (ErrorHandler.handleErrorAndShow(getContext2(), result, ex, SkinUtils.getString(R.string.message_tst_delete), true)) {
            refresh();

            AppBootstrap.appRuntime.eventBus.post(
                    145,
                    null);
        }
    }

    private void onTemplateDeleteResult(ServiceResponse result, Exception ex) {
        this.hideLoadingView();
        if (ErrorHandler.handleErrorAndShow(getContext2(), result, ex, SkinUtils.getString(R.string.message_tst_delete), true)) {
            refresh();

            AppBootstrap.appRuntime.eventBus.post(
                    145,
                    null);
        }
    }

    /**
     * Items with missing content cannot be shared; the toast tells the user to finish the content
     * first, and no dialog opens.
     */
    private void onShareClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        if (workcellHelper.isContentMissing(workcell)) {
            ToastUtils.makeText(getContext2(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), 0).show();
        } else {
            showShareConfirm(workcell);
        }
    }

    private void showShareConfirm(SWorkcell workcell) {
        MessageDialog.showSingleListener(
                this.getContext2(),
                SkinUtils.getString(R.string.title_share_to_school_homework_enq),
                String.format(
                        SkinUtils.getString(R.string.description_are_u_sure_share_it_as_school_homework_template),
                        workcell.title),
                SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), (view) -> onShareConfirm(workcell, view));
    }

    /**
     * Sends the share request for the confirmed item; the user sees the result only through
     * onShareResult.
     */
    private void onShareConfirm(SWorkcell workcell, View view) {
        ServiceRegistry.social.getShareWarehouse(workcell.workcellId, (argu, ex) ->
                onShareResult(argu, ex));
    }

    /**
     * On success it posts event key 49 and does not refresh the list, since sharing does not
     * change this list's items.
     */
    private void onShareResult(ServiceResponse argu, Exception ex) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), argu, ex, SkinUtils.getString(R.string.message_zygx), true)) {
            AppBootstrap.appRuntime.eventBus.post(49, null);
        }
    }

    private void createTemplate(eWorkcellType workcellType) {
        EditTaskModelActivity_H.launchForGroup(
                getContext2(),
                workcellType,
                workcellHelper.getGroupInfo(),
                workcellHelper.isCanAssignTask(),
                null);
    }

    private void onCreateClick(View view) {
        ClickTracker.onClick(view);
        createTemplate(workcellType);
    }

    /**
     * Folders open the collection screen, whose result comes back through onActivityResult.
     * Templates with missing content only show a toast; the others go to the helper's default
     * assign flow. The assign event is logged only on the template path, because the folder branch
     * returns early.
     */
    private void openWorkcell(SWorkcell workcell, View v) {
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
            TaskTemplateCollectionActivity.start(
                    getContext2(),
                    workcell.collectionId,
                    workcell.title,
                    workcellType,
                    eWorkcellSource.mine,
                    workcellHelper,
                    (resultCode, data) -> onActivityResult(resultCode, data));
            return;
        } else {
            if(workcellHelper.isContentMissing(workcell)){
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_edit_task_content_first));
            }else{
                if (workcell.workcellType == eWorkcellType.serial && workcell.days != workcell.validDays) {
                    workcellHelper.openAssignTaskDefault(v, getContext2(), workcell);
                } else {
                    workcellHelper.openAssignTaskDefault(v, getContext2(), workcell);
                }
            }
        }
        eventLogger.reportMap(eventName, ToolStrings.assign);
    }

    /**
     * Pre-fills the folder dialog with the item's current title, snapshot and remark, and tags it
     * with this list's type and the "mine" source.
     */
    private void editCollection(eWorkcellType workcellType, SWorkcell workcell) {
        CreateEditTemplateFolderDialog dialog = new CreateEditTemplateFolderDialog(getContext2(), workcell.title, workcell.snapshotUrl, workcell.collectionId, workcell.remark);
        dialog.workcellType = workcellType;
        dialog.workcellSource = eWorkcellSource.mine;
        dialog.setSaveListener((input)->onCollectionUpdated(workcell, input));
        dialog.show();
    }

    /**
     * Applies the saved values to the local item and redraws the rows without refetching, so the
     * list shows the edit immediately.
     */
    private void onCollectionUpdated(SWorkcell workcell, gson_WorkcellCollectionUpdateArgu.WorkcellCollectionUpdateArgu argu) {
        workcell.title = argu.title;
        workcell.snapshotUrl = argu.snapshotUrl;
        workcell.remark = argu.remark;
        pageList.notifyDataChanged();
    }

    /**
     * receive callback from TaskTemplateCollectionActivity
     */
    private void onActivityResult(int resultCode, Intent data) {
        // An OK result is passed on to the hosting activity. An "assignTask" action skips the
        // reload; any other OK result reloads silently to pick up folder changes.
        if (resultCode == Activity.RESULT_OK) {
            getContext2().setResult(Activity.RESULT_OK);
            if (data != null && TextUtils.equals("assignTask", data.getStringExtra("actionType")))
                return;
            this.pageList.refreshSilently();
        }
    }

    @Override
    public void onFocusChanged(boolean isForward) {
        super.onFocusChanged(isForward);
        // filterButton is whatever setup received, so it may be null; in that case there is
        // nothing to recolour.
        if (filterButton == null) {
            return;
        }
        filterButton.refreshColor();
    }

    @Override
    public void onRootViewReady() {
        // The search bar is set up before the list, and the event subscription is made last, so
        // onRefreshEvent only ever runs after pageList exists.
        initSearchBar();
        initListView();

        subscription = AppBootstrap.appRuntime.eventBus.register(
                34,
                (key, value) -> onRefreshEvent(key, value));
    }

    /**
     * A Boolean false value means a silent reload. Any other value, including the null posted
     * after a copy, triggers a visible refresh and scrolls back to the first row. Once release2
     * has run, pageList is null and the event is ignored.
     */
    private void onRefreshEvent(int key, Object value) {
        if (pageList != null) {
            if (value instanceof Boolean && !((Boolean)value))
                pageList.refreshSilently();
            else {
                pageList.refresh();
                listView.getRefreshableView().setSelection(0);
            }
        }
    }

    /**
     * Safe no-op before initListView and after release2, because it checks pageList; the row
     * actions use this instead of calling pageList directly.
     */
    public void refresh() {
        if (pageList != null)
            pageList.refresh();
    }

    /**
     * Releases the list and nulls it, which turns refresh and onRefreshEvent into no-ops, then
     * cancels the bus subscription and drops the logger.
     */
    @Override
    public void release2() {
        super.release2();
        if (pageList != null) {
            pageList.release();
            pageList = null;
        }
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        eventLogger = null;
    }

    /**
     * PagedLoader entry point called by the paged list. Plan templates come from the classroom
     * query and every other type from the serial query. Both search all scopes, limited to the
     * "mine" source. startPos is captured so that the callback can tell whether this is the first
     * page.
     */
    @Override
    public void loadPage(final int startPos, int maxRequestCount, final ListCallback<SWorkcell> callback) {
        if (workcellType == eWorkcellType.plan) {
            ServiceRegistry.commentService.getCollectionClassroomTemplates(
                    this.searchKeyword,
                    eSearchScope.all,
                    null,
                    eWorkcellSource.mine,
                    startPos, maxRequestCount,
                    (argu, ex) -> onPlanLoaded(callback, startPos, argu, ex));
        } else {
            ServiceRegistry.commentService.getSerialCollectionTemplates(
                    this.searchKeyword,
                    eSearchScope.all,
                    null,
                    eWorkcellSource.mine,
                    startPos, maxRequestCount,
                    (argu, ex) -> onWorkcellLoaded(callback, startPos, argu, ex));
        }
    }


    /**
     * Second step of creating from task settings: uploads the settings to the new workcell, then
     * opens the task editor in the upload callback. The loading view shown here is hidden in
     * openEditTask.
     */
    private void createAndAssign(String title, String workcellId, List<STaskSetting> settings) {
        showLoadingView();
        EditTaskPresenter.uploadSettingsInOrder(getContext2(), workcellId, settings, null, (argu) -> {
            openEditTask(workcellId, title, argu);
        });
    }
    /**
     * First step when tasks are created through the presenter: saves a new, untitled,
     * empty-description workcell of this list's type, then continues in onAssignTaskResult.
     */
    private void updateSettingsFromList(List<STaskSetting> settings) {
        // 创建新作业模板并分配
        showLoadingView();

        SWorkcellArgu newWorkcell = new SWorkcellArgu();
        newWorkcell.desc = "";
        newWorkcell.title = SkinUtils.getString(R.string.description_untitle_task);
        newWorkcell.workcellType = workcellType;

        ServiceRegistry.social.saveWorkcell(newWorkcell, (argu, ex) -> onAssignTaskResult(newWorkcell, settings, argu, ex));
    }

    /**
     * Hides the loading view from the save request. It continues only when the call succeeded and
     * returned a workcell, using the new id and the untitled title; otherwise the flow stops after
     * the error is shown.
     */
    private void onAssignTaskResult(SWorkcellArgu newWorkcell, List<STaskSetting> settings, WorkcellResponse argu, Exception ex) {
        hideLoadingView();
        if (ErrorHandler.handleErrorAndShow(getContext2(), argu, ex, SkinUtils.getString(R.string.tst_c_jian), true)) {
            if (argu.workcell != null) {
                createAndAssign(newWorkcell.title, argu.workcell.workcellId, settings);
            }
        }
    }

    @Override
    public void onTaskEdited(STaskSetting setting) {

    }

    /**
     * TaskSettingListener callback: created task settings start the save, upload and edit chain.
     * Individual edits through onTaskEdited have no effect here.
     */
    @Override
    public void onTasksCreated(List<STaskSetting> settings) {
        updateSettingsFromList(settings);
    }

    /**
     * Last step of the chain; it opens the editor for the new workcell with the helper, type, id
     * and title gathered in the earlier steps.
     */
    private void openEditTask(String workcellId, String title, WorkcellResponse argu) {
        hideLoadingView();
        EditTaskActivity_H.startEdit(getContext2(), workcellHelper, workcellType, workcellId, title, true);
    }

}
