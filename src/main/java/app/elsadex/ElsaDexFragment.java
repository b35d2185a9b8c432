/*
 * Shows a paged, pull-to-refresh table of each student's lesson totals. It adds a keyword search
 * bar in portrait, a filter menu on the remaining-lessons header, and an edit action on each row
 * for users allowed to edit lessons. The fragment is both the page loader and the cell renderer of
 * a PagedListView built in onRootViewReady. loadPage sends the current searchKeyword and
 * filterType to the ticket service, so search and filter changes only update those fields and call
 * resetAndLoad. Editing opens a lesson dialog whose result goes through submitAddLesson and
 * onAddLessonResult, which refresh the list in place; tapping a row opens the user's info screen
 * and refreshes the list on return.
 */
package app.elsadex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.ContentView;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog2;
import com.quanevan.tyty.inst.ui.group.PriceCallback;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import app.device.SizeUtils;
import app.permission.Permissions;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.session.PagedLoader;
import app.session.ListCallback;
import app.session.ServiceResult;
import callback.BooleanFinishListener;

import java.math.BigDecimal;
import java.util.ArrayList;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

/**
 * Implements both PagedLoader and CellRenderer for SUserPeriod, so this one instance is passed
 * twice to the PagedListView constructor.
 */
public class ElsaDexFragment extends RightBaseFragment2 implements PagedLoader<SUserPeriod>, CellRenderer<SUserPeriod> {

	/**
	 * Created only in portrait by initSearchBar, which is also the only place the search callbacks
	 * that use it are registered.
	 */
	EditText searchEdit;

	/**
	 * Order matters: getFilterIndex returns an option's index for the matching filterType, so the
	 * first entry must be the no-filter option.
	 */
	private String[] filterOptions = new String[]{
			SkinUtils.getString(R.string.button_q_bu),
			SkinUtils.getString(R.string.button_xys)
	};
	/**
	 * Null means no filter; it is sent as-is to listInstPeriodRecords as the end period.
	 */
	private String filterType;
	/**
	 * Created in onRootViewReady and null before that; onUserInfoResult is the only method that
	 * checks for null.
	 */
	PagedListView<SUserPeriod, ListView> pageList;

	/**
	 * Null until a search is submitted or cleared; it is read as the first argument of every page
	 * request.
	 */
	private String searchKeyword;

	/**
	 * Overwritten by every bindCell call, so it holds the item of the cell bound most recently,
	 * not a user's choice.
	 */
	private SUserPeriod selectedPeriod;


	public ElsaDexFragment(BaseActivity activity) {
		super(activity);
	}

	// region search bar

	/**
	 * Search bar, portrait only.
	 */
	private void initSearchBar() {
		// In landscape no search bar is added and searchEdit stays null.
		if (AppBootstrap.isPortraitApp()) {
			HeaderBar searchBar = new HeaderTitleFragment();
			addHeaderView(searchBar);
			searchEdit = searchBar.addDefaultSearchBar(SkinUtils.getString(R.string
							.description_qsryhmhsjhjxss),
					this::onSearchClear);
			// Pressing the keyboard action submits the search through onSearchSubmit.
			searchEdit.setOnEditorActionListener(this::onSearchSubmit);
		}
	}

	// endregion

	// region filter menu

