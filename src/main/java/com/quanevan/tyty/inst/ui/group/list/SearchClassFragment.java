/*
 * Shows a single-column paged list of classes with a keyword search box, used both for choosing
 * classes and for changing a class's sort number. The fragment is its own CellModel: PagedListView
 * asks it to build and bind cells and to load pages. loadPage sends the request to the config's
 * page requester when there is one, and otherwise to GroupListPresenter with the keyword held in
 * statusHelper. setSelectOptions should run before the root view is ready, because onRootViewReady
 * reads classType and starts the first load. A tap is routed by mode to multi-select, a listener,
 * a sort-number dialog or the config. Sort results come back through onRefreshResult.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import app.device.SizeUtils;
import app.handler.Callback;
import app.select.IndexViewAttacher;
import app.session.ListCallback;
import app.ui.cell.GroupInfoCell;
import app.util.DefaultIconRes;
import app.version.VersionSwitch;

import callback.ValueCallback2;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.PageDateStatusHelper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import data.load.PageRequest;

import tracking.ClickTracker;

import resource.SkinUtils;

import review.EventCodes;

import ui.cell.Cell;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import ui.subview.LayoutSubview;

public class SearchClassFragment extends LayoutSubview<SearchClassView, GroupListPresenter>
        implements CellModel<SGroupInfo>, SearchClassView {
    
    private SelectClassProvider selectConfig;
    private eClassType classType;
    private GroupSelectListener selectCallback;
    private SelectMyClassActivity.MyClassSelectListener activitySelectCallback;
    private boolean isSelectable;
    /**
     * Draws or hides the 1-based position badge on each cell.
     */
    private IndexViewAttacher cellHelper;
    /**
     * Holds the search keyword and whether the list is in normal or search mode. loadPage,
     * bindCell and onItemSelected all read it.
     */
    private PageDateStatusHelper statusHelper;
    private PagedListView<SGroupInfo, GridView> pageLoader;
    private PullToRefreshGridView gridView;
    private boolean showAvatar;
    private String cacheBuster = "?" + System.currentTimeMillis();
    /**
     * These two flags set the default visibility of each cell's number and course text. A config
     * with its own settings overrides the number text in bindCell.
     */
    private boolean showFirstColumn = true;
    private boolean showSecondColumn = true;

    public SearchClassFragment(BaseActivity baseActivity) {
        super(baseActivity, R.layout.layout_search_class_port);
        statusHelper = new PageDateStatusHelper();
    }
    
    public SearchClassFragment(BaseActivity baseActivity, boolean showFirstColumn, boolean showSecondColumn) {
        super(baseActivity, R.layout.layout_search_class_port);
        statusHelper = new PageDateStatusHelper();
        this.showFirstColumn = showFirstColumn;
        this.showSecondColumn = showSecondColumn;
    }

    private void initSearchListeners(){
        EditText editText = (EditText) findView3(R.id.search_btn);
        // Only input that is non-blank after trimming starts a search; otherwise a toast asks for
        // a class name. Returning true marks the editor action as handled.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (TextUtils.getTrimmedLength(editText.getText().toString()) > 0) {
                editText.clearFocus();
                searchGroups(editText.getText().toString().trim());
                KeyboardUtils.hideKeyboard(editText);
            } else {
                showLongToast((SkinUtils.getString(R.string.description_qsrbjmc)));
            }
            return true;
        });

        ImageView imageView = (ImageView) findView3(R.id.search_close_iv);
        // Clearing the box alone keeps the filtered results. The list goes back to unfiltered only
        // when search mode is active.
        imageView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                editText.setText("");
            }

            if (statusHelper.isSearchMode()) {
                clearSearch();
            }
            editText.clearFocus();
        });
    }
    
    private void onCellSelected(int position, SGroupInfo groupInfo, View v) {
        ClickTracker.onClick(v);
        onItemSelected(position, groupInfo);
    }
    
    /**
     * Same patching as the group grid: matching items take the new photo and title, or the first
     * match is removed, then the list redraws. getGroupAdapter is null after release2, which the
     * checks guard against.
     */
    private void registerEventListeners(){
        getContext2().registerCallback(EventCodes.GROUP_INFO_CHANGED, new Callback() {
            @Override
            public void onMessage(int i, Object o) {
                SGroupInfo data = (SGroupInfo) o;
                if (getGroupAdapter() != null) {
                    for (SGroupInfo group : getGroupAdapter().getItems()) {
                        if (group.id.equals(data.id)) {
                            group.photoUrl = data.photoUrl;
                            group.title = data.title;
                        }
                    }
                    getGroupAdapter().onRefresh();
                }
            }
        });
        getContext2().registerCallback(EventCodes.GROUP_REMOVED, new Callback() {
            @Override
            public void onMessage(int i, Object o) {
                SGroupInfo data = (SGroupInfo) o;
                if (getGroupAdapter() != null) {
                    for (SGroupInfo group : getGroupAdapter().getItems()) {
                        if (group.id.equals(data.id)) {
                            getGroupAdapter().getItems().remove(group);
                            break;
                        }
                    }
                    getGroupAdapter().onRefresh();
                }
            }
        });
    }

    /**
     * classNum is the cell's 1-based position, shown as the current number; tapping the third cell
     * passes 3. A valid entry goes to presenter.setGroupSort, and the outcome returns through
     * onRefreshResult.
     */
    private void showClassNumInput(int classNum) {
           InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_p_xu),
                   "", String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_class_num_enq_d), classNum), new InputDialog.ConfirmListener() {
                      @Override
                      public void onConfirm(String inputData) {
                          // The digit check runs before the parse, so non-numeric text never
                          // reaches it.
                          if (inputData != null && ValidationUtils.isDigitsOnly(inputData.trim()) && ValidationUtils.parsePosition(inputData) > 0) {
                              
                              AppBootstrap.getInstitutionCode();
                              presenter.setGroupSort(classNum, inputData.trim());
                          } else {
                              showShortMessage(SkinUtils.getString(R.string.message_tst_input_new_class_serialNum));
                          }
                      }
                  });
           inputDialog.show();
    }
    
    /**
     * The keyword must be stored before the reset so that loadPage sends it with the first
     * page.
     */
    private void searchGroups(String keyWord) {
        statusHelper.setKeyword(keyWord);
        pageLoader.resetAndLoad();
    }

    /**
     * A config with its inner config set decides multi-select on its own, ignoring onlySelectable.
     * For example, a config whose multi-select flag is false yields false even when onlySelectable
     * is true. Without a config, onlySelectable is used as is.
     */
    public void setSelectOptions(eClassType classType, SelectClassProvider selectConfig, GroupSelectListener selectListener,
                                 boolean showClassAvatar, boolean onlySelectable, ColorFiltButton rightBtn,
                                 SelectMyClassActivity.MyClassSelectListener allSelectListener) {
        showAvatar = showClassAvatar;
        this.classType = classType;
        this.selectConfig = selectConfig;
        this.selectCallback = selectListener;
        this.activitySelectCallback = allSelectListener;
        if (selectConfig != null && selectConfig.config != null) {
            isSelectable = selectConfig.shouldAllowMultiSelect();
        } else {
            isSelectable = onlySelectable;
        }
    }


    @Override
    public boolean onItemSelected(int position, SGroupInfo group) {
        // In multi-select mode, groups with isCanSelect false ignore taps. activitySelectCallback
        // must be set here, and refreshList redraws so the select icons follow the new choice.
        if (isSelectable) {
            if(group.isCanSelect){
                activitySelectCallback.onSelectGroup(group);
                refreshList();
            }
        } else {
            // A direct listener wins. Failing that, normal mode opens the sort dialog with the
            // 1-based position, and search mode hands the group to selectConfig.
            if (this.selectCallback != null) {
                selectCallback.onSelectGroup(group);
            } else if (statusHelper.isNormalMode()) {
                showClassNumInput(position + 1);
            } else {
                selectConfig.onSelectGroup(group);
            }
        }
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return GroupInfoCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return GroupInfoCell.inflateDefaultView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View contentView, SGroupInfo info) {
        // Cells whose tag is not a GroupInfoCell are left unbound.
        if (contentView.getTag() instanceof GroupInfoCell) {
            GroupInfoCell cell = (GroupInfoCell) contentView.getTag();
            cell.bind(position, info, false);
            cell.numberText.setVisibility(showFirstColumn ? View.VISIBLE : View.GONE);
            cell.courseTitleText.setVisibility(showSecondColumn ? View.VISIBLE : View.GONE);

            // In normal mode the badge shows the item's place among all loaded items plus one, so
            // the fifth loaded class shows 5. Search results show no badge.
            if (statusHelper.isNormalMode()) {
                cellHelper.attachIndex(contentView, pageLoader.getItems().indexOf(info) + 1);
            } else {
                cellHelper.hideIndex(contentView);
            }
            
            cell.selectImage.setVisibility(isSelectable && info.isCanSelect ? View.VISIBLE : View.GONE);
            if (isSelectable) {
                boolean choosed = false;
                // A linear scan by id over the activity's current selection decides between the
                // chosen and the unchosen icon.
                for (SGroupInfo groupInfo : activitySelectCallback.getSelectedGroups()) {
                    if (groupInfo.id.equals(info.id)) {
                        choosed = true;
                        break;
                    }
                }
                SkinUtils.setImageResource(cell.selectImage,
                        choosed ? VersionSwitch.pickIntByMode(R.drawable.ls_icon_send, R.drawable.ls_icon_send_portrait) : R.drawable.ls_icon_send_n);
            }
            if(showAvatar) {
                // Clears the badge view first, then shows the chat badge (keyed by hxGroupId) and
                // the group badge (keyed by id) on that same view.
                AppBootstrap.appRuntime.trackerHelper.clear(cell.redDotText);
                AppBootstrap.appRuntime.trackerHelper.chatBadges.show(cell.redDotText, info.hxGroupId, false, true);
                AppBootstrap.appRuntime.trackerHelper.groupBadges.show(cell.redDotText, info.id, false);
            }

            if (selectConfig != null) {
                boolean canEdit = selectConfig.isMineInClassList();

                cell.inClassImage.setVisibility(canEdit && info.sidInGroup ? View.VISIBLE : View.GONE);

                // When the config carries settings, its class-number flag replaces the
                // showFirstColumn choice made above.
                if (selectConfig.config != null) {
                    if (selectConfig.config != null && selectConfig.shouldShowClassNumber()) {
                        cell.numberText.setVisibility(View.VISIBLE);
                    } else {
                        cell.numberText.setVisibility(View.GONE);
                    }
                }

                // The first course's title is shown when any exist. With none, a placeholder is
                // shown and the config decides whether the join link appears.
                if (info.getCourses() != null && info.getCourses().size() > 0) {
                    cell.courseTitleText.setText(String.format("%s%s", "", ((SCourseArgu) info.getCourses().get(0)).title));
                    cell.fastLinkText.setVisibility(View.GONE);
                } else {
                    if (selectConfig.shouldShowFastLink()) {
                        cell.fastLinkText.setVisibility(View.VISIBLE);
                        cell.fastLinkText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                joinGroup(info);
                            }
                        });
                    } else {
                        cell.fastLinkText.setVisibility(View.GONE);
                    }
                    cell.courseTitleText.setText(String.format("%s%s", "", SkinUtils.getString(R.string.description_wu)));
                }
            }

            // The listener is set again on every bind, so a recycled cell view calls back with its
            // current position and item rather than an earlier one.
            cell.childContainer.setOnClickListener(v -> onCellSelected(position, info, v));

        }
    }

    @Override
    protected GroupListPresenter createPresenter() {
        return new GroupListPresenter();
    }
    
    private void joinGroup(final SGroupInfo group) {
        // Once a group comes back from the selector, onStop reloads this list from the start.
        presenter.openGroupSelector(getContext2(), group, new ValueCallback2<SGroupInfo>(){
            @Override
            public void onValue(SGroupInfo value) {
                SearchClassFragment.this.onStop();
            }}, null);
    }
    
    
    @Override
    protected void onRootViewReady() {
        // The search box and grid are looked up only after the base class has the root view ready.
        super.onRootViewReady();

        initSearchListeners();
        cellHelper = new IndexViewAttacher();
        gridView = (PullToRefreshGridView) findView3(R.id.gridview_fbr);
        gridView.getRefreshableView().setNumColumns(1);


        // The bottom padding leaves space below the last row. Turning off clipToPadding lets rows
        // scroll into the padded area instead of being cut at it.
        gridView.getRefreshableView().setPadding(0, SizeUtils.scaleWidth(10), 0, SizeUtils.scaleWidth(112));
        gridView.getRefreshableView().setClipToPadding(false);
        gridView.getRefreshableView().setVerticalSpacing(SizeUtils.scaleWidth(8));
        gridView.getRefreshableView().setHorizontalSpacing(SizeUtils.scaleWidth(5));

        // Pages hold 20 classes. The first load starts before the event callbacks are registered.
        pageLoader = new PagedListView<>(getContext2(), this, gridView, 20);
        pageLoader.loadNextPage();
        registerEventListeners();

        // Teachers and managers get one empty-state message; non-visitors browsing their own
        // classes get another. Everyone else keeps the loader's default.
        if(AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isManager()){
            pageLoader.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_you_have_not_joined_class_yet), "");
        } else if (classType == eClassType.mine && !AppBootstrap.userSession.isVisitor()) {
                pageLoader.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_have_not_joined_class_contact_admin), "");
            }

        // When the close-select-class action runs, the list reloads from the first page.
        addPendingTask(GroupListConstants.Action_CloseSelectClassPage, new Callback() {
            @Override
            public void onMessage(int i, Object o) {
                getGroupAdapter().resetAndLoad();
            }
        });
    }

    @Override
    public void onRefreshResult(boolean success) {
        if (success) {
            // After a successful sort the list reloads but keeps the scroll position, so the new
            // order shows without jumping to the top.
            pageLoader.refreshKeepPosition();
        } else {
            showShortMessage(SkinUtils.getString(R.string.message_tst_sort_fail_again));
        }
    }

    public void clearSearch() {
        // The keyword and mode must be cleared before the reload, or loadPage would still send the
        // old keyword.
        statusHelper.reset();
        pageLoader.resetAndLoad();
    }

    /**
     * Same object as pageLoader, including being null after release2.
     */
    private PagedListView<SGroupInfo, GridView> getGroupAdapter() {
        return pageLoader;
    }
    
    @Override
    public void release2() {
        super.release2();
        if (pageLoader != null) {
            pageLoader.onReady();
            pageLoader = null;
        }
    }

    /**
     * Called after selection changes so bindCell re-evaluates the select icons.
     */
    public void refreshList() {
        pageLoader.onRefresh();
    }
    
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        Object tag = cellView.getTag();
        // Visibility becomes the cell's selectable state; tags that are not a Cell are ignored.
        if (tag instanceof Cell) {
            Cell cell = (Cell) tag;
            cell.setSelectable(visible);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every stop reloads the list from the first page while the loader exists.
        if (pageLoader != null) {
            pageLoader.resetAndLoad();
        }
    }

    @Override
    public void loadPage(int offset, int limit, ListCallback<SGroupInfo> callback) {
        // The config's own requester takes precedence and receives classType and the current
        // keyword. Otherwise the presenter loads with the config's sid, or with null when there is
        // no config.
        if (selectConfig != null && selectConfig.getPageDataRequester(getContext2()) != null) {
            PageRequest request = new PageRequest(classType, statusHelper.keyword);
            selectConfig.getPageDataRequester(getContext2()).loadPage(offset, limit, request, callback);
            return;
        }

        String sid = selectConfig != null ? selectConfig.getSid() : null;
        presenter.loadGroups(classType, statusHelper.keyword, sid, offset, limit, callback);
    }
}
