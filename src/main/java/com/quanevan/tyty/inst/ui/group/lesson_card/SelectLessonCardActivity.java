/*
 * Hosts a picker where the user chooses courses, lesson cards or both, then either returns the
 * choice to the caller or opens the purchase flow. The settings arrive as a SelectLessonCardParam
 * under the "param" extra. onCreate reads it, initTabs builds one or two pages and seeds them with
 * the prior selection, and then the header gets a search button and, in multi-select mode, a
 * confirm button. Both pages report through one SelectCallback, which refuses the blocked
 * commodity and re-runs updateConfirmButton on each change. currentTab tells the search button
 * which page to filter: 0 is the course page and 1 the card page.
 */
package com.quanevan.tyty.inst.ui.group.lesson_card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import app.helper.ClickThrottle;

import app.util.ToastUtils;

import tracking.ClickTracker;

/**
 * 选择课卡
 */

public class SelectLessonCardActivity extends HeaderTopMenuActivity {
    /**
     * Read once in onCreate; every branch below depends on its tab mode and flags.
     */
    private SelectLessonCardParam param;
    /**
     * Null when the mode has only the card tab, so code either null-checks it or relies on the
     * mode or on currentTab.
     */
    private LessonCardPicker courseSelectPage;
    /**
     * Null in course-only mode, handled the same way as the course page.
     */
    private SelectLessonCardCell cardSelectPage;
    /**
     * confirmButton exists only in multi-select mode.
     */
    private ColorFiltButton confirmButton, searchButton;
    /**
     * Page the search button acts on. It keeps its default 0 in course-only mode.
     */
    private int currentTab;

    private void initTabs() {
        SelectCallback callback = new SelectCallback() {
            @Override
            public boolean canSelect(String commodityId) {
                // A commodity is blocked only when a blocked id is set and equals this id, so a
                // null or empty setting blocks nothing.
                boolean isUnselectable = !TextUtils.isEmpty(param.getUnSelectCommodityMapId()) && commodityId.equals(param.getUnSelectCommodityMapId());
              if (isUnselectable) {
                  ToastUtils.showLongToast(getHostActivity(),param.getUnSelectTips());
              }
                return !isUnselectable;
            }

            @Override
            public void onSelectionChanged() {
                updateConfirmButton();
            }
        };
        // Double-tab mode adds the course page and then the card page as tabs, matching currentTab
        // values 0 and 1. Single modes build their one page straight into the content container.
        if (param.isDoubleTab()) {
            setTabTitles(SkinUtils.getString(R.string.title_k_cheng), SkinUtils.getString(R.string.title_lesson_card));
            courseSelectPage = new LessonCardPicker(getHostActivity(), callback);
            addPage(courseSelectPage);
            cardSelectPage = new SelectLessonCardCell(getHostActivity(), callback);
            addPage(cardSelectPage);
            currentTab = param.getTabIndex();

        } else {
            if (param.isCourseTab()) {
                setTabTitles(SkinUtils.getString(R.string.title_xzkc));
                courseSelectPage = new LessonCardPicker(getHostActivity(), callback);
                courseSelectPage.createViewIn(contentContainer);
            } else {
                setTabTitles(SkinUtils.getString(R.string.title_lesson_card));
                cardSelectPage = new SelectLessonCardCell(getHostActivity(), callback);
                cardSelectPage.createViewIn(contentContainer);
                // Card-only mode has one page but uses index 1, so the search button targets the
                // card page.
                currentTab = 1;
            }
        }

        // These run after the pages exist, since each one calls into them.
        setupSelectedMaps();
        setupSelectAll();
        applySingleSelect();
    }


