package com.quanevan.tyty.inst.ui.word.assign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.Gate;
import com.quanevan.service.media.model.Unit;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordItem;
import com.quanevan.service.media.model.WordsUnitsGatesResponse;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectWordCreateHomework;
import com.quanevan.tyty.inst.ui.word.adapter.SelectWordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callbacks2.WordMapCallback;
import app.util.TaskWaiter;
import tracking.ClickTracker;

/**
 * Lets the teacher pick the words of a word book for a word task: one row per gate, with a
 * check-all box and the gate's words as tags. Confirm hands the picked words, keyed by gateId, to
 * the listener made from the intent's creator, and returns its result intent with RESULT_OK.
 */
public class SelectWordActivity extends BaseActivity implements SelectWordAdapter.SelectWordCallback {

    private WordMapCallback listener;
    private int wordBookId;
    private final HashMap<String, WordItem> selectedMap = new HashMap<>();
    private final List<WordItem> gateItems = new ArrayList<>();
    private SelectWordAdapter adapter;

    /**
     * Opens the picker for the word book; words already in a task come preselected through the
     * creator (see SelectWordCreateHomework.createWithWords).
     */
    public static void launch(BaseActivity activity, int wordBookId, String wordBookName, iActivityListenerCreator creator,
                              ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectWordActivity.class);
        intent.putExtra("word_book_id", wordBookId);
        intent.putExtra("word_book_name", wordBookName);
        intent.putExtra("kActivityLisstenerCreator", creator);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_word);

        wordBookId = getIntent().getIntExtra("word_book_id", 0);
        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        listener = (WordMapCallback) creator.create(activityResultHelper);
        if (creator instanceof SelectWordCreateHomework.Parameter) {
            HashMap<String, WordItem> preselected = ((SelectWordCreateHomework.Parameter) creator).mSelectedMap;
            if (preselected != null) {
                selectedMap.putAll(preselected);
            }
        }

        ((TextView) findViewById(R.id.select_word_title)).setText(getIntent().getStringExtra("word_book_name"));
        findViewById(R.id.select_word_back).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            finish();
        });
        findViewById(R.id.select_word_confirm).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            onConfirm();
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.select_word_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectWordAdapter(selectedMap, this);
        recyclerView.setAdapter(adapter);

        loadGates();
    }

    /** Loads the book's units and gates, then the words of every gate. */
    private void loadGates() {
        showLoadingOnUi();
        ServiceRegistry.wordService.loadWordsUnitsGates(wordBookId, (response, e) -> onGatesLoaded(response, e));
    }

    private void onGatesLoaded(WordsUnitsGatesResponse response, Exception e) {
        if (!ErrorHandler.handleResponse(this, response, e, "", false, true)
                || response.wordBreakBook == null || response.wordBreakBook.units == null) {
            dismissLoading();
            return;
        }
        TaskWaiter waiter = new TaskWaiter("SelectWordGates");
        for (Unit unit : response.wordBreakBook.units) {
            if (unit.gates == null) {
                continue;
            }
            for (Gate gate : unit.gates) {
                WordItem item = new WordItem();
                item.gateId = gate.id;
                item.gateName = gate.gateName;
                item.isExpand = true;
                item.words = new ArrayList<>();
                gateItems.add(item);
                loadGateWords(item, waiter.newWaitHandle(gate.id));
            }
        }
        waiter.setFinishCallback(ok -> {
            dismissLoading();
            adapter.setItems(gateItems);
        });
    }

    private void loadGateWords(WordItem item, callback.BooleanFinishListener handle) {
        ServiceRegistry.wordService.loadWordsInGate(wordBookId, Integer.parseInt(item.gateId), (response, e) -> {
            boolean ok = e == null && response != null && response.words != null;
            if (ok) {
                for (Word word : response.words) {
                    item.words.add(word.word);
                }
            }
            handle.onFinish(ok);
        });
    }

    @Override
    public void onCheckedChanged(boolean checked, int gate) {
        if (gate < 0) {
            return;
        }
        WordItem item = gateItems.get(gate);
        if (checked) {
            selectedMap.put(item.gateId, copyOf(item, new ArrayList<>(item.words)));
        } else {
            selectedMap.remove(item.gateId);
        }
        adapter.notifyItemChanged(gate);
    }

    @Override
    public void onTagSelected(String word, int gate) {
        if (gate < 0) {
            return;
        }
        WordItem item = gateItems.get(gate);
        WordItem selected = selectedMap.get(item.gateId);
        if (selected == null) {
            selected = copyOf(item, new ArrayList<>());
            selectedMap.put(item.gateId, selected);
        }
        if (!selected.words.remove(word)) {
            selected.words.add(word);
        }
        if (selected.words.isEmpty()) {
            selectedMap.remove(item.gateId);
        }
        adapter.notifyItemChanged(gate);
    }

    @Override
    public void onExpandChanged(boolean expand, int gate) {
    }

    private static WordItem copyOf(WordItem gateItem, List<String> words) {
        WordItem copy = new WordItem();
        copy.gateId = gateItem.gateId;
        copy.gateName = gateItem.gateName;
        copy.words = words;
        return copy;
    }

    /** The listener refuses an empty pick; the screen then stays open. */
    private void onConfirm() {
        listener.onWordItemsLoaded(new HashMap<>(selectedMap), ok -> {
            if (ok) {
                Intent data = new Intent();
                listener.onIntentResult(data);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
