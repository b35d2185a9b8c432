/*
 * Shows course web content in an X5 WebView: a PPT deck, a word game, an exam or a word-pass page.
 * bindView picks the URL, prefers a local copy of the deck's HTML, loads it through X5WebHelper
 * and registers JS bridges. For PPT it adds a slide bridge named boundAsync that is wired into the
 * page after loading. It also adds either an exercise bridge that keeps doodle pages in step, or a
 * solvent bridge. pageIndex tracks the deck's slide. pendingSteps keeps the last slide for each
 * deck URL while the page is hidden and is used up when the deck reports a slide change.
 * stepCounts keeps slides asked for through gotoSlide. nextSlide and previousSlide move inside the
 * deck by JS, or at either end hand control to the ClassroomListener.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.widget.PagesBridge;
import app.widget.SlideJsBridge;
import app.widget.SolventBridge;
import app.widget.X5WebHelper;

import classroom.ClassroomListener;
import classroom.PanelCallback;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.ui.books.WrongBookH5Activity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import tracking.ClickTracker;

import lecture.MediaInfo;
import lecture.PageItem;

import logging.Logger2;

import tools.WhiteboardManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载其他类型的网页
 */

public class WebPage extends BaseStepPage {
    private BaseActivity activity;
    private X5WebHelper boardHelper;
    private X5WebView webView;
    private eCourseOpenType openType;
    private PageItem courseData;
    /**
     * Zero-based doodle page index taken from the exercise bridge; bindView uses it to show the
     * matching doodle again.
     */
    int currentPage = 0;
    /**
     * Current slide index of the PPT deck, set by onStepChanged and the slide-change callback.
     */
    int pageIndex = 0;
    /**
     * Map keyed by deck URL, holding the slide to return to. It is set only by the four-argument
     * constructor, so the PPT save and restore paths need that constructor.
     */
    private Map<String, Integer> pendingSteps;
    /**
     * Keyed by deck URL; holds a slide asked for through gotoSlide until the next slide-change
     * callback uses it.
     */
    private Map<String, Integer> stepCounts = new HashMap<>();
    ClassroomListener stepNavigator;

    public WebPage(BaseActivity activityHandle, PanelCallback doodleCallback) {
        super(doodleCallback);
        this.activity = activityHandle;
    }

    public WebPage(BaseActivity activityHandle, PanelCallback doodleCallback, ClassroomListener stepCallback, HashMap<String, Integer> pendingSteps) {
        super(doodleCallback);
        this.activity = activityHandle;
        this.stepNavigator = stepCallback;
        this.pendingSteps = pendingSteps;
    }

    /**
     * 接收js协议
     */
    private void onExerciseResult(WhiteboardManager bm, PageItem courseData, int radioId, int selectPosition, View page, String currentPage, String maxPage) {
        // Exercise page callbacks are ignored while drawing is off.
        if (!bm.isCanDraw()) {
            return;
        }
        try {
            int currText = Integer.parseInt(currentPage);
            // JS sends a one-based page, stored zero-based: "3" becomes 2. If parsing fails,
            // currentPage keeps its old value and the finally block still runs.
            this.currentPage = currText - 1;
        } catch (NumberFormatException e) {
            LSLogUtils.smartClassroom("异常：js回调数据异常 currentPage %s", currentPage);

        } finally {
            List<DoodleView> doodleViews = courseData.getDoodleViews(radioId, selectPosition);
            int count = doodleViews.size();
            // Makes sure a doodle exists for currentPage. For example, count 2 and currentPage 4
            // adds 3 views, giving indexes 0 to 4. New views use the page's current listener ids.
            if (this.currentPage >= count) {
                for (int i = 0, len = this.currentPage + 1 - count; i < len; i++) {
                    MediaInfo info = courseData.getListener();
                    int b = info != null ? info.getRadioId() : 0;
                    int a = info != null ? info.getSelectPosition() : 0;
                    courseData.addDoodleView(b, a, DoodleView.create(page.getContext(), bm.getColor(), bm.getWidth(), bm.getPaintType(), bm.getThin()));
                }
            }
            // Copies the value now so the posted redraw uses this callback's page, not a later
            // one.
            final int page1 = this.currentPage;
            // The redraw changes views, so it is posted to the main thread.
            AppBootstrap.appRuntime.mainHandler.post(() -> redrawDoodle(courseData, radioId, selectPosition, page1));
        }
    }

