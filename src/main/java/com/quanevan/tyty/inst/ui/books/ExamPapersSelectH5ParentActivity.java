/*
 * Hosts an exam-paper picker built from two stacked web pages. The list page runs in the exam web
 * view, and the question detail page runs in the detail web view, with only one layout visible at
 * a time. Each page calls back through its own JavaScript bridge with comma-separated share ids.
 * The ids are fetched as shares and then follow one of two paths: open a class selector for
 * assigning, or add them to the caller's homework and return a result. The back key first closes
 * the detail page and only then finishes the activity.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupAssignHomework;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupShareContent;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.qpinst.ui.select.group.SelectMyClassPortActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callbacks2.ShareCallback;
import app.handler.Callback;
import app.homework3.WorkcellSummary;
import app.helper.ActionTitleUtils;
import app.version.VersionSwitch;
import app.widget.ExamBridge;
import app.widget.ExercisesBridge;
import app.widget.X5WebHelper;

import tracking.ClickTracker;

/**
 * Subclasses may override openClassSelector, as the portrait variant does, and may replace
 * homework.
 */
public class ExamPapersSelectH5ParentActivity extends BaseActivity {
    private AutoRelativeLayout examinLayout;
    private AutoRelativeLayout detailLayout;
    private X5WebHelper examinWebView;
    private X5WebHelper detailWebView;
    private String pageUrl;
    private iActivityListenerCreator listenerCreator;
    protected SelectBookCreateHomework homework;
    private eWorkcellEnterType enterType;
    /**
     * Selected shares keyed by mediaId; only toggleShareSelection changes it.
     */
    private final HashMap<String, SShare> selectedShares=new HashMap<>();

    /**
     * Toggles membership by mediaId. If two fetched shares share one mediaId, the first adds and
     * the second removes, so the pair ends up unselected.
     */
    private void toggleShareSelection(SShare share){
        if (selectedShares.containsKey(share.mediaId)) {
            selectedShares.remove(share.mediaId);
        } else {
            selectedShares.put(share.mediaId, share);
        }
    }

    /**
     * Returns null for null or empty input so callers skip the request. "12,34" gives ["12","34"]
     * and "12" gives ["12"]; a trailing comma such as "12," still gives ["12"] because
     * String.split drops trailing empty strings.
     */
    private String[] splitIds(String shareIdsStr) {
        if (TextUtils.isEmpty(shareIdsStr)) return null;
        return shareIdsStr.contains(",") ? shareIdsStr.split(",") : new String[]{shareIdsStr};
    }

    @Override
    protected void resetState() {
        super.resetState();
        // Only the webAddExerciseEnter entrance posts event 66 with no payload; other entrances
        // just reset.
        if (enterType == eWorkcellEnterType.webAddExerciseEnter) {
            AppBootstrap.appRuntime.eventBus.sendMessage(66, null);
        }
    }

