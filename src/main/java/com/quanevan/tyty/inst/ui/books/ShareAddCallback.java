/*
 * Records a confirmed multi-select pick. On success it adds the paper to the presenter's selected
 * papers once and refreshes the grid; a failure changes nothing.
 */
package com.quanevan.tyty.inst.ui.books;

import callback.BooleanFinishListener;

class ShareAddCallback implements BooleanFinishListener {
    final PaperClickListener clickListener;

    ShareAddCallback(PaperClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFinish(boolean succeed) {
        if (succeed) {
            if (!this.clickListener.subview.presenter.selectedPapers.contains(this.clickListener.paper)) {
                this.clickListener.subview.presenter.selectedPapers.add(this.clickListener.paper);
            }

            this.clickListener.subview.pagedAdapter.onRefresh();
        }

    }
}
