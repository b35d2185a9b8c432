package com.quanevan.tyty.inst.ui.books;

import android.widget.Toast;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;

import app.util.ToastUtils;
import resource.SkinUtils;

 class SortInputListener implements InputDialog.ConfirmListener {
    final CategoryFragment fragment;
    final String shareId;
    final int position;

    SortInputListener(CategoryFragment fragment, String shareId, int position) {
        this.fragment = fragment;
        this.shareId = shareId;
        this.position = position;
    }

    /**
     * Input is a 1-based position, and null, 0 or negative values are rejected with a toast. Text
     * that is not a number is rejected the same way.
     */
    @Override
    public void onConfirm(String input) {
        int number = input == null ? 0 : ValidationUtils.parsePosition(input);
        if (number <= 0) {
            ToastUtils.makeToast(fragment.getActivity(),
                    SkinUtils.getString(R.string.message_tst_input_right_book_num), Toast.LENGTH_SHORT).show();
            return;
        }

        // Converts to the 0-based order sent to the server, e.g. input "3" gives 2.
        final int newIndex = number - 1;
        ServiceRegistry.shareService.addShareToCategory(fragment.category2.id, shareId, String.valueOf(newIndex),
                new SortSavedCallback(this, newIndex));
    }
}
