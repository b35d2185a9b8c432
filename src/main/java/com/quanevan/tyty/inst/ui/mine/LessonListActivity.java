/*
 * Base for screens that list a course's chapters as tabs. start passes the course id as a JSON
 * extra, and onCreate reads it back, sets up the header and scroll host, and requests the
 * chapters. If the response succeeds with at least one chapter, the subclass builds the tabs in
 * showChapters and the first tab is selected.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

/**
 * 课程章节列表
 */
public abstract class LessonListActivity extends SubviewSplitActivity {

    protected ScrollDialogHost scrollView;
    protected String courseId;

    /**
     * intentContent is the course id that onCreate later reads back as a String through
     * getJsonExtraByClass.
     */
    public static void start(Activity activity, Class<?> target, String intentContent) {
        Intent intent = new Intent(activity, target);
        IntentUtils.putJsonExtra(intent, intentContent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupHeader();
        scrollView = (ScrollDialogHost) findView2(R.id.scrollview);
        courseId = IntentUtils.getJsonExtraByClass(getIntent(), String.class);
        loadChapters(courseId);
    }

    public void loadChapters(String programId) {
        showLoadingOnUi();
        // Every request sends the fixed arguments 0 and 100. The result goes to onChaptersLoaded,
        // which also clears the loading indicator shown here.
        ServiceRegistry.exerciseService.getChapters(programId, 0, 100, (resp, e) -> onChaptersLoaded(resp, e));
    }

    private void onChaptersLoaded(ChaptersResponse resp, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e,
                SkinUtils.getString(R.string.message_tst_hqnrzjlb))) {
            // A null or empty chapter list leaves the screen without tabs and skips
            // setCurrentIndex, so no index is selected when no tab exists.
            if (resp.chapters == null || resp.chapters.size() == 0) {
                return;
            }
            showChapters(resp.chapters);
            setCurrentIndex(0);
        }
    }

    public abstract void showChapters(List<SChapter> chapters);

}
