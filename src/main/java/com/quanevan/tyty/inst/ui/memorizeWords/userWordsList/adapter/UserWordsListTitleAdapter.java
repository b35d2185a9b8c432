/*
 * Binds the selectable titles of the word-list tabs. Each row shows its list type's text, styled
 * by the holder's selected flag. Selection lives in the WordListHolder data, so changing the
 * highlight means updating those flags and rebinding.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import app.wordlist.WordListHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

public class UserWordsListTitleAdapter extends BaseQuickAdapter<WordListHolder, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WordListHolder listHolder) {
        TextView titleTextView = baseViewHolder.getView(R.id.tv_title);
        // A minimum width of 120 scaled units keeps short titles from shrinking the tab.
        titleTextView.setMinWidth(AppBootstrap.appRuntime.dimenScaler.scaleX(120));
        titleTextView.setText(listHolder.wordListType.getText());
        // Both branches set the text color and the background, so a recycled view never keeps the
        // style of its last item: theme-colored text with a 2-unit theme stroke when selected, and
        // a plain white fill with black text otherwise.
        if (listHolder.selected) {
            titleTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            ViewStyleHelper.setStrokedBackground(titleTextView, SkinUtils.getColor(R.color.ls_color_white), AppBootstrap.appRuntime.dimenScaler.scaleX(14), AppBootstrap.appRuntime.dimenScaler.scaleX(2), SkinUtils.getColor(R.color.ls_color_theme));
        } else {
            ViewStyleHelper.setSolidGradientBackground(titleTextView, SkinUtils.getColor(R.color.ls_color_white), AppBootstrap.appRuntime.dimenScaler.scaleX(14));
            titleTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        }
    }

    public UserWordsListTitleAdapter(@Nullable List<WordListHolder> data) {
        super(R.layout.my_words_list_title_item_layout, data);
    }
}
