/*
 * Shows a course's attendance roster as a table paged by lecture: each row is a student and each
 * column is one lecture from the current page of lectures. The course arrives serialized in the
 * launch intent, and onCreate derives the page figures from its lecture count before building the
 * views. The header's page switcher calls onPageChanged, which moves the lecture window
 * (startIndex to endIndex) and reloads the list. loadPage sends that window to the attendance
 * service together with the row offset, and bindCell redraws the column titles and marks each
 * lecture cell by its status. An export button downloads the roster as a spreadsheet and passes it
 * to sharing.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.AttendanceResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SAttendance;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.qpinst.ui.course.progress.LectureAttendPortActivity;

import app.course.list.AttendItemCell;
import app.device.SizeUtils;
import app.download3.DownloadResult;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.share.ShareUtils;
import app.util.FileUtils;
import app.version.VersionSwitch;
import download2.ResultCallback;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.header.DaysHeader;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.paging.CellModel;
import ui.paging.PagedListView;

/**
 * 课程出勤名单
 */
public class LectureAttendActivity extends ViewBaseActivity implements CellModel<SAttendance> {
    /**
     * Intent extra key written by start and read back in onCreate.
     */
    static String COURSE_EXTRA_KEY = "SArrangedCourse";

    private SArrangedCourse course;

    private DaysHeader adapter;
    private TextView titleText;
    /**
     * Nine title views match the landscape page size; portrait pages only fill the first six.
     */
    private TextView[] lectureTitleViews = new TextView[9];
    private TextView noDataText;
    private LinearLayout attendContainer;

    /**
     * Number of lecture columns per page; it drives all the page math below and the title loop in
     * refreshLectureTitles.
     */
    private final int pageSize = AppBootstrap.isPortraitApp() ? 6 : 9;//每页显示课次(竖屏每页只要6节课排版)
    private int pageIndex = 0;//当前页
    private int pageCount;//总页
    private int totalCount;//总节课
    private int startIndex;//起始节课索引
    /**
     * Inclusive, so a full page spans endIndex - startIndex + 1 == pageSize lectures.
     */
    private int endIndex;//结束节课索引

    private PagedListView<SAttendance, ListView> attendanceList;//出勤列表

    /**
     * The views come from the content layout, so this must run after setContentLayout.
     */
    private void initTitleViews() {
        titleText = (TextView) findView2(R.id.attend_list_title_name);
        SkinUtils.setText(titleText, R.string.description_x_yuan);
        lectureTitleViews[0] = (TextView) findView2(R.id.lecture_title_0);
        lectureTitleViews[1] = (TextView) findView2(R.id.lecture_title_1);
        lectureTitleViews[2] = (TextView) findView2(R.id.lecture_title_2);
        lectureTitleViews[3] = (TextView) findView2(R.id.lecture_title_3);
        lectureTitleViews[4] = (TextView) findView2(R.id.lecture_title_4);
        lectureTitleViews[5] = (TextView) findView2(R.id.lecture_title_5);
        lectureTitleViews[6] = (TextView) findView2(R.id.lecture_title_6);
        lectureTitleViews[7] = (TextView) findView2(R.id.lecture_title_7);
        lectureTitleViews[8] = (TextView) findView2(R.id.lecture_title_8);
    }

    /**
     * course.number is parsed as the total lecture count, so a non-numeric value throws
     * NumberFormatException here. The page count is a ceiling division: 20 lectures at 9 per page
     * gives 2 + 1 = 3 pages, at 6 per page 3 + 1 = 4. With pageIndex still 0 the window is the
     * first page, clamped to the last lecture: 4 lectures gives endIndex 3. Zero lectures gives
     * pageCount 0 and endIndex -1.
     */
    private void calcPageParams() {
        totalCount = Integer.parseInt(course.number);
        pageCount = totalCount / pageSize + ((totalCount % pageSize) > 0 ? 1 : 0);
        startIndex = 0;
        endIndex = pageIndex * pageSize + pageSize - 1;
        if (endIndex >= totalCount) {
            endIndex = totalCount - 1;
        }
    }

    private void onExportClick(View v) {
        ClickTracker.onClick(v);
        shareAttendanceFile();
    }

    /**
     * position is the chosen page. Example with 20 lectures and 9 per page: page 2 gives
     * startIndex 18 and endIndex 26, clamped to 19. resetAndLoad then reloads from the first row
     * so loadPage sends the new window.
     */
    private void onPageChanged(RecyclerView.ViewHolder holder, int position, Object data) {
        pageIndex = position;
        startIndex = position * pageSize;
        endIndex = (position + 1) * pageSize - 1;
        if (endIndex >= totalCount) {
            endIndex = totalCount - 1;
        }
        attendanceList.resetAndLoad();
    }

