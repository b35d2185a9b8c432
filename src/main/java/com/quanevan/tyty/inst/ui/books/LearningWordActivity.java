/*
 * Shows a list of words beside a detail pane, in one of two modes chosen by the kFromWordTask
 * extra. In word-task mode the words come from the comment service for one task element, and the
 * start button returns result code 4. In gate mode the words of the current gate of a word book
 * are loaded, and an optional start-gate button opens GateActivity, whose outcome is handled in
 * onGateResult. In that handler, retry reloads the list, continue moves to the next gate and close
 * finishes with the gate id. onCreate reads every extra and resolves gateId before initView
 * creates the RecyclerViewBinder, whose loader calls loadWords with that shared gate state.
 */
package com.quanevan.tyty.inst.ui.books;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SGate;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.word.GateActivity;
import com.quanevan.tyty.inst.ui.word.WordDetailView;
import com.quanevan.tyty.inst.ui.word.adapter.WordListRvItem;

import java.io.Serializable;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import message.MessageCodes;

import app.session.ServiceResult;
import app.session.ListCallback;

public class LearningWordActivity extends ViewBaseActivity {
    private int wordBookId;
    private List<SGate> gates;
    private boolean showStartGate;

    private RecyclerViewBinder listBinder;
    private WordListRvItem wordListItem;
    private WordDetailView wordDetailView;
    private ScrollView detailScrollView;
    private TextView gateTitleView;
    private ColorFiltButton startButton;

    /**
     * gateId is the id sent to the word service, gateIndex the position in gates; advanceGate
     * moves both, and the close path of onGateResult updates only gateId.
     */
    private int gateId;
    private int gateIndex;
    private String title;
    /**
     * Restored on every gate-word load, not only the first one; advanceGate resets it to 0.
     */
    private int wordIndex = 0;//记录上次单词的位置
    /**
     * Decides which service loadWords calls; wordTaskElement is only read when this is true.
     */
    private boolean fromWordTask;
    private SElement wordTaskElement;

