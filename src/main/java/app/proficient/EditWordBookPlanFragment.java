/*
 * Edits one word-book study plan. It shows the book's cover, title, learned and total counts and
 * progress, and offers a wheel of word-count steps plus a reset action. Choosing a wheel step
 * sends that step's word count to updateStudyPlan and opens the learning screen with the returned
 * plan. A confirmed reset calls resetStudyPlan and redraws the counts from the returned plan. The
 * wheel data comes from two lists built from the total word count, and the second list reads the
 * first through a shared field.
 */
package app.proficient;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.helper.ClickThrottle;
import app.util.ToastUtils;
import app.ui.fragment.RightBaseFragment2;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.user.model.ReciteWordStudyPlan;
import com.quanevan.service.user.model.ReciteWordStudyPlanResultResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.memorizeWords.LearnToWordsActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.views.CreateRecitingWordsPlan;
import com.zhy.autolayout.AutoRelativeLayout;

import tracking.ClickTracker;

import resource.SkinUtils;

import wheel.adapter.OnSizeChangedListener;

import java.util.ArrayList;
import java.util.List;

public class EditWordBookPlanFragment extends RightBaseFragment2 {
    private ProgressBar progressBar;
    private TextView titleView;
    private AutoRelativeLayout editLayout;
    private WordBook wordBook;
    /**
     * The counts arrive as strings. totalWordCount and initialStep go through Integer.parseInt,
     * which throws on non-numeric text, while learnedWordCount goes through parseFloatOrZero.
     */
    private String totalWordCount;
    private String learnedWordCount;
    private TextView learnedCountView;
    private TextView totalCountView;
    /**
     * Holds the word count of the chosen wheel step, not its position.
     */
    private int selectedIndex;
    private List<Integer> wordCountSteps;
    private TextView learnedHintView;
    private String initialStep;
    private List<Integer> stepWordCounts;
    private RoundImageView coverImage;
    private String planId;

    public EditWordBookPlanFragment(BaseActivity context, String planId, String totalWordCount, WordBook wordBook, String learnedWordCount, String initialStep) {
        super(context, R.layout.layout_edit_cishu_plan);
        this.planId = planId;
        this.totalWordCount = totalWordCount;
        this.learnedWordCount = learnedWordCount;
        this.wordBook = wordBook;
        this.initialStep = initialStep;
    }

    //每个档位学完全部单词所需的次数
    private List<Integer> buildLearnCounts(int wordCount) {
        stepWordCounts = new ArrayList<>();
        for (int i = 0; i < wordCountSteps.size(); i++) {
            if (wordCount % wordCountSteps.get(i) == 0) {
                stepWordCounts.add((int) Math.ceil(wordCount / wordCountSteps.get(i)));
            } else {
                stepWordCounts.add((int) Math.ceil(wordCount / wordCountSteps.get(i) + 1));
            }
        }
        return stepWordCounts;
    }

