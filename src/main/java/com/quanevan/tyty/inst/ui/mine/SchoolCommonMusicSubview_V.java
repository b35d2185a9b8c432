/*
 * Shows a paged, searchable list of music-score papers drawn from one of three sources (a class
 * group's shared contents, the user's own uploads, or the institution library), chosen in loadPage
 * from the Parameter flags. The paged list calls back into this class to load pages and to build
 * and bind cells, and taps are routed by viewMode through onItemClick into opening, selecting,
 * deleting, toggling or re-sorting a paper. The viewMode field and the selectedPapers list are
 * shared state read by both onItemClick and bindCell, and each mode change triggers a rebind.
 * onRootViewReady must run before setViewMode has any effect, since pageList is created there.
 * Creation and edit flows (photos, camera, drawing board, local songs, video practice) end in
 * other activities or in posting event 27, which this list also subscribes to so it reloads in
 * place.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.commonqp.ui.base.SplitActivityBasePort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.LocalAudioSelectDialog;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.ContentPresenterPort;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import app.bookopen.BookOpener;
import callback.ValueCallback2;
import app.ui.cell.MusicCourseCell;
import app.content.ContentItem;
import app.courseware2.CoursewareManager;
import app.doodle.DoodleSession;
import app.footer.FooterBar;
import app.callbacks2.LessonCallback;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import material.MaterialLibrary;
import ui.paging.AddHeaderCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.share.MaterialShareOption;
import resource.SkinUtils;
import ui.subview.SubviewCollection;
import app.widget.ImageLoader;
import app.timing.TrackingSession;
import tracking.ClickTracker;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.helper.ViewStyleHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The paged list created in onRootViewReady receives this object both as its page loader
 * (loadPage) and as its cell renderer (getCellClass, createCellView, bindCell), and the embedded
 * search bar reports queries through onSearch.
 */
