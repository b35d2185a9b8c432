/*
 * Turns a chosen daily word target for one word book into an active study plan. onCreate reads the
 * book and its word count from the intent, fills the book card, and gives a wheel two lists with
 * matching indexes: daily counts from buildWordCounts and the days each count needs from
 * computeDayCounts. A wheel selection creates a plan with the chosen count and applies the
 * returned plan id. It then stores the plan globally, sends event 169 and opens the learning
 * screen.
 */
package com.quanevan.tyty.inst.ui.memorizeWords;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.handler.Callback;
import app.helper.ClickThrottle;
import app.helper.ViewStyleHelper;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.user.model.ReciteWordStudyPlanResultResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.views.CreateRecitingWordsPlan;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import wheel.adapter.OnSizeChangedListener;

public class CreatePlanToWordsActivity extends HeaderTopMenuActivity {

    private String countText;
    private WordBook wordBook;
    private AutoRelativeLayout booksLayout;
    private TextView bookTitleText;
    private TextView wordCountText;
    private RoundImageView bookCover;
    private CreateRecitingWordsPlan planWheel;
    /**
     * The wheel's selected position is used as an index into this list when the plan is created.
     */
    private List<Integer> wordCounts;
    private List<Integer> dayCounts;
    private ColorFiltImageView closeButton;

    /**
     * Needs wordCounts built first. Each entry is the ceiling of n divided by the daily count. For
     * n = 23 and a count of 5, 23 % 5 is 3, so 23 / 5 = 4 plus one gives 5 days; for a count of 23
     * the remainder is 0 and the result is 1. Math.ceil changes nothing because the division is
     * already integer. No divisor is zero, since every count from buildWordCounts is at least 1.
     */
    private List<Integer> computeDayCounts(int n) {
        dayCounts = new ArrayList<Integer>();
        for (int i = 0; i < wordCounts.size(); i++) {
            if (n % wordCounts.get(i) == 0) {
                dayCounts.add((int) Math.ceil(n / wordCounts.get(i)));
            } else {
                dayCounts.add((int) Math.ceil(n / wordCounts.get(i) + 1));
            }
        }
        return dayCounts;
    }


    /**
     * Yields 5, 10, 15 and so on, and the last entry is the whole count limited to 1000. The
     * number of entries is the count divided by 5, rounded up and capped at 200. For 23 words the
     * length is 5, giving 5, 10, 15, 20, 23. For 1200 words the length is capped at 200, giving 5
     * to 995, then min(1200, 1000) = 1000. Zero or negative input gives an empty list.
     */
    private List<Integer> buildWordCounts(int wordCount) {
        int length = (int) Math.ceil(wordCount / 5.0);
        if (length > 200) {
            length = 200;
        }
        wordCounts = new ArrayList<Integer>();
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                int count = Math.min(wordCount, 1000);
                wordCounts.add(count);
            } else {
                int count = (i + 1) * 5;
                wordCounts.add(count);
            }
        }
        return wordCounts;
    }


    /**
     * The count travels as a string and is parsed with Integer.parseInt in onCreate, so it must
     * hold a decimal integer; the book is read back with getSerializableExtra.
     */
    public static void start(BaseActivity actiivty, String wordCount, WordBook book) {
        Intent intent = new Intent(actiivty, CreatePlanToWordsActivity.class);
        intent.putExtra("COUNT", wordCount);
        intent.putExtra("BOOK", book);
        actiivty.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.layout_create_paln_to_words);

        setTabTitles(SkinUtils.getString(R.string.description_create_planning));

        //关闭本页面
        getHostActivity().registerCallback(169, new Callback() {
            @Override
            public void onMessage(int callbackId, Object data) {
                // CreatePlanToWordsActivity sends id 169 on the event bus once a plan is applied,
                // and the other activities here register the same id to finish.
                getHostActivity().finish();
            }
        });

        countText = getIntent().getStringExtra("COUNT");
        wordBook = (WordBook) getIntent().getSerializableExtra("BOOK");

        booksLayout = (AutoRelativeLayout) findView2(R.id.rl_books);
        bookTitleText = (TextView) findView2(R.id.tv_books_title);
        wordCountText = (TextView) findView2(R.id.tv_books_word_count);
        closeButton = (ColorFiltImageView) findView2(R.id.close_funpark);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                getHostActivity().onBackPressed();
            }
        });

        bookCover = (RoundImageView) findView2(R.id.riv_books);
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(wordBook.snapshotUrl, bookCover, !TextUtils.isEmpty(wordBook.snapshotUrl) ? R.drawable.ls_book_default : R.drawable.ls_wordbook_book_cover);

        ViewStyleHelper.setSolidGradientBackground(booksLayout, SkinUtils.getColor(R.color.ls_color_white), AppBootstrap.appRuntime.screenRatio.scale(20));

        bookTitleText.setText(wordBook.title);
        wordCountText.setText(String.format(SkinUtils.getString(R.string.description_word_count), wordBook.wordsCount));


        planWheel = (CreateRecitingWordsPlan) findView2(R.id.wheel);
        planWheel.setState(true);
        // Arguments are evaluated left to right, so buildWordCounts fills wordCounts before
        // computeDayCounts reads it.
        planWheel.setData(buildWordCounts(Integer.parseInt(countText)), computeDayCounts(Integer.parseInt(countText)));
        planWheel.setListener(new OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int count, final int days) {

                // Returns early when ClickThrottle rejects the event, so a quick repeat does not
                // start a second create request; the days argument is not used.
                if (!ClickThrottle.tryClick()) {
                    return;
                }

                ServiceRegistry.feedbackService.createStudyPlan(wordBook.id, wordCounts.get(count), new ServiceCallback<ReciteWordStudyPlanResultResponse>() {
                    @Override
                    public void onResult(ReciteWordStudyPlanResultResponse response, Exception exception) {
                        if (ErrorHandler.handleResponse(getHostActivity(), response, exception, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                            // The plan is applied by the id the create response returns, and this
                            // second call runs only when the first one succeeds.
                            ServiceRegistry.feedbackService.applyStudyPlan(response.reciteWordStudyPlan.studyPlanId, new ServiceCallback<ReciteWordStudyPlanResultResponse>() {
                                @Override
                                public void onResult(ReciteWordStudyPlanResultResponse response, Exception exception) {
                                    if (ErrorHandler.handleResponse(getHostActivity(), response, exception, SkinUtils.getString(R.string.tst_q_qiu), false, false)) {
                                        //通知关闭相关页面
                                        AppBootstrap.appRuntime.eventBus.sendEvent(169, null);
                                        // Stored before event 172 is sent, so a handler that runs
                                        // during sendEvent and reads reciteWordPlan sees the new
                                        // plan.
                                        AppBootstrap.appRuntime.reciteWordPlan = response.reciteWordStudyPlan;
                                        AppBootstrap.appRuntime.eventBus.sendEvent(172, null);
                                        LearnToWordsActivity.start(getHostActivity(), response.reciteWordStudyPlan);
                                    }
                                }
                            });
                        }
                    }
                });

            }
        });
    }
}
