/*
 * Shows a read-only list of the students hidden from one lecture, without any network call. The
 * caller passes a LectureUsersResponse as a JSON extra under "hidden_users"; onCreate reads the
 * lecture title and the hidden-user list from it, then initView builds a three-column header and a
 * paged list. loadPage hands over the whole in-memory list on its first call and nothing
 * afterwards, and every cell is built with the lecture's title.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.course.list.StudentLectureCell2;
import app.session.ListCallback;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.paging.CellModel;
import ui.paging.PagedListView;

import java.util.List;

/**
 * 已隐藏的学生列表
 */
public class LectureHiddenUserActivity extends ViewBaseActivity implements CellModel<SUserLecture> {

    private String lectureTitle;
    private List<SUserLecture> hiddenUsers;
    /**
     * Guards loadPage so the in-memory list is delivered once; later page requests add no rows.
     */
    private boolean dataLoaded;

    /**
     * Uses the same "hidden_users" key that onCreate reads back.
     */
    public static void start(Context context, LectureUsersResponse response) {
        Intent intent = new Intent(context, LectureHiddenUserActivity.class);
        AppUtils.putJsonExtraWithKey(intent, response, "hidden_users");
        context.startActivity(intent);
    }

    private void initView() {
        // The header bar gets a back icon and three equally weighted columns: student name, course
        // name and hidden status.
        HeaderBaseView headerBarTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_stu_bycdxy));
        setHeaderWithBinder(headerBarTitle);
        headerBarTitle.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);
        setHeaderTitle(SkinUtils.getString(R.string.description_comment_stu_name), 1f);
        setHeaderTitle(SkinUtils.getString(R.string.description_kcmc), 1f);
        setHeaderTitle(SkinUtils.getString(R.string.description_stu_ycqk), 1f);
        setHeaderStyle(90, 30, 30, 30);
        setHeaderPadding();

        PullToRefreshListView listView = (PullToRefreshListView) createPullToRefreshList();
        setViewBackground(getRightListContainer(), R.drawable.bg_rec_half_circle_grey_bottom);
        // Side and bottom padding are 11 units scaled horizontally, to sit inside the rounded grey
        // background.
        getRightListContainer().setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(11), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(11), AppBootstrap.appRuntime.dimenScaler.scaleX(11));
        PagedListView<SUserLecture, ?> hiddenUserList = new PagedListView<>(this, this, this, listView, 20);
        hiddenUserList.setSuppressAutoLoadFlag(true);
        hiddenUserList.loadNextPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LectureUsersResponse response = AppUtils.getJsonExtra(getIntent(), LectureUsersResponse.class, "hidden_users");
        // A response without a lecture gives every cell an empty title.
        lectureTitle = (response.lecture == null) ? "" : response.lecture.title;
        hiddenUsers = response.hideLectureUsers;
        initView();
    }

    @Override
    public void loadPage(int count, int pageSize, ListCallback<SUserLecture> callback) {
        // count and pageSize are ignored because all rows are already in memory. dismissLoading
        // runs on every call, including the empty ones after the first.
        if (!dataLoaded) {
            dataLoaded = true;
            callback.onDataLoaded(hiddenUsers, null);
        }
        dismissLoading();
    }

    @Override
    public Class<?> getCellClass() {
        return StudentLectureCell2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each cell is created with the lecture title, since every row in this list belongs to the
        // same lecture.
        StudentLectureCell2 cell2 = new StudentLectureCell2(LectureHiddenUserActivity.this, lectureTitle);
        return cell2.createView(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public boolean onItemSelected(int position, SUserLecture model) {
        return false;
    }

    @Override
    public void bindCell(int position, View cellView, SUserLecture model) {
        if (cellView.getTag() instanceof StudentLectureCell2) {
            ((StudentLectureCell2) cellView.getTag()).bind(position, model, false);
        }
        // The press background is set on every bind, so reused cells keep it.
        SkinUtils.setViewBackground(cellView, R.drawable.bg_btn_press);
    }
}
