/*
 * Handles the invalidate response. Only when ErrorHandler.handleErrorAndShow returns true does it
 * write the new status, the remark and the chosen type into the dialog's order detail in place,
 * post event 116 with the response, and call the dialog's submit listener if one is set; a false
 * result leaves the order unchanged.
 */
package app.orderdialog;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.order.model.OrderStateDataResponse;
import com.quanevan.service.order.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class OrderInvalidCallback implements ResponseCallback<OrderStateDataResponse> {
    final InvalidOrderConfirmListener listener;

    OrderInvalidCallback(InvalidOrderConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(OrderStateDataResponse data, Exception error) {

        if (ErrorHandler.handleErrorAndShow(listener.dialog.getActivity(), data, error, SkinUtils.getString(R.string.button_order_zf), true)) {
            // The new status is waiting-for-review when the config needs review and invalid
            // otherwise, the same flag that was sent with the request.
            listener.dialog.getOrderDetail().orderStatus = AppBootstrap.subjectModelConfig.needReviewOrder() ? eOrderStatus.invalidWaitReview : eOrderStatus.invalid;
            listener.dialog.getOrderDetail().orderInvalidInfo.desc = listener.remark;
            listener.dialog.getOrderDetail().orderInvalidInfo.invalidType = listener.dialog.getSelectedType();
            AppBootstrap.appRuntime.eventBus.send(116, data);
            if (this.listener.dialog.submitListener != null) {
                this.listener.dialog.submitListener.onSubmitted();
            }
        }
    }

}
