/*
 * Shows one paged, searchable list of workcells and routes each row's buttons to opening,
 * assigning, editing, collecting or a delete dialog. The constructor flag decides whether the list
 * holds plan or serial workcells. CellPagedListView drives paging by calling loadPage, which
 * requests a page with the current keyword and returns the result through the ListCallback.
 * onCellAction then wires each row's views to the handlers in this class. adapter exists only
 * after onRootViewReady has run. A successful collect posts event 34, which this fragment also
 * registers for in order to refresh in place, and event 49 resets and reloads the list.
 */
package homework;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity_V;
import com.quanevan.tyty.inst.ui.homework.EditPlanTaskModelActivity_V;
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper;
import com.quanevan.tyty.inst.ui.homework.HomeworkModelLibActivity_V;
import com.quanevan.tyty.inst.ui.homework.TaskDetailActivity_V;
import com.quanevan.tyty.qpinst.ui.task.AssignSerialTaskFastMainActivity_V;
import com.quanevan.tyty.qpinst.ui.task.AssignSerialTaskMainActivity;
import com.quanevan.tyty.qpinst.ui.task.AssignTaskMainActivity;

import dialog.MessageDialog;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.cell.HomeworkCell;
import ui.subview.LayoutSubview;
import ui.cell.CellActionListener;
import ui.paging.CellPagedListView;
import ui.paging.GridListDefaultView;
import app.util.ToastUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.permission.Permissions;
import app.device.SizeUtils;
import app.helper.StringUtils2;

/**
 * Acts as its own page loader, row binder and search listener, so the pager, the rows and the
 * search bar all call back into this one object.
 */
public class AssignListFragment extends LayoutSubview implements PagedLoader<SWorkcell>, CellActionListener<SWorkcell, HomeworkCell>, SearchListener {

    /**
     * Created in onRootViewReady with a page size of 20, and null before that.
     */
    private CellPagedListView<SWorkcell, ListView, HomeworkCell> adapter;
    /**
     * One helper per list, made in the constructor. It answers isContentMissing, shows the delete
     * dialog, is handed to the plan edit screen and holds the draft source info set by
     * saveWorkcellDraft.
     */
    private HomeworkAssignHelper modelManager;
    /**
     * Fixed at construction, serial when isSerial is true and plan otherwise, and sent with every
     * page request.
     */
    private eWorkcellType workcellType;
    /**
     * originId and originName are only passed through to the assign activities.
     */
    private String originId;
    private String originName;
    /**
     * Current search text: null until the first search and null again after the box is cleared,
     * and sent as is with each page request.
     */
    private String keyword;

    public AssignListFragment(boolean isSerial, String originId, String originName, BaseActivity ctx) {
        super(ctx, R.layout.fragment_assign_port);
        this.workcellType = (isSerial) ? eWorkcellType.serial : eWorkcellType.plan;
        this.originId = originId;
        this.originName = originName;

        this.modelManager = HomeworkAssignHelper.newInstance();
    }

    /***************************************************************************************************
     *          响应UI事件，处理用户交互
     */

    /**
     * 点击作品的响应
     *
     * @param model
     * @param v
     */
    private void onStartTaskClick(SWorkcell model, View v) {
        // A tap on the start area follows the same path as a row tap, so the content check in
        // startWorkcell applies to both.
        ClickTracker.onClick(v);
        startWorkcell(model);
    }

    /**
     * 点击分配任务布置按钮，打开分配页面
     *
     * @param model
     * @param v
     */
    private void onPreviewClick(SWorkcell model, View v) {
        ClickTracker.onClick(v);
        // Leads to assignWorkcell, which may stop with a toast or a dialog instead of opening an
        // assign screen.
        assignWorkcell(model, v);
    }

    /**
     * 点击列表项打开，这里和“onStartTaskClick”一致。
     *
     * @param model
     * @param v
     */
    private void onItemClick(SWorkcell model, View v) {
        ClickTracker.onClick(v);
        startWorkcell(model);
    }

