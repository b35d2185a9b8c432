/*
 * Shows a user's word-study plan screen: the chosen word book with its cover, learned and total
 * word counts, a progress bar, days studied, days left, and five word-list tabs whose counts come
 * from the library service. The plan arrives as a JSON intent extra in onCreate and is fetched
 * again from the feedback service in onRestart; each time, refreshPlanInfo redraws the header and
 * refreshWordCounts loads six counts through a TaskWaiter, then redraws. The counts are kept in
 * fields (masteredCount, todayLearnedCount, todayReviewCount, currentTabWordCount). onClick reads
 * these fields to decide whether the learn, review and practice buttons open a study screen or
 * show a toast.
 */
package com.quanevan.tyty.inst.ui.memorizeWords;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eStatTimeType;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.user.model.ReciteWordStudyPlan;
import com.quanevan.service.user.model.ReciteWordStudyPlanResultResponse;
import com.quanevan.service.user.model.StudyWordAchieveResponse;
import com.quanevan.service.user.model.WordListWordsCountResultResponse;
import com.quanevan.service.user.model.eReciteWordStudyType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.MainMenuPresenter;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.BookWordsListActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.UserWordsListActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.views.CiShuTabLayout;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.proficient.RandomPagePlanner;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

import resource.SkinUtils;

