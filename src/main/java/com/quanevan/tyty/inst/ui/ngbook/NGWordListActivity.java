/*
 * Shows a fixed list of words in a pull-to-refresh grid; tapping a cell pulses it and plays the
 * word's audio. The list is passed in through the intent by start. The activity acts both as the
 * PagedLoader that supplies data and as the CellRenderer that builds and fills cells for a
 * PagedListView. onCreate reads the list, sets the count label, builds the PagedListView and
 * requests the first page, which arrives through loadPage.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;

import app.wordlist3.WordCellHolder;

import app.session.ListCallback;
import app.session.PagedLoader;

import effect.AudioPlayer;
import app.ui.ViewAnimations;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

public class NGWordListActivity extends BaseActivity implements PagedLoader<Word>,CellRenderer<Word> {

    private PagedListView<Word, GridView> listAdapter;
    private ArrayList<Word> words;

    /**
     * The list travels as a Serializable extra under "kWords", the same key onCreate reads.
     */
    public static void start(BaseActivity activity,ArrayList<Word> words){
        Intent intent = new Intent(activity,NGWordListActivity.class);
        intent.putExtra("kWords",words);
        activity.startActivity(intent);
    }

    @Override
    public void loadPage(final int beginCount, final int pageSize, ListCallback callback) {
        // 需要分页的在这里修改
        if (words != null) {
            callback.onDataLoaded(words,null);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return WordCellHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new WordCellHolder().createView(getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, final Word word) {

        final WordCellHolder cellHolder = (WordCellHolder) cellView.getTag();
        cellHolder.word.setText(word.word);
        AppBootstrap.contentObserver.displayImage(word.photourl,cellHolder.cover);
        cellHolder.wordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ViewAnimations.pulse(v,null);
                AudioPlayer.getInstance().play(word.audio);
            }
        });

    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ng_word_list);
        words = (ArrayList<Word>) getIntent().getSerializableExtra("kWords");
        findView2(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onBackPressed();
            }
        });

        TextView wordCounts = findView2(R.id.words_counts);
        // Shows the number of words; String.format returns the digit string unchanged.
        wordCounts.setText(String.format(String.valueOf(words.size())));


        PullToRefreshGridView gridView = (PullToRefreshGridView) findViewById(R.id.gridview_fbr);
        gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // After the adapter is built, loadNextPage calls back into loadPage, which delivers the
        // whole list at once.
        listAdapter = new PagedListView<>(getHostActivity(), this, this, gridView, -1);
        listAdapter.loadNextPage();
    }
}
