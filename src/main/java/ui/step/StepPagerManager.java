/*
 * Turns a list of lesson steps into ViewPager pages, building one StepPage per item according to
 * its open type and giving it the shared helpers from StepContext. setData stores the items and
 * the presenter map, then creates a PagerBinder whose callbacks create, bind and hide pages
 * through getOrCreatePage. Created pages are cached per item and bound pages per position, and
 * stopAll, releaseAll and reloadPage act on those caches.
 */
package ui.step;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.player.PlayerCallback;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.opw.ui.step.NewAudioPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.VideoPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.OfficeStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.eStepPageType;
import com.quanevan.tyty.inst.ui.opw.ui.step.WebPage;

import classroom.FlagProvider;
import classroom.PlayerPresenter;
import classroom.StepPage;
import classroom.StepPageHost;
import classroom.VolumeController;
import classroom.WhiteBoardPage;

import lecture.PageItem;

import tools.WhiteboardManager;

import ui.paging.PagerBinder;
import ui.paging.TypedCellFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.ScreenUtils;

public class StepPagerManager {

    private BaseActivity activity;
    private ViewPager viewPager;
    private final StepContext pageSource;
    /**
     * Holds the pages currently bound by the adapter, keyed by position; onBindData adds them and
     * onBindView removes them, so reloadPage only reaches bound pages.
     */
    private final HashMap<Integer, StepPage> pageCache = new HashMap<>();
    private VolumeController videoHelper;
    private WhiteboardManager courseHelper;
    private StepPageHost whiteboardHelper;
    private FlagProvider contentHelper;
    private PlayerCallback recorderHelper;

    private List<PageItem> stepList;
    private Map<String, PlayerPresenter> resourceMap;
    private PagerBinder<PageItem> pagerAdapter;
    private boolean autoPlay = true;
    /**
     * Holds every page created so far, keyed by its PageItem, so each item's page is built once
     * and reused; items that are equal by equals share one page.
     */
    private final Map<PageItem, StepPage> pages = new HashMap<>();

    /**
     * The helpers are fetched from pageSource only here, so later changes inside the StepContext
     * do not reach this manager.
     */
    public StepPagerManager(BaseActivity activity, ViewPager viewPager, StepContext pageSource, boolean isPlayable) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.pageSource = pageSource;

        videoHelper = new VolumeController(activity);
        videoHelper.setProgressScale(100);

        this.courseHelper = pageSource.getAudioHelper();
        this.whiteboardHelper = pageSource.getWhiteboardHelper();