public class LearnToWordsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Plan shown on this screen, read from the intent in onCreate and replaced in onRestart when
     * the service returns a non-null plan; almost every handler and refreshPlanInfo read its
     * wordBook, so it must be set before initView's listeners can fire.
     */
    private ReciteWordStudyPlan studyPlan;
    private ColorFiltImageView closeButton;
    private AutoFrameLayout tjxyPracticeLayout, kcxyPracticeLayout, tyxyPracticeLayout,  xcpxPracticeLayout, tkpxPracticeLayout, dcqhLayout,dccgLayout;
    private TextView bookTitleView, learnDaysView, learnedCountView, totalCountView, wordCountView;
    private ProgressBar progressBar;
    private AutoRelativeLayout booksLayout;
    private RoundImageView bookCoverView;
    private ColorFiltButton leftButton, rightButton;
    /**
     * todayLearnedCount is filled by loadLearnedCount and todayReviewCount by
     * loadNotReviewedCount; both stay 0 until their first successful response, so the button text
     * and review check treat an unloaded count as zero.
     */
    private int todayLearnedCount, todayReviewCount;
    /**
     * Daily word target parsed from studyPlan.wordNum, passed on to the learn and review screens;
     * stays 0 if the plan has no wordNum.
     */
    private int wordsPerDay = 0;
    private AutoLinearLayout editLayout;
    private CiShuTabLayout collectTab,wrongTab,learnedTab,reviewingTab,masteredTab;

    /**
     * Number of words marked as grasped in this plan, set only by loadMasteredCount; when it
     * reaches wordsCount, the right button switches from review to changing the plan.
     */
    private int masteredCount;
    /**
     * selectedTab is the tab index 0 to 4 (collect, wrong, learned, reviewing, mastered) and
     * currentTabWordCount is the number shown on that tab, which gates the practice buttons.
     */
    private int selectedTab,currentTabWordCount;
    private TextView titleHeadView,specialPracticeView,complexPracticeView,listenSentenceView,watchWordView,listenAudioView,chooseSpellView,fullSpellView,wordIntensiveView,reciteWordsView;
    /**
     * Opens the user's word list page that matches the selected tab; any index outside 0 to 4
     * keeps the collect list set just below.
     */
    private void openWordList(View view){
        ClickTracker.onClick(view);
        eWordListType page = eWordListType.lexiconCollect;
        if(selectedTab == 0){
            page = eWordListType.lexiconCollect;
        }else if(selectedTab == 1){
            page = eWordListType.lexiconWrong;
        }else if (selectedTab == 2){
            page = eWordListType.newlyLearned;
        }else if (selectedTab == 3) {
            page = eWordListType.reviewing;
        }else if (selectedTab == 4) {
            page = eWordListType.lexiconGrasp;
        }
        // The two false flags and the page type are passed through unchanged to
        // UserWordsListActivity together with the signed-in user's id.
        UserWordsListActivity.start(getHostActivity(), AppBootstrap.userSession.profile.userId,false,false,page);
    }
    /**
     * Binds every view, sets the fixed localized texts, and attaches click handlers; tab and
     * practice clicks all go to this activity's onClick, while the arrow, book, close and edit
     * areas use their own listeners.
     */
    private void initView(){
         findViewById(R.id.iv_arrow).setOnClickListener((View view)->{openWordList(view);});
         bookTitleView = findView2(R.id.tv_books_title);
         learnDaysView = findView2(R.id.tv_learn_count);
         learnedCountView = findView2(R.id.tv_books_word_count_learned);
         totalCountView = findView2(R.id.tv_books_word_count_all);
         wordCountView = findView2(R.id.tv_books_word_count);
         
         leftButton = findView2(R.id.tv_btn_left);
         rightButton = findView2(R.id.tv_btn_right);
         
         tjxyPracticeLayout = findView2(R.id.rl_tjxy);
         kcxyPracticeLayout = findView2(R.id.rl_kcxy);
         tyxyPracticeLayout = findView2(R.id.rl_tyxy);
         xcpxPracticeLayout = findView2(R.id.rl_xcpx);
         tkpxPracticeLayout = findView2(R.id.rl_tkpx);
         dcqhLayout = findView2(R.id.rl_dcqh);
        dccgLayout = findView2(R.id.rl_dccg);
         closeButton = findView2(R.id.close_funpark);
         progressBar = findView2(R.id.progress_bar);
         editLayout = findView2(R.id.rl_edit);
    
        bookCoverView = findView2(R.id.riv_books);
        booksLayout = findView2(R.id.rll_books);
        listenSentenceView = findView2(R.id.tv_tingju);
        watchWordView = findView2(R.id.tv_kanci);
        listenAudioView = findView2(R.id.tv_tingyin);
        chooseSpellView = findView2(R.id.tv_xuanci);
        fullSpellView = findView2(R.id.tv_tiankong);
        wordIntensiveView = findView2(R.id.tv_danci);
        reciteWordsView = findView2(R.id.tv_chuangguan);

        booksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // An empty book has no word list to show, so a toast replaces the navigation.
                if(studyPlan.wordBook.wordsCount == 0){
                    ToastUtils.showToast(LearnToWordsActivity.this.getHostActivity(),SkinUtils.getString(R.string.description_noword_notselected));
                }else {
                    BookWordsListActivity.start(getHostActivity(), studyPlan.wordBook.title, studyPlan.wordBook,false);
                }
            }
        });
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The false flag opens plan editing in its normal mode; onClick passes true
                // instead once every word is mastered.
                EditPlanToWordsActivity.start(getHostActivity(), studyPlan,false);
            }
        });
        
        collectTab = findView2(R.id.sheng_ci_layout);
        wrongTab = findView2(R.id.cuo_ci);
        learnedTab = findView2(R.id.study_ci);
        reviewingTab = findView2(R.id.reviewing_ci);
        masteredTab = findView2(R.id.zhangwo_ci);
        // The collect tab starts highlighted to match selectedTab's default of 0.
        collectTab.setSelect(true);

        titleHeadView = findView2(R.id.title_head_tv);
        specialPracticeView = findView2(R.id.tv_xunlian);
        complexPracticeView = findView2(R.id.tv_title1);
        titleHeadView.setText(SkinUtils.getString(R.string.description_learn_word));
        collectTab.setTitle(SkinUtils.getString(R.string.description_word_collect));
        wrongTab.setTitle(SkinUtils.getString(R.string.description_word_wrong));
        learnedTab.setTitle(SkinUtils.getString(R.string.description_word_learned));
        reviewingTab.setTitle(SkinUtils.getString(R.string.description_word_reviewing));
        masteredTab.setTitle(SkinUtils.getString(R.string.description_word_mastered));

        specialPracticeView.setText(SkinUtils.getString(R.string.description_special_practice));
        complexPracticeView.setText(SkinUtils.getString(R.string.description_complex_practice));
        listenSentenceView.setText(SkinUtils.getString(R.string.description_special_practice_listen_sentence));
        watchWordView.setText(SkinUtils.getString(R.string.description_special_practice_watch_word));
        listenAudioView.setText(SkinUtils.getString(R.string.description_special_practice_listen_audio));
        chooseSpellView.setText(SkinUtils.getString(R.string.description_special_practice_choose_spell));
        fullSpellView.setText(SkinUtils.getString(R.string.description_special_practice_full_spell));
        wordIntensiveView.setText(SkinUtils.getString(R.string.description_complex_practice_word_intensive));
        reciteWordsView.setText(SkinUtils.getString(R.string.button_recite_words));

        collectTab.setOnClickListener(this);
        wrongTab.setOnClickListener(this);
        learnedTab.setOnClickListener(this);
        reviewingTab.setOnClickListener(this);
        masteredTab.setOnClickListener(this);

        collectTab.setTitle(SkinUtils.getString(R.string.description_word_collect));
        wrongTab.setTitle(SkinUtils.getString(R.string.description_word_wrong));
        learnedTab.setTitle(SkinUtils.getString(R.string.description_word_learned));
        reviewingTab.setTitle(SkinUtils.getString(R.string.description_word_reviewing));
        masteredTab.setTitle(SkinUtils.getString(R.string.description_word_mastered));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        tjxyPracticeLayout.setOnClickListener(this);
        kcxyPracticeLayout.setOnClickListener(this);
        tyxyPracticeLayout.setOnClickListener(this);
        xcpxPracticeLayout.setOnClickListener(this);
        tkpxPracticeLayout.setOnClickListener(this);
        dcqhLayout.setOnClickListener(this);
        dccgLayout.setOnClickListener(this);
    }
    /**
     * Opens this screen for a plan, carrying it as a JSON extra that onCreate reads back with
     * getJsonExtraByClass.
     */
    public static void start(BaseActivity activity, ReciteWordStudyPlan studyPlan){
    Intent intent = new Intent(activity, LearnToWordsActivity.class);
    IntentUtils.putJsonExtra(intent, studyPlan);
    activity.startActivity(intent);
}

