/*
 * Runs prize management actions for a list host: status change, delete, reorder, add and edit.
 * Each action shows a dialog, calls the album service, and on success updates the host through
 * PrizeListHost by removing a row, refreshing the grid or reloading data. Reordering has two
 * phases: moveToPosition rearranges the host's item list locally and queues a PendingOrder, then
 * processNextOrder sends the queue to the server one entry at a time, each next request starting
 * only from the previous success callback. release clears the activity and host references.
 */
package app.prize.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.SMdseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeActivity;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import review.EventCodes;

import app.util.ToastUtils;

/**
 * 奖品列表 — 奖品管理器
 *
 * <p>负责奖品的上下架、删除、排序、新增、编辑等管理操作。
 * 通过 {@link PrizeListHost} 接口与列表宿主通信。</p>
 */
public class PrizeAdminPresenter {

    /** 奖品排序结果回调 */
    public interface FinishCallback {
        /**
         * Receives true once a move has been applied locally and queued; the server call happens
         * later, in processNextOrder.
         */
        void onFinish(boolean success);
    }

    private BaseActivity activity;
    private PrizeListHost host;
    /**
     * Moves queued by moveToPosition and not yet sent; null until the first move, with entries
     * removed from the front as the server accepts them.
     */
    private List<PendingOrder> orders;