    /**
     * clickType 0 assigns in mode 0 with multi-select, and 1 assigns in mode 1 with single select.
     * 3 builds a content-share listener with one ShareParamter per share. Any other value leaves
     * the listener creator null. The selector is started without awaiting a result.
     */
    public void openClassSelector(List<SShare> shares, int clickType) {
        Intent intent = new Intent(this, VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, SelectMyClassPortActivity.class));
        SelectClassConfig config = new SelectClassConfig();
        iActivityListenerCreator returnPageListenerCreator = null;
        if (clickType == 0 || clickType == 1) {
            String taskName = WorkcellSummary.joinShareTitles(eTaskType.examinationPaper, shares);
            returnPageListenerCreator = SelectGroupAssignHomework.createShareCreator(clickType == 0 ? 0 : 1, shares, eWorkcellType.plan, taskName, null, 1);
            if (clickType == 0) {
                config.setMultipleSelect(true);
            }
        } else if (clickType == 3) {
            List<ShareParamter> paramters = new ArrayList<>();
            for (SShare share : shares) {
                paramters.add(new ShareParamter(share));
            }
            returnPageListenerCreator = SelectGroupShareContent.createListenerCreator(eContentType.ExaminationPaper, null, null, null, paramters, null, null);
        }
        config.setSelectGroupListenerCreator(returnPageListenerCreator);
        intent.putExtra("kSelectClassConfig", config);
        startActivity(intent);
    }

    /**
     * onKeyDown calls this from a worker thread, so the layout changes are posted back to the UI
     * thread.
     */
    private void backOnUiThread() {
        runOnUiThread(() -> handleBack());
    }

    private void handleBack() {
        // Two-level back: while the detail page shows, back restores the list page and blanks the
        // detail web view instead of finishing.
        if (detailLayout.getVisibility() == View.VISIBLE) {
            detailLayout.setVisibility(View.INVISIBLE);
            examinLayout.setVisibility(View.VISIBLE);
            ClickTracker.loadUrl(detailWebView, "about:blank");
        } else {
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource is chosen by the version flag. Both variants must contain the
        // container and web view ids used below.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.layout_exam_select_h5, R.layout.layout_exam_select_h5_port));
        examinLayout = this.findViewById(R.id.layout_parent_examin);
        detailLayout = this.findViewById(R.id.layout_parent_detail);
        examinWebView = new X5WebHelper(this, R.id.layout_parent_examin, R.id.examin_webview, false);
        detailWebView = new X5WebHelper(this, R.id.layout_parent_detail, R.id.detail_webview, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (getIntent().hasExtra("enterUrl")) {
            // The exam-paper title comes from the template subassembly for the examPaper action.
            String paperTitle = ActionTitleUtils.getItemTitle(AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyByActionType(eMainItemActionType.examPaper));
            // The title is encoded with the platform default charset and decoded as UTF-8. The
            // decode exception cannot happen for UTF-8, so only the stack trace is printed.
            byte[] paperTitleBytes = paperTitle.getBytes();
            try {
                paperTitle = new String(paperTitleBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The title is appended raw after "&", so the enter URL is expected to already carry a
            // query string. Without an enterUrl extra, no page is loaded.
            pageUrl = getIntent().getStringExtra("enterUrl") + "&assignExercisesTitle=" + paperTitle;
            ClickTracker.loadUrl(examinWebView, ExamUrlUtils.buildPreviewRoleUrl(pageUrl));
        }

        if (getIntent().hasExtra("entrance")) {
            enterType = (eWorkcellEnterType) getIntent().getSerializableExtra("entrance");
        }
        // Without this extra listenerCreator stays null, and homework stays null too unless a
        // subclass sets it.
        this.listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (listenerCreator != null) {
            ShareCallback shareCallback = (ShareCallback) listenerCreator.create(getHostActivity2());
            // Only a SelectBookCreateHomework callback is kept. Any other type leaves homework
            // null, and the add flow then finishes with an empty result intent.
            if (shareCallback instanceof SelectBookCreateHomework) {
                this.homework = (SelectBookCreateHomework) shareCallback;
            }
        }
        bindExerciseBridge();
        bindExamBridge();
        // Message 165 asks the list page to run its whetherLayoutSuccess script.
        this.registerCallback(165, new Callback() {
            @Override
            public void onMessage(int what, Object message) {
                ExamPapersSelectH5ParentActivity.this.examinWebView.runJavascript("javascript:whetherLayoutSuccess()");
            }
        });
    }

    private void bindExerciseBridge() {
        // Registered on the detail web view. Class assignment maps to clickType 0, student
        // assignment to 1, and completion to the add-to-homework flow.
        detailWebView.addExerciseInterface(new ExercisesBridge(new ExercisesBridge.ExercisesListener() {
            @Override
            public void onPreviewQuestion(String link) {
                ExamPapersSelectH5ParentActivity.this.startActivity(new Intent(ExamPapersSelectH5ParentActivity.this, ExamPreviewH5Activity.class).putExtra("enterUrl", link));
            }

            @Override
            public void onQuestionBack(String link) {
                ExamPapersSelectH5ParentActivity.this.finish();
            }

            @Override
            public void onAssignToClass(String shareIds) {
                fetchSharesAndOpenFor(ExamPapersSelectH5ParentActivity.this, shareIds, 0);
            }

            @Override
            public void onQuestionComplete(String shareIdsStr) {
                fetchSharesAndAddFor(ExamPapersSelectH5ParentActivity.this, shareIdsStr);
            }

            @Override
            public void onBack() {
                ExamPapersSelectH5ParentActivity.this.finish();
            }

            @Override
            public void onAssignToStudent(String shareIds) {
                fetchSharesAndOpenFor(ExamPapersSelectH5ParentActivity.this, shareIds, 1);
            }

        }), "exercise");
    }

    private void bindExamBridge() {
        // Registered on the exam list web view under the same bridge name as the detail bridge,
        // which is possible because each web view has its own. Class actions map to clickType 0,
        // student actions to 1, distribution to 3, and complete or amend actions to the add flow.
        examinWebView.addExamInterface(new ExamBridge(new ExamBridge.ExamListener() {
            @Override
            public void onExercisesComplete(String shareIdsStr) {
                fetchSharesAndAddFor(ExamPapersSelectH5ParentActivity.this, shareIdsStr);
            }

            @Override
            public void onAssignExamToClass(String shareIds) {
                fetchSharesAndOpenFor(ExamPapersSelectH5ParentActivity.this, shareIds, 0);
            }

            @Override
            public void onDoExam(String url) {
                // Repeated clicks are dropped so one tap opens a single exercise screen.
                if (AppUtils.isRepeatClick()) return;
                // With preview enabled, the preview URL is used; otherwise the exam URL is used.
                // Both get the exercise-bank origin query, and the result callback ignores
                // whatever comes back.
                ExerciseActivity.launch(getHostActivity().getHostActivity2(),
                        AppBootstrap.userSession.isPreviewEnabled()
                                ? new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(url, true) + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.EXERCISE_BANK), eContentType.ExaminationPaper)
                                : new ExerciseActivity.Parameter(ExamUrlUtils.buildExamUrl(url) + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.EXERCISE_BANK), eContentType.ExaminationPaper)
                        , new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int result, Intent data) {

                            }
                        });
            }

            @Override
            public void onAssignExercisesToStudent(String shareIds) {
                fetchSharesAndOpenFor(ExamPapersSelectH5ParentActivity.this, shareIds, 1);
            }

            @Override
            public void onPreviewQuestion(String url) {
                ExamPapersSelectH5ParentActivity.this.startActivity(new Intent(ExamPapersSelectH5ParentActivity.this, ExamPreviewH5Activity.class)
                        .putExtra("enterUrl", url));
            }

            @Override
            public void onExercisesBack() {
                ExamPapersSelectH5ParentActivity.this.finish();
            }

            @Override
            public void onQuestionBack(String url) {
                ExamPapersSelectH5ParentActivity.this.finish();
            }

            @Override
            public void onAssignExamToStudent(String shareIds) {
                fetchSharesAndOpenFor(ExamPapersSelectH5ParentActivity.this, shareIds, 1);
            }

            @Override
            public void onGoQuestionList(String link) {
                // The worker thread only posts back to the UI thread, where the layouts swap and
                // the detail page loads the preview-role form of the link.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExamPapersSelectH5ParentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String pageUrl = ExamUrlUtils.buildPreviewRoleUrl(link);
                                examinLayout.setVisibility(View.INVISIBLE);
                                detailLayout.setVisibility(View.VISIBLE);
                                ClickTracker.loadUrl(detailWebView, pageUrl);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onQuestionComplete(String shareIdsStr) {
                fetchSharesAndAddFor(ExamPapersSelectH5ParentActivity.this, shareIdsStr);
            }

            @Override
            public void onAssignExercisesToClass(String shareIds) {
                fetchSharesAndOpenFor(ExamPapersSelectH5ParentActivity.this, shareIds, 0);
            }

            @Override
            public void onExercisesDistribute(String shareIds) {
                fetchSharesAndOpenFor(ExamPapersSelectH5ParentActivity.this, shareIds, 3);
            }

            @Override
            public void onAmendQuestionComplete(String shareIdsStr) {
                fetchSharesAndAddFor(ExamPapersSelectH5ParentActivity.this, shareIdsStr);
            }

            @Override
            public void onAmendExamAssignClickItem(String shareIdsStr) {
                fetchSharesAndAddFor(ExamPapersSelectH5ParentActivity.this, shareIdsStr);
            }

        }), "exercise");
    }

    /**
     * 通过 id 获取分享对象, 然后打开 设置任务页面
     */
    private void fetchSharesAndOpen(String shareIdsStr, int clickType) {
        String[] shareIds = splitIds(shareIdsStr);
        if (shareIds == null) return;
        // Fetched shares go to onSharesFetched with the same clickType.
        ServiceRegistry.ServiceApi.getShares(shareIds, (r, e) -> onSharesFetched(clickType, r, e));
    }

    private void fetchSharesAndAdd(String shareIdsStr) {
        String[] ids = splitIds(shareIdsStr);
        if (ids == null) return;
        ServiceRegistry.ServiceApi.getShares(ids, (r, e) -> onSharesFetchedForHomework(r, e));
    }

    /**
     * 添加试卷到作业并离开当前页面
     */
    private void onSharesFetchedForHomework(SharesResponse r, Exception e) {
        if (!ErrorHandler.handleErrorWithPromptC(this, r, e)) return;
        if (r.shares == null || r.shares.size() <= 0) return;
        for (int i = 0; i < r.shares.size(); i++) {
            SShare share = r.shares.get(i);
            toggleShareSelection(share);
            if (homework != null) {
                homework.onShareToggled(share, ExamPapersSelectH5ParentActivity::ignoreResult);
            }
        }

        Intent result = new Intent();
        if (homework != null) {
            AppUtils.putJsonExtra(result, homework.getParameter());
        }
        setResult(RESULT_OK, result);
        this.finish();
    }

    /**
     * No-op completion callback for onShareToggled.
     */
    private static void ignoreResult(boolean skipEmptyHomework) {
    }

    private void onSharesFetched(int clickType, SharesResponse r, Exception e) {
        if (!ErrorHandler.handleErrorWithPromptC(this, r, e)) return;
        if (r.shares == null || r.shares.size() <= 0) return;

        openClassSelector(r.shares, clickType);

    }

    /**
     * Static forwarders let the anonymous bridge listeners reach the private instance methods.
     */
    private static void fetchSharesAndOpenFor(ExamPapersSelectH5ParentActivity activity, String shareIdsStr, int mode) {
        activity.fetchSharesAndOpen(shareIdsStr, mode);
    }

    private static void fetchSharesAndAddFor(ExamPapersSelectH5ParentActivity activity, String shareIdsStr) {
        activity.fetchSharesAndAdd(shareIdsStr);
    }

    @Override
    protected void onDestroy() {
        // Both web views are destroyed before the base teardown.
        examinWebView.destroy();
        detailWebView.destroy();
        super.onDestroy();
    }

    public static void start5(String url, eWorkcellEnterType type, BaseActivity activity, iActivityListenerCreator listenerCreator, ActivityResultDispatcher.ResultCallback resultCallback, boolean allowTaskShare) {
        // Starts the landscape or portrait subclass according to the version switch. All extras,
        // including the URL, are added only when listenerCreator is non-null, so a null creator
        // opens a page that loads nothing.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(ExamPapersSelectH5Activity.class, ExamPapersSelectH5PortActivity.class));
        if (listenerCreator != null) {
            intent.putExtra("kActivityLisstenerCreator", listenerCreator);
            intent.putExtra("kShowDonetn", allowTaskShare);
            intent.putExtra("enterUrl", url);
            intent.putExtra("entrance", type);
        }
        activity.startActivityWithCallback(intent, resultCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If either web view reported an error, back falls through to the default handling.
            // Otherwise it is consumed here and handled by handleBack.
            if (examinWebView != null && examinWebView.errorOccurred || detailWebView != null && detailWebView.errorOccurred) {
                return super.onKeyDown(keyCode, event);
            }
            new Thread(this::backOnUiThread).start();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