    /**
     * The null check covers calls that arrive after onDestroy released the detail view; the scroll
     * view is reset to the top so each new word starts unscrolled.
     */
    private void showWord(Word word) {
        if (wordDetailView != null) {
            detailScrollView.fullScroll(ScrollView.FOCUS_UP);
            wordDetailView.setmWord(word, true);
        }
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    /**
     * Word-task mode only: returns result code 4 to the caller and closes.
     */
    private void onStartExerciseClick(View view) {
        ClickTracker.onClick(view);
        setResult(4);
        finish();
    }

    /**
     * A null data intent does nothing at all. Otherwise a GATE_FINISHED message is posted with a
     * 2000 ms delay and the code picks the branch: RESULT_FIRST_USER means retry, +1 continue, +2
     * close. Any other code sends only that message.
     */
    private void onGateResult(int code, Intent data) {
        if (null != data) {
            AppBootstrap.appRuntime.messageCenter.sendDelayed(MessageCodes.GATE_FINISHED, null, 2000);
            int crownCount = data.getIntExtra("kCrownCount", 0);
            if (code == Activity.RESULT_FIRST_USER) {
                //重新挑战,刷新星星,排名
                int curGateId = data.getIntExtra("kCurGateId", gateId);
                reportGateResult(curGateId, crownCount, false);
                refreshWordList();
            } else if (code == Activity.RESULT_FIRST_USER + 1) {
                //继续闯关,保存当前的星星和排名，继续
                int curGateId = data.getIntExtra("kCurGateId", gateId);
                // When the gate screen gives no next id, it falls back to the current id plus one,
                // e.g. gate 12 continues to 13.
                int nextGateId = data.getIntExtra("kNextGateId", gateId + 1);
                reportGateResult(curGateId, crownCount, true);
                advanceGate(nextGateId);
            } else if (code == Activity.RESULT_FIRST_USER + 2) {
                //关闭，保存当前的星星和排名
                gateId = data.getIntExtra("kCurGateId", gateId);
                reportGateResult(gateId, crownCount, false);
                finishWithGateId();
            }
        }
    }

    /**
     * Gate mode only: the current gate's question URL opens the gate screen, and audio in the
     * detail view is stopped first so it does not play over it.
     */
    private void onStartGateClick(View view) {
        ClickTracker.onClick(view);
        //开始闯关
        GateActivity.Parameter parameter = new GateActivity.Parameter(gates.get(gateIndex).wordQuestionUrl);
        wordDetailView.stopAudio();
        final LearningWordActivity owner = this;
        GateActivity.start(getHostActivity(), parameter, (code, data) -> owner.onGateResult(code, data));
    }

    /**
     * pageIndex and pageSize are not passed on: each service call returns the whole word list for
     * the task or gate.
     */
    private void loadWords(final int pageIndex, final int pageSize, final ListCallback<Word> callback) {
        if (fromWordTask) {
            final LearningWordActivity owner = this;
            ServiceRegistry.commentService.getWorkcellSettingWords(wordTaskElement.contentId,
                    (r, e) -> owner.onWordsLoaded(callback, r, e));
        } else {
            final LearningWordActivity owner = this;
            ServiceRegistry.wordService.getGateWords(wordBookId, gateId,
                    (r, e) -> owner.onWordsLoadedAtIndex(callback, r, e));
        }
    }

    /**
     * Word-task mode always highlights and shows the first word; an empty list leaves the detail
     * pane unchanged.
     */
    private void onWordsLoaded(ListCallback<Word> callback, WordsResponse r, Exception e) {
        if (ErrorHandler.handleErrorInActivity(r, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            callback.onDataLoaded(r.words, null);
            if (r.words.size() > 0) {
                wordListItem.setSelectedPosition(0);
                showWord(r.words.get(0));
            }
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    /**
     * Gate mode restores wordIndex; it must be below the returned list's size, since it indexes
     * r.words directly.
     */
    private void onWordsLoadedAtIndex(ListCallback<Word> callback, WordsResponse r, Exception e) {
        if (ErrorHandler.handleErrorInActivity(r, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            callback.onDataLoaded(r.words, null);
            if (r.words.size() > 0) {
                wordListItem.setSelectedPosition(wordIndex);
                showWord(r.words.get(wordIndex));
            }
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    /**
     * Moves the highlight, redraws the list so the old highlight clears, then shows the tapped
     * word.
     */
    private void onWordSelected(WordListRvItem.WordListViewHolder v, int p, Word m) {
        wordListItem.setSelectedPosition(p);
        listBinder.notifyDataChanged();
        showWord(m);
    }

    /**
     * gateIndex is incremented before the bound check, so past the last gate it stays at
     * gates.size() while gateId and the list stay on the old gate. Example: 5 gates, at index 4,
     * gateIndex becomes 5 and it returns.
     */
    private void advanceGate(int newGateId) {
        gateIndex++;  //继续闯下一关
        if (gateIndex >= gates.size()) {
            return;
        }

        gateId = newGateId;
        // The saved word position belongs to the gate it was saved for; the next gate starts at its
        // first word.
        wordIndex = 0;

        // refresh calls loadWords again, which now uses the new gateId and wordIndex 0.
        listBinder.refresh();
        listBinder.scrollToPosition(0, true);
    }

    /**
     * gates travels as a Serializable extra, so the list passed in must be serializable; a curGate
     * of -1 is treated as 0 in onCreate.
     */
    public static void start(BaseActivity activity, int wordBookId, String title,
                             List<SGate> gates, int curGate, boolean showStartGate, int curWord, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, LearningWordActivity.class);

        intent.putExtra("kWordBookId", wordBookId);
        intent.putExtra("kTitle", title);
        intent.putExtra("kTotalGates", (Serializable) gates);
        intent.putExtra("kCurGate", curGate);
        intent.putExtra("kCurWord",curWord);
        intent.putExtra("kShowStartGate", showStartGate);

        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * No gate extras are sent, so in this mode gates is null and gateId stays 0.
     */
    public static void startFromWordTask(BaseActivity activity, SElement wordTaskElement,
                                         ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, LearningWordActivity.class);
        intent.putExtra("kFromWordTask", true);
        intent.putExtra("kBVStoryWordTask", wordTaskElement);
        activity.startActivityWithCallback(intent, callback);
    }

    private void initView() {
        setContentView(R.layout.activity_learning_word);
        final LearningWordActivity owner = this;
        findView2(R.id.words_back_btn).setOnClickListener(v -> owner.onBackClick(v));
        gateTitleView = (TextView) findView2(R.id.words_gate_title);
        startButton = (ColorFiltButton) findView2(R.id.words_start_exercise);
        // In gate mode startButton is reassigned to the separate start-gate view only when
        // showStartGate is set; otherwise it keeps the hidden start-exercise view.
        if (fromWordTask) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setOnClickListener(v -> owner.onStartExerciseClick(v));
        } else {
            gateTitleView.setText(title == null ? "" : title);
            if (showStartGate) {
                startButton = (ColorFiltButton) findView2(R.id.words_start_gate);
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(v -> owner.onStartGateClick(v));
            }
        }

        detailScrollView = (ScrollView) findView2(R.id.detail_parent_scrollview);
        wordDetailView = (WordDetailView) findView2(R.id.detail_view);
        wordDetailView.setActivity(getHostActivity());

        RecyclerView recyclerView = (RecyclerView) findView2(R.id.wordlist_rv);
        // The binder's setup call registers loadWords as the loader, and refresh triggers the
        // first load.
        listBinder = new RecyclerViewBinder<>(getHostActivity(), recyclerView, null, 2, 1);
        wordListItem = new WordListRvItem();
        listBinder.setup((p, c, r) -> owner.loadWords(p, c, r), wordListItem, -1);
        listBinder.setOnItemClickListener((RecyclerAdapterBase.OnItemClickListener<Word, WordListRvItem.WordListViewHolder>) (v, p, m) -> owner.onWordSelected(v, p, m));
        listBinder.refresh();
    }

    /**
     * Stops word audio before the base class dismisses the screen.
     */
    @Override
    public void onDismiss2() {
        wordDetailView.stopAudio();
        super.onDismiss2();
    }

    /**
     * 上报关卡结果
     */
    public void reportGateResult(int gateId, int crownCount, boolean goNext) {
        // Packs the gate outcome with the list's current position and sends it as a message of
        // type 65; finished is true only on the continue path.
        GateResult result = new GateResult();
        result.gateId = gateId;
        result.crownCount = crownCount;
        result.position = listBinder.getPosition();
        result.finished = goNext;
        AppBootstrap.appRuntime.messageCenter.send(65, result);
    }

    /**
     * The result is set on the host activity with the gate id last stored by onGateResult.
     */
    public void finishWithGateId() {
        Intent intent = new Intent();
        intent.putExtra("kCurGateId", gateId);
        getHostActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromWordTask = getIntent().getBooleanExtra("kFromWordTask", false);
        wordTaskElement = (SElement) getIntent().getSerializableExtra("kBVStoryWordTask");
        wordBookId = getIntent().getIntExtra("kWordBookId", 0);
        title = getIntent().getStringExtra("kTitle");
        gates = (List<SGate>) getIntent().getSerializableExtra("kTotalGates");
        gateIndex = getIntent().getIntExtra("kCurGate", 0);
        wordIndex = getIntent().getIntExtra("kCurWord",0);
        showStartGate = getIntent().getBooleanExtra("kShowStartGate", false);
        // Treats -1 as "no current gate" and starts from the first gate.
        if (gateIndex == -1) gateIndex = 0;
        // In word-task mode or when no gates arrived, gateId stays 0.
        if (!fromWordTask && gates != null && !gates.isEmpty()) {
            gateId = Integer.valueOf(gates.get(gateIndex).id);
        }
        // Runs after all extras are read, because initView branches on fromWordTask and
        // showStartGate, and its refresh calls loadWords with gateId and wordIndex.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listBinder is only dropped, not released; wordDetailView is released, and nulling it
        // makes later showWord calls no-ops.
        if (listBinder != null) {
            listBinder = null;
        }
        if (wordDetailView != null) {
            wordDetailView.release();
            wordDetailView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops audio before the default back handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            wordDetailView.stopAudio();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshWordList() {
        listBinder.refresh();
    }

    /**
     * Message payload sent by reportGateResult; position is the list binder's position at report
     * time.
     */
    public static class GateResult {
        public int gateId;
        public int crownCount;
        public int position;
        public boolean finished;
    }
}