    private void redrawDoodle(PageItem courseData, int radioId, int selectPosition, int page) {
        List<DoodleView> newDoodleViews = courseData.getDoodleViews(radioId, selectPosition);
        // Bounds check; the list may not reach this page.
        if (page < newDoodleViews.size()) {
            DoodleView newDoodleView = newDoodleViews.get(page);
            showDoodleView(newDoodleView);
        }
    }


    private void restorePage(String key) {
        Integer step = pendingSteps.get(key);
        // The entry is removed after jumping, so a saved slide is restored only once.
        if (step != null) {
            gotoLastPage(step);
            pendingSteps.remove(key);
        }
    }

    /**
     * Records the slide, reports it with the deck URL, and restores a slide saved for this deck,
     * if there is one.
     */
    public void onStepChanged(int step) {
        pageIndex = step;
        String url = courseData.getPptResult().url;
        stepNavigator.showMessage(step, url);
        if (pendingSteps.get(url) != null) {
            // The restore runs JavaScript in the WebView, so it is moved to the UI thread.
            activity.runOnUiThread(() -> {
                restorePage(url);
            });
        }
    }

    private void savePageStep() {
        if (openType != eCourseOpenType.ppt || courseData.getPptResult() == null) {
            return;
        }
        // Saves the slide under the deck URL; slide 0 is removed right away, so a deck left on its
        // first slide is not restored. gotoLastPage would read a saved 0 as the last slide.
        pendingSteps.put(courseData.getPptResult().url, pageIndex);
        if (pageIndex == 0) {
            pendingSteps.remove(courseData.getPptResult().url);
        }
    }

