/*
 * Confirm handler of the void-order message: it sends the invalidate request with the dialog's
 * order number, its chosen type, the remark captured at submit time and the review flag, and
 * passes itself to OrderInvalidCallback so the response can update the same dialog's order.
 */
package app.orderdialog;

import android.view.View;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;

class InvalidOrderConfirmListener implements MessageDialog.ClickListener {
    final InvalidOrderDialog dialog;
    final String remark;

    InvalidOrderConfirmListener(InvalidOrderDialog dialog, String remark) {
        this.dialog = dialog;
        this.remark = remark;
    }

    @Override
    public void onClick(View v) {
        ServiceRegistry.scoreService.invalidateOrder(dialog.getOrderDetail().orderNo,dialog.getSelectedType() ,
                remark, AppBootstrap.subjectModelConfig.needReviewOrder(), new OrderInvalidCallback(this));
    }
}
