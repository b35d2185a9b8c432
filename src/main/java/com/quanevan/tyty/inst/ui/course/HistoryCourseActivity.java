/*
 * Shows a paged list of past lectures that a filter popup can narrow. onCreate sets a default date
 * window, builds the header with a filter button, and then wires up the list, the popup and a
 * ListLoader that drives pull-to-refresh and load-more. The public filter fields are the shared
 * state: the popup's onFilterSubmit writes them, showFilterDialog copies them back into the popup,
 * and requestLectures sends some of them to the remark service. Each reply is appended to
 * lectureList, pushed to the adapter and reported back to the ListLoader.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.RemarkListResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkFilterCallback;
import com.quanevan.tyty.inst.ui.course.remark.RemarkFilterPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.widget.ListLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryCourseActivity extends ViewBaseActivity {

    private RemarkFilterPopup filterPresenter;
    /**
     * Created in initListener. Every request reads its currentPage and maxPage, so it must exist
     * before any refresh or filter apply runs.
     */
    private ListLoader<SLecture> pageHelper;

    /**
     * The one backing list, shared with the ListLoader and handed whole to the adapter after each
     * reply; replies are appended to it here and never replace it.
     */
    private final List<SLecture> lectureList = new ArrayList<>();
    private HistoryCourseAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    private TextView descText;
    private Group noContentGroup;
    private ImageView moreButton;

    /**
     * The filter fields below are written only by onFilterSubmit and read by showFilterDialog and
     * requestLectures; an empty keyword and a null lectureType mean no filter on those two.
     */
    public String keyword = "";  //搜索key
    public eLectureType lectureType = null;
    public String campusId; //分校id
    public String subjectId; //科目id
    public String gradeId; //年级id
    public String teacherId; //老师id
    public String classId; //教室id
    public String roomId; //rtcroomId
    public String startDate; // 开始时间
    public String endDate;   // 结束时间

    /**
     * The init steps run in a fixed order. The layout must be set before any findView2 lookup, and
     * initView and initRecyclerView must run before initListener, which uses descText, moreButton,
     * adapter and refreshLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default window ends today and starts at the date shiftDate returns for oneMonth,
        // both as yyyy-MM-dd strings; they must be set before initView renders them and before
        // initListener seeds the popup with them.
        startDate = DateUtils.formatter.formatDate(DateUtils.shiftDate(DateUtils.dateType.oneMonth, new Date()), "yyyy-MM-dd");
        endDate = DateUtils.formatter.formatDate(new Date(), "yyyy-MM-dd");
        //初始化TitleBar
        initTitleBar();
        //设置Layout
        setContentLayout(R.layout.activity_course_history);
        //初始化View
        initView();
        //显示数据为空
        initNoContentView();
        //初始化数据源
        initRecyclerView();
        //初始化监听
        initListener();

    }

    private void initTitleBar() {
        HeaderBaseView headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_wqkj));
        setHeaderWithBinder(headerBar);

        headerBar.addStyledButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w).setOnClickListener(this::onFilterClick);
    }

    private void initRecyclerView(){
        RecyclerView recyclerView = findView2(R.id.rv_course_history);
        refreshLayout = findView2(R.id.srl_course_history);
        adapter = new HistoryCourseAdapter(getHostActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initNoContentView(){
        noContentGroup = findView2(R.id.group_no_content);
        ((ImageView)findView2(R.id.img_no_content)).setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_default_collection_icon));
        ((TextView)findView2(R.id.tv_no_content)).setText(SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
    }

    private void onFilterClick(View view) {
        ClickTracker.onClick(view);
        showFilterDialog();
    }

    private void onDescriptionClick(View view) {
        ClickTracker.onClick(view);
        showFilterDialog();
    }

    private void onMoreClick(View view) {
        ClickTracker.onClick(view);
        showFilterDialog();
    }

    private void initListener(){
        // Opens the detail screen for the tapped lecture; a null item at that position is skipped.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            SLecture item = adapter.getItem(position);
            if (null != item) {
                CourseDetailV3Activity.Companion.startForResultWithLecture(getHostActivity().getHostActivity2(), item, (resultCode, data) -> {
                });
            }
        });
        // onFilterSubmit only stores the values. Nothing is fetched until the popup calls onFilterApplied().
        filterPresenter = new RemarkFilterPopup(HistoryCourseActivity.this, getWindow().getDecorView(), new RemarkFilterCallback() {
            @Override
            public void onFilterSubmit(String key, eLectureType type, String cmpId, String subjectId, String gradeId, String teacherId, String classId, String rtcRoomId, String campusName, String groupName, String startDate, String endDate) {
                HistoryCourseActivity.this.keyword =key;
                HistoryCourseActivity.this.lectureType =type;
                HistoryCourseActivity.this.campusId =cmpId;
                HistoryCourseActivity.this.subjectId =subjectId;
                HistoryCourseActivity.this.gradeId =gradeId;
                HistoryCourseActivity.this.teacherId =teacherId;
                HistoryCourseActivity.this.classId =classId;
                HistoryCourseActivity.this.roomId =rtcRoomId;
                HistoryCourseActivity.this.startDate =startDate;
                HistoryCourseActivity.this.endDate =endDate;

            }

            @Override
            public void showLoading(boolean showLoading) {
                if (showLoading){
                    HistoryCourseActivity.this.showLoadingOnUi();
                }else {
                    HistoryCourseActivity.this.dismissLoading();
                }
            }

            @Override
            public void onFilterApplied() {
                // Paging is reset before the fetch, so the new filter is requested from the
                // loader's starting page.
                pageHelper.resetAfterRefresh();
                requestCurrentPage();
            }

        });
        // Seeds the popup with the defaults from onCreate; campusName and groupName are passed
        // empty here and in showFilterDialog.
        filterPresenter.initFilter(new RemarkFilterPopup.FilterState(keyword, lectureType, campusId, subjectId, gradeId, teacherId, classId, roomId, "", "", startDate, endDate));

        // Refresh and load-more both call requestCurrentPage, so the page fetched depends only on
        // the loader's currentPage and maxPage at that moment.
        pageHelper = new ListLoader<>(refreshLayout, lectureList, new ListLoader.LoadListener() {
            @Override
            public void onRefresh(RefreshLayout header) {
                requestCurrentPage();
            }

            @Override
            public void onLoadMore(RefreshLayout header) {
                requestCurrentPage();
            }
        });
        descText.setOnClickListener(this::onDescriptionClick);
        moreButton.setOnClickListener(this::onMoreClick);
    }

    private void showFilterDialog() {
        // Rebuilds the popup's state from the fields on every open, so it reopens with the last
        // submitted values.
        filterPresenter.setFilterState(new RemarkFilterPopup.FilterState(keyword, lectureType, campusId, subjectId, gradeId, teacherId, classId, roomId, "", "", startDate, endDate));
        filterPresenter.show();
    }

    /**
     * Loading is dismissed first on both outcomes. When handleResponse returns true, any lectures
     * are appended, the adapter gets the whole list, and the loader is told no more pages remain
     * if the page was null or empty; otherwise the loader gets a failure, also flagged as having
     * no more data.
     */
    private void onLecturesLoaded(int currentPage, RemarkListResponse rsp, Exception e){
        dismissLoading();
        if (ErrorHandler.handleResponse(mActivity, rsp, e, "", false, true)) {
            if (null != rsp.lectures)
                lectureList.addAll(rsp.lectures);
            adapter.setNewData(lectureList);
            updateNoContentVisibility();
            pageHelper.onLoadResult(true, rsp.lectures == null || rsp.lectures.size() == 0, currentPage);
        } else {
            pageHelper.onLoadResult(false, true, currentPage);
        }
    }

    private void requestCurrentPage(){
        requestLectures(pageHelper.currentPage, pageHelper.maxPage);
    }

    private void requestLectures(int currentPage, int maxPage){
        // A null lectureType is sent as an empty string; only type, campus, teacher, class and the
        // two dates go to the query, together with the paging values.
        String type =  (lectureType == null ? "" : lectureType.toString());
        showLoadingOnUi();
        ServiceRegistry.remarkService.queryHistoryLectures(type,campusId,teacherId,
                classId,startDate,endDate,currentPage, maxPage, (RemarkListResponse rsp, Exception e) -> {
                    onLecturesLoaded(maxPage, rsp, e);
                });
    }


    /**
     * The text is both dates in display form joined by a dash, then two tabs, then a fixed label.
     */
    private void updateDescText(){
        String text = DateUtils.formatter.toDisplayDate(startDate)+"-"+ DateUtils.formatter.toDisplayDate(endDate)+"\t\t"+SkinUtils.getString(R.string.description_k_jie);
        descText.setText(text);
    }

    /**
     * An empty list shows the no-content group; otherwise the group is hidden and the date text is
     * refreshed to the current filter dates.
     */
    private void updateNoContentVisibility() {
        if (null == lectureList || lectureList.size() == 0){
            noContentGroup.setVisibility(View.VISIBLE);
        } else {
            noContentGroup.setVisibility(View.GONE);
            updateDescText();
        }
    }

    private void initView() {
        descText = findView2(R.id.desc_content);
        moreButton = findView2(R.id.iv_more);

        updateDescText();
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, HistoryCourseActivity.class);
        activity.startActivity(intent);
    }

}
