/*
 * Runs after the remove request finishes. On success, outside collection mode it drops the
 * captured row and redraws the grid at once. In either mode it then asks the question service to
 * update the favourite, whose reply DeleteCollectListener handles.
 */
package com.quanevan.tyty.inst.ui.mine;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;

class DeleteCollectCallback implements BooleanFinishListener {
    final MyBooksSubview outer;
    final int position;
    final String bookId;

    DeleteCollectCallback(MyBooksSubview subview, int position, String bookId) {
        this.outer = subview;
        this.position = position;
        this.bookId = bookId;
    }
    @Override
    public void onFinish(boolean ok) {
        if (ok) {
            if (!AppBootstrap.appSettings.isCollectionMode()) {
                this.outer.bookLoader.dataList.removeAt(this.position);
                this.outer.adapter.notifyDataSetChanged();
            }

            ServiceRegistry.questionService.updateFavorite(this.bookId, new DeleteCollectListener(this));
        }

    }
}
