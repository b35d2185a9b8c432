/*
 * Adds the tapped paper to the owner's selectedPapers once the share toggle reports success,
 * skipping duplicates, then redraws the list in place; on failure, selection and list stay
 * unchanged.
 */
package com.quanevan.tyty.inst.ui.books;

import callback.BooleanFinishListener;

class SelectFinishCallback implements BooleanFinishListener {

    final CellClickListener cellListener;

    SelectFinishCallback(CellClickListener cellListener) {
        this.cellListener = cellListener;
    }

    @Override
    public void onFinish(boolean success) {
        if(success){
            if(!cellListener.owner.presenter.selectedPapers.contains(cellListener.paper)){
                cellListener.owner.presenter.selectedPapers.add(cellListener.paper);
            }
            cellListener.owner.pagedListView.refreshKeepPosition();
        }
    }
}
