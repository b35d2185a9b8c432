/*
 * Opens a date dialog from the custom-range menu item and passes the result to
 * CustomRangeCallback, which reads rankView and labels through this listener.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import android.view.View;

import app.ranking.CustomDateDialog;

import tracking.ClickTracker;

class CustomRangeClickListener implements View.OnClickListener {

    final BaseRankView rankView;
    final String[] labels;

    CustomRangeClickListener(BaseRankView rv, String[] labels) {
        this.rankView = rv;
        this.labels = labels;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CustomDateDialog dialog = new CustomDateDialog(rankView.getContext2());
        dialog.setCallback(new CustomRangeCallback(this));
        dialog.show();
    }
}
