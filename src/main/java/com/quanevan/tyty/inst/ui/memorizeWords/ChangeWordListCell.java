/*
 * Caches the views of one list cell built from the cell_lessons_words_change layout, so code that
 * binds a row writes to these public fields instead of searching the view tree again. Every field
 * is resolved once, in the constructor, after the base class has received the layout id.
 */
package com.quanevan.tyty.inst.ui.memorizeWords;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class ChangeWordListCell extends ViewHolderBase {

    public TextView title;
    public TextView countNum;
    public ProgressBar progressBar;
    public TextView countAll;
    public RoundImageView image;
    public AutoLinearLayout buttonLayout;
    public TextView infoText, text, deleteButton;
    public ColorFiltImageView doneIcon;
    public AutoRelativeLayout workLayout;


    /**
     * Each cast must match the class of the view with that id in the layout, or construction fails
     * with a ClassCastException.
     */
    public ChangeWordListCell(ViewGroup parent, int viewType) {
        super(R.layout.cell_lessons_words_change, parent, viewType);
        title = (TextView) findView4(R.id.tv_title);
        countNum = (TextView) findView4(R.id.tv_count_num);
        progressBar = (ProgressBar) findView4(R.id.progress_bar);
        countAll = (TextView) findView4(R.id.tv_count_all);
        image = (RoundImageView) findView4(R.id.iv_image);
        buttonLayout = (AutoLinearLayout) findView4(R.id.rl_button);
        infoText = (TextView) findView4(R.id.tv_zzxx);
        doneIcon = (ColorFiltImageView) findView4(R.id.clv_done);
        workLayout = (AutoRelativeLayout) findView4(R.id.rl_work);
        text = (TextView) findView4(R.id.tv_text);
        deleteButton=(TextView) findView4(R.id.tv_shanchu);


    }


}