    private String findLocalHtml(String inputString) {
        // Takes the word characters between "/document/" and "_tiw/": ".../document/abc1_tiw/..."
        // gives key "abc1" and the path <externalFiles>/klxt/h5/abc1/h5/index.html.
        String regex = "/document/(\\w+)_tiw/";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inputString);
        if (matcher.find()) {
            String key = matcher.group(1);
            String locationUrl = activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "klxt" + File.separator + "h5" + File.separator + key + File.separator + "h5" + File.separator + "index.html";
            if (new File(locationUrl).exists()) {
                return locationUrl;
            }
        } else {
            LSLogUtils.d("Pattern not found in the input string.");
        }
        // An empty string means no usable local copy (no match or no file), so bindView falls back
        // to the remote URL.
        return "";
    }

    public void nextSlide() {
        // On the last slide the listener's onRefresh is called instead of advancing: with 10 pages
        // that is pageIndex 9. Without deck data it always advances by JS.
        if (courseData.getPptResult() != null && pageIndex == (courseData.getPptResult().pages - 1)) {
            stepNavigator.onRefresh();
        } else {
            if (webView != null) {
                String javascriptCode = "txH5Controller.gotoNextSlide();";
                webView.evaluateJavascript(javascriptCode, null);
            }
        }
    }

    public void previousSlide() {
        // On the first slide the listener's onClose is called instead of going back.
        if (pageIndex == 0) {
            stepNavigator.onClose();
        } else {
            if (webView != null) {
                String javascriptCode = "txH5Controller.gotoPreviousSlide();";
                webView.evaluateJavascript(javascriptCode, null);
            }
        }
    }




    @Override
    public eStepPageType getPageType() {
        return eStepPageType.WebPage;
    }

    @Override
    public void onPageHide(int position, View container) {
        super.onPageHide(position, container);
        // Saves the slide only for PPT pages that have deck data.
        if (openType == eCourseOpenType.ppt && courseData.getPptResult() != null) {
            savePageStep();
        }
    }

    @Override
    public void onPageSelected(int pageIndex) {
    }

    @Override
    public void onRelease() {
        super.onRelease();
        LSLogUtils.d("WebPage onRelease>>>");
        // Drops the activity and destroys the helper's WebView on release.
        activity = null;
        if (boardHelper != null) {
            boardHelper.destroyWebView();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        LSLogUtils.d("WebPage createView>>>");
        return inflater.inflate(R.layout.course_show_web, container, false);
    }

    @Override
    public void bindView(View view, int position, PageItem courseData, WhiteboardManager boardManager) {
        LSLogUtils.d("WebPage bindView>>>");
        // Kept for the slide, save and restore methods, which read the deck data from it later.
        this.courseData = courseData;
        int radioId = 0;
        int selectPosition = 0;
        MediaInfo info = courseData.getListener();
        if (info != null) {
            radioId = info.getRadioId();
            selectPosition = info.getSelectPosition();
            // A saved doodle page other than 0 is shown again only when it exists and drawing is
            // on.
            if (currentPage != 0 && currentPage < courseData.getDoodleViews(radioId, selectPosition).size() && boardManager.isCanDraw()) {
                DoodleView doodleView = courseData.getDoodleViews(radioId, selectPosition).get(currentPage);
                showDoodleView(doodleView);
            }
        }
        super.bindView(view, position, courseData, boardManager);
        this.openType = courseData.getOpenType();
        ViewGroup groupParent = (ViewGroup) view.findViewById(R.id.layout_parent);
        webView = (X5WebView) view.findViewById(R.id.show_webview);
        ClickTracker.loadDataWithBaseURL(webView, null,"", "text/html", "utf-8", null);

        String pageUrl = "";
        String tempUrl = "";
        // URL priority: word game, then exam, then word pass; if all are empty the URL stays empty
        // and only a log line is written.
        if (!TextUtils.isEmpty(courseData.getWordGamePath())) {
            pageUrl = courseData.getWordGamePath();
        } else if (!TextUtils.isEmpty(courseData.getExamUrl())) {
            pageUrl = courseData.getExamUrl();
        } else if (!TextUtils.isEmpty(courseData.getWordPassPath())) {
            pageUrl = courseData.getWordPassPath();
        } else {
            LSLogUtils.smartClassroom("数据为空");
        }

        if (openType == eCourseOpenType.ppt) {
            if (courseData.getPptResult() != null) {
                // For PPT the deck URL, with "?" appended, replaces the chosen URL and is used to
                // look for a local copy.
                pageUrl = courseData.getPptResult().url + "?";
                tempUrl = findLocalHtml(pageUrl);
            }
        } else {
            // Non-PPT URLs get the preview role and the series-course open type added.
            String previewUrl = ExamUrlUtils.buildPreviewRoleUrl(pageUrl);
            pageUrl = ExamUrlUtils.buildOpenTypeUrl(previewUrl, ExamUrlUtils.eOpenType.seriesCourses);
        }

        // A new helper is made on every bind, including each reload.
        boardHelper = new X5WebHelper(activity, groupParent, webView, true);

        LSLogUtils.d("url = " + pageUrl);
        LSLogUtils.d("localUrl = " + tempUrl);
        if (!TextUtils.isEmpty(tempUrl)) {
            ClickTracker.loadUrl(boardHelper, "file://" + tempUrl);
        } else {
            ClickTracker.loadUrl(boardHelper, pageUrl);
        }

        if (openType == eCourseOpenType.ppt) {
            // The bridge script refers to objects on the loaded page, so it is injected only after
            // the page finishes loading.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    injectBridge();
                }
            });

            SlideJsBridge slideJsBridge = new SlideJsBridge(new SlideJsBridge.SlideListener() {
                @Override
                public void onSlideChange(int pageIndex, int stepCount) {
                    LSLogUtils.d("pageIndex = " + pageIndex + " stepCount = " + stepCount);
                    // A slide asked for through gotoSlide takes priority: it becomes pageIndex and
                    // is reported, and both saved entries for the deck are dropped. Otherwise the
                    // reported slide goes through onStepChanged.
                    Integer step = getSavedStep();
                    if (step != null) {
                        WebPage.this.pageIndex = step;
                        String url = courseData.getPptResult().url;
                        stepNavigator.showMessage(step, url);
                        pendingSteps.remove(url);
                        stepCounts.remove(url);
                    } else {
                        onStepChanged(pageIndex);
                    }
                }

                @Override
                public void onStepChange(int stepIndex) {
                }
            });
            // Registered as "boundAsync", the name the injected script calls.
            boardHelper.addSlideInterface(slideJsBridge, "boundAsync");
        }

        if (courseData.getPageInfo() != null) {
            final int doodleRadioId = radioId;
            final int doodlePosition = selectPosition;
            // Copies of radioId and selectPosition are made final so the lambda can capture them.
            // Each page report from the page goes to onExerciseResult with this bind's board
            // manager and view.
            PagesBridge pagesBridge = new PagesBridge(((currentPage, maxPage) -> onExerciseResult(boardManager, courseData, doodleRadioId, doodlePosition, view, currentPage, maxPage)));
            boardHelper.addPagesInterface(pagesBridge, "exercise");
        } else {
            // Pages without page info dismiss the loading view and get a solvent bridge. The only
            // callback here that acts is onWrongBook, which opens the wrong-answer book.
            boardHelper.dismissLoading();
            SolventBridge solventBridge = new SolventBridge(new SolventBridge.SolventListener() {
                @Override
                public void onSubmit2(String eid) {

                }

                @Override
                public void onWrongBook() {
                    WrongBookH5Activity.start(activity);
                }

                @Override
                public void onSaveImage(String url) {

                }

                @Override
                public void onSubmitBack() {

                }

                @Override
                public void onGoBack3() {

                }

                @Override
                public void onShare3(String data) {

                }

                @Override
                public void onWebLoaded() {

                }

                @Override
                public void onGetSolvent(String eid, String sid) {

                }

                @Override
                public void onMakeSolvent(String sid, String eid, String stepId, String url, String thumbUrl) {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMakeSolventNew(String stepId) {

                }

                @Override
                public void onGetSolventNew(String stepIds) {

                }
            });
            // Uses the same JS name, "exercise", as the pages bridge; each bind registers only one
            // of the two.
            boardHelper.addSolventInterface(solventBridge, "exercise");
        }
    }

    private void injectBridge() {
        // Sets window.external to boundAsync and adds handlers that send each slide change, with
        // the current step count, and each step change to the bridge.
        String jsCode = "javascript:" +
                "window.external=boundAsync;" +
                "playbackController.slideChangeEvent().addHandler(" +
                "function (slideIndex) {let stepcount=txH5Controller.getCurrentStepCount(); boundAsync.slideChangeEvent(slideIndex,stepcount);}" +
                ");" +
                "playbackController.stepChangeEvent().addHandler(" +
                "function (slideIndex) {boundAsync.stepChangeEvent(slideIndex);}" +
                ");";
        boardHelper.postLoadUrl(jsCode);
    }

    @Override
    public void onStop() {
        if (boardHelper != null){
            // Asks the page to stop its player through a javascript: URL.
            ClickTracker.loadUrl(boardHelper.getWebView(),"javascript:stopPlayer()");
            Logger2.log("STOP_PLAYER");
        }
    }

    @Override
    public void reload() {
        // Rebinds with the view, position, data and board manager kept from the last bind, which
        // rebuilds the helper and bridges.
        bindView(boundView, boundPosition, boundData, boundBoardManager);
        LSLogUtils.d("WebPage reload>>>");
    }

    public void gotoLastPage(int number) {
        LSLogUtils.d("gotoLastPage>>>>");
        // A step of 0 means the last slide: with 12 pages it jumps to slide 11.
        if (number == 0) {
            number = courseData.getPptResult().pages - 1;
        }
        String javascriptCode = String.format("txH5Controller.gotoSlide(%d);", number);
        if (webView != null) {
            webView.evaluateJavascript(javascriptCode, null);
        }
    }

    public void gotoSlide(int number) {
        String key = courseData.getPptResult().url;
        // Records the requested slide so the next slide-change callback reports it instead of the
        // deck's own index.
        stepCounts.put(key, number);
        String javascriptCode = String.format("txH5Controller.gotoSlide(%d);", number);
        if (webView != null) {
            webView.evaluateJavascript(javascriptCode, null);
        }
    }

    private Integer getSavedStep() {
        return stepCounts.get(courseData.getPptResult().url);
    }


    public int getPageIndex() {
        return pageIndex;
    }
}