    /**
     * The export URL is the startup base URL plus the course id. On success the downloaded temp
     * file is renamed with an ".xlsx" suffix so the share target sees a spreadsheet. The share
     * title includes the class group's title only when the course has a group. A failed download
     * or rename ends silently.
     */
    private void shareAttendanceFile() {
        String remoteUrl = String.format("%ssocial/services/rest/course/Arrangement/Attendance/%s", AppGlobals.serviceUrls.startUpBaseUrl, course.id);
        AppBootstrap.storageManager.downloadToTemp(remoteUrl, eDownloadQuene.normal, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean b, DownloadResult downloadResult) {
                if (b) {
                    String localPath = String.format(downloadResult.path + "%s", ".xlsx");
                    if (FileUtils.renameFile(downloadResult.path, localPath)) {
                        String title = (course.group != null) ?
                                String.format(SkinUtils.getString(R.string.description_share_class_attend_title), course.group.title, course.title, SkinUtils.getString(R.string.button_cqb)) :
                                String.format(SkinUtils.getString(R.string.description_share_attend_title), course.title, SkinUtils.getString(R.string.button_cqb));
                        ShareUtils.shareTextContent(LectureAttendActivity.this, String.valueOf(course.id), title, localPath);
                    }
                }

            }
        });
    }

    /**
     * VersionSwitch picks this class or the portrait activity; the course goes in as a
     * Serializable extra.
     */
    public static void start(Context context, SArrangedCourse course) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(LectureAttendActivity.class, LectureAttendPortActivity.class));
        intent.putExtra(COURSE_EXTRA_KEY, course);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a course there is nothing to page over, so the screen closes before any view is
        // built.
        course = (SArrangedCourse) getIntent().getSerializableExtra(COURSE_EXTRA_KEY);
        if (course == null) {
            finish();
            return;
        }
        // Must precede initView because the DaysHeader is constructed with pageCount.
        calcPageParams();
        initView();
    }

    private void initView() {
        // DaysHeader is the page switcher. In portrait it becomes the secondary header under a
        // plain title bar; in landscape it is the main header.
        adapter = new DaysHeader(pageCount, SkinUtils.getString(R.string.description_d_ye_enq_s));
        HeaderBaseView headerTitle = null;
        if (AppBootstrap.isPortraitApp()) {
            setOtherHeaderWithProvider(adapter);
            adapter.setCloseButtonHidden(true);
            headerTitle = new HeaderBarTitle(SkinUtils.getString(R.string.button_cqb));
            setHeaderWithBinder(headerTitle);
        } else {

            setHeaderWithBinder(adapter);
        }
        // The export button appears only when export is neither disabled nor hidden. In portrait
        // it sits on the title bar, otherwise on the page switcher.
        if (!AppBootstrap.isExportDisabled() && !AppBootstrap.isExportHidden()) {
            View v ;
            if (AppBootstrap.isPortraitApp() && headerTitle != null) {
                v = headerTitle.addDefaultTitleButton(SkinUtils.getString(R.string.button_d_chu_dao));
            } else {
                v = adapter.addButton(SkinUtils.getString(R.string.button_d_chu_dao), R.dimen.spinner_2_length_w);
            }

            v.setOnClickListener(this::onExportClick);
        }

        // Page switches reach onPageChanged through this listener.
        adapter.setBinderListener(this::onPageChanged);
        // body
        setContentLayout(VersionSwitch.pickIntByFlag(R.layout.activity_attend_contain, R.layout.activity_attend_contain_port));
        initTitleViews();
        attendContainer = (LinearLayout) findView2(R.id.attend_contain);
        // Stays hidden until a load returns attendance rows.
        attendContainer.setVisibility(View.GONE);//默认隐藏
        noDataText = (TextView) findView2(R.id.base_view_nodata_tv);
        PullToRefreshListView pullRefreshView = (PullToRefreshListView) findView2(R.id.listview_fbr);
        if (!AppBootstrap.isPortraitApp()) {
            // In landscape, rows get a transparent divider of scaled height and no selection
            // highlight.
            pullRefreshView.getRefreshableView().setDivider(new ColorDrawable(SkinUtils.getColor(R.color.ls_transparent)));
            pullRefreshView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            pullRefreshView.setDividerHeight(SizeUtils.scaleWidth(getHostActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        }
        if(AppBootstrap.isPortraitApp()){
            pullRefreshView.getRefreshableView().setPadding(0,10,0,0);
        }
        // This activity serves as context, data source and cell model; rows are requested 20 at a
        // time, and loadNextPage starts the first fetch.
        attendanceList = new PagedListView<>(this, this, this, pullRefreshView, 20);
        attendanceList.loadNextPage();
    }

    /**
     * count is the number of rows already loaded and pageSize here is the row batch (20), which
     * shadows the lecture page-size field. The lecture window is sent alongside, so each request
     * gets only the columns for the current page. Null attendances on the first batch means the
     * course has no lectures: the table is hidden and the no-data message set. On later batches
     * null just ends paging. A failed call passes null with a ServiceResult so the list can show
     * the error.
     */
    @Override
    public void loadPage(int count, int pageSize, ListCallback<SAttendance> callback) {
        showLoadingOnUi();
        ServiceRegistry.ticketService.getAttendance(course.id, count, pageSize, startIndex, endIndex, new ResponseCallback<AttendanceResponse>() {
            @Override
            public void onResult(AttendanceResponse resp, Exception ex) {
                dismissLoading();
                if (ErrorHandler.handleErrorInActivity(resp, ex, SkinUtils.getString(R.string.description_hqsj))) {
                    if (resp.attendances == null) {
                        if (count == 0) {
                            attendContainer.setVisibility(View.GONE);//表示没有任何课次
                            noDataText.setText(SkinUtils.getString(R.string.message_tst_has_no_data));
                            callback.onDataLoaded(null, new ServiceResult(resp, ex));
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(resp, ex));
                        }
                    } else {
                        attendContainer.setVisibility(View.VISIBLE);//表示至少有1课次
                        callback.onDataLoaded(resp.attendances, new ServiceResult(resp, ex));
                    }
                } else {
                    callback.onDataLoaded(null, new ServiceResult(resp, ex));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return AttendItemCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return (new AttendItemCell()).createView(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public boolean onItemSelected(int position, SAttendance model) {
        return false;
    }

    /**
     * Titles are refreshed on every bind because the page may have changed since the last one.
     * clearCells resets a reused cell. Each status in attendanceStatus fills the next column in
     * order: done shows a check mark in the theme colour at a larger font, not_start stays blank
     * in grey, leave, absent and their extra_done variants show the helper's text in the stress
     * colour, and any other status shows that text in grey.
     */
    @Override
    public void bindCell(int position, View cellView, SAttendance model) {
        refreshLectureTitles();
        if (cellView.getTag() instanceof AttendItemCell) {
            AttendItemCell cell = (AttendItemCell) cellView.getTag();
            cell.clearCells();
            cell.nameText.setText(NickNameDisplay.userDisplayName(model.user));//姓名
            // With no status data only the first column is blanked; clearCells has already reset
            // the rest.
            if (model.attendanceStatus == null || model.attendanceStatus.isEmpty()) {//没有出勤数据
                cell.attendCells[0].setText("");
            } else {
                int index = 0;
                for (eLectureStatus it : model.attendanceStatus) {
                    if (it == eLectureStatus.done) {
                        cell.attendCells[index].setText("√");
                        cell.attendCells[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, R.dimen.font_text_t1));
                        cell.attendCells[index].setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                    } else if (it == eLectureStatus.not_start) {
                        cell.attendCells[index].setText("");
                        cell.attendCells[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, R.dimen.text_content_normal_font));
                        cell.attendCells[index].setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                    } else if (it == eLectureStatus.leave_extra_done || it == eLectureStatus.absent_extra_done || it == eLectureStatus.absent || it == eLectureStatus.leave) {
                        cell.attendCells[index].setText(LectureStatusHelper.getLectureStatusText(it));
                        cell.attendCells[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, R.dimen.text_content_normal_font));
                        cell.attendCells[index].setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                    } else {
                        cell.attendCells[index].setText(LectureStatusHelper.getLectureStatusText(it));
                        cell.attendCells[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, R.dimen.text_content_normal_font));
                        cell.attendCells[index].setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                    }
                    index++;
                }
            }
        }
    }
    /**
     * Titles are 1-based lecture numbers. On the last page, meaning (pageIndex + 1) * pageSize >=
     * totalCount, columns past the total are blanked. Example with 20 lectures, 9 per page, page
     * 2: columns 0 and 1 read lectures 19 and 20, and columns 2 to 8 are empty.
     */
    private void refreshLectureTitles() {//显示当前页的课次标题
        titleText.setVisibility(View.VISIBLE);
        for (int i = 0; i < pageSize; i++) {
            if ((pageIndex + 1) * pageSize >= totalCount) {//最后一页
                if (pageIndex * pageSize + i + 1 > totalCount) {//超出课程总数目的 隐藏
                    lectureTitleViews[i].setText("");
                } else {
                    lectureTitleViews[i].setText(String.format(SkinUtils.getString(R.string.description_d_jie_enq_d), pageIndex * pageSize + 1 + i));
                }
            } else {
                lectureTitleViews[i].setText(String.format(SkinUtils.getString(R.string.description_d_jie_enq_d), pageIndex * pageSize + 1 + i));
            }
        }
    }

    /**
     * Releases the page switcher and the paged list before the base teardown, and clears both
     * fields.
     */
    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (attendanceList != null) {
            attendanceList.onReady();
            attendanceList = null;
        }
        super.onDestroy();
    }

}