    private void updateConfirmButton() {
        // In single-select mode any selection change ends the page at once and returns the result.
        if (param.isSingleSelect()) {
            finishWithResult();
            return;
        }
        // Sums selections across the pages that exist. For example, 2 courses and 1 card give 3,
        // which enables confirm; 0 makes it unclickable and half transparent. This needs
        // confirmButton, which onCreate creates before calling here.
        int size = 0;
        if (courseSelectPage != null) {
            size += courseSelectPage.getSelectedCommodities().size();
        }
        if (cardSelectPage != null) {
            size += cardSelectPage.getSelectedCommodities().size();
        }

        confirmButton.setClickable(size > 0);
        confirmButton.setAlpha(size > 0 ? 1f : 0.5f);
    }

    private void finishWithResult() {
        // Purchase mode hands the selection to the deal screen instead of returning a result.
        if (param.isJumpBuyCourse()){
            jumpToBuyCourse();
            return;
        }
        Intent intent = new Intent();
        // Each page's map goes in, or null for a page that was not built. In double-tab mode the
        // card page's selected commodities also go in as the blend map. The casts require the
        // pages to return LinkedHashMap instances.
        SelectLessonCardParam resParam = new SelectLessonCardParam(courseSelectPage != null ? (LinkedHashMap<String, SCourseArgu>) courseSelectPage.getSelectedMap() : null,
                cardSelectPage != null ? (LinkedHashMap<String, CourseTimeCard>) cardSelectPage.getSelectedCards() : null,
                param.isDoubleTab() ? cardSelectPage.getSelectedCommodities() : null);
        // The new param starts as double-tab, so the single-tab mode is copied over for the
        // caller.
        if (param.isCourseTab()) {
            resParam.onlyCourseTab();
        }
        if (param.isCardTab()) {
            resParam.onlyCardTab();
        }
        // Same key that start writes and onCreate reads.
        intent.putExtra("param", resParam);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setupSelectedMaps() {
        // Course-only and card-only modes seed their page from their typed map. Double-tab mode
        // passes one blend map object to both pages, created empty when the caller gave none.
        LinkedHashMap<String, ? extends IClassHourCommodity> userSelectCourse = param.getICourseMap();
        LinkedHashMap<String, ? extends IClassHourCommodity> userSelectCard = param.getICardMap();
        if (param.isCourseTab()) {
            courseSelectPage.setSelectedMap(userSelectCourse);
        } else if (param.isCardTab()) {
            cardSelectPage.setSelectedCards(userSelectCard);
        } else {
            LinkedHashMap<String, IClassHourCommodity> map = param.getBlendMap();
            if (map == null) {
                map = new LinkedHashMap<>();
            }
            courseSelectPage.setSelectedMap(map);
            cardSelectPage.setSelectedCards(map);
        }
    }

    private void applySingleSelect() {
        // Single-select puts each built page into read-only mode.
        if (param.isSingleSelect() && courseSelectPage != null) {
            courseSelectPage.setReadOnly();
        }

        if (param.isSingleSelect() && cardSelectPage != null) {
            cardSelectPage.setReadOnlyMode();
        }
    }

    private void setupSelectAll() {
        // Select-all appears only on the course page, and only when the param asks for it.
        if (param.isSupportCourseSelectALL() && courseSelectPage != null) {
            courseSelectPage.showSelectAll();
        }
    }

    private void jumpToBuyCourse(){
        List<IClassHourCommodity> commodityList = new ArrayList<>();
        // Takes the course page's selection whenever that page exists, so in double-tab mode only
        // courses go on; card-only mode uses the card page. The list follows the map's iteration
        // order.
        Map<String, IClassHourCommodity> map =  courseSelectPage != null ? courseSelectPage.getSelectedCommodities() : cardSelectPage.getSelectedCommodities();
        for (Map.Entry<String, IClassHourCommodity> entry : map.entrySet()) {
            commodityList.add(entry.getValue());
        }
        CourseDealActivity.Companion.startWithCourseList(getHostActivity(),param.getUser(),commodityList);
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key must match the one used in start.
        param = (SelectLessonCardParam) getIntent().getSerializableExtra("param");
        // Must run before the header buttons are added, because updateConfirmButton reads the
        // pages built here.
        initTabs();

        searchButton = getHeader().addButton(R.string.button_s_suo);
        searchButton.setOnClickListener(this::onSearchClick);

        if (!param.isSingleSelect()) {
            confirmButton = getHeader().addButton(R.string.button_q_ding);
            confirmButton.setOnClickListener(this::onConfirmClick);
            // Sets the initial enabled state from any preselected items.
            updateConfirmButton();
        }

        if (param.isDoubleTab()) {
            getHeader().getTabLayout().setOnItemClickListener(this::onTabSelected);
            // Opens the tab the caller asked for; initTabs already set currentTab to the same
            // index.
            switchToPage(param.getTabIndex());
        }
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        // Returns early when ClickThrottle rejects the click for its 500 ms window.
        if (!ClickThrottle.tryClickWithin(500)) return;
        // The button toggles: while a keyword is active it clears the filter, otherwise it asks
        // for one.
        if (currentTab == 0) {
            showCourseSearchDialog(courseSelectPage.hasKeyword());
        } else if (currentTab == 1) {
            showCardSearchDialog(cardSelectPage.hasKeyword());


        }
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        finishWithResult();
    }

    private void onTabSelected(View v, int position) {
        switchToPage(position);
        currentTab = position;
        // Relabels the search button for the newly shown page, since each page keeps its own
        // keyword.
        boolean hasKeyword = position == 0 ? courseSelectPage.hasKeyword() : cardSelectPage.hasKeyword();
        SkinUtils.setText(searchButton, hasKeyword ? R.string.button_q_xiao : R.string.button_s_suo);

    }

    /**
     * Passes the param under the "param" key, which onCreate reads back. The callback receives the
     * outcome through the dispatcher.
     */
    public static void start(ActivityResultDispatcher dispatcher, SelectLessonCardParam param, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getActivity(), SelectLessonCardActivity.class);
        intent.putExtra("param", param);
        dispatcher.startForResult(intent, callback);
    }

