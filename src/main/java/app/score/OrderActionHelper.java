/*
 * Shows deliver and cancel actions for one order in a menu anchored to the row's deliver button,
 * sends the chosen status to the album service, and reports success through OrderActionCallback.
 * showOrderMenu is the only public entry. It builds a popup sheet when
 * AppBootstrap.isPortraitApp() is true and a dimmed drop-down sheet otherwise. Deliver opens a
 * receiver-address dialog prefilled from order.user and submits eOrderStatus.done. Cancel opens a
 * confirmation dialog and submits eOrderStatus.cancel. Every service response handler sets the
 * shared activity field to null, so after one response the helper no longer holds an activity.
 */
package app.score;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;

import award.TeacherAwardCell;

import callback.BooleanFinishListener;

import dialog.MessageDialog;

import tracking.ClickTracker;

import app.profile.ReceiverAddressDialog;
import app.profile.ReceiverAddressDialog2;

import resource.SkinUtils;

public class OrderActionHelper {

    /**
     * Its methods run only when ErrorHandler reports the server call as successful, so callers can
     * update their own copy of the order there.
     */
    public interface OrderActionCallback{
        void onDelivered();
        void onCancel();
    }


    /**
     * Host used for dialogs, loading indicators and error display. It is not final because every
     * response handler clears it once a result has been handled.
     */
    private BaseActivity activity;

