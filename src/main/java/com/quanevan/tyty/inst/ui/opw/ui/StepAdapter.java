/*
 * Builds and drives the pages of a ViewPager lesson player, with one page object per PageItem
 * chosen by the item's open type. setData stores the items and a map of player presenters keyed by
 * page key, then builds a PagerBinder whose cell factory creates and binds views through getPage.
 * Page objects are created lazily and cached in stepsByItem, while loadedSteps tracks by position
 * the pages whose views are currently bound, so reloads touch only those. Current-page helpers
 * resolve the ViewPager's current item to its cached page and forward slide, seek and audio calls
 * only when the page has the matching kind. setData must run before the current-page helpers,
 * which index items without a null check.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.player.PlayerCallback;
import app.player.PlayerCore;

import classroom.ClassroomListener;
import classroom.FlagProvider;
import classroom.PanelCallback;
import classroom.PlayerPresenter;
import classroom.StepPage;
import classroom.VolumeController;
import classroom.WhiteBoardPage;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.opw.ui.step.AgcPicAudio;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.RadioPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.VideoPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.WebPage;
import com.quanevan.tyty.inst.ui.opw.ui.step.eStepPageType;

import lecture.PageItem;

import tools.WhiteboardManager;

import ui.paging.PagerBinder;
import ui.paging.TypedCellFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepAdapter {

    private final boolean isTeacherMode;
    private final OpwHost host;
    private List<PageItem> items;
    private PagerBinder<PageItem> adapter;
    private BaseActivity activity;
    private ViewPager viewPager;
    private Map<String, PlayerPresenter> resourceMap;
    private WhiteboardManager whiteBoardHelper;
    private FlagProvider recordHelper;
    private ClassroomListener stepSignal;
    private VolumeController mediaManager;
    private final boolean isStudentMode;
    private PlayerCallback resourceLoader;
    private PanelCallback sharedPlayer;
    /**
     * The same map instance is handed to every WebPage created here, so they all read and write
     * one shared map.
     */
    private HashMap<String, Integer> indexCache = new HashMap<>();
    /**
     * Maps a pager position to the page bound there; onBindData fills an entry and onBindView
     * removes it for that position.
     */
    private final HashMap<Integer, StepPage> loadedSteps = new HashMap<>();
    private PlayerCore callback;
    /**
     * Page objects keyed by PageItem; getPage adds entries and nothing here removes them, so each
     * item keeps one page for the adapter's life.
     */
    private final Map<PageItem, StepPage> stepsByItem = new HashMap<>();

    /**
     * Collaborators are read from the host once here, so later changes on the host are not seen;
     * the volume controller is created and owned by this adapter and released in release.
     */
    StepAdapter(BaseActivity activity, ViewPager viewPager, OpwHost host, boolean isTeacherMode, boolean isStudentMode) {
        this.isTeacherMode = isTeacherMode;
        this.activity = activity;
        this.viewPager = viewPager;
        this.host = host;
        mediaManager = new VolumeController(activity);
        this.isStudentMode = isStudentMode;
        mediaManager.setProgressScale(100);
        this.whiteBoardHelper = host.getWhiteboardManager();
        this.sharedPlayer = host.getPanelCallback();
        this.recordHelper = host.getFlagProvider();
        this.resourceLoader = host.getPlayerCallback();
        this.stepSignal = host.getClassroomListener();
    }


    void setCallback(PlayerCore callback) {
        this.callback = callback;
    }


    /**
     * Each call builds a fresh PagerBinder over pages and binds it to the ViewPager, replacing the
     * previous binder while pages cached in stepsByItem are kept.
     */
    void initAdapter(final List<PageItem> pages) {
        adapter = new PagerBinder<PageItem>(activity, new TypedCellFactory<PageItem>() {
            @Override
            public int getCellType(int cellPositon) {
                // The cell type is the ordinal of the item's open type, so items with the same
                // open type share one view type.
                return pages.get(cellPositon).getOpenType().ordinal();
            }

            @Override
            public View createCellView(int cellType, LayoutInflater inflater, ViewGroup parent) {
                StepPage stepViewInstance = getPage(cellType);
                return stepViewInstance.createView(inflater, parent);
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                return null;
            }

            @Override
            public void onBindView(int cellPosition, View cellView) {
                // When the pager drops a cell, its page is told it is hidden and its position
                // leaves loadedSteps, so reloadAll and reloadPage skip it.
                getPage(cellPosition).onPageHide(cellPosition, cellView);
                getLoadedSteps(StepAdapter.this).remove(cellPosition);
            }

            @Override
            public void onBindData(int did, View cellView, PageItem cellType) {
                StepPage page = getPage(did);
                // The page receives the view, its position, the item and the whiteboard manager;
                // recording it in loadedSteps afterwards makes it reachable by the reload methods.
                page.bindView(cellView, did, cellType, getWhiteBoardHelper(StepAdapter.this));
                getLoadedSteps(StepAdapter.this).put(did, page);
            }

        }, viewPager);
        adapter.bindTypedCells(pages);
    }


    /**
     * Returns the PicAudioStep host of the current page, or null when the current page is not a
     * PicAudioPage or its host is of another kind.
     */
    public PicAudioStep currentPicAudioStep() {
        if (getPage(viewPager.getCurrentItem()) instanceof PicAudioPage) {
            PicAudioPage page = (PicAudioPage) getPage(viewPager.getCurrentItem());
            if (page.getHost() instanceof PicAudioStep) {
                return (PicAudioStep) page.getHost();
            }
        }

        return null;
    }

    /**
     * Same lookup as currentPicAudioStep, but for an AgcPicAudio host.
     */
    public AgcPicAudio currentAgcPicAudio() {
        if (getPage(viewPager.getCurrentItem()) instanceof PicAudioPage) {
            PicAudioPage page = (PicAudioPage) getPage(viewPager.getCurrentItem());
            if (page.getHost() instanceof AgcPicAudio) {
                return (AgcPicAudio) page.getHost();
            }
        }
        return null;
    }

    public StepPage getCurrentPage() {
        return getPage(viewPager.getCurrentItem());
    }


    // Returns the cached page for the item at this position, creating it on first use
    public StepPage getPage(int cellType) {
        if (items == null) return null;
        if (cellType < items.size() && stepsByItem.get(items.get(cellType)) != null) {
            return stepsByItem.get(items.get(cellType));
        }

        int ordinal = items.get(cellType).getOpenType().ordinal();

        // Example: a radio item gets a RadioPage that knows its position and receives the
        // PlayerCore stored by setCallback at creation time, so setCallback must come before the
        // first radio page is built.
        if (ordinal == eCourseOpenType.photosAndRadio.ordinal()) {
            // The presenter is looked up by the item's page info key; with no map or no matching
            // entry the page gets null.
            PlayerPresenter presenter = resourceMap != null ? resourceMap.get(items.get(cellType).getPageInfo().getKey()) : null;
            PicAudioPage page = new PicAudioPage(presenter, recordHelper, sharedPlayer);
            stepsByItem.put(items.get(cellType), page);
        } else if (ordinal == eCourseOpenType.radio.ordinal()) {
            RadioPage page = new RadioPage(cellType, viewPager, resourceLoader, mediaManager, sharedPlayer, isTeacherMode, isStudentMode);
            page.setPlayerListener(callback);
            stepsByItem.put(items.get(cellType), page);
        } else if (ordinal == eCourseOpenType.video.ordinal()) {
            VideoPage page = new VideoPage(cellType, viewPager, mediaManager, sharedPlayer, isTeacherMode, isStudentMode);
            stepsByItem.put(items.get(cellType), page);
        } else if (ordinal == eCourseOpenType.exam.ordinal() || ordinal == eCourseOpenType.wordGame.ordinal() || ordinal == eCourseOpenType.ppt.ordinal() || ordinal == eCourseOpenType.wordPass.ordinal()) {
            WebPage page = new WebPage(activity, sharedPlayer, stepSignal, indexCache);
            stepsByItem.put(items.get(cellType), page);
        } else if (ordinal == eCourseOpenType.ppt.ordinal()) {
            // ppt is already handled by the branch above, so this one is never reached
            if (whiteBoardHelper == null) LSLogUtils.smartClassroom("白板初始化失败 TXWhiteBoardHelper==null ");
            WhiteBoardPage boardPage = new WhiteBoardPage(activity, whiteBoardHelper.getBoard(), cellType, sharedPlayer);
            stepsByItem.put(items.get(cellType), boardPage);
        } else {
            com.quanevan.tyty.inst.ui.opw.ui.step.WhiteBoardPage defaultPage = new com.quanevan.tyty.inst.ui.opw.ui.step.WhiteBoardPage(sharedPlayer);
            stepsByItem.put(items.get(cellType), defaultPage);
        }
        return stepsByItem.get(items.get(cellType));
    }

    /**
     * Static accessors through which the anonymous cell factory reaches this adapter's fields.
     */
    static HashMap getLoadedSteps(StepAdapter adapter) {
        return adapter.loadedSteps;
    }

    static WhiteboardManager getWhiteBoardHelper(StepAdapter adapter) {
        return adapter.whiteBoardHelper;
    }


    /**
     * Returns the current WebPage's slide index, or -1 when the current page is another kind or
     * has not been created yet, since a missing map entry fails the instanceof test.
     */
    public int getCurrentStepIndex() {
        StepPage currentStep = stepsByItem.get(items.get(viewPager.getCurrentItem()));
        if (currentStep instanceof WebPage) {
            return ((WebPage) currentStep).getPageIndex();
        } else {
            return -1;
        }
    }

    /**
     * Does nothing unless the current page is a WebPage.
     */
    public void seekCurrentStep(int index) {
        StepPage currentStep = stepsByItem.get(items.get(viewPager.getCurrentItem()));
        if (currentStep instanceof WebPage) {
            ((WebPage) currentStep).gotoSlide(index);
        }
    }


    /**
     * Stops every presenter first, then every cached page except those reporting the PPT page
     * type, which are left running.
     */
    public void stopPages() {
        if (this.resourceMap != null) {
            for (PlayerPresenter res : this.resourceMap.values()) {
                if (res != null) {
                    res.onStop();
                }
            }
        }

        for (StepPage page : stepsByItem.values()) {
            if (page != null && page.getPageType() != eStepPageType.PPTPage) {
                page.onStop();
            }
        }
    }


    /**
     * Slide navigation here and in previousSlide applies only when the current page is a WebPage
     * and is ignored otherwise.
     */
    public void nextSlide() {
        StepPage currentStep = stepsByItem.get(items.get(viewPager.getCurrentItem()));
        if (currentStep instanceof WebPage) {
            ((WebPage) currentStep).nextSlide();
        }
    }


    public void previousSlide() {
        StepPage currentStep = stepsByItem.get(items.get(viewPager.getCurrentItem()));
        if (currentStep instanceof WebPage) {
            ((WebPage) currentStep).previousSlide();
        }
    }


    /**
     * Tears down in order: the volume controller, every presenter (then the map is cleared), every
     * cached page, and last the image loader; stepsByItem itself keeps its entries.
     */
    public void release() {
        mediaManager.release();
        if (this.resourceMap != null) {
            for (PlayerPresenter res : this.resourceMap.values()) {
                if (res != null) {
                    res.release();
                }
            }
            this.resourceMap.clear();
        }

        if (items != null) {
            for (StepPage page : stepsByItem.values()) {
                if (page != null) {
                    page.onRelease();
                }
            }
        }

        // The image loader is a static field on AppBootstrap, so stopping it reaches beyond this
        // adapter.
        AppBootstrap.imageLoader.stop();
    }


    /**
     * Only pages whose views are currently bound, as tracked in loadedSteps, are reloaded.
     */
    public void reloadAll() {
        for (int did : loadedSteps.keySet()) {
            if (loadedSteps.get(did) != null)
                loadedSteps.get(did).reload();
        }
    }


    /**
     * did is a pager position; a position with no bound view is ignored.
     */
    public void reloadPage(int did) {
        if (loadedSteps.get(did) != null)
            loadedSteps.get(did).reload();
    }


    /**
     * Replaces the items and presenters and rebuilds the binder; pages cached for earlier items
     * stay in stepsByItem.
     */
    public void setData(List<PageItem> items, Map<String, PlayerPresenter> resourceMap) {
        this.items = items;
        this.resourceMap = resourceMap;

        initAdapter(this.items);
    }

    /**
     * For a PicAudioPage on screen, resets and stops its PicAudioStep host if it has one and
     * resets the page's point either way; other page kinds are left alone.
     */
    public void finishCurrentPicAudio() {
        StepPage page = stepsByItem.get(items.get(viewPager.getCurrentItem()));
        if (page instanceof PicAudioPage) {
            PicAudioPage audioPage = (PicAudioPage) page;
            if (audioPage.getHost() instanceof PicAudioStep) {
                ((PicAudioStep) audioPage.getHost()).resetAndStop();
            }
            audioPage.resetPoint();
        }
    }
}
