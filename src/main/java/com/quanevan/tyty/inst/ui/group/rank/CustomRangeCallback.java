/*
 * Applies a custom range picked in the date dialog to the rank view: it sets the scope and
 * presenter filter, reloads, then updates the spinner label, the title and the subclass hook.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import com.quanevan.service.social.model.eTimeScope;

import callback.PairCallback;

class CustomRangeCallback implements PairCallback<String, String> {

    private final CustomRangeClickListener clickListener;

    CustomRangeCallback(CustomRangeClickListener cl) {
        this.clickListener = cl;
    }

    @Override
    public void onResult(String key, String value) {
        // The scope and filter are set before updateForRankType, because that call formats the
        // presenter's filter key and value into the title.
        clickListener.rankView.timeScope = eTimeScope.custom;
        BaseRankView.presenterOf(clickListener.rankView).setFilter(key, value);
        clickListener.rankView.reload();
        clickListener.rankView.timeSpinner.setText(clickListener.labels[5]);
        clickListener.rankView.updateForRankType(clickListener.rankView.rankType);
        clickListener.rankView.onCustomRangeChanged(key, value);
    }
}