	private void showFilterMenu(View anchorView) {
		// dispatch portrait and landscape
		if (AppBootstrap.isPortraitApp()) {
			// Portrait uses a popup sheet whose items go through onFilterSelected.
			showPortFilterMenu(anchorView);
		} else {
			// Landscape builds a sheet dialog with one item per option; each item's handler
			// repeats the steps of onFilterSelected inline.
			SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
			for (int i = 0; i < filterOptions.length; i++) {
				final int index = i;
				builder.addItem(filterOptions[i], new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClickTracker.onClick(v);
						filterType = toFilterValue(filterOptions[index]);
						pageList.resetAndLoad();
						// Reset arrow icon when menu item is selected
						ListHeaderArrowUtils.rotateHeaderArrow(false, v);
					}
				});
			}
			// Reset arrow icon when menu is dismissed
			builder.setDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Dismissing the menu turns the header arrow back, covering the case where no
					// item was picked.
					ListHeaderArrowUtils.rotateHeaderArrow(false, anchorView);
				}
			});
			builder.setStyle(LSSheetMenu.Style.itemStyle);
			builder.setMenuWidth(180);
			builder.setActivityAndAnchor(getContext2(), anchorView);
			// The offset marks the current option; for example, filterType "10" gives index 1, the
			// second entry.
			builder.buildWithOffset(getFilterIndex(filterType));
		}
	}

	private void showPortFilterMenu(View anchorView) {
		SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
		for (int i = 0; i < filterOptions.length; i++) {
			final int index = i;
			builder.addItem(filterOptions[i], v -> onFilterSelected(index, v));
		}
		builder.setDismissListener(() -> dismissFilterMenu(anchorView));
		builder.setStyle(LSSheetMenuPort.Style.itemStyle);
		builder.setAnchorWidth(220);
		builder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
		builder.setActivityAndAnchor(getContext2(), anchorView);
		// Opens below and to the right of the header, with the current filter's index marked as in
		// landscape.
		builder.showAtPosition(getFilterIndex(filterType), LSPopupContainerPort.eDirection.eBottomRight);
	}

	// endregion


	// region add lesson

	private void showAddLessonDialog(SUserPeriod period) {
		ContentView dialog;
		if (AppBootstrap.isPortraitApp()) {
			// Only the portrait dialog receives the period; the landscape dialog gets just the
			// title.
			dialog = new EditCourseTimeDialog2(getContext2(), period, SkinUtils.getString(R.string.title_add_lesson));
		} else {
			dialog = new EditCourseTimeDialog(getContext2(), SkinUtils.getString(R.string.title_add_lesson));
		}
		// The cast fixes the PriceCallback type for the lambda. The dialog reports the operation
		// type, amount and remark, plus a listener that must be told whether the update succeeded.
		dialog.bindContent((PriceCallback<eDataOper>) (eDataOper operType, BigDecimal amount, String remark, BooleanFinishListener callback) -> {
			submitAddLesson(period, operType, amount, remark, callback);
		});
		dialog.show();
	}

	// endregion

	// region filter menu callbacks

	private String toFilterValue(String selected) {
		// Maps a menu label to the value sent to the server. Only a label equal to the button_xys
		// string yields "10"; every other label, including the first option, yields null, meaning
		// no filter.
		if (selected.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_q_bu))) {
			return null;
		} else if (selected.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_xys))) {
			return "10";
		}
		return null;
	}

	/**
	 * Clear-button handler. The text is reset only when it is non-empty, but the keyword is always
	 * set to the empty string, which reloads the list from the first page.
	 */
	private void onSearchClear(View view) {
		ClickTracker.onClick(view);
		if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
			searchEdit.setText("");
		}
		setKeyword("");
		searchEdit.clearFocus();
	}

	private boolean onSearchSubmit(TextView textView, int actionId, KeyEvent event) {
		// Whitespace-only input counts as empty: it shows the hint as a toast and leaves the
		// current keyword and list untouched.
		if (TextUtils.getTrimmedLength(searchEdit.getText().toString()) > 0) {
			searchEdit.clearFocus();
			// The trimmed text becomes the keyword; for example, "  ann " is searched as "ann".
			setKeyword(searchEdit.getText().toString().trim());
			KeyboardUtils.hideKeyboard(searchEdit);
		} else {
			showToast(SkinUtils.getString(R.string
					.description_qsryhmhsjhjxss));
		}

		// Returning true consumes the editor action in both branches, so the default action
		// handling does not run.
		return true;
	}

	private void onFilterSelected(int index, View v) {
		ClickTracker.onClick(v);
		// Changing the filter discards the loaded pages and starts again from the first page with
		// the new filterType.
		filterType = toFilterValue(filterOptions[index]);
		pageList.resetAndLoad();
		ListHeaderArrowUtils.rotateHeaderArrow(false, v);
	}

	private void onAddLessonResult(BooleanFinishListener callback, UserPeriodsResponse response, Exception exception) {
		// hideLoading runs first, so the indicator is cleared on both success and failure.
		hideLoading();
		// A true result from handleErrorWithMessage counts as success: the dialog's listener gets
		// true and the list reloads while keeping its scroll position.
		if (ResponseChecker.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.title_add_lesson))) {
			callback.onFinish(true);
			pageList.refreshKeepPosition();
		} else {
			callback.onFinish(false);
		}
	}

	private void submitAddLesson(SUserPeriod period, eDataOper operType, BigDecimal amount, String remark, BooleanFinishListener callback) {
		ArrayList<Integer> userIds = new ArrayList<>();
		// userId is parsed as an int, so a non-numeric id throws NumberFormatException before any
		// request is sent; the list always holds exactly one id.
		userIds.add(Integer.parseInt(period.userId));
		ServiceRegistry.lectureCourseApi.updateUserPeriods(userIds, operType, amount, remark, (response, ex) -> onAddLessonResult(callback, response, ex));
	}

	private void onUserInfoResult(int requestCode, Intent data) {
		// pageList is null until onRootViewReady has run.
		if (pageList != null) {
			pageList.refreshKeepPosition();
		}
	}

	/**
	 * Both edit handlers open the same dialog; they differ only in which view bindCell registered
	 * them on.
	 */
	private void onPortEditClick(SUserPeriod period, View v) {
		ClickTracker.onClick(v);
		showAddLessonDialog(period);
	}

	private void onEditClick(SUserPeriod period, View v) {
		ClickTracker.onClick(v);
		showAddLessonDialog(period);
	}

	private void setKeyword(String keyword) {
		searchKeyword = keyword;
		pageList.resetAndLoad();
		// The list's state feature is enabled only while no keyword is set; for example, it is off
		// after searching "ann" and on again after clearing.
		pageList.setStateEnabled(TextUtils.isEmpty(keyword));
	}

	// endregion

	// region lifecycle

	@Override
	public void onRootViewReady() {
		super.onRootViewReady();
		// The search bar is added before the column headers and the list content are created.
		initSearchBar();

		// Column headers
		int h1 = AppBootstrap.isPortraitApp() && Permissions.canEditLessons() ? PeriodCellHolder.getLandWeights()[1] : PeriodCellHolder.getPortWeights()[0];
		// Header weights come from PeriodCellHolder's weight tables, chosen by the
		// portrait-and-can-edit test. With that test true, h1 is landWeights[1], which is 6;
		// otherwise it is portWeights[0], which is 7.
		createPaddedTextViewFromRes(R.string.description_x_yuan, h1);

		// The total header uses landWeights[1] in portrait with edit rights, portWeights[2] in
		// landscape with edit rights, and portWeights[1] without edit rights.
		if (Permissions.canEditLessons()) {
			createPaddedTextViewFromRes(R.string.descritpion_total_lesson, AppBootstrap.isPortraitApp() ?  PeriodCellHolder.getLandWeights()[1] : PeriodCellHolder.getPortWeights()[2] );
		} else {
			createPaddedTextViewFromRes(R.string.descritpion_total_lesson,  PeriodCellHolder.getPortWeights()[1]);
		}
		createPaddedTextViewFromRes(R.string.descritpion_deucted_lesson, AppBootstrap.isPortraitApp() && Permissions.canEditLessons() ? PeriodCellHolder.getLandWeights()[3] : PeriodCellHolder.getPortWeights()[2]);

		// remaining lessons header opens the filter menu
		addHeaderText(SkinUtils.getString(R.string.descritpion_surplus_lesson), AppBootstrap.isPortraitApp() && Permissions.canEditLessons() ? PeriodCellHolder.getLandWeights()[2] : PeriodCellHolder.getPortWeights()[3], new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the header rotates its arrow and then opens the filter menu anchored on
				// it; selecting an item or dismissing the menu rotates the arrow back.
				ClickTracker.onClick(v);
				// Rotate arrow icon and show filter menu
				ListHeaderArrowUtils.rotateHeaderArrow(true, v);
				showFilterMenu(v);
			}
		});

		// edit column header (portrait only)
		if (AppBootstrap.isPortraitApp() && Permissions.canEditLessons()) {
			// Fills the header slot above the edit column that portrait rows add for users with
			// edit rights.
			createPaddedTextView(" ", 1.0F);  // Empty column
		}

		applyHeaderPadding();

		// PullToRefresh paged list
		PullToRefreshListView ptr = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
		// Portrait styling: white background, side padding of 32 scaled by SizeUtils, and a
		// visible divider under the headers.
		if (AppBootstrap.isPortraitApp()) {
			ptr.setBackgroundResource(R.color.ls_color_white);
			ptr.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleWidth(32), 0);
			getDividerBelowListHeader().setVisibility(View.VISIBLE);
		}
		// The page size is 20, and the fragment is passed as both the loader and the renderer.
		pageList = new PagedListView<>(getContext2(), this, this, ptr, 20);
		// The refresh loader is disabled, and loadNextPage sends the first request at once, so
		// data starts loading as soon as the view is ready.
		pageList.setRefreshLoaderEnabled(false);
		pageList.loadNextPage();
		pageList.setItemSelectListener(this::onItemClick);

		// Sets the icon and the two message strings shown when the list has no rows.
		pageList.showHomeworkEmpty(R.drawable.ls_default_teaching_material_icon, R.string.nodata_message_header_has_no_stu_lesson_cost_info, R.string.nodata_message_content_has_no_stu_lesson_cost_info);


	}


	// endregion

	// region paged list callbacks

	@Override
	public void bindCell(int position, View cellView, SUserPeriod item) {
		// PeriodCellHolder.createView stored the holder as the view's tag, so this cast holds for
		// every view made by createCellView.
		final PeriodCellHolder holder = (PeriodCellHolder) cellView.getTag();
		holder.bind(position, item, false);
		selectedPeriod = item;
		if (Permissions.canEditLessons()) {
			if (AppBootstrap.isPortraitApp()) {
				// Listeners are set again on every bind because cell views are reused for other
				// items, and each listener captures the item being bound. In portrait only
				// editContainer exists and in landscape only editIcon, as PeriodCellHolder builds
				// them.
				holder.editContainer.setOnClickListener((v) -> onPortEditClick(item, v));
			} else {
				holder.editIcon.setOnClickListener((v) -> onEditClick(item, v));
			}

		}

	}

	@Override
	public void loadPage(int page, int pageSize, ListCallback<SUserPeriod> callback) {
		// The second argument is always null. searchKeyword and filterType are read when each
		// request is made, so every page uses the values current at that moment.
		ServiceRegistry.ticketService.listInstPeriodRecords(searchKeyword, null, filterType, page,
				pageSize, new ServiceCallback<UserPeriodsResponse>() {
					@Override
					public void onResult(UserPeriodsResponse response, Exception e) {
						if (ResponseChecker.handleResponse(getContext2(), response, e, "", false,
								false)) {
							// On success the page's rows go to the callback with no error; on
							// failure the data is null and the exception is wrapped in a
							// ServiceResult.
							callback.onDataLoaded(response.userPeriods, null);
						} else {
							ServiceResult serviceResult = new ServiceResult(e);
							callback.onDataLoaded(null, serviceResult);
						}
					}
				});
	}

	@Override
	public Class<?> getCellClass() {
		return PeriodCellHolder.class;
	}

	@Override
	public View createCellView(ViewGroup parent) {
		PeriodCellHolder holder = new PeriodCellHolder();
		// Each cell gets its own holder, which stores itself as the view's tag for bindCell.
		return holder.createView(getInflater(), parent);
	}

	@Override
	public void setCellVisible(View cellView, boolean visible) {

	}


	// endregion

	// region private helpers

	private int getFilterIndex(String type) {
		// Maps filterType to a menu index: null or empty gives 0, and any other value gives 1.
		if (TextUtils.isEmpty(type)) return 0;
		return 1;
	}

	private static void dismissFilterMenu(View anchorView) {
		ListHeaderArrowUtils.rotateHeaderArrow(false, anchorView);
	}

	private boolean onItemClick(int i, SUserPeriod user) {
		// The user id is passed to the info screen as a string; when that screen returns, its
		// result callback refreshes the list in place.
		ShowUserInfoActivity.startCourseForResult(getContext2(), String.valueOf(user.userId), (requestCode, data) -> onUserInfoResult(requestCode, data));
		return false;
	}

	// endregion
}