        this.contentHelper = pageSource.getSoundPlayer();
        this.recorderHelper = pageSource.getRecorder();
        this.autoPlay = isPlayable;
    }

    /**
     * Cell types come from the stepList argument, but getOrCreatePage reads the field, which is
     * why setData assigns the field before calling this.
     */
    void initAdapter(final List<PageItem> stepList) {

        this.pagerAdapter = new PagerBinder<>(activity, new TypedCellFactory<PageItem>() {
            @Override
            public int getCellType(int position) {
                return stepList.get(position).getOpenType().ordinal();
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                // Returns null; views come from createCellView, which asks the page itself to
                // build its view.
                return null;
            }

            @Override
            public View createCellView(int position, LayoutInflater inflater, ViewGroup parent) {

                // The same cached page later binds data into this view, so creating and binding
                // both go through getOrCreatePage to reach one instance.
                StepPage page = getOrCreatePage(position);
                View view = page.createView(inflater, parent);
                return view;
            }

            @Override
            public void onBindData(final int position, View cellView, PageItem page) {

                StepPage stepPage = getOrCreatePage(position);
                stepPage.bindView(cellView, position, page, courseHelper);
                pageCache.put(position, stepPage);

            }


            @Override
            public void onBindView(int position, View cellView) {

                StepPage stepPage = getOrCreatePage(position);
                // The page is told it is hidden and leaves pageCache, but it stays in pages for
                // reuse.
                stepPage.onPageHide(position, cellView);
                pageCache.remove(position);

            }
        }, this.viewPager);

        pagerAdapter.bindTypedCells(stepList);
    }

    /**
     * Null unless the current page is a PicAudioPage whose host is a PicAudioStep.
     */
    public PicAudioStep getCurrentPicAudioStep() {
        // Example: if the current item holds a PicAudioPage whose host is a PicAudioStep, that
        // host is returned; another page type, no page, or another host gives null.
        if (getOrCreatePage(viewPager.getCurrentItem()) instanceof PicAudioPage) {
            PicAudioPage photoRadioPage = (PicAudioPage) getOrCreatePage(viewPager.getCurrentItem());
            if (photoRadioPage.getHost() instanceof PicAudioStep) {
                return (PicAudioStep) photoRadioPage.getHost();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    public StepPage getOrCreatePage(final int position) {

        // Returns null before setData has run, or for a position past the end of the list.
        if (this.stepList == null)
            return null;

        if (position >= this.stepList.size())
            return null;

        // A cached page wins, so the type checks below run only on the first request for each
        // item.
        if (pages.get(this.stepList.get(position)) != null)
            return pages.get(this.stepList.get(position));

        int openType = this.stepList.get(position).getOpenType().ordinal();
        StepPage page;
        if (openType == eCourseOpenType.photosAndRadio.ordinal()) {
            PlayerPresenter presenter = null;
            if (this.resourceMap != null) {
                // The presenter is looked up by the page info key, and it stays null when
                // resourceMap is null or has no entry for that key.
                presenter = this.resourceMap.get(this.stepList.get(position).getPageInfo().getKey());
            }
            page = new PicAudioPage(presenter, this.contentHelper, whiteboardHelper);
            pages.put(this.stepList.get(position), page);

        } else if (openType == eCourseOpenType.radio.ordinal()) {
            page = new NewAudioPage(position, viewPager, recorderHelper, whiteboardHelper, ScreenUtils.isPhone(activity), this.autoPlay);
            pages.put(this.stepList.get(position), page);

        } else if (openType == eCourseOpenType.video.ordinal()) {

            page = new VideoPage(position, viewPager, videoHelper, whiteboardHelper);
            pages.put(this.stepList.get(position), page);
        } else if (openType == eCourseOpenType.exam.ordinal() ||
                openType == eCourseOpenType.wordGame.ordinal() ||
                openType == eCourseOpenType.wordPass.ordinal()) {
            // Exam, word game and word pass items all share the web page type.
            page = new WebPage(activity, whiteboardHelper);
            pages.put(this.stepList.get(position), page);
        } else if (openType == eCourseOpenType.ppt.ordinal()) {
            if (this.courseHelper == null) {
                LSLogUtils.smartClassroom("白板初始化失败 TXWhiteBoardHelper==null ");
            }

            page = new WhiteBoardPage(activity, courseHelper.getBoard(), position, whiteboardHelper);
            pages.put(this.stepList.get(position), page);
        } else if (openType == eCourseOpenType.office.ordinal()) {
            page = new OfficeStep(activity, whiteboardHelper);
            pages.put(this.stepList.get(position), page);
        } else {
            // Any other open type falls back to a plain whiteboard page.
            page = new com.quanevan.tyty.inst.ui.opw.ui.step.WhiteBoardPage(whiteboardHelper);
            pages.put(this.stepList.get(position), page);
        }
        return pages.get(this.stepList.get(position));
    }

    /**
     * Stops every presenter, then every created page except those whose type is PPTPage.
     */
    public void stopAll() {
        if (this.resourceMap != null) {
            for (PlayerPresenter presenter : this.resourceMap.values()) {
                if (presenter != null) {
                    presenter.onStop();
                }
            }
        }

        for (StepPage page : pages.values()) {
            if (page != null) {
                if (page.getPageType() != eStepPageType.PPTPage) {
                    page.onStop();
                }
            }
        }
    }

    /**
     * Frees the video helper, every presenter and every created page, then empties resourceMap and
     * stops the shared image loader; the pages map itself is not emptied.
     */
    public void releaseAll() {

        this.videoHelper.release();

        if (this.resourceMap != null) {
            for (PlayerPresenter presenter : this.resourceMap.values()) {
                if (presenter != null) {
                    presenter.release();
                }
            }
            this.resourceMap.clear();
        }

        if (this.stepList != null) {
            for (StepPage page : pages.values()) {
                if (page != null) {
                    page.onRelease();
                }
            }
        }
        AppBootstrap.imageLoader.stop();
    }

    /**
     * Positions that are not currently bound are ignored.
     */
    public void reloadPage(int postion) {
        if (pageCache.get(postion) != null) {
            pageCache.get(postion).reload();
        }
    }

    /**
     * Must run before any page lookup. It replaces the list and the presenter map and builds a
     * fresh adapter, while pages made for earlier items stay cached.
     */
    public void setData(final List<PageItem> stepList, final Map<String, PlayerPresenter> resourceMap) {
        this.stepList = stepList;
        this.resourceMap = resourceMap;
        initAdapter(stepList);
    }

}
