package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.quanevan.treerecyclerview.adpater.TreeRecyclerType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;

import java.lang.ref.WeakReference;
import java.util.List;

import app.tree.recycler.TreeNode;
import course2.CourseUnitAdapter;
import resource.SkinUtils;
import tree.util.TreeHelper;

/**
 * The outline of a series course: its units, each with its lessons, which open the teach flow or
 * the preparation (CourseUnitAdapter, CourseLessonItem). Opened with a CourseParam ("courseParam")
 * or, through the router, with the course id ("courseid") and the book list already loaded
 * ("courseBookList"); without a book list it is loaded from the server.
 */
@Route(path = "/course/outline")
public class CourseOutlineActivity extends BaseActivity {

    private static WeakReference<BaseActivity> currentActivity = new WeakReference<>(null);

    private final TreeRecyclerAdapter adapter = new TreeRecyclerAdapter();

    public static void start(Context context, CourseParam param) {
        Intent intent = new Intent(context, CourseOutlineActivity.class);
        intent.putExtra("courseParam", param);
        context.startActivity(intent);
    }

    /**
     * The outline on screen; its lessons open their screens from it.
     */
    public static BaseActivity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = new WeakReference<>(this);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);

        String courseId;
        CourseBookListResponse books;
        CourseParam param = (CourseParam) getIntent().getSerializableExtra("courseParam");
        if (param != null) {
            courseId = param.getCourseId();
            books = param.getResponse();
        } else {
            courseId = getIntent().getStringExtra("courseid");
            books = (CourseBookListResponse) getIntent().getSerializableExtra("courseBookList");
        }

        if (books != null) {
            showUnits(books);
        } else if (courseId != null) {
            showLoadingOnUi();
            ServiceRegistry.lectureCourseApi.listCourseBooks(courseId, 0, 1000, (response, e) -> onBooksLoaded(response, e));
        } else {
            finish();
        }
    }

    private void onBooksLoaded(CourseBookListResponse response, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_tip_wkydnr))) {
            showUnits(response);
        }
    }

    private void showUnits(CourseBookListResponse books) {
        List<TreeNode> units = TreeHelper.createItems(books.getUnits(), CourseUnitAdapter.class, null);
        adapter.replaceData(TreeHelper.flattenList(units, TreeRecyclerType.SHOW_EXPAND));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity.get() == this) {
            currentActivity.clear();
        }
    }
}