    /**
     * A null or unparsable string yields 0, because the catch covers every exception parseFloat
     * can throw.
     */
    private float parseFloatOrZero(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    //以5为步长生成档位，最多200档，最后一档为总词数（不超过1000）
    private List<Integer> buildWordCountSteps(int wordCount) {
        int count = (int) Math.ceil(wordCount / 5.0);
        if (count > 200) {
            count = 200;
        }
        wordCountSteps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                int lastStep = Math.min(wordCount, 1000);
                wordCountSteps.add(lastStep);
            } else {
                int step = (i + 1) * 5;
                wordCountSteps.add(step);
            }
        }
        return wordCountSteps;
    }

    /**
     * Redraws only the learned count and progress bar from the plan; the total label keeps its
     * value.
     */
    private void refreshProgress(ReciteWordStudyPlan plan) {
        learnedCountView.setText(plan.getStringLearnedWordNum() + "/");
        if (plan.getFloatLearnedWordNum() == 0) {
            progressBar.setProgress(0);
        } else {
            progressBar.setProgress((int) ((parseFloatOrZero(plan.getStringLearnedWordNum()) / (float) plan.wordBook.wordsCount) * 100000));
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        progressBar = (ProgressBar) findView3(R.id.progress_bar);
        titleView = (TextView) findView3(R.id.tv_books_title);
        learnedCountView = (TextView) findView3(R.id.tv_books_word_count_learned);
        totalCountView = (TextView) findView3(R.id.tv_books_word_count_all);
        learnedHintView = (TextView) findView3(R.id.tv_books_word);
        editLayout = (AutoRelativeLayout) findView3(R.id.rl_czhi);
        coverImage = (RoundImageView) findView3(R.id.riv_books);
        // Same placeholder rule as the plan list: ls_book_default when a snapshot URL exists, the
        // cover drawable otherwise.
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(wordBook.snapshotUrl, coverImage, !TextUtils.isEmpty(wordBook.snapshotUrl) ? R.drawable.ls_book_default : R.drawable.ls_wordbook_book_cover);
        learnedHintView.setText(SkinUtils.getString(R.string.description_learned));
        titleView.setText(wordBook.title);
        learnedCountView.setText(learnedWordCount + "/");
        totalCountView.setText(totalWordCount);
        CreateRecitingWordsPlan wheelView = (CreateRecitingWordsPlan) findView3(R.id.wheel);
        wheelView.setState(false);
        // Java evaluates arguments left to right, so wordCountSteps is filled before
        // buildLearnCounts reads it. Swapping these two arguments would leave that field unset.
        wheelView.setEditData(buildWordCountSteps(Integer.parseInt(totalWordCount)), buildLearnCounts(Integer.parseInt(totalWordCount)), Integer.parseInt(initialStep));
        wheelView.setListener(new OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int position, int wordCount) {
                if (!ClickThrottle.tryClick())
                    return;
                if (wordCountSteps.size() > 0 && wordCountSteps != null) {
                    selectedIndex = wordCountSteps.get(position);
                } else {
                    selectedIndex = 0;
                }
                ServiceRegistry.feedbackService.updateStudyPlan(planId, selectedIndex, new ResponseCallback<ReciteWordStudyPlanResultResponse>() {
                    @Override
                    public void onResult(ReciteWordStudyPlanResultResponse reciteWordStudyPlanResultResponse, Exception e) {
                        if (ErrorHandler.handleResponse(getContext2(), reciteWordStudyPlanResultResponse, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                            // On success, event 169 is dispatched and the learning screen opens
                            // with the plan returned by the server.
                            AppBootstrap.appRuntime.playerConfig.dispatch(169, null);
                            LearnToWordsActivity.start(getContext2(), reciteWordStudyPlanResultResponse.reciteWordStudyPlan);

                        }
                    }
                });
            }
        });
        // The reset needs confirmation. On success it shows a toast and redraws progress from the
        // returned plan; a failure flag shows the server message.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                final MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                dialog.setHideCloseBtn(true);
                dialog.setMessageText(SkinUtils.getString(R.string.description_word_plan_edit));
                dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceRegistry.feedbackService.resetStudyPlan(planId, new ResponseCallback<ReciteWordStudyPlanResultResponse>() {
                            @Override
                            public void onResult(ReciteWordStudyPlanResultResponse response, Exception e) {
                                if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                                    if (response.isSucess()) {
                                        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_reset_redcode));
                                        refreshProgress(response.reciteWordStudyPlan);
                                    } else {
                                        ToastUtils.showToast(getContext2(), response.message);
                                    }
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        // Initial progress uses the same 0 to 100000 scale as the list: 50 learned of 200 gives
        // 25000. Unparsable learned text counts as 0.
        progressBar.setMax(100000);
        progressBar.setProgress((int) ((parseFloatOrZero(learnedWordCount) / (float) wordBook.wordsCount) * 100000));
    }

    @Override
    public void release2() {
        super.release2();
    }
}
