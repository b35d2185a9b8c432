/*
 * Supplies a word-list row view: createView inflates the row layout, fills a fresh holder with its
 * cover image, word text and container, and stores that holder as the view's tag.
 */
package app.wordlist3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.cell.BaseViewHolder2;

import ui.cell.Cell;

public class WordCellHolder extends BaseViewHolder2 implements Cell {

    public ImageView cover;
    public TextView word;
    public AutoLinearLayout wordContainer;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_ng_wordlist, parent, false);
        // A new holder is filled rather than this one, so the fields of the instance createView is
        // called on stay null.
        WordCellHolder holder = new WordCellHolder();
        holder.cover = view.findViewById(R.id.ng_cover);
        holder.word = view.findViewById(R.id.ng_word);
        holder.wordContainer = view.findViewById(R.id.ng_word_container);
        view.setTag(holder);
        return view;
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(int position, Object item, boolean selectable) {

    }
}
