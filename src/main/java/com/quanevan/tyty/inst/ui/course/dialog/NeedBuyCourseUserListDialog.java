/*
 * Shows a titled dialog holding a paged, pull-to-refresh user list, and swaps that list for a
 * message panel when the first page comes back empty. onCreate builds the views and a
 * CellPagedListView. When no CellFactory was given, that list loads pages through this class's own
 * loadPage, which forwards to the supplied data source and watches for an empty first page. When a
 * CellFactory was given, the list loads straight from the data source. Button texts, listeners and
 * the page size are read only while the views are built, so they must be set before onCreate runs.
 * Activity messages 104 and 101 trigger a refresh that keeps the scroll position.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.device.SizeUtils;
import app.dialog.UserItemHolder;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.helper.ViewStyleHelper;

import app.handler.Callback;

import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ItemSelectListener;

import ui.paging.CellPagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import tracking.ClickTracker;

/**
 * 显示学生列表的通用dialog
 */

public class NeedBuyCourseUserListDialog<T> extends CommonDialog implements PagedLoader<T> {
	private String title;
	/**
	 * Drives paging and cell binding for userListView. It stays null until initViews creates it,
	 * which is why refresh and the message callback check it first.
	 */
	private CellPagedListView<T, ListView, Cell> userListPresenter;
	/**
	 * Source of the real pages. loadPage forwards to it, and when it is null loadPage does
	 * nothing, so the list callback is never called.
	 */
	private PagedLoader<T> dataSource;
	private ItemSelectListener<T> callback;
	/**
	 * When null, the list uses UserItemHolder cells and pages through this dialog. When set, the
	 * list pages straight from dataSource, so the empty-state check in loadPage never runs.
	 */
	private CellFactory listParam;
	private ArrayList<SUser> users = new ArrayList<>();
	private int dialogType;
	private View dialogView;
	private AutoRelativeLayout messageContainer;
	private String buttonText;
	private ColorFiltButton rightButton3;
	/**
	 * Handed to the list presenter when initViews builds it. A later setPageSize does not change a
	 * presenter that already exists.
	 */
	private int pageSize = 20;
	private ActionUserFailListDialog.FinishCallback finishListener;
	private ColorFiltButton continueButton;
	private String continueText;
	private TextView messageText;
	private AutoLinearLayout userListContainer;
	private PullToRefreshListView userListView;
	private View.OnClickListener continueListener;

	public NeedBuyCourseUserListDialog(BaseActivity activity, String title, ItemSelectListener<T> callback, PagedLoader<T> dataSource) {
		super(activity);
		this.title = title;
		this.dataSource = dataSource;
		this.callback = callback;
	}
	/**
	 * Runs for an empty first page. It hides the list and shows the message panel, and it also
	 * turns the close control back off.
	 */
	private void showMessageState() {
		userListContainer.setVisibility(View.GONE);
		messageContainer.setVisibility(View.VISIBLE);
		setCloseVisible(false);
	}

