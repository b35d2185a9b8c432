/*
 * Shows a paged, searchable list of course cards for one lecture type, with a header search bar,
 * an add button in the footer, and edit and schedule actions on each card. onRootViewReady builds
 * the header, then the footer, then the list. The PagedListView then calls back into loadPage,
 * createCellView and bindCell, so this class is both the loader and the renderer. The presenter
 * holds the shared state: lecture type, search keyword and name, and the data calls. Adds, edits
 * and message 132 refresh the list in place, while search and clear reset it to the first page.
 * When a group is given, tapping a card schedules that course for the group.
 */
package app.course.manager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseActivity_V;
import com.quanevan.tyty.inst.ui.course.courselist.EditCourseTypeActivity_V;
import com.quanevan.tyty.inst.ui.course.courselist.model.CourseCardPresenter;

import app.course2.CourseSelectView;
import app.footer.FooterBar;
import app.handler.Callback;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.device.SizeUtils;
import app.lecture2.ActiveCodeHelper;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import callback.BooleanFinishListener;
import logging.Logger2;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class CourseCardSubview extends RightBaseFragment2<CourseSelectView, CourseCardPresenter> implements
		PagedLoader<SCourseArgu>,
		CellRenderer<SCourseArgu>,
		CourseSelectView,
		SearchListener {

	/**
	 * Created in setupListView, so it is null until the root view is ready and again after
	 * release2. It loads 20 items per page.
	 */
	private PagedListView<SCourseArgu, ListView> listController;
	/**
	 * A non-null value switches the list to group scheduling: the add button is hidden, each
	 * card's group row is hidden, and tapping the whole card schedules the course for this group.
	 */
	private SGroupInfo groupInfo;

	public CourseCardSubview(BaseActivity baseActivity, eLectureType lectureType, SGroupInfo groupInfo) {
		super(baseActivity, R.layout.layout_bottom_floating_list_subview);
	   	// Runs first so that presenter exists before the lecture type is written to it.
	   	ensurePresenter();
		this.groupInfo = groupInfo;
		presenter.lectureType = lectureType;
	}

	/**
	 * 展示新建按钮
	 */
	private void setupJPAddCard() {
		FooterBar addLessonTextView = new FooterBar();
		addBottomView(addLessonTextView);
		View addLessonView = addLessonTextView.addButtonWithIcon(0);
		addLessonView.setOnClickListener(this::onAddClick);
		// The button stays hidden whenever groupInfo is non-null.
		setViewShown(addLessonView, groupInfo == null);
	}

	private void onAddClick(View view) {
		ClickTracker.onClick(view);
		// The editor reports a boolean, and only true reloads the list, keeping the scroll
		// position.
		EditCourseTypeActivity_V.startForLectureType(getContext2(), presenter.lectureType, result -> {
			if (result) {
				listController.refreshKeepPosition();
			}
		});
	}

	/**
	 * 验证课程是否在活动中，如果不在活动中，进入编辑页面
	 */
	private void validateAndEdit(SCourseArgu courseArgu) {

		// Smart-classroom courses skip the activity lookup and open the editor directly.
		if (eLectureType.smartClassroom == presenter.lectureType){
			openCourseEditor(courseArgu);
			return;
		}

		// A null response also opens the editor. Only a course reported as in an activity needs
		// the user to confirm first, and cancelling leaves the editor closed.
		presenter.loadCourseActivity(courseArgu.id, response -> {
			if(response != null){
				if(response.data.isInActivity){
					showInActivityDialog(new BooleanFinishListener() {
						@Override
						public void onFinish(boolean result) {
							if(result){
								openCourseEditor(courseArgu);
							}
						}
					});
				}else {
					openCourseEditor(courseArgu);
				}
			}else{
				openCourseEditor(courseArgu);
			}

		});
	}

	/**
	 * 打开课程编辑页面，live 类型按 public_course 编辑
	 */
	private void openCourseEditor(SCourseArgu courseArgus){
		// This changes the passed object itself, so a live course is edited as public_course and
		// the card's object keeps that type afterwards.
		if (courseArgus.lectureType == eLectureType.live){
			courseArgus.lectureType = eLectureType.public_course;
		}
		EditCourseTypeActivity_V.start(getContext2(), courseArgus, result -> {
			if (result) {
				listController.refreshKeepPosition();
			}
		});

	}

	private void setupListView() {
		// Turning clipToPadding off lets rows scroll through the padding, so the large bottom
		// inset leaves room under the last card without cutting off content.
		PullToRefreshListView rootListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

		/**
		 * 左右减小宽度
		 */
		rootListView.getRefreshableView().setPadding(SizeUtils.scaleHeight(30), SizeUtils.scaleWidth(20), SizeUtils.scaleHeight(30), SizeUtils.scaleWidth(200));
		rootListView.getRefreshableView().setClipToPadding(false);
		rootListView.getRefreshableView().setDivider(null);
		// This class is passed twice, as loader and as renderer. The first page is requested
		// immediately.
		listController = new PagedListView<SCourseArgu, ListView>(getContext2(), this, this, rootListView, 20);
		listController.loadNextPage();

		listController.showEmptyStateWithIcon(R.drawable.ls_default_teaching_material_icon, R.string.nodata_message_header_no_course_infomation_yet);
		// NOTIFY_WISDOM_ACTIVE_SUCCESS
		addPendingTask(132, new Callback() {
			@Override
			public void onMessage(int what, Object data) {
				// On this message the list reloads while keeping its scroll position.
				Logger2.log("wisdom", "CourseCardSubview NOTIFY_WISDOM_ACTIVE_SUCCESS 刷新数据");
				listController.refreshKeepPosition();
			}
		});
	}

	@Override
	protected CourseCardPresenter createPresenter() {
		return new CourseCardPresenter();
	}

	@Override
	public void showTip(String title, String subTitle) {
		// With a subtitle, the text becomes title, a blank line, then subtitle; for example "A"
		// and "B" give "A\n\nB". The title is passed to SpanHelper.sizeAndColorFirst with black
		// and the normal content size. With an empty subtitle only the plain title is set.
		MessageDialog dlg = new MessageDialog(getContext2());

		if (!TextUtils.isEmpty(subTitle)) {
			String total = String.format("%1$s\n\n%2$s", title, subTitle);
			dlg.setMessageSpan(SpanHelper.sizeAndColorFirst(total,
					title, SkinUtils.getColor(R.color.ls_color_black), ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_normal_font)));
		} else {
			dlg.setMessage(title);
		}

		// The single button only closes the dialog.
		dlg.addDefaultButton(SkinUtils.getString(R.string.button_zdl), v -> {
			dlg.dismiss();
		});

		dlg.show();
	}

	@Override
	protected void onRootViewReady() {
		super.onRootViewReady();

		// The header must be added before the search bar binds to it. The list is set up last
		// because setupListView starts loading at once.
		HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
		addHeaderView(headerTitleFragment);

		// 搜索框
		SearchBarHelper searchBarHelper =new SearchBarHelper();
		// Passing this routes the bar's onSearch and onCleared to this view.
		searchBarHelper.bindEmbeddedSearchBar(headerTitleFragment,true, SkinUtils.getString(R.string.description_input_qsrkcmc),this);

			setupJPAddCard();

		setupListView();
	}

	@Override
	public void release2() {
		super.release2();
		// The controller is notified and then dropped, and only setupListView creates a new one.
		if (listController != null) {
			listController.onReady();
			listController = null;
		}
	}

	@Override
	public void loadPage(int page, int pageSize, ListCallback<SCourseArgu> callBack) {
		// An empty search name loads the regular pages, and any other value goes through
		// loadWisdomCourses. Both pass their results straight to the controller's callback.
		if (TextUtils.isEmpty(presenter.searchName)){
			presenter.loadFirstCoursePage(page,pageSize,callBack::onDataLoaded);
		}else {
			presenter.loadWisdomCourses(page,pageSize,callBack::onDataLoaded);
		}
	}

	@Override
	public Class<?> getCellClass() {
		return CourseCardCell.class;
	}

	@Override
	public View createCellView(ViewGroup parent) {
		// The boolean selects the smart-classroom variant of the cell view.
		return new CourseCardCell().createView(getLayoutInflater2(), parent, presenter.lectureType == eLectureType.smartClassroom);
	}

	@Override
	public void bindCell(int pos, View cellView, SCourseArgu courseArgu) {
		// Each cell view carries its CourseCardCell as its tag, and a view without one is left
		// unbound. Listeners are reassigned on every bind because a recycled view may have shown
		// another course.
		if (cellView.getTag() instanceof CourseCardCell){
			CourseCardCell cell = (CourseCardCell) cellView.getTag();
			cell.bindCover(courseArgu);
			cell.titleView.setText(courseArgu.title);
			cell.setCreator(courseArgu.creator);
			cell.bindNumberState(courseArgu);
			// Shows the lesson count followed by a localized unit string appended directly.
			cell.pricingValueView.setText(courseArgu.number + SkinUtils.getString(R.string.description_jie));
			cell.editCourseView.setOnClickListener(v -> onEditClick(courseArgu, v));
			cell.deleteView.setVisibility(View.GONE);
				cell.deleteView.setOnClickListener(v -> onSubmitClick(courseArgu, v));
			cell.arrangeView.setOnClickListener(v -> onScheduleClick(courseArgu,v));


			// With a group, the group row is hidden and the whole card becomes the scheduling
			// target.
			if (groupInfo != null) {
				cell.group.setVisibility(View.GONE);
				cell.cardParent.setOnClickListener(v -> onScheduleGroupClick(courseArgu,v));
			}else{
				cell.group.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setCellVisible(View cellView, boolean visible) {

	}

	@Override
	public void onCleared() {
		// Clearing turns the list's state display back on and reloads from page one.
		presenter.searchKeyword = null;
		listController.setStateEnabled(true);
		listController.resetAndLoad();
	}

	@Override
	public void onSearch(String keyword) {
		// The keyword is stored on the presenter before the reset, so the reload from page one
		// uses it.
		presenter.searchKeyword = keyword;
		listController.setStateEnabled(false);
		listController.resetAndLoad();
	}

	@Override
	public void refreshCourse() {
		listController.refreshKeepPosition();
	}

	private void onEditClick(SCourseArgu courseArgu, View v) {
		ClickTracker.onClick(v);

		validateAndEdit(courseArgu);
	}

	private void onSubmitClick(SCourseArgu courseArgu, View v) {
		ClickTracker.onClick(v);

		// The presenter decides what follows, and deletion itself starts only from the confirm
		// button in showCourseArgu.
		presenter.checkCourseDeletable(courseArgu);
	}

	private void onScheduleClick(SCourseArgu courseArgu, View v) {
		ClickTracker.onClick(v);
		// An available course opens scheduling with its type, title, id and lesson count. Any
		// other course goes to ActiveCodeHelper.loadCourseBook with its id.
		if(courseArgu.isAvailable() ) {
			// 把一个课程分发给学生，布置课程
			ScheduleToCourseActivity_V.start(getContext2(), presenter.lectureType,courseArgu.title, courseArgu.id,courseArgu.number);
		}else{
			ActiveCodeHelper.loadCourseBook(getContext2(),courseArgu.id);
		}
	}

	private void onScheduleGroupClick(SCourseArgu courseArgu, View v){
		ClickTracker.onClick(v);
		// Same rule as onScheduleClick, but groupInfo and true are passed so scheduling targets
		// that group.
		if(courseArgu.isAvailable() ) {
			// 把一个课程分发给学生，布置课程
			ScheduleToCourseActivity_V.startWithGroup(getContext2(),
					presenter.lectureType,courseArgu.title, courseArgu.id,courseArgu.number,groupInfo,true);
		}else{
			ActiveCodeHelper.loadCourseBook(getContext2(),courseArgu.id);
		}
	}

	@Override
	public void showCourseArgu(SCourseArgu courseInfo) {

		MessageDialog dlg = new MessageDialog(getContext2());

		// The prompt joins the delete label and the course title with full-width colon and
		// question mark, for example label, "：", "Math", "？".
		String subTitle = String.format("%1$s：%2$s？", SkinUtils.getString(R.string.button_s_chu), courseInfo.title);

		dlg.setMessage(subTitle);

		dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
		// Only confirm deletes, since cancel has no listener.
		dlg.addConfirmRes(R.string.button_q_ding, (v) -> {
			presenter.deleteCourse(courseInfo);
		});

		dlg.show();
	}

	@Override
	public void showCourseWithTitle(SCourseArgu courseInfo, String title) {

	}


	/**
	 * 课程正在活动中确认
	 */
	private void showInActivityDialog(BooleanFinishListener finishListener) {
		MessageDialog dialog = MessageDialog.create(getContext2());
		dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
		dialog.setMessage(SkinUtils.getString(R.string.message_course_in_activity));
		dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), v -> {
			dialog.dismiss();
		});
		// Confirm reports true and then closes, while cancel only closes, so the listener never
		// receives false.
		dialog.addConfirmRes(R.string.button_q_ding, v -> {
			finishListener.onFinish(true);
			dialog.dismiss();
		});
		dialog.show();
	}
}