public class SchoolCommonMusicSubview_V extends RightBaseFragment2 implements PagedLoader<Paper>,
		CellRenderer<Paper>, SearchListener {

	/** 是否需要刷新数据 */
	public boolean needsRefresh;
	/** 参数设置类 */
	private Parameter param;
	/** 最新搜索*/
	private boolean isSearching;
	/** 搜索关键词*/
	private String searchKeyword;

	/** 单列表，显示作业*/
	private PagedListView<Paper,ListView> pageList;
	/** 播放功能弹框*/
	private AnchoredPopupDialog popupDialog;

	/** 已选择作业列表 */
	private List<Paper> selectedPapers = new ArrayList<Paper>();
	/** 加载中的弹框*/
	private DotsLoadingDialog loadingDialog;

	/** 存放当前是什么模式  */
	private int viewMode = 0;

	// 视频缩略图加载
	private ImageLoader musicPicker;

	/**
	 * Built once, on the first showMediaSelector call, from the local songs found at that moment;
	 * later calls reuse it and only replace its callback, so the song list is not reloaded.
	 */
	private LocalAudioSelectDialog selectorDialog;

	/**
	 * The Parameter is kept by reference, so setShowMyUpload changes the same object the caller
	 * passed in.
	 */
	public SchoolCommonMusicSubview_V(BaseActivity context,Parameter param) {
		super(context);
		this.param = param;
	}

	@Override
	protected void onRootViewReady() {
		// The steps run in a fixed order: the loading dialog exists before any song upload can
		// pass it on, the header and footer are added before the content view, and pageList must
		// exist before cells, listeners and the empty state are set on it.
		super.onRootViewReady();

		// Read once here and captured by the upload-item handler, so it is not rechecked on later
		// clicks.
		boolean independent = AppBootstrap.isProduct7Independent();

		// loadingDialog
		initLoadingDialog();

		// 初始搜索Header
		initSearch();

		// 初始化选择按钮
		initSelectButton();

		// 单列表，显示作业
		PullToRefreshListView view = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
		// Pages of 20 items; this object is passed twice, as loader and as renderer.
		pageList = new PagedListView<>(getContext2(), this, this, view, 20);

		// 显示自己上传的内容，并且有创建权限时才显示“上传”Item
		if (param.mShowCreateItem && AppBootstrap.userSession.canCreate() && param.isShowMyUpload) {
			pageList.setItemCells(
					AddHeaderCell.of(R.string.button_s_chuan),
					(index, data) -> onCreateItemClicked(independent, index, data));
		}
		// The first page is requested right away; onLayoutReady later refreshes it while keeping
		// the scroll position.
		pageList.loadNextPage();

		// onItemClick always returns false, so the list's own select handling is never claimed
		// here.
		pageList.setItemSelectListener((index, item) -> {
			return onItemClick(index, item);
		});

		// Example: with create items on, a song library present and a viewer user, the description
		// stays null; otherwise, showing own uploads, it gets the upload tips text. Either way the
		// upload button text is still passed in this branch.
		boolean noDataDescShown = false;
		String dataDesc = null;
		if (param.mShowCreateItem) {
			if (AppBootstrap.subjectModelConfig.hasSongLibrary && AppBootstrap.userSession.isViewer()) {
				noDataDescShown = true;
			}
			if (!noDataDescShown) {
				if (isShowMyUpload()) {
					dataDesc = SkinUtils.getString(R.string.nodata_message_content_no_music_score_tips);
				}
			}
			pageList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon,
					SkinUtils.getString(R.string.nodata_message_header_no_music_score),
					dataDesc,
					SkinUtils.getString(R.string.button_s_chuan));
		} else {
			pageList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon,
					SkinUtils.getString(R.string.nodata_message_header_no_music_score), null);
		}

		// 全局刷新事件
		addPendingTask(27, (index, data) -> {
			onRefreshEvent(index, data);
		});
	}

	@Override
	public void onLayoutReady() {
		super.onLayoutReady();
		pageList.refreshKeepPosition();
	}


	//点击列表item的修改
	private boolean onItemClick(int index, Paper paperItem) {
		// Each branch acts on the tapped paper according to the current viewMode; unknown modes do
		// nothing.
		switch (viewMode) {
			//默认模式
			case 0:
				/*点击文件夹，进入文件夹内部*/
				if (paperItem.isCoursewareGroup() || paperItem.isFolder()) {
					if (!param.mCanAddFolder) {
						// 是否用右侧显示子目录
						if (param.mSubviewStock != null) {
							// 用右侧子目录显示
							// 显示关闭按钮
							if (getContext2() instanceof SplitActivityBasePort) {
								((SplitActivityBasePort) (getContext2())).setListContainerVisible(true);
								((SplitActivityBasePort) (getContext2())).setPlainTitle(paperItem.title);
							}

							// The child inherits this subview's listener, class group, source and
							// category, is forced to non-full-screen, and takes the current
							// own-uploads flag rather than the one at construction.
							InnerCoursewareSubview.Parameter param2 = new InnerCoursewareSubview.Parameter();
							param2.folderPaper = paperItem;
							param2.mAgcType = eAgcType.music_score;
							param2.mClassGroupInfo = param.mClassGroupInfo;
							param2.mIsFullScreen = false;
							param2.mSubviewStock = this.param.mSubviewStock;
							param2.mSelectLessonListener = param.mSelectLessonListener;
							param2.eFrom = param.eFrom;
							param2.categoryId = param.categoryId;
							param2.isShowMyUpload = isShowMyUpload();
							CoursewareSelectSubview subview = new CoursewareSelectSubview(activity, param2);
							param.mSubviewStock.push(subview);

						} else {
							//全屏显示
							MusicCourseActivity.start(activity, true, paperItem.title, paperItem.contentId,
									eAgcType.music_score, paperItem.snapshotUrl, param.mShowCreateItem,
									param.showSearch, param.mClassGroupInfo, isShowMyUpload(), paperItem);
						}
						// Returning here keeps a folder tap from also selecting or opening the
						// folder as a paper.
						return false;
					}

				}

				// Selection flow: once the listener resolves true, a loading (multi-select)
				// listener toggles the paper and reports it as added; otherwise, in a class group,
				// eFromZhibo or eFromCustomSelect finishes at once via selectLesson, any other
				// source goes through onLessonSelectChanged and then addToSelected, and without a
				// class group selectLesson finishes at once.
				if (param.mSelectLessonListener != null) {
					param.mSelectLessonListener.onLessonSelected(paperItem.toAgcSimpleLesson(), 0, resolve -> {
						if (resolve) {
							if (param.mSelectLessonListener.isLoading()) {
								togglePaperSelected(paperItem);
								param.mSelectLessonListener.onLessonAdded(paperItem.toAgcSimpleLesson(), 0);
							} else {
								if (param.mClassGroupInfo != null) {
									if (!TextUtils.isEmpty(param.eFrom) && (param.eFrom.equals("eFromZhibo") || param.eFrom.equals("eFromCustomSelect"))) {
										selectLesson(paperItem);
									} else {
										param.mSelectLessonListener.onLessonSelectChanged(paperItem.toAgcSimpleLesson(), SelectType.Def, 0, 0, (isDeleted) -> {
											addToSelected(paperItem, isDeleted);
										});
									}
								} else {
									selectLesson(paperItem);
								}
							}
						}
					});
				} else {
					// Without a selection listener a tap simply opens the paper for playback.
					openPaper(paperItem);
				}
				break;

			// Delete mode picks the delete call by source in the same precedence as loadPage:
			// class share by shareId, then own upload, then library item.
			case 1:
				/* 班级分享 */
				if (param.mClassGroupInfo != null) {
					ServiceRegistry.shareService.deleteShare(paperItem.shareId, (response, exception) -> {
						if (ErrorHandler.handleErrorInActivity(response, exception, "")) {
							if (pageList != null) {
								pageList.refreshKeepPosition();
								if (pageList.getCount() == 0) {
									// When the refreshed list reports no items, the checked state
									// is switched off.
									pageList.setStateChecked(false);
								}
							}
						}
					});
				}
				/* 我的上传 */
				else if (isShowMyUpload()) {
					CoursewareManager coursewareManager = new CoursewareManager();
					// On a failed delete the list is still refreshed, but the checked state is
					// left as it was.
					coursewareManager.deleteMyPaper(getContext2(), paperItem, (bFlag) -> {
						if (bFlag && pageList != null) {
							pageList.refreshKeepPosition();
							if (pageList.getCount() == 0) {
								pageList.setStateChecked(false);
							}
						} else if (pageList != null) {
							pageList.refreshKeepPosition();
						}
					});
				}
				/* 资源库 */
				else {
					CoursewareManager coursewareManager = new CoursewareManager();
					coursewareManager.deleteLibraryPaper(getContext2(), paperItem, 0, (bFlag) -> {
						if (bFlag && pageList != null) {
							pageList.refreshKeepPosition();
							if (pageList.getCount() == 0) {
								pageList.setStateChecked(false);
							}
						} else if (pageList != null) {
							pageList.refreshKeepPosition();
						}
					});
				}

				break;

			// 选择模式
			case 2:
				togglePaperSelected(paperItem);
				break;

			// 移动模式
			case 5:
				// Only courseware groups are excluded from moving; plain folders are still
				// toggled.
				if (!paperItem.isCoursewareGroup()) {
					togglePaperSelected(paperItem);
				}
				break;
			//调整顺序模式
			case 6:
				// The sort-weight dialog opens only for non-own-upload sources (class share or
				// library).
				if (!param.isShowMyUpload) {
					showSortWeightDialog(paperItem);
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Hands the paper's lesson to the listener through onLessonRemoved and closes through
	 * finishWithResult, which needs a non-null listener unless eFrom is eFromArea.
	 */
	private void selectLesson(Paper paperItem) {
		// 选择lesson
		param.mSelectLessonListener.onLessonRemoved(paperItem.toAgcSimpleLesson(), 0);
		// 退出
		finishWithResult();
	}


	/** 把点击选中的paper添加到已选列表中*/
	private void addToSelected(Paper paper, boolean isDeleted) {
		// Unlike togglePaperSelected this only adds: a paper already in the list stays, and
		// nothing is removed. The refresh rebinds cells so their icons reflect the list.
		if (selectedPapers == null) {
			selectedPapers = new ArrayList<>();
		}
		if (!selectedPapers.contains(paper)){
			selectedPapers.add(paper);
		}
		if (pageList != null) { pageList.onRefresh(); }
	}

	/** 切换paper的选中状态*/
	private void togglePaperSelected(Paper paper) {
		// Membership is decided by List.contains, which uses equals. Example: picking A then B in
		// mode 2 gives [B, A]; in mode 5 it gives [A, B]; picking A again removes it in either
		// mode.
		if (selectedPapers == null) {
			selectedPapers = new ArrayList<>();
		}
		if (selectedPapers.contains(paper)) {
			selectedPapers.remove(paper);
		} else if (viewMode == 2) {
			selectedPapers.add(0, paper);
		} else {
			selectedPapers.add(paper);
		}
		if (pageList != null) {
			pageList.onRefresh();
		}
	}

	/** 是否可以被选择*/
	private boolean isSelectable(MusicCourseCell cell, Paper data) {
		// Decides whether the more icon shows: no cell actions, not in lesson selection, not a
		// folder or group, at least one menu action, and not the combination of library source
		// with song library and viewer user.
		return (!cell.hasActions() && param.mSelectLessonListener == null
				&& !data.isCoursewareGroup() && !data.isFolder() && hasAnyAction(data) &&
				!(param.mClassGroupInfo == null && AppBootstrap.subjectModelConfig.hasSongLibrary && AppBootstrap.userSession.isViewer()));
	}
	/*遍历Paper对象列表，判断该列表中有无不是集合类型的*/
	private boolean hasMovablePaper() {
		// Only the items loaded so far are checked; setViewMode uses it to warn when move mode has
		// nothing to move.
		if (pageList != null) {
			for (Paper item : pageList.getItems()) {
				if (!item.isFolder() && !item.isCoursewareGroup()) {
					return true;
				}
			}
		}
		return false;
	}

	/** 打开paper*/
	private void openPaper(Paper paper) {
		// With a song library the story opener is used, otherwise the song-lesson opener; both
		// callbacks only dismiss the popup dialog.
		if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
			BookOpener.openStoryWithProgress(getContext2(), new BookOpener.ShareParams(paper.toShare()),
					eLoadStoryType.noRecord, success -> onDownloadDone(success));
		} else {
			BookOpener.openSongLesson(getContext2(), new BookOpener.ShareParams(paper.toShare()), eLoadStoryType.noRecord, success -> onDownloadFailed(success));
		}
	}

	/** 搜索功能*/
	private void initSearch() {
		// The search header appears only while selecting content and when showSearch is set.
		if (param.mSelectLessonListener != null && param.showSearch) {
			HeaderTitleFragment headerFragment = new HeaderTitleFragment(SkinUtils.getString(R.string.description_music));
			addHeaderView(headerFragment);
			new SearchBarHelper().bindEmbeddedSearchBar(headerFragment, false, SkinUtils.getString(R.string.message_tst_input_name), this);
		}
	}

	/** 初始 选择 按钮栏*/
	private void initSelectButton() {
		// The confirm footer is added only for a loading listener, the same case in which taps
		// toggle papers instead of finishing at once.
		if (param.mSelectLessonListener != null && param.mSelectLessonListener.isLoading()) {
			FooterBar footerBar = new FooterBar();
			addFbrBottomView(footerBar);
			footerBar.addTextButton(SkinUtils.getString(R.string.button_q_ding), 0).setOnClickListener(v -> {
				onConfirmClick(v);
			});
		}
	}

	/** 确定 按钮*/
	private void onConfirmClick(View v) {
		ClickTracker.onClick(v);

		finishWithResult();
	}

	/**
	 * Sharing needs at least one selected paper; with none a toast is shown and nothing is sent.
	 */
	public void submitSelectedShare() {
		if (selectedPapers.size()==0) {
			ToastUtils.showLongToast(getContext2(),
					SkinUtils.getString(R.string.description_please_select_content));
			return;
		}
		List<ShareParamter> shareParamters = new ArrayList<>();
		for (int i=0; i<selectedPapers.size(); i++) {
			Paper p = selectedPapers.get(i);
			// This local named param shadows the field only inside the loop body; after the loop,
			// param again refers to the Parameter field.
			ShareParamter param = new ShareParamter(p.contentId, p.title, p.contentType);
			shareParamters.add(param);
		}
		MaterialShareOption option = new MaterialShareOption(shareParamters);
		// categoryId comes from the Parameter field, not from the loop variable.
		option.shareAllWithMessage(param.categoryId);
	}

	/** 完成选择，返回结果*/
	public void finishWithResult() {
		// For eFromArea the selection is shared instead and the screen is not finished; every
		// other path needs mSelectLessonListener to be non-null, since it fills the result intent.
		if (!TextUtils.isEmpty(param.eFrom) && param.eFrom.equals("eFromArea")) {
			submitSelectedShare();
			return;
		}
		Intent intent = new Intent();
		param.mSelectLessonListener.fillResultIntent(intent);
		// RESULT_OK
		getContext2().setResult(Activity.RESULT_OK, intent);
		getContext2().finish();
	}

	/** 参数设置类*/
	public static class Parameter implements Serializable {
		// 是否需要显示创作按钮
		public boolean mShowCreateItem = true;
		// 是否使用全屏页面显示
		public boolean mIsFullScreen = true;
		// 选择内容的监听（不为空说明是选择模式）
		public LessonCallback mSelectLessonListener;
		// 是否支持创建子目录
		public boolean mCanAddFolder = false;
		// 是否使用右侧子目录显示
		public SubviewCollection mSubviewStock;

		/**
		 * When non-null the list is in a class context: it changes deletion, sort calls, cell
		 * bottom text and the selection flow. loadPage reads its id whenever mShowClassData is
		 * true, so that flag needs this field set.
		 */
		public SGroupInfo mClassGroupInfo;
		// 是否是按照班级获取的数据
		public boolean mShowClassData;

		// 区别是哪个页面进来的
		public String eFrom;
		// 分类id
		public String categoryId;
		// 是否显示自己的作品，否则显示其他用户的作品
		public boolean isShowMyUpload;
		// 是否显示搜索框
		public boolean showSearch;
	}


	/*********************************与Activity进行交互*****************************************/
	@Override
	public void onCleared() {
		// Dropping the keyword before reloading makes the reload fetch the unfiltered first page.
		searchKeyword = null;
		isSearching = false;

		resetList();
	}


	@Override
	public void onStart3() {
		super.onStart3();
		// Resources are released only when the host activity is already finishing.
		if (getContext2() != null && getContext2().isFinishing()) {
			getContext2().releaseResources();
		}
	}

	/** 重新加载数据*/
	private void resetList() {
		// Does nothing before onRootViewReady has created the list.
		if (pageList != null) {
			pageList.resetAndLoad();
		}
	}

	/** 用于滑动刷新，加载数据，里面根据模式，判断是从哪里拿数据*/
	@Override
	public void loadPage(int from, int count, ListCallback<Paper> listCallback) {
		// Source precedence: class group contents when mShowClassData is set, else own uploads,
		// else the institution library. A true result from the error handler is treated as success
		// and passes the papers on; otherwise null data and a ServiceResult are passed, which the
		// library branch builds from the exception alone.
		if (this.param.mShowClassData) {
			ServiceRegistry.schoolService.getGroupContents(param.mClassGroupInfo.id, eQueryMeidaType.show_music, from, count, searchKeyword, (response, exception) -> {
				if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_get_create_product))) {
					listCallback.onDataLoaded(response.papers, null);
				} else {
					listCallback.onDataLoaded(null, new ServiceResult(response, exception));
				}
			});
		} else if (param.isShowMyUpload) {
			/*我的上传*/
			ServiceRegistry.lessonService.listMyPapers(from, count, searchKeyword, eCategoryType.music_inst_all, (response, exception) -> {
				if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_get_create_product))) {
					listCallback.onDataLoaded(response.papers, null);
				} else {
					listCallback.onDataLoaded(null, new ServiceResult(response, exception));
				}
			});
		} else {
			/*资源库*/
			ServiceRegistry.lessonService.listInstPapers(from, count, searchKeyword, eCategoryType.music_inst_all, (response, exception) -> {
				if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_hqkj))) {
					listCallback.onDataLoaded(response.papers, null);
				} else {
					listCallback.onDataLoaded(null, new ServiceResult(exception));
				}
			});
		}
	}

	/***接受搜索框的返回结果*/
	@Override
	public void onSearch(String text) {
		// Each new query restarts paging from the first page with the keyword applied.
		searchKeyword = text;
		isSearching = true;
		resetList();
	}


	@Override
	public Class<?> getCellClass() {
		return MusicCourseCell.class;
	}

	@Override
	public View createCellView(ViewGroup parent) {
		// Each new cell view uses the default book drawable as its placeholder cover.
		return new MusicCourseCell(R.drawable.ls_book_default).createView(getLayoutInflater2(), parent);
	}

	/** 赋值、设置控件显示状态*/
	@Override
	public void bindCell(int index, View cellView, Paper data) {
		// Views whose tag is not a MusicCourseCell are left unbound.
		if (cellView.getTag() instanceof MusicCourseCell) {
			MusicCourseCell cell = (MusicCourseCell) cellView.getTag();
			cell.titleDesc.setText(data.title);

			/** 书籍icon和底部显示内容*/
			if (data.isCoursewareGroup() || data.isFolder()) {
				AppBootstrap.contentObserver.loadFolderCover(data.snapshotUrl, cell.cover);

				cell.titleBottom.setText("");
				cell.label.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_tag_collection));
				setViewShown(cell.label, true);
			} else {
				setViewShown(cell.label, false);
				AppBootstrap.contentObserver.loadCover(data.snapshotUrl, cell.cover, false);
				//查看者模式下不显示底部文本
				if (!AppBootstrap.userSession.isViewer()) {
					cell.titleBottom.setText(String.format(SkinUtils.getString(R.string.description_upload_music_or_course), data.user.nickname));
				} else {
					cell.titleBottom.setText("");
				}
			}

			// In a class context the bottom text is hidden whatever was set above.
			setViewShown(cell.titleBottom, param.mClassGroupInfo == null);
			setViewShown(cell.deleteBtn, viewMode == 1);
			// Since && binds tighter than ||, this reads: (move mode and not a group) or select
			// mode or (lesson selecting and not a folder or group).
			setViewShown(cell.shareBtn, viewMode == 5 && !data.isCoursewareGroup() || viewMode == 2 || (isLessonSelecting() && !isFolderOrGroup(data)));
			setViewShown(cell.sortIndexView, viewMode == 6);
			// 针对班级展示(showcase)数据
			setViewShown(cell.flag, data.contentType == eContentType.AgcShow);
			setViewShown(cell.moreIcon, isSelectable(cell, data));

			//分享按钮设置选择的状态
			int btnResId = selectedPapers.contains(data) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n;
			SkinUtils.setImageResource(cell.shareBtn, btnResId);
			//从听音乐进来的，需要根据是否有音频来显示
			if ("eFromListenMusic".equals(param.eFrom)){
				cell.shareBtn.setVisibility(data.hasAudio?View.VISIBLE:View.GONE);
			}
			//如果分享列表则显示+然后是否选中要根据是否在选中的列表里面决定
			if((viewMode == 0 )&&(param.mClassGroupInfo!=null)&&(!"eFromListenMusic".equals(param.eFrom))&&(!"eFromLetureBooks".equals(param.eFrom))&&(!"eFromPractiseSelect".equals(param.eFrom))){
				if(selectedPapers.contains(data)){
					SkinUtils.setImageResource(cell.shareBtn, R.drawable.ls_plus_btn);
					cell.shareBtn.setVisibility(View.VISIBLE);
				}else{
					cell.shareBtn.setVisibility(View.GONE);
				}
			}

			cell.sortIndexView.setTextSize(24);
			cell.sortIndexView.setText(data.sortWeight);
			// 更多按钮的点击事件
			cell.moreIcon.setOnClickListener(v -> {
				showFunctionMenu(data, cellView, v);
			});

			// 根据模式设置更多按钮是否可用
			if(viewMode == 2 || viewMode ==5){
				ViewStyleHelper.setViewEnabledState(cell.moreIcon, cell.shareBtn.getVisibility() != View.VISIBLE);
			}else if(viewMode ==1){
				ViewStyleHelper.setViewEnabledState(cell.moreIcon, cell.deleteBtn.getVisibility() != View.VISIBLE);
			} else if(viewMode ==0){
				ViewStyleHelper.setViewEnabledState(cell.moreIcon, true);
			}
		}

	}

	private boolean isFolderOrGroup(Paper data) {
		return data.isFolder() || data.isCoursewareGroup();
	}

	private boolean isLessonSelecting() {
		return param.mSelectLessonListener != null && param.mSelectLessonListener.isLoading();
	}

	/**
	 * Viewers get a play-and-practice menu; others get a function panel anchored at the cell's
	 * window position, sized 227 by 367 scaled units, with play, more and edit handlers where the
	 * more and edit handlers may be null.
	 */
	private void showFunctionMenu(Paper paper, View clikcedView, View view) {
		ClickTracker.onClick(view);

		if (AppBootstrap.userSession.isViewer()) {
			showPaperPopupMenu(paper, clikcedView);
		} else {
			FunctionButtonPanel panel = new FunctionButtonPanel();
			int[] location = new int[2];
			clikcedView.getLocationInWindow(location);
			popupDialog = panel.createDialogWithOptions(activity, R.layout.dialog_music_course_select_funtion, location[0], location[1],
					AppBootstrap.appRuntime.dimenScaler.scaleX(227),
					AppBootstrap.appRuntime.dimenScaler.scaleY(367),
					true, eAgcType.music_score, self -> onPaperShareClick(paper, self), createMoreClickListener(paper), createEditClickListener(paper));
			popupDialog.show();

		}
	}
	/*判断点击后是否可以界面有更多功能选项*/
	private boolean hasAnyAction(Paper paper) {
		// With && above ||, this reads: an edit action, or a more action, or (a material library,
		// a class context and a viewer user).
		return createEditClickListener(paper) != null
				|| createMoreClickListener(paper) != null
				|| AppBootstrap.subjectModelConfig.myMaterialLibrary != null && param.mClassGroupInfo != null
				&& AppBootstrap.userSession.isViewer();
	}

	private View.OnClickListener createEditClickListener(Paper paper) {
		// Editing is offered only outside a class context, on own uploads, for a user who can
		// create, and only for papers that user uploaded.
		return (param.mClassGroupInfo == null && param.isShowMyUpload && AppBootstrap.userSession.canCreate() && paper.user.userId.equals(AppBootstrap.userSession.profile.userId)) ? (v) -> {
			onEditClick(paper, v);
		} : null;
	}

	/** 编辑*/
	private void onEditClick(Paper paper, View self) {
		ClickTracker.onClick(self);
		/*有伴奏功能，编辑时从我的资源库选择*/
		if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
			showMediaSelector(true, paper);
		} else {
			/*普通编辑直接进入编辑页面*/
			openCreateAgc(paper);
		}
	}

	/** 播放*/
	private void onPaperShareClick(Paper paper, View self) {
		ClickTracker.onClick(self);
		openPaper(paper);
	}
	private void previewPaper(Paper paper) {
		// The preview's completion callback marks the data for refresh and closes the popup.
		BookOpener.openSongLessonWithShow(getContext2(), new BookOpener.ShareParams(paper.toShare()), eLoadStoryType.noRecord, resolve -> onShareDismissed(resolve));
	}
	private void onShareDismissed(boolean resolve) {
		needsRefresh = true;
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
	}
	/*点击 播放 的回调*/
	private void onPaperPlayClicked(Paper paper, View self) {
		ClickTracker.onClick(self);
		openPaper(paper);
	}

	/** 获得点击更多后显示的功能的监听器*/
	private View.OnClickListener createMoreClickListener(Paper paper) {
		// With a song library there is never a more action; otherwise only users who can create
		// get the preview action.
		return	AppBootstrap.subjectModelConfig.hasSongLibrary ? null : (
				AppBootstrap.userSession.canCreate() ?
						(v) -> onDetailClick(paper, v)
						: null
		);
	}


	/* 预览*/
	private void onDetailClick(Paper paper, View self) {
		ClickTracker.onClick(self);
		previewPaper(paper);
	}

	/* 显示播放、练习功能菜单*/
	private void showPaperPopupMenu(Paper paper, View self) {
		FunctionMenuBuilder.create(getContext2())
				.addItem(FunctionMenuBuilder.createPlayOrReadItem(
						v -> onPaperPlayClicked(paper, v)))
				.addItem(FunctionMenuBuilder.createPracticeItem(
						false, v -> loadPaperDetail(paper, v)))
				.show(self);
	}

	/*根据页面信息，去获取SAgcContent内容类*/
	private void loadPaperDetail(Paper paper, View self) {
		ClickTracker.onClick(self);
		// The loading indicator shown here is dismissed in onAgcFetched on both the error path and
		// the success path.
		showLoading2();
		ServiceRegistry.articleService.loadAssignedAgc(paper.contentId, paper.contentType, (response, exception) -> {
			onAgcFetched(paper, response, exception);
		});
	}

	private void onAgcFetched(Paper paper, AgcResponse response, Exception exception) {
		dismissLoading2();
		// Either an exception or a missing response counts as failure and stops after the error
		// prompt.
		if(exception != null || response == null){
			ErrorHandler.handleErrorWithPromptE(getContext2(), response, exception);
			return;
		}

		createHomeworkFromPaper(paper, response.content);
	}

	/**
	 * Four outcomes: with no assigned content, a song library leads to download, camera permission
	 * and video capture, otherwise a practice item opens in CreateAgcActivity; with content, a
	 * song library leads to download, camera permission and the review screen, otherwise the
	 * review screen opens directly.
	 */
	private void createHomeworkFromPaper(Paper paper, SAgcContent result) {
		if (result == null) {
			// 有伴奏创建作品功能
			if (AppBootstrap.subjectModelConfig.hasSongLibrary){
				requestStoragePermission(getContext2(),
						new BookOpener.ShareParams(paper.toShare()),
						path -> requestCameraForUpload(paper, path));
			}else {
				ContentItem item = ContentItem.create(paper.title, paper.contentId, paper.contentType, eAgcType.practice);
				// result is always null in this branch, so the item carries no content.
				item.content = result;
				CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(item), SchoolCommonMusicSubview_V::noopCallback);
			}
		} else {
			if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
				requestStoragePermission(getContext2(),
						new BookOpener.ShareParams(paper.toShare()),
						path -> requestCameraForReview(result, paper, path));
			} else {
				//查看回复界面
				CustomeHomeworkReviewActivity.startWithAgc(getContext2(), result.id, result.title, paper.contentId, paper.contentType, eAgcType.music_score, null, null, true);
			}
		}
	}
	/** 显示更新权重对话框*/
	private void showSortWeightDialog(Paper paper) {
		// The prompt shows the paper's current sort weight and passes the entered text to
		// applySortWeight.
		InputDialog dialog = new InputDialog(getContext2(),
				SkinUtils.getString(R.string.button_p_xu), "",
				String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d), paper.sortWeight),
				(weight) -> {
					applySortWeight(paper, weight);
				});
		dialog.show();
	}

	/** 更新weight*/
	private void applySortWeight(Paper paper, String weight) {
		// Rejected: null, text that is not digits after trimming, or a parsed position of zero or
		// below. Example: "abc" and "0" show the error toast, "3" goes on to the service.
		if (weight == null || !ValidationUtils.isDigitsOnly(weight.trim()) || ValidationUtils.parsePosition(weight) <= 0) {
			ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();
			return;
		}

		// Each source has its own sort call: class shares by group id and shareId, own uploads by
		// shareId, library items by contentId and contentType. Success refreshes in place; failure
		// shows a retry toast.
		if (param.mClassGroupInfo != null) {//按照班级显示
			ServiceRegistry.shareService.updateClassSortWeight(param.mClassGroupInfo.id, paper.shareId, weight, eQueryMeidaType.show_music, (response, exception) -> {
				if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_p_xu))) {
					pageList.refreshKeepPosition();
				} else {
					ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
				}
			});
		} else if (isShowMyUpload()) {//我的上传
			ServiceRegistry.lessonService.sortCategory(paper.shareId, weight, (response, exception) -> {
				if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_p_xu))) {
					pageList.refreshKeepPosition();
				} else {
					ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			ServiceRegistry.lessonService.sortCategoryByType(paper.contentId, paper.contentType, weight, eCategoryType.music_inst_all, (response, exception) -> {
				if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_p_xu))) {
					pageList.refreshKeepPosition();
				} else {
					ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 打开结束后关闭弹框*/
	private void onDownloadDone(boolean success) {
		// Only closes the popup; the success flag is not consulted.
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
	}

	/** 打开结束后关闭弹框*/
	private void onDownloadFailed(boolean success) {
		// Same as onDownloadDone: the popup is closed whatever the flag says.
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
	}

	/********************************* 按钮显示、按钮点击功能监听、功能实现*****************************************/
	/** 点击上传Item*/
	private boolean onCreateItemClicked(boolean independent, int index, Object data) {
		// Independent products cap creation by the list's current count: example, with a limit of
		// 10 and 10 items counted, the limit toast shows instead of the create screen. Others use
		// the song selector when a material library is enabled, or the three-way create dialog.
		AppBootstrap.soundManager.playClickSound();

		if(independent){
			//创作曲谱个数限制
			if (pageList.getCount() < AppBootstrap.kidsSetting.maxCreatCount) {
				CreateAgcActivity.CreateNewAgcParmeter newAgcParmeter = new CreateAgcActivity.CreateNewAgcParmeter(false,
						null, "", false, null);
				CreateAgcActivity.startForResult(activity, null, newAgcParmeter, null);
			}else {
				showLongToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
			}
		}else {
			MaterialLibrary myMaterialLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
			if (myMaterialLibrary != null && myMaterialLibrary.isEnabled()) {
				showMediaSelector(false, null);
			} else {
				showCreateMusicDialog();
			}
		}
		return false;
	}

	/** 选择创建曲谱的方式*/
	private void showCreateMusicDialog() {
		CreateAgcActivity.CreateNewAgcParmeter param = new CreateAgcActivity.CreateNewAgcParmeter(false, null,
				SkinUtils.getString(R.string.title_upload_music), false, eAgcType.music_score);

		// The dialog is 676 scaled units wide; its title is replaced after it is shown.
		final SelectTypeDialog dialog = new SelectTypeDialog(getContext2(), AppBootstrap.appRuntime.dimenScaler.scaleX(676));

		dialog.addOptionGroupWithTitle(SkinUtils.getString(R.string.description_hbms))
				// 图片
				.addItem(R.string.description_t_pian, R.drawable.kjlx_tp, self -> onPickMediaClick(param, self))
				// 拍照
				.addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, self -> onCameraClick(param, self))
				// 画板
				.addItem(R.string.description_h_ban, R.drawable.kjlx_hb, self -> onDrawClick(param, self))
				.setCollapsed(false);
		dialog.show();
		dialog.updateTitleView(SkinUtils.getString(R.string.title_select_music_image));
	}

	private void onPickMediaClick(CreateAgcActivity.CreateNewAgcParmeter parmeter, View self) {
		ClickTracker.onClick(self);

		MediaSelector.getInstance()
				.setOptions(MediaSelector.defaultParameter()).pickImages(getContext2(), f -> createFromPhotos(parmeter, f));
	}
	private void createFromPhotos(CreateAgcActivity.CreateNewAgcParmeter parmeter, List<String> files) {
		// An empty or null pick, such as a cancelled picker, creates nothing.
		if (files == null || files.size() == 0) {
			return;
		}

		CreateAgcActivity.startForResult(getContext2(), new SAgcContent().createPhotoAgc(files), parmeter, null);
	}

	private void onCameraClick(CreateAgcActivity.CreateNewAgcParmeter parmeter, View self) {
		ClickTracker.onClick(self);

		// The photo is taken only after camera permission is granted.
		PermissionHelper.instance.requestPermissions(getContext2(), new String[] { "android.permission.CAMERA" },
				granted -> onMediaSelectorPermission(parmeter, granted));
	}

	private void onMediaSelectorPermission(CreateAgcActivity.CreateNewAgcParmeter parmeter, boolean granted){
		if (!granted) {
			return;
		}

		MediaSelector.getInstance()
				.takePhoto(getContext2(), image -> createFromImagePath(parmeter, image));
	}

	private void createFromImagePath(CreateAgcActivity.CreateNewAgcParmeter parmeter, String image) {
		// A null or empty path, such as a cancelled capture, creates nothing.
		if (TextUtils.isEmpty(image)) {
			return;
		}
		List<String> files = new ArrayList<>();
		files.add(image);
		CreateAgcActivity.startForResult(getContext2(), new SAgcContent().createPhotoAgc(files), parmeter, null);
	}

	private void onDrawClick(final CreateAgcActivity.CreateNewAgcParmeter parmeter, View self) {
		ClickTracker.onClick(self);

		// The board starts from an empty session; its result comes back through createFromDrawing.
		DrawingBoardActivity.startDrawing(getContext2(), new DoodleSession(null, null),
				(index, value) -> createFromDrawing(parmeter, index, value));
	}

	private void createFromDrawing(CreateAgcActivity.CreateNewAgcParmeter parmeter, int index, DoodleSession value) {
		// A null session means the drawing was abandoned, so nothing is created.
		if (value == null) {
			return;
		}

		List<String> files = new ArrayList<>();
		files.add(value.imagePath);

		CreateAgcActivity.startForResult(getContext2(), new SAgcContent().createDrawAgc(value.photoPath, value.drawPath, value.imagePath),
				parmeter, null);
	}

	/**
	 * 创建作品之后关闭Dialog
	 *
	 * @param success
	 */
	private void onCreateDone(boolean success) {
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
	}

	/**打开编辑界面*/
	private void openCreateAgc(Paper paper) {
		// The edit screen is opened with the paper's id and type; on completion the popup is
		// closed.
		CreateAgcActivity.startWithTitle(getContext2(), new CreateAgcActivity.CreateAgcSource(paper.contentId, eAgcType.music_score, paper.contentType),
				paper.title, this::onCreateDone);
	}
	/**
	 *
	 * 显示“我的资源库”
	 * @param isEdit true：编辑  false: 创建新的
	 */
	private void showMediaSelector(boolean isEdit, Paper paper){

		// The dialog is created only once, but its callback is set on every call, so it captures
		// this call's isEdit and paper.
		if (selectorDialog == null){
			List<SongModel> songModelList = MediaSelector.getInstance().loadLocalSongs(getContext2());
			selectorDialog = new LocalAudioSelectDialog(getContext2(),songModelList);
		}
		selectorDialog.setCallback(new LocalAudioSelectDialog.LocalAudioListener() {
			@Override
			public void onCancel() {
				if (popupDialog != null){
					popupDialog.dismiss();
				}
			}

			@Override
			public void onSongConfirmed(SongModel songModel) {

				File temp = new File(songModel.getFileUrl());
				// A song whose file is missing on disk is ignored without any message.
				if (!temp.exists()){
					return;
				}
				// With no paper, this builds new content with a single audio-only page. With a
				// paper, it fetches the existing content and republishes it with the new song. A
				// failed fetch shows an error and stops.
				if (paper == null){
					SAgcContent item = new SAgcContent();
					item.pages = new SContentPage().createOnlyAudio(songModel.getFileUrl());
					item.title = songModel.getTitle();
					uploadSongToContent(isEdit, paper,item,songModel);
				}else {
					//已经上传作品，重新上传MP3
					ServiceRegistry.articleService.loadContentDetail(paper.contentType, paper.contentId, (agcResponse, exception) -> {
						// The song is uploaded only when the error handler reports success and a
						// response exists.
						if (!ErrorHandler.handleErrorWithPromptE(getContext2(), agcResponse, exception) || agcResponse == null) {
							return;
						}
						SAgcContent result = agcResponse.content;
						uploadSongToContent(isEdit, paper,result,songModel);
					});
				}
			}


			@Override
			public void onNoSelection() {
				if (popupDialog != null){
					popupDialog.dismiss();
				}
			}
		});
		selectorDialog.show();
	}

	/**
	 * Used as the cancel path of the name input, returning the user to the song list.
	 */
	private void showSelectorDialog(){
		if (selectorDialog != null){
			selectorDialog.show();
		}
	}

	/** 发布选中的曲子*/
	private void uploadSongToContent(boolean isEdit, Paper paper, final SAgcContent item, SongModel songModel) {
		// Page 0 of the content gets the song's file and duration, and the cover is reset; the
		// name input starts with the song's title and reports either a save or a cancel.
		ContentPresenterPort port = ContentPresenterPort.createForActivity(false, item, eContentType.Agc, getContext2());
		port.setDuration(0, IntentUtils.getMediaDurationSafe(songModel.getFileUrl()));
		port.updatePageItem(0, eFileType.PageAudio, songModel.getFileUrl());
		port.resetCover();

		port.showNameInput(false, eAgcType.music_score, loadingDialog, getContext2(), songModel.getTitle(), (result, paramString) -> {
			onContentSaved(isEdit, result, paramString);
		}, () -> {
			showSelectorDialog();
		});
	}

	private void onContentSaved(boolean isEdit, boolean result, String paramString) {
		// A save counts only when the result is true and a non-null string is returned; only then
		// are the popup closed, a toast shown, the content reported as published and event 27
		// posted.
		if (result && paramString != null) {
			if (popupDialog != null) {
				popupDialog.dismiss();
			}
			if (isEdit) {
				showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
			} else {
				showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
			}

			AppBootstrap.userManager.onContentPublished(paramString, eContentType.Agc);

			// 发送刷新事件
			AppBootstrap.appRuntime.eventBus.post(27, null);
		}
	}

	/**
	 * Camera permission is required before the review screen opens with the downloaded audio path.
	 */
	private void requestCameraForReview(SAgcContent content, Paper paper, String path) {
		PermissionHelper.instance.requestPermissions(getContext2(), new String[] { "android.permission.CAMERA" },
				granted -> onReviewPermissionResult(content, paper, path, granted));
	}

	private void onReviewPermissionResult(SAgcContent content, Paper paper, String path, boolean granted) {
		if (!granted) {
			return;
		}
		// The downloaded audio path and the paper title are passed on, unlike the direct review
		// call, which passes null for both.
		CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, paper.contentId, paper.contentType,
				eAgcType.music_score, path, paper.title, true);
	}

	private void requestCameraForUpload(Paper paper, String path) {
		PermissionHelper.instance.requestPermissions(getContext2(), new String[] { "android.permission.CAMERA" },
				granted -> onUploadPermissionResult(paper, path, granted));
	}

	/**
	 * Nothing happens when camera permission is denied.
	 */
	private void onUploadPermissionResult(Paper paper, String path, boolean granted) {
		if (!granted) {
			return;
		}

		CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null,
				SkinUtils.getString(R.string.title_upload_music), false, eAgcType.music_score);

		MediaSourceDialogHelper h = new MediaSourceDialogHelper();
		// The captured video path is handed to pickVideoForPaper together with the audio path
		// obtained earlier.
		h.captureVideoWithCallback(getContext2(), parmeter, videoPath -> pickVideoForPaper(paper, path, videoPath), path, paper.title);
	}

	private void pickVideoForPaper(Paper paper, String snapshotPath, String videoPath) {
		// Created on first use and reused for later thumbnails.
		if (musicPicker == null) {
			musicPicker = new ImageLoader();
		}
		musicPicker.loadVideoThumb(videoPath,
				(succeed, thumbPath) -> createVideoHomework(paper, snapshotPath, videoPath, succeed, thumbPath));
	}

	/**
	 * Builds a practice item for the paper with the snapshot path and a video content made of the
	 * captured video and its thumbnail, then opens the create screen.
	 */
	private void createVideoHomework(Paper paper, String snapshotPath, String videoPath, Boolean succeed,
									 String thumbPath) {
		String title = paper.title;
		ContentItem item = ContentItem.createDetailed(title, paper.contentId, paper.contentType, eAgcType.practice,
				true, snapshotPath, title);
		item.content = SAgcContent.createVideoAgc(videoPath, thumbPath);

		CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(item),
				SchoolCommonMusicSubview_V::noopVideoCallback);
	}

	/**
	 * Completion callbacks that ignore their result.
	 */
	private static void noopCallback(boolean success) {

	}
	private static void noopVideoCallback(boolean success) {

	}

	/********************************* 模式切换*****************************************/
	public int getViewMode() {
		return viewMode;
	}
	/** 切换模式*/
	public void setViewMode(int viewMode) {
		// Calls made before onRootViewReady has created the list are ignored, mode included. Move
		// mode is still entered when nothing is movable; only a toast warns. The refresh rebinds
		// every cell for the new mode.
		if (pageList != null) {
			// 切换模式
			this.viewMode = viewMode;

			// 切换到默认模式，清空选择内容
			if (viewMode == 0) {
				selectedPapers.clear();
			} else if (viewMode == 5 && !hasMovablePaper()) {
				// 移动模式下检查是否有可移动的内容
				ToastUtils.showResToast(getContext2(), R.string.message_tst_no_movable_musicscore);
			}
			pageList.onRefresh();
		}
	}


	public boolean isShowMyUpload() {
		return param.isShowMyUpload;
	}

	/**
	 * Changes the shared Parameter but does not reload; the new source applies from the next
	 * loadPage and to child subviews opened afterwards.
	 */
	public void setShowMyUpload(boolean showMyUpload) { param.isShowMyUpload = showMyUpload; }

	/**
	 * Intentionally empty: cell visibility changes need no handling here.
	 */
	@Override
	public void setCellVisible(View cellView, boolean visible) {

	}

	/**
	 * Creates the dialog only once; it cannot be dismissed by tapping outside or pressing back.
	 */
	public void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new DotsLoadingDialog(getContext2());
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
		}
	}


	/**********************************刷新数据**************************************************************/
	/** 收到刷新事件后重新加载*/
	private void onRefreshEvent(int eventId, Object data) {
		// Reloads in place so the user's scroll position survives the refresh.
		if (pageList != null) {
			pageList.refreshKeepPosition();
		}
	}

	/**
	 * 申请权限后下载课程，回调返回音频路径。
	 */
	public void requestStoragePermission(BaseActivity activity, BookOpener.ShareParams params,
										 ValueCallback2<String> callback) {
		// Storage permission comes first; with it granted the lesson is downloaded and the
		// callback receives an audio URL, or null.
		PermissionHelper.instance.requestStorage(activity, granted -> downloadLessonThenCall(activity, params, callback, granted));
	}

	private static void downloadLessonThenCall(BaseActivity activity, BookOpener.ShareParams params,
											   ValueCallback2<String> callback, boolean bFlag) {
		// A denied permission reports null to the callback at once, without downloading.
		if (bFlag) {
			// The tracking session and the percent progress dialog are handed to the lesson
			// loader, which drives the progress display.
			TrackingSession trackingSession = new TrackingSession(activity, "downloadStroy", 30000);
			ShowPercentProgress progress = new ShowPercentProgress(activity);
			progress.showProgress();

			AppBootstrap.userManager.loadLessonOfType(params.mediaId, params.contentType, trackingSession, progress.getProgressListener(),
					(result, lesson) -> onLessonLoaded(progress, callback, result, lesson));
		} else if (callback != null) {
			callback.onValue(null);
		}
	}

	private static void onLessonLoaded(ShowPercentProgress progress, ValueCallback2<String> callback, boolean result,
									   Lesson lesson) {
		// Posting to the main handler runs the progress dismissal and the callback on the main
		// thread, whatever thread the loader calls back on.
		AppBootstrap.appRuntime.mainHandler.post(() -> {
			onSelroTroReady(progress, lesson, callback);
		});
	}

	private static void onSelroTroReady(ShowPercentProgress progress, Lesson lesson,
										   ValueCallback2<String> callback) {
		// The progress dialog is dismissed first on every path; the loader's result flag is not
		// consulted, only whether a lesson arrived.
		progress.dismissProgress();

		// Only the first audio item's URL is passed on. A lesson with no audio, or an empty item
		// list, yields null, and so does a lesson that failed to load.
		if (lesson != null && lesson.hasAudio()) {
			if (lesson.getAgcAudioItems().size() > 0 && callback != null) {
				callback.onValue(((AgcAudioItem) lesson.getAgcAudioItems().get(0)).audioUrl);
			} else {
				if (callback != null) {
					callback.onValue(null);
				}
			}
		} else {
			if (callback != null) {
				callback.onValue(null);
			}
		}
	}
}