    /**
     * 单击备注信息，弹出对话框，显示整个备注信息
     *
     * @param v
     */
    private void showRemarkDialog(String remark, View v) {
        ClickTracker.onClick(v);
        // Shows the whole remark, which the row itself shows only inside the clickable text built
        // in onCellAction.
        MessageDialog dlg = new MessageDialog(getContext2());
        dlg.setTitle(SkinUtils.getString(R.string.title_bzxx));
        dlg.setMessage(remark);
        dlg.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (v1) -> {
            dlg.dismiss();
        });
        dlg.show();
    }

    /**
     * 单击更多按钮，弹出菜单
     *
     * @param model
     * @param v
     */
    private void onMoreClick(SWorkcell model, View v) {
        ClickTracker.onClick(v);
        showMoreMenu(v, model);
    }

    /**
     * 单击编辑图标，编辑任务
     *
     * @param model
     * @param v
     */
    private void onEditClick(SWorkcell model, View v) {
        ClickTracker.onClick(v);
        openEditWorkcell(model);
    }

    /**
     * 单击”收藏“按钮，收藏当前作品
     *
     * @param model
     * @param v
     */
    private void onCollectClick(SWorkcell model, View v) {
        ClickTracker.onClick(v);
        // Only the title and the id are needed: the title fills the confirm message and the id
        // goes to the favorite request.
        confirmCollect(model.title, model.workcellId);
    }

    /**
     * 单击菜单中的按钮，弹出确认框，成功后刷新列表
     *
     * @param model
     * @param v
     */
    private void onShareClick(SWorkcell model, View v) {
        ClickTracker.onClick(v);
        // Opens the helper's delete dialog. A true result reloads the list while keeping the
        // scroll position, and a false result changes nothing.
        modelManager.showDeleteDialog(getContext2(), model, (result) -> {
            if (result) {
                adapter.refreshKeepPosition();
            }
        });
    }

    /*******************************************************************************************
     *         界面的公用方法
     */

    /**
     * 打开布置任务界面
     *
     * @param model
     * @param v
     */
    private void openAssignSerial(SWorkcell model, View v) {
        // Reached only from the partial-serial dialog in assignWorkcell, which has already
        // returned for non-custom workcells, so the custom branch is the one taken there. Both
        // launches pass !hasTemplate, which is true for a workcell without a template.
        if (model.checkIsCustom()) {
            AssignSerialTaskMainActivity.launchWithWorkcell(getContext2(), model.workcellId, !model.hasTemplate, originId, originName, null);

        } else {
            AssignSerialTaskFastMainActivity_V.launch(getContext2(), model.workcellId, !model.hasTemplate, originId, originName, null);
        }
    }

    /**
     * 初始化搜索框
     */
    private void initSearchBar() {
        View searchbarView = (View) findView3(R.id.search_bar_layout);

        SearchBarHelper searchBarHelper = new SearchBarHelper();
        // This fragment is the SearchListener, so typing calls onSearch and clearing the box calls
        // onCleared.
        searchBarHelper.bindSearchBarSimple(searchbarView, SkinUtils.getString(R.string.description_qsrzymc), this);
    }

    /**
     * 确认收藏当前的资源对象
     *
     * @param title
     * @param workcellId
     */
    private void confirmCollect(String title, String workcellId) {
        // The title fills the message's %s slot. Only the confirm button leads to collectWorkcell,
        // and cancel goes no further.
        MessageDialog.showWithSubTitle(getContext2(), SkinUtils.getString(R.string.title_collect_homework_model),
                String.format(SkinUtils.getString(R.string.message_confirm_favo_to_homework_find_to_setting_work_enq_s), title),
                SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding),
                (v) -> {
                    collectWorkcell(workcellId, v);
                });
    }

    /**
     * 点了“更多”按钮，弹出菜单以选择相关操作
     *
     * @param v
     * @param workcell
     */
    private void showMoreMenu(View v, SWorkcell workcell) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder mb = new SheetMenuPopupHelper.SheetMenuPopupBuilder();

        // 收藏
        mb.addItemResource(R.string.button_scdwd, (v2) -> {
            onCollectClick(workcell, v2);
        });

        // Only teacher users get the item that opens the delete dialog.
        if (Permissions.isTeacherUser()) {
            mb.addItem(SkinUtils.getString(R.string.button_s_chu), (v1) -> {
                onShareClick(workcell, v1);
            });
        }

        // The menu is 220 wide, aligned right, and opens below and to the right of the tapped more
        // button.
        mb.setAnchorWidth(220);
        mb.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        mb.setActivityAndAnchor(getContext2(), v);
        mb.showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    /**
     * 打开编辑的页面
     *
     * @param model
     */
    private void openEditWorkcell(SWorkcell model) {
        // Custom workcells need their task settings fetched from the server before the edit screen
        // opens. Other workcells open the plan edit screen at once with this list's helper.
        if (model.checkIsCustom()) {
            // Set on the same model object that onEditLoaded later fills and hands to the edit
            // screen.
            model.isEditWeorkcell = true;
            ServiceRegistry.commentService.getWorkcell(model.workcellId, (response, ex) -> {
                onEditLoaded(model, response, ex);
            });

        } else {
            // 非自定义任务，进入编辑页面
            EditPlanTaskModelActivity_V.start(getContext2(), modelManager, model, null);
        }
    }

    /**
     * 开始习作，打开Workcell的详情界面
     *
     * @param workcell
     */
    private void startWorkcell(SWorkcell workcell) {
        /**检查Workcell的内容是否正常*/
        if (modelManager.isContentMissing(workcell)) {
            // A workcell with missing content is never opened, and the toast asks the user to edit
            // the content first.
            ToastUtils.makeToast(getContext2(),
                    SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
            return;
        }

        eWorkcellType type = workcell.workcellType;
        // Rows without a type are ignored without any message.
        if (type == null) {
            return;
        }

        // 打开资源
        switch (type) {
            // custom and plan share the plan detail path, and any type other than these three does
            // nothing.
            case custom:
            case plan: {
                openPlanDetail(workcell);
                break;
            }

            case serial: {
                openSerialDetail(workcell);
                break;
            }

            default: {
                break;
            }
        }
    }

    private void onCollectResult(ServiceResponse response, Exception ex) {
        // Loading is hidden before the result is checked, so it closes on success and on failure
        // alike.
        dismissLoading2();
        boolean success = ErrorHandler.handleErrorAndShow(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_collect), true);
        // Only a successful collect posts event 34. onRootViewReady registers this fragment for
        // 34, so its own list also refreshes in place.
        if (success) {
            // 发送通知刷新列表
            AppBootstrap.appRuntime.eventBus.post(34, null);
        }
    }

    /**
     * 收藏当前作品
     *
     * @param workcellId
     * @param v
     */
    private void collectWorkcell(String workcellId, View v) {
        // Paired with dismissLoading2 in onCollectResult, which runs for every response, errors
        // included.
        showLoading2();

        // 收藏当前的workcell
        ServiceRegistry.commentService.addFavoriteWarehouse(workcellId, (response, ex) -> {
            onCollectResult(response, ex);
        });
    }

    private void onEditLoaded(SWorkcell workcell, WorkcellResponse response, Exception ex) {
        // An empty message is passed, and on failure nothing opens.
        boolean success = ErrorHandler.handleResponse(getContext2(), response, ex, "", false, true);
        if (success) {
            SWorkcell workcell_r = response.workcell;

            // True only when the server copy exists and reports at least one task setting. For
            // example, a count of 0 or a null workcell gives false, and the edit screen then
            // receives true for its no-template flag.
            boolean hasTemplate = (workcell_r != null) && (workcell_r.taskSettingsCount > 0);
            if (hasTemplate) {
                // 还需要获取到当前workcell的taskSettings对象
                workcell.taskSettings = workcell_r.taskSettings;
                workcell.taskSettingsCount = workcell_r.taskSettingsCount;
                // An existing taskType on the row model is kept, and only a missing one is taken
                // from the first fetched setting.
                if (workcell.taskType == null) {
                    workcell.taskType = workcell_r.taskSettings.get(0).taskType;
                }
            }

            // Whatever the edit screen returns, onCreateResult refreshes the list in place.
            CreateCardPracticeActivity_V.launchEditInfo(getContext2(), false, workcell, workcell.checkIsCustom(), !hasTemplate,
                    (requestCode, intent) -> {
                        onCreateResult(requestCode, intent);
                    });
        }
    }

    private void onCreateClick(View v) {
        ClickTracker.onClick(v);
        BaseActivity ctx = getContext2();
        // Acts only when the host is HomeworkModelLibActivity_V, switching that activity's tab
        // selection. In any other host the empty-state button only records the click.
        if (ctx instanceof HomeworkModelLibActivity_V) {
            // 这里可能是校本模板库的页面
            ((HomeworkModelLibActivity_V) ctx).selectTab(0, 1);
        }
    }

    /**
     * 收到通知后重新加载整个列表
     *
     * @param token
     * @param param
     */
    private void onReloadRequest(int token, Object param) {
        // A full reset and reload for event 49, whereas event 34 keeps the scroll position.
        if (adapter != null) {
            adapter.resetAndLoad();
        }
    }

    /**
     * 收到通知后刷新列表，保持当前位置
     *
     * @param token
     * @param param
     */
    private void onRefreshRequest(int token, Object param) {
        if (null != adapter) {
            adapter.refreshKeepPosition();
        }
    }


    /**
     * 读取连续任务的数据
     *
     * @param callback
     * @param response
     * @param ex
     */
    private void onLoadSerialWorkcells(ListCallback<SWorkcell> callback, WorkcellsResponse response, Exception ex) {
        // On failure the callback gets a null list and a ServiceResult built from the exception,
        // so the pager receives an error result instead of data.
        boolean success = ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.descrip_q_qiu));
        if (success) {
            callback.onDataLoaded(response.workcells, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    /**
     * 将资源指派给学生
     *
     * @param workcell
     * @param v
     */

    private void assignWorkcell(SWorkcell workcell, View v) {
        /**检查Workcell的内容是否正常*/
        if (modelManager.isContentMissing(workcell)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
            return;
        }

        // A serial workcell whose days differ from validDays is only partly filled. For example,
        // days 10 and validDays 7 fill the message with 3 and 7, and confirming opens
        // openAssignSerial.
        if (workcell.workcellType == eWorkcellType.serial && workcell.days != workcell.validDays) {

            // A partly filled non-custom serial workcell cannot be assigned, and the user sees
            // only the unsupported dialog.
            if (!workcell.checkIsCustom()) {
                showUnsupportedDialog();
                return;
            }

            /**只完成了部分的情况下，点确定打开布置页面*/
            MessageDialog messageDialog = new MessageDialog(getContext2());

            messageDialog.setMessage(String.format(SkinUtils.getString(R.string.message_dig_partially_completed_serial_custom_2s), workcell.days - workcell.validDays, workcell.validDays));
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (vv) -> {
                openAssignSerial(workcell, vv);
            });
            messageDialog.show();
            return;
        }

        // Plan workcells open the task assign screen. Every other type opens the serial assign
        // screen only if it is custom, and otherwise shows the unsupported dialog. Both launches
        // pass whether the user is a teacher.
        if (workcell.workcellType == eWorkcellType.plan) {
            AssignTaskMainActivity.launchWithWorkcell(getContext2(), workcell.workcellId, Permissions.isTeacherUser(),
                    originId, originName, null);

        } else {
            if (workcell.checkIsCustom()) {
                AssignSerialTaskMainActivity.launchWithWorkcell(getContext2(), workcell.workcellId, Permissions.isTeacherUser(),
                        originId, originName, null);

            } else {
                // 非自定义的任务，提示暂时不支持
                showUnsupportedDialog();
                return;
            }
        }
    }

    /**
     * 读取作品
     *
     * @param callback
     * @param response
     * @param ex
     */
    private void onLoadPlanWorkcells(ListCallback<SWorkcell> callback, WorkcellsResponse response, Exception ex) {
        // Same handling as onLoadSerialWorkcells: the list on success, or a null list with an
        // error result on failure.
        boolean success = ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.descrip_q_qiu));
        if (success) {
            callback.onDataLoaded(response.workcells, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    /**
     * 显示当前模板类型不支持使用
     */
    private void showUnsupportedDialog() {
        // The single button's listener is empty, so it triggers no further action.
        MessageDialog.showWithTitleAndButton(getContext2(), SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.messsage_not_support_type_because_sys_up),
                SkinUtils.getString(R.string.button_wzdl_le), (v) -> {
                });
    }

    /*******************************************************************************************
     *                  方法重写
     */

    @Override
    protected void onRootViewReady() {
        initSearchBar();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findView3(R.id.assign_listview);
        // The row divider is a base height of 2 scaled by screen width.
        pullToRefreshListView.setDividerHeight(SizeUtils.scaleWidth(2));
        // 20 is the page size given to the pager, and HomeworkCell.getFactory builds the row
        // cells.
        adapter = new CellPagedListView<>(getContext2(), this, HomeworkCell.getFactory(), pullToRefreshListView, 20);

        // 设置没有数据的场景显示
        GridListDefaultView listDefaultView = new GridListDefaultView(getContext2(), true);
        listDefaultView.setVisibleFlag(true);
        // The default view is added as a header for the no-data case, and its button goes to
        // onCreateClick.
        adapter.setHeaderViewWithLayout(listDefaultView, true);
        listDefaultView.setImageResource(R.drawable.ls_default_homework_icon);
        listDefaultView.setHeader(R.string.nodata_message_sharetemplate_tocompany);

        listDefaultView.setButton(R.string.button_share_now, (v) -> {
            onCreateClick(v);
        });

        // Requests the first page here; later pages and reloads go through the same loadPage.
        adapter.loadNextPage();

        // 添加监听事件
        adapter.setCellListener(this);

        // Token 49 resets and reloads, and token 34 refreshes in place; 34 is also the event
        // onCollectResult posts.
        addPendingTask(49, (token, response) -> {
            onReloadRequest(token, response);
        });
        addPendingTask(34, (token, response) -> {
            onRefreshRequest(token, response);
        });
    }

    /**
     * 将action和控件绑定起来
     *
     * @param position
     * @param model
     * @param cell
     */
    @Override
    public void onCellAction(int position, SWorkcell model, HomeworkCell cell) {
        // 设置单击事件
        cell.itemView.setOnClickListener((v) -> {
            onItemClick(model, v);
        });

        // 控制"更多"控件是否显示,如果具有权限，则打开显示
        int visible = (AppBootstrap.userSession.hasManageRight() || AppBootstrap.userSession.hasOperateRight()) ? View.VISIBLE : View.GONE;
        // The more button shows for users with either manage right or operate right and is hidden
        // otherwise. It is set again further down with the same value.
        cell.operateLayout.setVisibility(visible);

        // 备注信息，点处理一次，样式处理一次
        String remark = model.remark;
        // An empty or null remark hides the text view and any other remark shows it, so every row
        // sets this visibility explicitly.
        if (TextUtils.isEmpty(remark)) {
            cell.descView.setVisibility(View.GONE);

        } else {
            // 设置备注信息
            String prefix = SkinUtils.getString(R.string.description_b_zhu_sub);
            // The prefix and the remark are joined with no separator.
            String src = String.format("%s%s", prefix, remark);

            String seeAll = SkinUtils.getString(R.string.description_x_qing) + ">>";

            // The combined text, the seeAll label, the theme color and 1 go to
            // StringUtils2.setClickableText. Tapping the clickable part opens the full remark in
            // showRemarkDialog.
            StringUtils2.setClickableText(src, cell.descView, SkinUtils.getColor(R.color.ls_color_theme),
                    1, seeAll, (v) -> {
                        showRemarkDialog(remark, v);
                    });

            cell.descView.setVisibility(View.VISIBLE);
        }

        // 打开更多标识
        cell.operateLayout.setVisibility(visible);
        // 打开更多菜单
        cell.operateLayout.setOnClickListener((v) -> {
            onMoreClick(model, v);
        });

        // 编辑按钮，需要教师权限, 只有教师能够编辑作品
        int editVisible = Permissions.isTeacherUser() ? View.VISIBLE : View.GONE;
        // Edit is visible only to teacher users, but the click listener is attached in either
        // case.
        cell.editLayout.setVisibility(editVisible);
        cell.editLayout.setOnClickListener((v) -> {
            onEditClick(model, v);
        });

        // 开始习作或者预览
        cell.previewLayout.setOnClickListener((v) -> {
            onStartTaskClick(model, v);
        });

        // 当model的内容缺失时，图表显示为不可点击状态
        if (modelManager.isContentMissing(model)) {
            // Missing content greys out the preview and assign icons and texts. Both branches set
            // the same four views.
            SkinUtils.setImageResource(cell.previewIcon, R.drawable.icon_disebale_portrait);
            SkinUtils.setImageResource(cell.assignButton, R.drawable.icon_disebale_portrait);

            // 文代置灰
            cell.assignText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
            cell.previewText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));

        } else {
            SkinUtils.setImageResource(cell.previewIcon, R.drawable.icon_homework_preview_def_portrait);
            SkinUtils.setImageResource(cell.assignButton, R.drawable.icon_apply_def_portrait);

            // 文字主题色
            cell.assignText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
            cell.previewText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        }

        // 单击”预览“或则”布置“按钮打开分配页面，
        cell.assignLayout.setOnClickListener((v) -> {
            // The assign area leads through onPreviewClick to assignWorkcell, while the preview
            // area leads through onStartTaskClick to startWorkcell.
            onPreviewClick(model, v);
        });
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<SWorkcell> callback) {
        // Both branches make the same getSerialWarehouse call with this list's type, page, size
        // and keyword. They differ only in which result handler runs.
        if (workcellType == eWorkcellType.serial) {
            ServiceRegistry.commentService.getSerialWarehouse(workcellType, page, pageSize, keyword, (response, ex) -> {
                onLoadSerialWorkcells(callback, response, ex);
            });

        } else {
            // 读取作品
            ServiceRegistry.commentService.getSerialWarehouse(workcellType, page, pageSize, keyword, (response, ex) -> {
                onLoadPlanWorkcells(callback, response, ex);
            });
        }
    }

    @Override
    public void onSearch(String keyword) {
        // Stored before the reload so that the following page requests use it.
        this.keyword = keyword;
        // setStateEnabled gets true only for an empty or null keyword. For example, searching
        // "abc" passes false and clearing passes true.
        adapter.setStateEnabled(TextUtils.isEmpty(keyword));
        adapter.resetAndLoad();
    }

    @Override
    public void onCleared() {
        // Clearing is a search with null, which TextUtils.isEmpty treats as empty, so the
        // unfiltered list reloads.
        onSearch(null);
    }

    /**
     * 打开任务详情页面
     *
     * @param workcell
     */
    private void openPlanDetail(SWorkcell workcell) {
        // openPlanDetail and openSerialDetail pass the same arguments. The detail screen gets the
        // type from workcell.workcellType, plus today's start-time text and "-" as the last value.
        TaskDetailActivity_V.startFromParams(getContext2(), workcell.workcellType, workcell.title,
                workcell.workcellId, workcell.desc, DateUtils.dateOnlyFormatter.getStartTimeTextNow(), "-");
    }

    private void openSerialDetail(SWorkcell workcell) {
        TaskDetailActivity_V.startFromParams(getContext2(), workcell.workcellType, workcell.title,
                workcell.workcellId, workcell.desc, DateUtils.dateOnlyFormatter.getStartTimeTextNow(), "-");
    }

    void saveWorkcellDraft(String oldWorkcellId, String title, String message) {
        // Stores the draft source info on this list's helper. AssignTabFragment calls this right
        // after building the lists when it has a scope id.
        modelManager.setSourceInfo(oldWorkcellId, title, message);
    }

    private void onCreateResult(int requestCode, Intent data) {
        // requestCode and data are not inspected, and any return refreshes the list in place.
        adapter.refreshKeepPosition();
    }
}