    public OrderActionHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Portrait deliver flow built on ReceiverAddressDialog2. The name falls back to nickname when
     * receiveName is empty, and the phone falls back to user.mobile when receiveMobile is empty.
     * onPreSubmit shows a dots loading dialog and submits eOrderStatus.done with an empty third
     * argument. Only on success does it tell the dialog to finish and fire onDelivered.
     * show(activity) returns an object whose own show() is then called.
     */
    private void showDeliverDialogPort(SInstOrder order, OrderActionCallback callback) {
        SUser user = order.user;
        new ReceiverAddressDialog2.Builder()
                .setTitle(SkinUtils.getString(R.string.title_qdfh))
                .setName(TextUtils.isEmpty(user.receiveName) ? user.nickname : user.receiveName)
                .setMobile(TextUtils.isEmpty(user.receiveMobile) ? user.mobile : user.receiveMobile)
                .setAddress(ReceiverAddressDialog.joinAddress(user))
                .setCallback(new ReceiverAddressDialog2.EmptyAddressCallback() {
                    @Override
                    public void onPreSubmit(BooleanFinishListener finishListener) {
                        DotsLoadingDialog dotsLoadingDialog = new DotsLoadingDialog(activity);
                        dotsLoadingDialog.show();
                        ServiceRegistry.albumService.handleOrder(order.orderId, eOrderStatus.done, "", (response, exception) -> {
                            // The loading dialog is dismissed before the result is checked, so it
                            // closes on success and on failure alike.
                            dotsLoadingDialog.dismiss();
                            // handleErrorAndShow returns true on success and shows the deliver
                            // message otherwise. On failure finishListener is never called, so the
                            // address dialog is not told to finish.
                            if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_deliver), true)) {
                                finishListener.onFinish(true);
                                callback.onDelivered();
                            }
                            // The activity is cleared whether or not the call succeeded, so
                            // anything this helper does afterwards sees a null activity.
                            activity = null;
                        });
                    }
                })
                .show(activity)
                .show();

    }
    /**
     * Non-portrait deliver flow with the same name and phone fallbacks as showDeliverDialogPort.
     * It uses ReceiverAddressDialog and the activity's own loading indicator instead of a separate
     * dialog. The null checks around showLoadingOnUi and dismissLoading cover an activity already
     * cleared by an earlier response on this helper.
     */
    private void showDeliverDialog(SInstOrder order, OrderActionCallback callback) {
        SUser user = order.user;
        new ReceiverAddressDialog.Builder()
                .setTitle(SkinUtils.getString(R.string.title_qdfh))
                .setName(TextUtils.isEmpty(user.receiveName) ? user.nickname : user.receiveName)
                .setMobile(TextUtils.isEmpty(user.receiveMobile) ? user.mobile : user.receiveMobile)
                .setAddress(ReceiverAddressDialog.joinAddress(user))
                .setCallback(new ReceiverAddressDialog.AddressSubmitHandler() {
                    @Override
                    public void submit(BooleanFinishListener finishListener) {
                        if (activity != null) {
                            activity.showLoadingOnUi();
                        }
                        ServiceRegistry.albumService.handleOrder(order.orderId, eOrderStatus.done, "", new ResponseCallback<InstOrderResponse>() {
                            @Override
                            public void onResult(InstOrderResponse response, Exception exception) {
                                if (activity != null) {
                                    activity.dismissLoading();
                                }
                                if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_deliver), true)) {
                                    finishListener.onFinish(true);
                                    callback.onDelivered();
                                }
                                activity = null;
                            }
                        });
                    }
                })
                .build(activity)
                .show();

    }

    /**
     * Records the click with ClickTracker before opening the portrait address dialog.
     * onDeliverClick below does the same for the other layout.
     */
    private void onDeliverClickPort(SInstOrder order, OrderActionCallback callback, View view) {
        ClickTracker.onClick(view);
        showDeliverDialogPort(order, callback);
    }

    private void onDeliverClick(SInstOrder order, OrderActionCallback callback, View view) {
        ClickTracker.onClick(view);
        showDeliverDialog(order, callback);
    }

    /**
     * Cancel outcome for the common MessageDialog path. It fires onCancel only when ErrorHandler
     * reports success, showing the cancel message otherwise, and it drops the activity reference
     * in both cases.
     */
    private void onCancelResponsePort(OrderActionCallback callback, InstOrderResponse response, Exception exception) {
        if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_cancel), true)) {
            callback.onCancel();
        }
        activity = null;
    }

    /**
     * Sends the cancel request without any loading indicator. The outcome is handled by
     * onCancelResponsePort.
     */
    private void cancelOrderPort(SInstOrder order, OrderActionCallback callback, View view) {
        ServiceRegistry.albumService.handleOrder(order.orderId, eOrderStatus.cancel, "", (response, exception) -> onCancelResponsePort(callback, response, exception));
    }

    /**
     * Confirmation built on the common customView MessageDialog. The first button has no listener,
     * and only the default button starts cancelOrderPort. showOrderMenu uses it from the
     * non-portrait menu.
     */
    private void showCancelDialogPort(SInstOrder order, OrderActionCallback callback, View view) {
        ClickTracker.onClick(view);
        com.quanevan.tyty.common.customView.MessageDialog dialog = new com.quanevan.tyty.common.customView.MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.setMessageText(SkinUtils.getString(R.string.message_dig_cancel_cover));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), (view1) -> cancelOrderPort(order, callback, view1));
        dialog.show();

    }

    /**
     * Behaves the same as onCancelResponsePort. It is paired with cancelOrder in the
     * dialog.MessageDialog flow.
     */
    private void onCancelResponse(OrderActionCallback callback, InstOrderResponse response, Exception exception) {
        if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_cancel), true)) {
            callback.onCancel();
        }
        activity = null;
    }


    private void cancelOrder(SInstOrder order, OrderActionCallback callback, View view) {
        ServiceRegistry.albumService.handleOrder(order.orderId, eOrderStatus.cancel, "", (response, exception) -> onCancelResponse(callback, response, exception));
    }


    /**
     * Confirmation built on dialog.MessageDialog. The positive button carries no action and the
     * confirm button runs cancelOrder. showOrderMenu uses it from the portrait popup.
     */
    private void showCancelDialog(SInstOrder order, OrderActionCallback callback, View view) {
        ClickTracker.onClick(view);


        MessageDialog dialog = new MessageDialog(this.activity);
        dialog.setTitle(SkinUtils.getString(R.string.title_qxdj));
        dialog.setMessage(SkinUtils.getString(R.string.message_dig_cancel_cover));
        dialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (view1) -> cancelOrder(order, callback, view1));
        dialog.show();

    }


    /**
     * Opens the two-item action menu anchored at cell.deliverButton. In portrait, deliver runs
     * onDeliverClickPort and cancel runs showCancelDialog. Otherwise deliver runs onDeliverClick
     * and cancel runs showCancelDialogPort.
     */
    public void showOrderMenu(int position, SInstOrder order, TeacherAwardCell cell, OrderActionCallback callback) {


        if (AppBootstrap.isPortraitApp()) {
            SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
            builder.addItem(SkinUtils.getString(R.string.button_f_huo), view -> {
                onDeliverClickPort(order, callback, view);

            });
            builder.addItem(SkinUtils.getString(R.string.button_q_xiao), view -> {
                showCancelDialog(order, callback, view);
            });

            builder.setStyle(LSSheetMenuPort.Style.itemStyle);
            // The anchor width of 220 is passed unchanged, whereas the other branch scales its
            // width through dimenScaler.
            builder.setAnchorWidth(220);
            builder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
            builder.setActivityAndAnchor(activity, cell.deliverButton);
            builder.showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
            // Returning here keeps the non-portrait menu from also being built.
            return;
        }

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_f_huo), view -> {
            onDeliverClick(order, callback, view);

        });
        builder.addItem(SkinUtils.getString(R.string.button_q_xiao), view -> {
            showCancelDialogPort(order, callback, view);
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The menu width is the spinner_button_w dimension scaled horizontally for the current
        // screen.
        builder.setCheckableValue(AppBootstrap.appRuntime.dimenScaler.scaleX(activity.getResources().getDimensionPixelOffset(R.dimen.spinner_button_w)));
        builder.setActivityAndAnchor(activity, cell.deliverButton);
        builder.buildDropDownDimmed();
    }
}