    public PrizeAdminPresenter(BaseActivity activity, PrizeListHost host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * 奖品上/下架操作
     *
     * @param mdse     目标奖品
     * @param putAway  true 上架，false 下架
     * @param position 列表中的位置
     */
    public void showPutawayConfirm(final SMdse mdse, final boolean putAway, final int position) {
        MessageDialog dialog = new MessageDialog(activity);
        if (putAway) {
            dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dig_putaway_prize_enq_s), mdse.title));
        } else {
            dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dig_sold_out_later_student_can_not_cover_this_prize_sold_out_enq_s), mdse.title));
        }
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(putAway ? R.string.button_s_jia : R.string.button_x_jia), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current title and description unchanged along with the new shelf flag,
                // so only the listing state changes.
                ServiceRegistry.albumService.updateMdseMeta(mdse.id, new SMdseArgu(mdse.title, mdse.desc, putAway), new ServiceCallback<MdseResponse>() {
                    @Override
                    public void onResult(MdseResponse result, Exception ex) {
                        // The row removal, event and toast happen only when handleErrorWithMessage
                        // reports success; on failure the list is left as it is.
                        if (ErrorHandler.handleErrorWithMessage(activity, result, ex, SkinUtils.getString(R.string.message_tst_alert_prize_info))) {
                            // Removes the row by the position captured when the dialog was opened.
                            host.removeItem(position);
                            AppBootstrap.appRuntime.eventBus.post(putAway ? EventCodes.PRIZE_PUTAWAY : EventCodes.PRIZE_SOLD_OUT, null);
                            ToastUtils.makeToast(activity, SkinUtils.getString(putAway ? R.string.message_tst_putaway_success : R.string.message_tst_sold_out_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 删除奖品
     *
     * @param position 列表中的位置
     */
    public void deletePrize(final int position) {
        // Read before the dialog is shown, so the request uses this item's id while position is
        // used again later to remove the row.
        final SMdse mdse = host.getItems().get(position);
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(SkinUtils.getString(R.string.message_dig_delete_prize_later_not_prompt));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                ServiceRegistry.albumService.getMdse(mdse.id, new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse result, Exception ex) {
                        // The row at the captured position is removed only when handleErrorAndShow
                        // reports success.
                        if (ErrorHandler.handleErrorAndShow(activity, result, ex, SkinUtils.getString(R.string.message_tst_delete), true)) {
                            host.removeItem(position);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /** 释放资源 */
    public void release() {
        // Drops the references to the activity and host; the static accessors below return null
        // from then on.
        activity = null;
        host = null;
    }

    // ==================== 排序 ====================

    /**
     * 处理排序队列中的下一个待处理项
     */
    public void processNextOrder() {
        // Null means no move has been made since construction, so there is nothing to send and no
        // toast is shown.
        if (orders == null) {
            return;
        }
        // An empty queue, whether emptied by successful sends or never filled, ends the run with a
        // completion toast.
        if (orders.size() == 0) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_order_complete), Toast.LENGTH_SHORT).show();
            return;
        }
        // The head is sent but not removed yet; it leaves the queue only after the server accepts
        // it.
        PendingOrder order = orders.get(0);
        ServiceRegistry.albumService.getSortedMdses(order.mdse.id, order.position, new ServiceCallback<MdseResponse>() {
            @Override
            public void onResult(MdseResponse response, Exception ex) {
                // On success the head is dropped and the method recurses from the callback, so
                // requests go strictly one after another; on failure the head stays queued and the
                // run stops until processNextOrder is called again.
                if (ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_order))) {
                    orders.remove(0);
                    processNextOrder();
                }
            }
        });
    }

    /**
     * 移动奖品到指定位置（弹出输入框让用户输入目标位置）
     *
     * @param fromPosition 当前位置
     * @param callback     排序结果回调
     */
    public void moveToPosition(final int fromPosition, final FinishCallback callback) {
        // Created lazily, so processNextOrder can tell never moved (null) from all sent (empty).
        if (orders == null) {
            orders = new ArrayList<>();
        }
        // The item is captured before the dialog opens; the list itself changes only after valid
        // input.
        final SMdse mdse = host.getItems().get(fromPosition);
        // The hint shows the current position one-based, so index 0 appears as 1.
        new InputDialog(activity,
                SkinUtils.getString(R.string.button_p_xu),
                "",
                String.format(SkinUtils.getString(R.string.description_dqxhw), fromPosition + 1),
                new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Each check below shows a toast and returns without touching the list or
                        // the queue.
                        if (TextUtils.isEmpty(content.trim())) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_input_prize_order_num), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!ValidationUtils.isDigitsOnly(content)) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_input_num), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Input that cannot be parsed as an int, such as a digit string too long
                        // for int, is rejected here with the same message as non-digits.
                        try {
                            Integer.parseInt(content);
                        } catch (NumberFormatException e) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_input_num), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Zero is rejected because the entered number is a one-based position.
                        if (Integer.valueOf(content).intValue() <= 0) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_input_more_than_0_number), Toast.LENGTH_LONG).show();
                            return;
                        }
                        List items = host.getItems();
                        // Removing first shrinks the list by one, so the target is compared
                        // against the remaining size. Example: five items, moving index 0 to 3:
                        // four items remain, 3 is at most 4, so the item is inserted at index 2.
                        items.remove(fromPosition);
                        int toPosition = Integer.valueOf(content).intValue();
                        if (toPosition <= items.size()) {
                            items.add(toPosition - 1, mdse);
                        } else {
                            // A number beyond the remaining size places the item at the end.
                            items.add(mdse);
                        }
                        // Queues the zero-based target; nothing is sent until processNextOrder
                        // runs.
                        PendingOrder order = new PendingOrder(mdse, toPosition - 1);
                        orders.add(order);
                        // Redraws the grid from the items already reordered in place.
                        host.refreshGrid();
                        callback.onFinish(true);
                    }
                }).show();
    }

    // ==================== 页面跳转 ====================

    /**
     * 打开奖品编辑器，返回 RESULT_OK 时重新加载列表。
     *
     * @param mdse    目标奖品
     * @param isAdmin 是否管理员
     */
    public void openEditPrize(final SMdse mdse, boolean isAdmin) {
        EditPrizeActivity.startUpdate(activity, isAdmin, mdse.id, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Any other result code, such as a cancelled editor, leaves the list unchanged.
                if (resultCode == BaseActivity.RESULT_OK) {
                    host.reloadData();
                }
            }
        });
    }

    /**
     * 新增奖品，返回 RESULT_OK 时重新加载列表。
     *
     * @param isAdmin 是否管理员
     */
    public void openAddPrize(boolean isAdmin) {
        EditPrizeActivity.startPublish(activity, isAdmin, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == BaseActivity.RESULT_OK) {
                    // Goes through refreshHost, which calls host.reloadData just as the edit path
                    // does.
                    refreshHost();
                }
            }
        });
    }

    /** 刷新宿主列表 */
    private void refreshHost() {
        host.reloadData();
    }

    /** 获取 activity 引用 */
    static BaseActivity getActivity(PrizeAdminPresenter presenter) {
        // These static accessors give other classes in the package access to the private state;
        // they return null after release.
        return presenter.activity;
    }

    /** 获取 host 引用 */
    static PrizeListHost getHost(PrizeAdminPresenter presenter) {
        return presenter.host;
    }

    /** 获取 orders 引用 */
    static List getOrders(PrizeAdminPresenter presenter) {
        return presenter.orders;
    }

    /** 刷新宿主列表 */
    static void refreshFromDialog(PrizeAdminPresenter presenter) {
        presenter.refreshHost();
    }
}
