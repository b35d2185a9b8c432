/*
 * Shows one Word as bold word text, its phonetic and a single Chinese line. The phonetic view is
 * hidden when the phonetic is null or empty.
 */
package app.pridebex;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.inst.ui.word.adapter.UnitGateWordViewHolder;

import ui.paging.ViewHolderBinder;

public class UnitGatePrideBex implements ViewHolderBinder<Word, UnitGateWordViewHolder> {

    @Override
    public void bindHolder(UnitGateWordViewHolder holder, int index, Word word) {
        holder.wordTv.setText(word.word);
        // The bold typeface is set on every bind, not only when the holder is created.
        holder.wordTv.setTypeface(Typeface.DEFAULT_BOLD);
        holder.phoneticTv.setText(word.phonetic);

        // TextUtils.isEmpty is true for both null and "". Both branches set visibility, so a
        // reused holder shows the phonetic again once a word has one.
        if (TextUtils.isEmpty(word.phonetic)) {
            holder.phoneticTv.setVisibility(View.GONE);
        }else {
            holder.phoneticTv.setVisibility(View.VISIBLE);
        }

        // oneLineChinese is set without a check, so null or empty text leaves the view blank but
        // still visible.
        holder.chineseTv.setText(word.oneLineChinese);
    }

    @Override
    public UnitGateWordViewHolder createHolder(ViewGroup parent, int viewType) {
        return new UnitGateWordViewHolder(parent, viewType);
    }
}
