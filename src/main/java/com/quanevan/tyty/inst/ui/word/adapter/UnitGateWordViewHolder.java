/*
 * Holder for one word row. It inflates cell_list_unit_gate_word and exposes the word, phonetic and
 * translation TextViews for an adapter to fill.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class UnitGateWordViewHolder extends ViewHolderBase {
    public TextView wordTv;         // 单词
    public TextView phoneticTv;     // 单词的音标
    public TextView chineseTv;      // 该单词的中文翻译

    public UnitGateWordViewHolder(ViewGroup parent, int resLayout) {
        super(R.layout.cell_list_unit_gate_word, parent, resLayout);
        wordTv = findView4(R.id.tv_word);
        phoneticTv = findView4(R.id.tv_phonetic);
        chineseTv = findView4(R.id.tv_chinese);
    }


}
