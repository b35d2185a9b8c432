package com.quanevan.tyty.inst.ui.evaluatecenter.adapter;

import android.text.TextUtils;
import android.widget.RatingBar;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.evaluatecenter.Item;
import com.quanevan.tyty.inst.R;

import java.util.List;

/**
 * The test items of a star-level module (PostureTestView): each row shows the item's title and a
 * row of stars; the stars given are the item's score.
 */
public class PostureTestAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

    public PostureTestAdapter(@Nullable List<Item> data) {
        super(R.layout.item_posture_test, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        helper.setText(R.id.tv_title, item.itemTitle);
        RatingBar ratingBar = helper.getView(R.id.rating_bar);
        // The listener is cleared first, so showing a reused row's score does not write it into
        // the item the row showed before.
        ratingBar.setOnRatingBarChangeListener(null);
        ratingBar.setRating(TextUtils.isEmpty(item.itemScore) ? 0 : Float.parseFloat(item.itemScore));
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) {
                item.itemScore = String.valueOf((int) rating);
            }
        });
    }
}
