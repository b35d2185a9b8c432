/*
 * Shows a word book as two lists: the units, each of which can open to show its gates, and the
 * words of the selected gate. onCreate reads the book id, title and gate list from the intent,
 * builds both lists in initView, then loadData fetches the units and gates. When that response
 * arrives, the first unit is opened, its first gate is selected and loadWords fetches that gate's
 * words; tapping another gate runs loadWords again for it. The fields gateIndex, gateId and
 * gateName hold the current gate and are read by the word loader and by the taps that open
 * LearningWordActivity.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.Gate;
import com.quanevan.service.media.model.SGate;
import com.quanevan.service.media.model.Unit;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordBreakBook;
import com.quanevan.service.media.model.WordsUnitsGatesResponse;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.word.adapter.GateListViewHolder;
import com.quanevan.tyty.inst.ui.word.adapter.UnitGateViewHolder;
import com.quanevan.tyty.inst.ui.word.adapter.UnitGateWordViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.List;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.pridebex.UnitGateBinder;
import app.pridebex.UnitGatePrideBex;

public class UnitGateWordActivity extends ViewBaseActivity {
    private int wordBookId;
    private String wordBookTitle;
    private int gateId;
    private String gateName;
    private int gateIndex;
    /**
     * Gate list from the caller; onCreate uses it for the first gateId, and otherwise it is only
     * passed on to LearningWordActivity.
     */
    private List<SGate> gates;

    private TextView titleView;
    TextView lessonView;
    TextView glossaryView;
    TextView lessonGlossaryView;

    private RecyclerViewBinder unitBinder;
    private UnitGateBinder gateAdapter;

    private RecyclerViewBinder prideBex;
    private UnitGatePrideBex wordAdapter;

    /**
     * Units and gates from the last successful getWordsUnitsGates response; the unit loader and
     * the gate tap handler both read it, so it must be set before unitBinder.refresh() runs.
     */
    public WordBreakBook wordBreakBook;


    /**
     * Stores the arguments under the extra keys that onCreate reads back and hands the result
     * callback to startActivityWithCallback.
     */
    public static void start(BaseActivity baseActivity, int wordBookId, String wordBookTitle, List<SGate> gates, int gateIndex, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, UnitGateWordActivity.class);
        intent.putExtra("kWordBookId", wordBookId);
        intent.putExtra("kWordBookTitle", wordBookTitle);
        // The cast requires the list to be a Serializable implementation; onCreate restores it
        // with getSerializableExtra.
        intent.putExtra("kTotalGates", (Serializable) gates);
        intent.putExtra("kCurGate", gateIndex);
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }

    private void initView() {
        setContentView(R.layout.activity_unit_gate_word);

        findView2(R.id.words_back_btn).setOnClickListener(v -> onBackClick(v));

        AutoLinearLayout bgView = (AutoLinearLayout) findView2(R.id.all_unit_gate_bg);
        bgView.setBackground(ShapeDrawableUtils.createCornerDrawable(20, 20, 0, 0, R.color.ls_color_5_alpha_white));

        titleView = (TextView) findView2(R.id.words_gate_title);

        lessonView = (TextView) findView2(R.id.tv_lesson);
        glossaryView = (TextView) findView2(R.id.tv_glossary);
        lessonGlossaryView = (TextView) findView2(R.id.tv_lesson_glossary);

        glossaryView.setOnClickListener(v -> onGlossaryClick(v));

        titleView.setText(wordBookTitle == null ? "" : wordBookTitle);


        // 初始化 gate recycle view
        RecyclerView gateRecycle = (RecyclerView) findView2(R.id.rv_unit_gate_list);
        gateRecycle.setBackground(ShapeDrawableUtils.createCornerDrawable(20, 0, 0, 20, R.color.ls_color_white));

        int column = 1;
        unitBinder = new RecyclerViewBinder<>(getHostActivity(), gateRecycle, null, 2, column);

        gateAdapter = new UnitGateBinder(getHostActivity(), new RecyclerAdapterBase.ItemClickListener<Gate, GateListViewHolder>() {
            @Override
            public void onItemClick(GateListViewHolder viewHolder, int position, Gate gate) {
                // Clears the flag on every gate of every unit, so only the tapped gate stays
                // selected, even when it is in another unit.
                for (Unit unit : wordBreakBook.units) {
                    for (Gate gateItem : unit.gates) {
                        gateItem.selected = false;
                    }
                }
                gate.selected = true;

                // gate.gateIndex is one-based here, so gate 3 becomes index 2, which is what
                // LearningWordActivity later receives.
                gateIndex = Integer.valueOf(gate.gateIndex) - 1;
                gateId = Integer.valueOf(gate.id);
                gateName = gate.gateName;
                // Redraws the unit list to show the new selection, then reloads words for the
                // gateId just set.
                unitBinder.notifyDataChanged();
                loadWords();
            }
        });

        unitBinder.setup(new PagedLoader<Unit>() {
            @Override
            public void loadPage(int start, int pageSize, ListCallback<Unit> callback) {
                // Ignores start and pageSize and hands over the whole unit list in a single call.
                callback.onDataLoaded(wordBreakBook.units, null);
            }
        }, gateAdapter, -1);


        unitBinder.setOnItemClickListener(new RecyclerAdapterBase.ItemClickListener<Unit, UnitGateViewHolder>() {
            @Override
            public void onItemClick(UnitGateViewHolder viewHolder, int position, Unit unit) {
                // Toggles the unit's open flag and redraws the list to reflect it.
                unit.open = !unit.open;
                unitBinder.notifyDataChanged();
            }
        });


        RecyclerView gateWordRecycle = (RecyclerView) findView2(R.id.rv_unit_gate_word_list);
        prideBex = new RecyclerViewBinder<>(getHostActivity(), gateWordRecycle, new LSDividerItemDecoration(1, 10, 0), 2, column);
        // Created once here, but attached to prideBex only in loadWords.
        wordAdapter = new UnitGatePrideBex();
    }


    /**
     * Each call installs a new loader and click listener on prideBex and refreshes it; the loader
     * reads gateId and gateName when it runs, so those must be set first, and initView must
     * already have created prideBex.
     */
    public void loadWords() {
        prideBex.setup(new PagedLoader<Word>() {
            @Override
            public void loadPage(int start, int pageSize, ListCallback<Word> callback) {
                showLoadingOnUi();
                ServiceRegistry.reportService.getGateWords(wordBookId, gateId, (result, e) ->
                {
                    dismissLoading();
                    // On success the words go to the list; the lesson name and word count change
                    // only when the list is non-empty, so an empty gate leaves the previous
                    // labels. On failure the list gets null data and a ServiceResult wrapping the
                    // exception.
                    if (ErrorHandler.handleErrorInActivity(result, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                        callback.onDataLoaded(result.words, null);
                        if (null != result.words && !result.words.isEmpty()) {
                            lessonView.setText(gateName);
                            lessonGlossaryView.setText(String.format(SkinUtils.getString(R.string.description_lesson_glossary),
                                    result.words.size()));
                        }
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                });
            }
        }, wordAdapter, -1);


        prideBex.setOnItemClickListener(new RecyclerAdapterBase.ItemClickListener<Word, UnitGateWordViewHolder>() {
            @Override
            public void onItemClick(UnitGateWordViewHolder viewHolder, int position, Word word) {
                // Opens learning at the tapped word's position within the current gate.
                LearningWordActivity.start(getHostActivity(), wordBookId, gateName, gates, gateIndex, false, position, null);
            }
        });

        prideBex.refresh();

    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    private void onGlossaryClick(View v) {
        ClickTracker.onClick(v);
        // Same as tapping a word, except that it always starts at position 0.
        LearningWordActivity.start(getHostActivity(), wordBookId, gateName, gates, gateIndex, false, 0, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wordBookId = getIntent().getIntExtra("kWordBookId", 0);
        wordBookTitle = getIntent().getStringExtra("kWordBookTitle");
        gates = (List<SGate>) getIntent().getSerializableExtra("kTotalGates");
        gateIndex = getIntent().getIntExtra("kCurGate", 0);
        // A caller value of -1 means no current gate, so the first gate is used.
        gateIndex = (gateIndex == -1) ? 0 : gateIndex;

        // With no gates, gateId keeps its default of 0 until onDataLoaded selects one.
        if (null != gates && !gates.isEmpty())
            gateId = Integer.valueOf(gates.get(gateIndex).id);

        // initView must run first: onDataLoaded uses unitBinder and, through loadWords,
        // prideBex.
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unitBinder makes onDataLoaded ignore any response that arrives after
        // destruction.
        if (null != unitBinder) {
            unitBinder = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss2() {
        super.onDismiss2();
    }

    private void loadData() {
        showLoadingOnUi();
        ServiceRegistry.reportService.getWordsUnitsGates(wordBookId, this::onDataLoaded);
    }

    private void onDataLoaded(WordsUnitsGatesResponse result, Exception e) {
        // A null binder means onDestroy has already run, so the late response is dropped before
        // any view is touched.
        if (null == unitBinder) {
            return;
        }
        dismissLoading();
        if (ErrorHandler.handleErrorInActivity(result, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            // The units list goes straight to the unit loader and is also changed in place (open,
            // show, selected) to hold view state.
            this.wordBreakBook = result.wordBreakBook;

            if (wordBreakBook != null) {
                // 设置点开第一个Unit
                if (wordBreakBook.units != null && !wordBreakBook.units.isEmpty()) {
                    Unit unit = wordBreakBook.units.get(0);
                    unit.open = true;
                    // When there is exactly one unit, its show flag is cleared as well.
                    if (wordBreakBook.units.size() == 1) {
                        ((Unit) wordBreakBook.units.get(0)).show = false;
                    }

                    if (unit.gates != null && !unit.gates.isEmpty()) {
                        // 对第一个unit中的gate进行选中
                        unit.gates.get(0).selected = true;
                        // The selection resets to the first gate of the first unit, whatever
                        // kCurGate value onCreate read.
                        gateIndex = 0;
                        gateId = Integer.valueOf(unit.gates.get(0).id);
                        gateName = unit.gates.get(0).gateName;
                        loadWords();
                    }
                }
            }
            // Runs on every successful response, after wordBreakBook is set, so the loader sees
            // the new units.
            unitBinder.refresh();
        }
    }

}
