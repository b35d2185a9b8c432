/*
 * View contract for course refunds, combining payment callbacks over orders and refund items with
 * refresh and refund-completion notifications.
 */
package refund.view;

import com.quanevan.service.social.model.course.SCourseOrder;
import com.quanevan.tyty.inst.ui.course.deal.way.refund.view.RefundCourseItem;

import callback.listener.PaymentCallback;

public interface RefundCourseView2 extends PaymentCallback<SCourseOrder, RefundCourseItem> {
        void refresh();
        void onRefundDone();
}