/**
 * Clears the highlight on all five tabs so selectTab can then mark exactly one.
 */
private void clearTabSelection() {
    collectTab.setSelect(false);
    wrongTab.setSelect(false);
    learnedTab.setSelect(false);
    reviewingTab.setSelect(false);
    masteredTab.setSelect(false);
}

    /**
     * Shows a toast and returns false when the selected tab has no words; a count of 0, which is
     * also its value before any counts load, blocks every practice button.
     */
    public boolean checkWordListNotEmpty() {

        if (currentTabWordCount <= 0) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_word_list_empty));
            return false;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
    }
    /**
     * Starts the six count requests together and shows a loading indicator until the TaskWaiter's
     * finish callback runs, which hides it and forwards isOK to onFinish when onFinish is not
     * null.
     */
    public void loadWordCounts(BooleanFinishListener onFinish) {
        TaskWaiter taskWaiter = new TaskWaiter("checkWordListCount");

        
        // Each load method gets its own wait handle and calls it with true even when its response
        // fails, so one failed request leaves that count unchanged without holding up the others.
        showLoadingOnUi();
        loadCollectCount(taskWaiter.newWaitHandle("checkIfShengciCount"));
        loadWrongCount(taskWaiter.newWaitHandle("checkIfCuociCount"));
        loadMasteredCount(taskWaiter.newWaitHandle("checkIfZhangwoCount"));
        loadLearnedCount(taskWaiter.newWaitHandle("checkIfjinrixuexiCount"));
        loadReviewingCount(taskWaiter.newWaitHandle("checkIffuxiCount"));
        loadNotReviewedCount(taskWaiter.newWaitHandle("checkDaifuxi"));
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isOK) {
                dismissLoading();
                if (onFinish != null) {
                    onFinish.onFinish(isOK);
                }
            }
        });
    }
    /**
     * Handles the learn and review buttons, the practice cards and the tab bar; each id is tested
     * in its own if, so one click matches at most one branch and the ones after it do nothing.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.tv_btn_left) {
            // With an empty book the learn screen is skipped; otherwise it starts in notLearned
            // mode with the daily target.
            if (studyPlan.wordBook.wordsCount == 0) {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_word_list_empty));
            } else {
                // The study screen runs as an exercise game only when the book has gates and its
                // gateType equals "exerciseGame"; without gates it is false.
                boolean isExerciseGame = studyPlan.wordBook != null && studyPlan.wordBook.gates != null ? studyPlan.wordBook.gateType.equals("exerciseGame") : false;
                LearnWordsActivity.Companion.start(getHostActivity(),studyPlan.studyPlanId, eReciteWordStudyType.notLearned,isExerciseGame,wordsPerDay);
            }
        }
        if (v.getId() == R.id.tv_btn_right) {
            // Checks run in order: all words mastered opens plan editing with true, then no words
            // waiting for review today gives a toast, and only otherwise does review start in
            // notReviewed mode.
            if (masteredCount >= studyPlan.wordBook.wordsCount) {
                EditPlanToWordsActivity.start(getHostActivity(), studyPlan, true);
            } else if (todayReviewCount == 0) {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_word_today_review_empty));
            }else {
                boolean isExerciseGame = studyPlan.wordBook != null && studyPlan.wordBook.gates != null ? studyPlan.wordBook.gateType.equals("exerciseGame") : false;
                LearnWordsActivity.Companion.start(getHostActivity(),studyPlan.studyPlanId, eReciteWordStudyType.notReviewed,isExerciseGame,wordsPerDay);
            }
        }
        if (v.getId() == R.id.rl_tjxy) {
            // Sound is stopped before any practice starts so audio from this screen does not keep
            // playing over it.
            AppBootstrap.soundManager.stop();
            if (checkWordListNotEmpty()) {
                // The planner gets the selected tab's word count, and its pages are passed with
                // the tab index so the practice screen loads words from that list.
                RandomPagePlanner randomPagePlanner = new RandomPagePlanner(currentTabWordCount);
                LearnWordsActivity.Companion.startSeptOne(getHostActivity(),studyPlan.studyPlanId, selectedTab,randomPagePlanner.getPages());
            }
        }
        
        if (v.getId() == R.id.rl_kcxy) {
            AppBootstrap.soundManager.stop();
            if (checkWordListNotEmpty()) {
                RandomPagePlanner randomPagePlanner = new RandomPagePlanner(currentTabWordCount);
                LearnWordsActivity.Companion.startSeptTwo(getHostActivity(),studyPlan.studyPlanId, selectedTab,randomPagePlanner.getPages());
            }
        }
        
        if (v.getId() == R.id.rl_tyxy) {
            AppBootstrap.soundManager.stop();
            if (checkWordListNotEmpty()) {
                RandomPagePlanner randomPagePlanner = new RandomPagePlanner(currentTabWordCount);
                LearnWordsActivity.Companion.startSeptThree(getHostActivity(),studyPlan.studyPlanId, selectedTab,randomPagePlanner.getPages());
            }
        }
        
        if (v.getId() == R.id.rl_xcpx) {
            AppBootstrap.soundManager.stop();
            if (checkWordListNotEmpty()) {
                RandomPagePlanner randomPagePlanner = new RandomPagePlanner(currentTabWordCount);
                LearnWordsActivity.Companion.startSeptFour(this,studyPlan.studyPlanId, selectedTab,randomPagePlanner.getPages());
            }
        }
        if (v.getId() == R.id.rl_tkpx) {
            AppBootstrap.soundManager.stop();
            if (checkWordListNotEmpty()) {
                RandomPagePlanner randomPagePlanner = new RandomPagePlanner(currentTabWordCount);
                LearnWordsActivity.Companion.startSeptFive(this,studyPlan.studyPlanId, selectedTab,randomPagePlanner.getPages());
            }
        }
        
        if (v.getId() == R.id.rl_dcqh) {
            AppBootstrap.soundManager.stop();
            if (checkWordListNotEmpty()) {
                RandomPagePlanner randomPagePlanner = new RandomPagePlanner(currentTabWordCount);
                LearnWordsActivity.Companion.startReinforcement(getHostActivity(),studyPlan.studyPlanId, selectedTab,randomPagePlanner.getPages());
            }
        }
        if (v.getId() == R.id.rl_dccg) {
            AppBootstrap.soundManager.stop();
            // Unlike the other cards, this one skips the empty-list check and opens the word flow
            // through MainMenuPresenter.
            new MainMenuPresenter(getHostActivity()).openRememberWords();
        }
     
        //切换tabbar
        if (v.getId() == R.id.sheng_ci_layout) {
            // Changing tab also copies that tab's shown number into currentTabWordCount, so the
            // practice checks use the list the user now sees.
            selectTab(0);
            currentTabWordCount = collectTab.getNumber();
        }else if (v.getId() == R.id.cuo_ci) {
            selectTab(1);
            currentTabWordCount = wrongTab.getNumber();
        }else if (v.getId() == R.id.study_ci) {
            selectTab(2);
            currentTabWordCount = learnedTab.getNumber();
        }else if (v.getId() == R.id.reviewing_ci) {
            selectTab(3);
            currentTabWordCount = reviewingTab.getNumber();
        }else if (v.getId() == R.id.zhangwo_ci) {
            selectTab(4);
            currentTabWordCount = masteredTab.getNumber();
        }
    }

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters here: the plan must be read before initView and refreshPlanInfo, which read
    // studyPlan.wordBook, and refreshPlanInfo runs once before the counts arrive and again once
    // they have loaded.
    setContentView(R.layout.layout_to_learn_word);
    
    // Close this page when the host receives callback 169
    getHostActivity().registerCallback(169, new Callback() {
        @Override
        public void onMessage(int tag, Object data) {
            getHostActivity().finish();
        }
    });
    
    studyPlan = IntentUtils.getJsonExtraByClass(getIntent(), ReciteWordStudyPlan.class);
    if (studyPlan != null && !TextUtils.isEmpty(studyPlan.wordNum)) {
        // Example: wordNum "20" gives a daily target of 20; an empty or missing value leaves
        // wordsPerDay at 0.
        wordsPerDay = Integer.parseInt(studyPlan.wordNum);
    }
    initView();
    refreshPlanInfo();
    refreshWordCounts();
}

/**
 * Coming back from another screen, the plan is fetched again so edits or study progress show up; a
 * failed response is handled by ErrorHandler and ends the callback early.
 */