    /** For callers holding the activity itself; its result dispatcher starts the page. */
    public static void start(BaseActivity activity, SelectLessonCardParam param, ActivityResultDispatcher.ResultCallback callback) {
        start(activity.getHostActivity2(), param, callback);
    }

    ////////     SearchDialog

    private void showCourseSearchDialog(boolean hasKeyword) {
        // Pressing again while filtering clears the keyword and restores the search label.
        if (hasKeyword) {
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            courseSelectPage.resetFilter();
            return;
        }
        InputDialog dialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo),
                "", SkinUtils.getString(R.string.description_qsrkcmcjxss),
                this::onCourseSearchResult);
        dialog.setCheckLength(false);
        dialog.show();
    }

    private void showCardSearchDialog(boolean hasKeyword) {
        if (hasKeyword) {
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            cardSelectPage.reset();
            return;
        }
        InputDialog dialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo),
                "", SkinUtils.getString(R.string.message_enter_card_name_search),
                this::onCardSearchResult);
        dialog.setCheckLength(false);
        dialog.show();
    }

    private void onCourseSearchResult(String text) {
        // Empty text leaves both the filter and the label unchanged.
        if (!TextUtils.isEmpty(text)) {
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
            courseSelectPage.setKeyword(text);
        }
    }

    private void onCardSearchResult(String text) {
        // Same rule as the course search: only non-empty text sets a keyword and switches the
        // label to button_q_xiao.
        if (!TextUtils.isEmpty(text)) {
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
            cardSelectPage.setKeyword(text);
        }
    }

    /**
     * The pages call canSelect to ask whether a commodity may be chosen and onSelectionChanged to
     * report a change. Here the first shows the blocked-item toast and the second refreshes the
     * confirm state.
     */
    interface SelectCallback {
        boolean canSelect(String commodityId);

        void onSelectionChanged();
    }
}
