/*
 * Shows the words already chosen for dictation in a six-column grid, lets the user deselect or
 * clear them, and hands the remaining selection to a listening countdown. The constructor's map
 * from parent id to words is flattened into one list for the adapter. Whenever the adapter reports
 * a change, the count badge and the listen button are refreshed. The surviving words are then
 * regrouped by parent id into a new map that replaces wordsByParent and is broadcast on the app
 * event bus. Pressing listen opens ListenCountdownDialog with the current map and closes this
 * dialog.
 */
package app.dictation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.LearnWord.ChineseWordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class DictationWordDialog extends BaseMvpDialog {

    private ColorFiltImageView closeButton;
    private ImageView clearIcon;
    private TextView clearText;
    private TextView countText, listenButton;
    private RecyclerView wordList;
    private ChineseWordAdapter wordAdapter;
    /**
     * Flat list handed to the adapter; initViews fills it once, in the map's iteration order.
     */
    private List<ChineseWord> words = new ArrayList<>();
    /**
     * Replaced rather than mutated on each selection change, so the map the caller passed in is
     * not modified by this class.
     */
    private Map<String,List<ChineseWord>> wordsByParent;

    public DictationWordDialog(@NonNull BaseActivity activity, Map<String,List<ChineseWord>> wordsByParent) {
        super(activity);
        this.wordsByParent = wordsByParent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_word);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // The clear icon and the clear text next to it do the same thing and both go through
        // clearSelection.
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                clearSelection();
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                clearSelection();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });

        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The countdown gets wordsByParent, which holds the regrouped selection sent with
                // message 87 once the selection has changed.
                new ListenCountdownDialog(getActivity(), wordsByParent).show();
                dismiss();
            }
        });
    }

    private void initViews() {
        clearIcon = (ImageView)findView(R.id.clearIv);
        clearText = (TextView)findView(R.id.clearTv);
        closeButton = (ColorFiltImageView)findView(R.id.close);
        countText = (TextView)findView(R.id.choose_text_num);
        listenButton = (TextView)findView(R.id.to_listen_text);
        wordList = (RecyclerView)findView(R.id.recycle_word_list_layout);
        wordList.setLayoutManager(new GridLayoutManager(wordList.getContext(), 6));

        // Words from the same parent stay next to each other because each parent's whole list is
        // appended in one step.
        for (Map.Entry<String, List<ChineseWord>> entry : wordsByParent.entrySet()) {
            words.addAll(entry.getValue());
        }

        // Sets the badge from the starting count; the adapter callback keeps it up to date after
        // that.
        SkinUtils.setViewBackground(countText, words.size() > 0 ? R.drawable.bg_dictation_word_selected : R.drawable.bg_dictation_no_word_selected);
        countText.setText(String.format(SkinUtils.getString(R.string.button_select_word_count_s), words.size()));

        wordAdapter = new ChineseWordAdapter(words, true, new ChineseWordAdapter.OnWordsChangedListener() {
            @Override
            public void onWordsChanged(List<ChineseWord> words) {
                // Here words is the adapter's current selection passed to the callback, not the
                // field. An empty selection disables the listen button.
                if (words.size() == 0) {
                    listenButton.setEnabled(false);
                    SkinUtils.setViewBackground(countText, R.drawable.bg_dictation_no_word_selected);
                } else {
                    listenButton.setEnabled(true);
                    SkinUtils.setViewBackground(countText, R.drawable.bg_dictation_word_selected);
                }
                countText.setText(String.format(SkinUtils.getString(R.string.button_select_word_count_s), words.size()));

                // Trace: A and B under parent p1 and C under p2 give {p1:[A,B], p2:[C]}. A fresh
                // map is built on each change, so a parent whose words were all deselected drops
                // out entirely.
                Map<String,List<ChineseWord>> wordMap = new HashMap<>();
                for (ChineseWord word : words) {
                    if (wordMap.containsKey(word.getParentId())) {
                        wordMap.get(word.getParentId()).add(word);
                    } else {
                        List<ChineseWord> newWordList = new ArrayList<>();
                        newWordList.add(word);
                        wordMap.put(word.getParentId(), newWordList);
                    }
                }
                wordsByParent = wordMap;
                // publish the selected words grouped by parent id
                AppBootstrap.appRuntime.eventBus.sendMessage(87, wordMap);
            }
        }) ;
        wordList.setAdapter(wordAdapter);
    }

    /**
     * Clearing is left entirely to the adapter.
     */
    private void clearSelection() {
        wordAdapter.clearAll();
    }
}