@Override
protected void onRestart() {
    super.onRestart();
    ServiceRegistry.feedbackService.getReciteWordStudyPlan(new ResponseCallback<ReciteWordStudyPlanResultResponse>() {
        @Override
        public void onResult(ReciteWordStudyPlanResultResponse listener, Exception e) {
            if (!ErrorHandler.handleResponse(getHostActivity(), listener, e, SkinUtils.getString(R.string.tst_q_qiu),false,false)) {
                return;
            }

            if (listener.reciteWordStudyPlan != null) {
                studyPlan = listener.reciteWordStudyPlan;
                // Unlike onCreate, this parse has no empty check, so wordNum must hold a number
                // here.
                wordsPerDay = Integer.parseInt(studyPlan.wordNum);
                refreshPlanInfo();
                refreshWordCounts();
            }
        }
    });
}

/**
 * Stores the index and highlights the matching tab; an index outside 0 to 4 leaves all tabs
 * cleared.
 */
public void selectTab(int index) {
    selectedTab = index;
    clearTabSelection();
    if (selectedTab == 0) {
        collectTab.setSelect(true);
    } else if (selectedTab == 1) {
        wrongTab.setSelect(true);
    } else if (selectedTab == 2) {
        learnedTab.setSelect(true);
    } else if (selectedTab == 3) {
        reviewingTab.setSelect(true);
    } else if (selectedTab == 4) {
        masteredTab.setSelect(true);
    }
}