	/**
	 * Inflates the layout and looks up every view. It must run before any list call, because
	 * userListPresenter is created here.
	 */
	private void initViews() {
		dialogView = inflateContent(R.layout.dialog_need_buy_course_user_list);
		ViewStyleHelper.applyTypefaceRecursive(getContext(),dialogView);
		userListView = (PullToRefreshListView) findViewById(R.id.lv_user_list);
		setListLayoutParams();
		messageContainer = (AutoRelativeLayout) findViewById(R.id.rl_message_container);
		userListContainer = (AutoLinearLayout) findViewById(R.id.user_listcontainer);
		continueButton = (ColorFiltButton) findViewById(R.id.continue_btn);
		messageText = (TextView) findViewById(R.id.tv_message);
		rightButton3 = (ColorFiltButton) findViewById(R.id.common_dialog_right_button);
		userListView.setDividerHeight(SizeUtils.scaleWidth(userListView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
		userListView.getRefreshableView().setSelector(R.color.transparent);
		if(listParam == null){
			userListPresenter = new CellPagedListView<>(getActivity(), this, (CellFactory) UserItemHolder.getCreator(), userListView, pageSize);
		}else{
			userListPresenter = new CellPagedListView<>(getActivity(), dataSource, listParam, userListView, pageSize);
		}
		userListPresenter.loadNextPage();
		userListPresenter.setPageIndex(0);
		userListPresenter.setItemSelectListener(callback);

		// The finish button is shown and wired only when both a listener and non-empty text were set.
		if (finishListener != null && !TextUtils.isEmpty(buttonText)) {
			rightButton3.setVisibility(View.VISIBLE);
			rightButton3.setText(buttonText);
			rightButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClick(v);
					finishListener.onFinish();
				}
			});
		}
		// Follows the same rule as the finish button: both a listener and non-empty text are
		// needed. Otherwise the continue button keeps the visibility the layout gives it.
		if (continueListener != null && !TextUtils.isEmpty(continueText)) {
			continueButton.setVisibility(View.VISIBLE);
			continueButton.setText(continueText);
			continueButton.setOnClickListener(continueListener);
		}

	}

	private void setListLayoutParams() {
		// The list height is three and a half rows of 113 scaled units, cast down to int. If
		// scaleWidth(113) returns 113, the height is (int) 395.5 = 395 px, so the fourth row shows
		// only half.
		int height = (int) (SizeUtils.scaleWidth(113) * 3.5);
		AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		layoutParams.topMargin = SizeUtils.scaleWidth(12);
		layoutParams.bottomMargin = SizeUtils.scaleWidth(12);
		userListView.setLayoutParams(layoutParams);
	}

	/**
	 * Only stores the values. They take effect when initViews builds the views, so call this
	 * before the dialog is created.
	 */
	public void setFinishButton(String text, ActionUserFailListDialog.FinishCallback listener) {
		buttonText = text;
		finishListener = listener;
	}

	/**
	 * Stores the text and listener for the continue button and returns this for chaining. Like
	 * setFinishButton, it must be called before the dialog is created.
	 */
	public NeedBuyCourseUserListDialog<T> setContinueButton(String text, View.OnClickListener listener) {
		continueText = text;
		continueListener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(title);
		initViews();
		// Turns the close control on and the stock dialog buttons off. showMessageState can later
		// hide the close control again.
		setCloseVisible(true);
		setButtonsVisible(false);
		// For messages 104 and 101, re-fetches the list while keeping its scroll position, but
		// only while the activity is alive.
		getActivity().registerCallbacks(new Callback() {
			@Override
			public void onMessage(int msg, Object param) {
				if(getActivity().isActivityAlive() && userListPresenter != null){
					userListPresenter.refreshKeepPosition();
				}
			}
		}, 104, 101);
	}

	/**
	 * Read only in initViews, so it must be set before the dialog is created.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public void loadPage(int page, int pageSize, ListCallback<T> listCallback) {
		if(dataSource != null){
			dataSource.loadPage(page, pageSize, new ListCallback<T>() {
				@Override
				public void onDataLoaded(List<T> t, ServiceResult result) {
					listCallback.onDataLoaded(t, result);
					if(page == 0 && (t == null || t.size() == 0)){
						showMessageState();
					}
				}
			});
		}
	}

	/**
	 * Clears the list and reloads it from the first page. Before the views are built it does
	 * nothing.
	 */
	public void refresh(){
		if(userListPresenter != null){
			userListPresenter.resetAndLoad();
		}
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	/**
	 * This variant takes a CellFactory for the cells. With it, the list pages directly from
	 * dataSource rather than through this dialog.
	 */
	public NeedBuyCourseUserListDialog(BaseActivity activity, String title, ItemSelectListener callback, PagedLoader<T> dataSource, CellFactory param) {
		super(activity);
		this.title = title;
		this.dataSource = dataSource;
		this.callback = callback;
		this.listParam = param;
	}

}
