/*
 * Handles the server's reply to a reorder request from SortInputListener and, on success, applies
 * the same move to the fragment's local list.
 */
package com.quanevan.tyty.inst.ui.books;

import android.widget.Toast;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.inst.R;

import app.util.ToastUtils;
import resource.SkinUtils;

 class SortSavedCallback implements ServiceCallback<ServiceResponse> {
    final int newIndex;
    final SortInputListener listener;

    SortSavedCallback(SortInputListener listener, int newIndex) {
        this.listener = listener;
        this.newIndex = newIndex;
    }

    @Override
    public void onResult(ServiceResponse serviceResponse, Exception e1) {
        if (ErrorHandler.handleErrorWithMessage(listener.fragment.getActivity(), serviceResponse, e1, SkinUtils.getString(R.string.description_kbpx))) {

            // The move is applied locally only after the server accepts it. For example, a share
            // at 0-based position 4 (shown as 5) given the number 2 gets newIndex 1, so
            // moveBook(4, 1) runs, and the grid then refreshes if it still has an adapter.
            listener.fragment.moveBook(listener.position, newIndex);

            if (listener.fragment.gridAdapter != null)
                listener.fragment.gridAdapter.onRefresh();
            ToastUtils.makeToast(listener.fragment.getActivity(), SkinUtils.getString(R.string.message_tst_successfully_modified), Toast.LENGTH_SHORT).show();
        }
    }
}
