/*
 * Holds one option row of the answer card list, using the larger item layout when bMultiple is
 * true and exposing its check box.
 */
package com.quanevan.tyty.inst.ui.live.answercard;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class AnswerCardViewholder extends ViewHolderBase {
    public CheckBox answerCheckBox;

    public AnswerCardViewholder(ViewGroup parent, int position, boolean bMultiple) {
        super(bMultiple?R.layout.dialog_answer_card_recyclerview_item_big:R.layout.dialog_answer_card_recyclerview_item, parent, position);
        answerCheckBox = findView4(R.id.multi_cb_a);
    }
}