/**
 * Reloads all counts and, when they finish with true, redraws the plan header and resets
 * currentTabWordCount from the selected tab's new number.
 */
private void refreshWordCounts() {
    loadWordCounts(new BooleanFinishListener() {
        @Override
        public void onFinish(boolean isOK) {
            if (isOK) {
                // Redrawn now because the left and right button texts depend on todayLearnedCount
                // and masteredCount, which were still old or zero at the first draw.
                refreshPlanInfo();

                if (selectedTab == 0) {
                    currentTabWordCount = collectTab.getNumber();
                } else if (selectedTab == 1) {
                    currentTabWordCount = wrongTab.getNumber();
                } else if (selectedTab == 2) {
                    currentTabWordCount = learnedTab.getNumber();
                } else if (selectedTab == 3) {
                    currentTabWordCount = reviewingTab.getNumber();
                } else if (selectedTab == 4) {
                    currentTabWordCount = masteredTab.getNumber();
                }
            }
        }
    });
}

    /**
     * Count of words in this plan still waiting for review, stored only in todayReviewCount; no
     * tab shows it, and the review button uses it to decide whether there is anything to review.
     */
    public void loadNotReviewedCount(final BooleanFinishListener listener) {
        ServiceRegistry.libraryService.getStudyWordListCount(eWordListType.notReviewed, studyPlan.studyPlanId, new ResponseCallback<WordListWordsCountResultResponse>() {
            @Override
            public void onResult(WordListWordsCountResultResponse data, Exception e) {
                if (ErrorHandler.handleResponseInActivity(data, e, "",false,false)) {
                    todayReviewCount = Integer.parseInt(data.counts);
                }
                listener.onFinish(true);
            }
        });
    }

    /**
     * Wrong-word and collected-word counts (this and the next method) are requested without a plan
     * id, unlike the other four counts.
     */
    public void loadWrongCount(final BooleanFinishListener listener) {
        ServiceRegistry.libraryService.getWordListCount(eWordListType.lexiconWrong, new ResponseCallback<WordListWordsCountResultResponse>() {
            @Override
            public void onResult(WordListWordsCountResultResponse data, Exception e) {
                if (ErrorHandler.handleResponseInActivity(data, e, "",false,false)) {
                    wrongTab.setNumber(data.counts);
                }
                listener.onFinish(true);
            }
        });
    }

    public void loadCollectCount(final BooleanFinishListener listener) {
        ServiceRegistry.libraryService.getWordListCount(eWordListType.lexiconCollect, new ResponseCallback<WordListWordsCountResultResponse>() {
            @Override
            public void onResult(WordListWordsCountResultResponse data, Exception e) {
                if (ErrorHandler.handleResponseInActivity(data, e, "",false,false)) {
                    collectTab.setNumber(data.counts);
                }
                listener.onFinish(true);
            }
        });
    }

    public void loadMasteredCount(final BooleanFinishListener listener) {

        // Stores the mastered count twice: as text on the tab and parsed into masteredCount for
        // the button checks.
        ServiceRegistry.libraryService.getStudyWordListCount(eWordListType.lexiconGrasp,studyPlan.studyPlanId, new ResponseCallback<WordListWordsCountResultResponse>() {
            @Override
            public void onResult(WordListWordsCountResultResponse data, Exception e) {
                if (ErrorHandler.handleResponseInActivity(data, e, "",false,false)) {
                    masteredTab.setNumber(data.counts);
                    masteredCount = Integer.parseInt(data.counts);
                }
                listener.onFinish(true);
            }
        });


    }

    public void loadReviewingCount(final BooleanFinishListener listener) {
        ServiceRegistry.libraryService.getStudyWordListCount(eWordListType.reviewing, studyPlan.studyPlanId, new ResponseCallback<WordListWordsCountResultResponse>() {
            @Override
            public void onResult(WordListWordsCountResultResponse data, Exception e) {
                if (ErrorHandler.handleResponseInActivity(data, e, "",false,false)) {
                    reviewingTab.setNumber(data.counts);
                }
                listener.onFinish(true);
            }
        });
    }

    /**
     * Its result is both the learned tab's number and todayLearnedCount, which refreshPlanInfo
     * compares with the daily target.
     */
    public void loadLearnedCount(final BooleanFinishListener listener) {
        ServiceRegistry.libraryService.getStudyWordListCount(eWordListType.newlyLearned, studyPlan.studyPlanId, new ResponseCallback<WordListWordsCountResultResponse>() {
            @Override
            public void onResult(WordListWordsCountResultResponse data, Exception e) {
                if (ErrorHandler.handleResponseInActivity(data, e, "",false,false)) {
                    learnedTab.setNumber(data.counts);
                    todayLearnedCount = Integer.parseInt(data.counts);
                }
                listener.onFinish(true);
            }
        });
    }

    /**
     * Redraws the header from studyPlan and the loaded counts: title, learned/total, cover, days
     * studied, progress, button texts and days left.
     */
    private void refreshPlanInfo() {
        bookTitleView.setText(studyPlan.wordBook.title);
        learnedCountView.setText(studyPlan.getStringLearnedWordNum());
        totalCountView.setText("/" + studyPlan.wordBook.wordsCount);

        // When snapshotUrl is non-empty the ls_book_default drawable is the placeholder; when it
        // is empty the ls_wordbook_book_cover drawable is used.
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(studyPlan.wordBook.snapshotUrl, bookCoverView,
                (!TextUtils.isEmpty(studyPlan.wordBook.snapshotUrl) ? R.drawable.ls_book_default : R.drawable.ls_wordbook_book_cover));

        ServiceRegistry.libraryService.getStudyAchieve(null, eStatTimeType.all, new ResponseCallback<StudyWordAchieveResponse>() {
            @Override
            public void onResult(StudyWordAchieveResponse data, Exception e) {
                if (ErrorHandler.handleResponse(getHostActivity(), data, e, SkinUtils.getString(R.string.tst_q_qiu),false,false)) {
                    String dayCount = String.valueOf(data.achieve.reciteWordDays);
                    String destination = String.format(SkinUtils.getString(R.string.description_learned_day), data.achieve.reciteWordDays);
                    // Finds the first place the day count appears in the formatted text, e.g. 12
                    // days gives the digits "12", which are colored and enlarged below.
                    int startIndex = destination.indexOf(dayCount);

                    SpannableString ss = new SpannableString(destination);
                    // If the digits are not found, indexOf gives -1 and the text is set with no
                    // spans.
                    if (startIndex >= 0) {
                        ss.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_theme)), startIndex, startIndex + dayCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new AbsoluteSizeSpan(ViewStyleHelper.getScaledDimen(getHostActivity(), R.dimen.font_text_px_36)), startIndex, startIndex + dayCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    learnDaysView.setText(ss);
                }
            }
        });

        // A max of 100000 keeps fine steps: 250 words learned out of 1000 gives 0.25 times 100000,
        // a progress of 25000.
        progressBar.setMax(100000);
        progressBar.setProgress((int) (studyPlan.getFloatLearnedWordNum() / studyPlan.wordBook.wordsCount * 100000));

        // When no words are left to learn, the left button is hidden and made not clickable.
        if (studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum() == 0) {
            leftButton.setVisibility(View.GONE);
            leftButton.setClickableNoAlpha(false);
            leftButton.setText(SkinUtils.getString(R.string.description_studyed));
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setClickableNoAlpha(true);
            // Remaining words are wordsCount minus learned. Example: 1000 total, 950 learned,
            // target 20: 50 left is at least 20, so if today's 25 reaches the target the text
            // offers 10 extra, and if only 5 were learned it asks for 15 more.
            if (studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum() >= Integer.parseInt(studyPlan.wordNum)){
                if (todayLearnedCount >= Integer.parseInt(studyPlan.wordNum)) {
                    // Extra study is capped at 10 words; with fewer than 10 left, the whole
                    // remainder is offered.
                    if (studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum() >= 10){
                        leftButton.setText(String.format(SkinUtils.getString(R.string.description_extra_learn_words), "10"));
                    }else {
                        leftButton.setText(String.format(SkinUtils.getString(R.string.description_extra_learn_words), studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum()));
                    }
                } else {
                    leftButton.setText(String.format(SkinUtils.getString(R.string.description_learn_words), Integer.parseInt(studyPlan.wordNum) - todayLearnedCount));
                }
            }
            else
                {
                // Here fewer words are left than the daily target. Example: 8 left with target 20
                // offers 8 extra if today's target is already met, otherwise asks for those 8.
                if (todayLearnedCount >= Integer.parseInt(studyPlan.wordNum)) {
                    leftButton.setText(String.format(SkinUtils.getString(R.string.description_extra_learn_words), studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum()));
                } else if (studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum() >= Integer.parseInt(studyPlan.wordNum)){
                    leftButton.setText(String.format(SkinUtils.getString(R.string.description_learn_words), Integer.parseInt(studyPlan.wordNum) - todayLearnedCount));
                }else {
                    leftButton.setText(String.format(SkinUtils.getString(R.string.description_learn_words), studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum()));
                }
            }
        }

        // Uses masteredCount from the last count load; before it arrives it is 0, so the review
        // text shows.
        if (masteredCount >= studyPlan.wordBook.wordsCount) {
            rightButton.setText(SkinUtils.getString(R.string.description_change_planning));
        } else {
            rightButton.setText(SkinUtils.getString(R.string.description_review_words));
        }

        // Days left round up: 50 words left at 20 a day gives 50 / 20 + 1 = 3, while 40 left
        // divides evenly to 2.
        if ((studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum()) % Integer.parseInt(studyPlan.wordNum) == 0){
            wordCountView.setText("(" + String.format(SkinUtils.getString(R.string.description_last_day), (studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum()) / Integer.parseInt(studyPlan.wordNum)) + ")");
        }else {
            wordCountView.setText("(" + String.format(SkinUtils.getString(R.string.description_last_day), (studyPlan.wordBook.wordsCount - studyPlan.getIntLearnedWordNum()) / Integer.parseInt(studyPlan.wordNum) + 1) + ")");
        }
    }
}
