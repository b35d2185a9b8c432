package com.quanevan.tyty.inst.ui.memorizeWords;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.WordSpelling;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

/**
 * The answer slots of a word being spelt, one cell per letter, 40 design units wide. The check
 * state colours the letters: 0 while answering, 1 after a correct answer, 2 after a wrong one.
 */
public class SpellWordsAdapter extends BaseQuickAdapter<WordSpelling, BaseViewHolder> {

    private static final int STATE_ANSWERING = 0;
    private static final int STATE_CORRECT = 1;
    private static final int STATE_WRONG = 2;

    private int checkState = STATE_ANSWERING;

    public SpellWordsAdapter(List<WordSpelling> data) {
        super(data);
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView slot = new TextView(parent.getContext());
        slot.setGravity(Gravity.CENTER);
        slot.setLayoutParams(new RecyclerView.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(40),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(slot);
    }

    @Override
    protected void convert(BaseViewHolder helper, WordSpelling item) {
        TextView slot = (TextView) helper.itemView;
        slot.setText(item.str);
        if (checkState == STATE_CORRECT) {
            SkinUtils.setTextColor(slot, R.color.ls_color_green);
        } else if (checkState == STATE_WRONG) {
            SkinUtils.setTextColor(slot, R.color.ls_color_red);
        } else {
            SkinUtils.setTextColor(slot, R.color.ls_color_black);
        }
    }
}
