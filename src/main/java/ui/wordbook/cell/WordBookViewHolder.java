/*
 * Holder for a word book row's views. createView inflates the row, fills a fresh holder with its
 * title, count, cover, tag and delete views, and tags the view with that holder. Binding and
 * selection do nothing here.
 */
package ui.wordbook.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;

import app.ui.cell.BaseViewHolder2;

import ui.cell.Cell;

public class WordBookViewHolder extends BaseViewHolder2 implements Cell{
    public TextView titleView;
    public TextView wordCountView;
    public RoundImageView coverView;
    public TextView addedTagView;
    public TextView challengeTagView;
    public ColorFiltImageView deleteButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View cellView = inflater.inflate(R.layout.cell_wordbook, parent, false);
        // The views go into a new holder, not this one, so callers must read them through the
        // view's tag. The fields of the instance createView was called on stay null.
        WordBookViewHolder holder = new WordBookViewHolder();
        holder.coverView = (RoundImageView)cellView.findViewById(R.id.bg_view);
        holder.titleView = (TextView)cellView.findViewById(R.id.title_tv);
        holder.wordCountView = (TextView) cellView.findViewById(R.id.word_count_tv);
        holder.addedTagView = cellView.findViewById(R.id.added_tag_text);
        holder.challengeTagView = cellView.findViewById(R.id.tv_tag_challenge);
        holder.deleteButton = cellView.findViewById(R.id.delete_btn);

        cellView.setTag(holder);
        return cellView;
    }

    @Override
    public void bind(int position, Object item, boolean deletable) {

    }

    @Override
    public void setSelectable(boolean deletable) {

    }
}
