package com.quanevan.tyty.inst.ui.mine;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * Handles the server's reply to deleteCollect. Only a successful reply removes the row at the
 * captured position (unless DeleteCollectCallback already removed it) and refreshes the grid.
 */
class DeleteCollectListener implements ResponseCallback<ServiceResponse> {
    final DeleteCollectCallback callback;

    DeleteCollectListener(DeleteCollectCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onResult(ServiceResponse response, Exception e) {
        // The handler's result decides whether the row is removed. The string passed in is the
        // message used by that handler.
        boolean ok = ErrorHandler.handleErrorWithMessage(this.callback.outer.getBaseActivity(), response, e, SkinUtils.getString(R.string.message_delete_collect_book));
        if (ok) {
            if (AppBootstrap.appSettings.isCollectionMode()) {
                this.callback.outer.deleteBookAt(this.callback.position);
            } else {
                this.callback.outer.refreshBooks();
            }
            this.callback.outer.adapter.notifyDataSetChanged();
        }

    }
}
