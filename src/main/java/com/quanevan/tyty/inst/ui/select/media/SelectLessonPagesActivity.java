/*
 * Lets the user pick pages from one or more lessons, one LessonPagesSelectFragment per tab. launch
 * opens it in selection mode with a map of lessons and a task type. launchForResult and
 * launchForUpdate open it in update mode with an STaskSetting whose stored picks are preloaded.
 * The fragments call back through getSelectedTitles, getCheckedPagesMap and submitSelection.
 * submitSelection writes the chosen page indexes and point-read items back into the task setting
 * and returns it as the activity result.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SLessonMapExpress;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择页面数据页
 */

public class SelectLessonPagesActivity extends SubviewSplitActivity implements LessonPagesSelectFragment.LessonPagesSelectCallback {

    private List<LessonPagesSelectFragment> pages;

    private NoticeScrollView scrollView;

    /**
     * Set only in update mode by addTaskPages. submitSelection writes the new picks into it and
     * returns it.
     */
    private STaskSetting taskSetting;

    /**
     * Comes only from the fromType extra. It chooses between task-setting input and lesson-map
     * input, and it turns off the close confirmation.
     */
    private boolean updateMode;
    private eTaskType taskType;

    public static void launch(BaseActivity activity, SLessonMapExpress workMap, eTaskType type, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectLessonPagesActivity.class);
        intent.putExtra("selectMap", workMap);
        intent.putExtra("key_taskType", type);
        activity.getHostActivity2().startForResult(intent, callback);
    }

    /**
     * Uses the plain activity-result path with request code 9999 instead of a result callback.
     */
    public static void launchForResult(Activity activity, STaskSetting setting, boolean fromType) {
        Intent intent = new Intent(activity, SelectLessonPagesActivity.class);
        intent.putExtra("updateTaskSetting", setting);
        intent.putExtra("fromType", fromType);
        activity.startActivityForResult(intent, 9999);
    }

    public static void launchForUpdate(BaseActivity activity, STaskSetting setting, boolean fromType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectLessonPagesActivity.class);
        intent.putExtra("updateTaskSetting", setting);
        intent.putExtra("fromType", fromType);
        activity.getHostActivity2().startForResult(intent, callback);
    }

    private void initView() {
        pages = new ArrayList<>();
        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        closeButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            onCloseClicked();
        });

        Intent intent = getIntent();

        if (intent != null) {
            // launch never sets fromType, so screens opened through it run in selection mode and
            // read selectMap.
            updateMode = intent.getBooleanExtra("fromType", false);
            taskType = (eTaskType) intent.getSerializableExtra("key_taskType");

            if (updateMode) {
                STaskSetting setting = (STaskSetting) intent.getSerializableExtra("updateTaskSetting");
                addTaskPages(setting, true);
            } else {
                SLessonMapExpress workMap = (SLessonMapExpress) intent.getSerializableExtra("selectMap");
                addLessonPages(workMap.getMap());
            }
        } else {
            finish();
        }
    }

    /**
     * Update mode shows a single tab for the setting's lesson, seeded with its stored content
     * indexes and read items and titled with the task title.
     */
    private void addTaskPages(STaskSetting setting, boolean fromType) {

        taskSetting = setting;
        LessonPagesSelectFragment pagesSelectFragment = new LessonPagesSelectFragment(getHostActivity(), setting.lessonId, setting.lessonTitle, setting.contentIndexs, setting.workReadItems, fromType, this);

        pages.add(pagesSelectFragment);

        bindTextStyled(scrollView.createSpacerItem(getHostActivity()),setting.taskTitle,pagesSelectFragment);
        setCurrentIndex(0);
    }


    /**
     * Each map entry becomes one tab, in the map's insertion order, titled with the lesson title.
     * The first tab is selected only after all tabs are added.
     */
    private void addLessonPages(LinkedHashMap<String, SSimpleLesson> workMap) {

        LessonPagesSelectFragment pagesSelectFragment;
        for (Map.Entry<String, SSimpleLesson> lessonEntry : workMap.entrySet()) {
            SSimpleLesson lesson = lessonEntry.getValue();
            pagesSelectFragment = new LessonPagesSelectFragment(getHostActivity(), lesson, taskType, this);
            pages.add(pagesSelectFragment);
            bindTextStyled(scrollView.createSpacerItem(getHostActivity()),lesson.title,pagesSelectFragment);
        }
        setCurrentIndex(0);
    }

    /**
     * Collects the non-empty getEmptyTitle value of each fragment, in tab order.
     */
    @Override
    public List<String> getSelectedTitles() {
        List<String> titles = new ArrayList<>();

        String emptyTitle;
        for (LessonPagesSelectFragment pagesSelectFragment : pages) {
            emptyTitle = pagesSelectFragment.getEmptyTitle();
            if (!TextUtils.isEmpty(emptyTitle)) {
                titles.add(emptyTitle);
            }
        }
        return titles;
    }

    @Override
    public void onBackPressed() {
        onCloseClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateTitleStub();
        initView();
    }

    /**
     * Keyed by lessonId, so if two fragments share a lessonId, the later fragment's assets replace
     * the earlier one's.
     */
    @Override
    public Map<String, List<LessonAssets>> getCheckedPagesMap() {
        Map<String, List<LessonAssets>> map = new HashMap<>();

        for (LessonPagesSelectFragment pagesSelectFragment : pages) {
            map.put(pagesSelectFragment.lessonId, pagesSelectFragment.getCheckedAssets());
        }
        return map;
    }

    /**
     * Content indexes that do not parse as integers are logged and skipped, but their selected
     * read items are still kept. For indexes "1", "x" and "3", the setting gets [1, 3].
     */
    @Override
    public void submitSelection(List<LessonAssets> updateLessonAssetsList) {
        Intent intent = new Intent();
        // A null list leaves the task setting's stored picks unchanged, but the setting is still
        // returned as the result.
        if (updateLessonAssetsList != null) {
            List<Integer> integers = new ArrayList<>();
            LessonAssets lessonAssets;
            ArrayList<PagePointReadItemArgus> pointReadItemArgusList = new ArrayList<>();
            for (int i = 0; i < updateLessonAssetsList.size(); i++) {
                lessonAssets = updateLessonAssetsList.get(i);
                try {
                    integers.add(Integer.parseInt(lessonAssets.getContentIndex()));
                } catch (NumberFormatException e) {
                    LSLogUtils.d("页面的index有误 =doneUpdate= lessonAssets.getContentIndex()");
                }
                if ((lessonAssets.getSelectItems() != null && lessonAssets.getSelectItems().size() > 0)) {
                    PagePointReadItemArgus argus = new PagePointReadItemArgus(lessonAssets.getContentIndex(), lessonAssets.getSelectItems());
                    pointReadItemArgusList.add(argus);
                }
            }
            Integer[] selectArra = integers.toArray(new Integer[integers.size()]);
            taskSetting.contentIndexs = selectArra;
            taskSetting.workReadItems = pointReadItemArgusList;
        }
        intent.putExtra("updatePages", taskSetting);
        // The result is set and the screen finished through getHostActivity(). When that is null,
        // no result is set and nothing finishes.
        if (getHostActivity() != null) {
            getHostActivity().setResult(Activity.RESULT_OK, intent);
            getHostActivity().finish();
        }

    }

    /**
     * Shows a confirmation dialog only in selection mode when any fragment has checked assets, and
     * its listener finishes the screen. In update mode, or when nothing is checked, the screen
     * closes at once.
     */
    private void onCloseClicked() {
        boolean hasChecked = false;
        for (LessonPagesSelectFragment pagesSelectFragment : pages) {
            if (pagesSelectFragment.hasCheckedAssets()) {
                hasChecked = true;
                break;
            }
        }

        if (hasChecked && !updateMode) {

            MessageDialog.showSingleListener(getHostActivity(), SkinUtils.getString(R.string.title_t_shi), SkinUtils.getString(R.string.on_page_finish_message),
                    SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }
}
