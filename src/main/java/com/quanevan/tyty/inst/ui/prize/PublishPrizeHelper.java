/*
 * Saves a prize's details through a chain of asynchronous service calls, and also places
 * redemption orders for prizes. publish and update store the form values and the mode, then
 * uploadCoverAndSave uploads the cover if a path is given. The chain continues with createPrize or
 * updatePrizeInfo, then updatePoints, updateStock and finishPublish, each step started from the
 * previous step's callback. Metadata, price or stock failures set saveFailed but the chain goes
 * on, so finishPublish reports a partial failure; an upload or create failure ends the chain
 * early. exchange checks stock and available points, then orders directly in the portrait app or
 * after a confirmation dialog elsewhere.
 */
package com.quanevan.tyty.inst.ui.prize;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.SInvtArgu;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.SMdseArgu;
import com.quanevan.service.social.model.SSkuArgu;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppState;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import download2.ResultCallback;

import java.io.File;

import ui.prize.PrizeEditView;

import resource.SkinUtils;

import app.util.ToastUtils;

import review.EventCodes;

public class PublishPrizeHelper {
    /**
     * Selects the branch taken after the cover upload and the message that finishPublish shows.
     */
    public enum eType {
        publish, update
    }

    /**
     * Used for service error messages and toasts. detachActivity nulls it, and callbacks still
     * pending after that receive null.
     */
    private Activity activity;
    /**
     * View told to refresh its list when a save or order starts, and to re-enable its submit
     * button when one ends.
     */
    private PrizeEditView viewCallback;

    /**
     * Form values of the current run, overwritten by each publish or update call. snapshotUrl is
     * set only by a successful upload and is not cleared between runs.
     */
    private String title, description, snapshotUrl, coverPath;
    private int points, stock;
    private boolean visible;

    /**
     * Target of updates: passed to update, or filled from the create response during publish.
     * publish does not reset it, so once a prize has been created, createPrize skips creation on
     * later runs of this helper.
     */
    private SMdse prize;
    private eType mode;
    /**
     * Cleared at the start of each run and in finishPublish. A create or upload failure stops the
     * chain before finishPublish, so the flag stays true until the next run starts.
     */
    private boolean saveFailed;

    public PublishPrizeHelper(Activity activity, PrizeEditView viewCallback) {
        this.activity = activity;
        this.viewCallback = viewCallback;
    }

    /**
     * Publish step: when no prize is held yet, saves new goods with the title, description,
     * visibility and any uploaded cover URL. On success it stores the returned prize and moves to
     * updatePoints; a failure sets saveFailed and ends the chain without reaching finishPublish.
     */
    private void createPrize() {
        if (prize == null) {
            SMdseArgu argu = new SMdseArgu(title, description, visible);
            if (!TextUtils.isEmpty(snapshotUrl)) {
                argu.snapshotUrl = snapshotUrl;
            }
            ServiceRegistry.albumService.saveMdse(argu, new ResponseCallback<MdseResponse>() {
                @Override
                public void onResult(MdseResponse response, Exception exception) {
                    if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_create_prize), true)) {
                        PublishPrizeHelper.this.prize = response.data;
                        updatePoints();
                    } else {
                        saveFailed = true;
                    }
                }
            });
        } else {
            updatePoints();
        }
    }

    /**
     * Redeems one unit of a prize for the signed-in user. A stock of exactly 0 is refused, while a
     * null inventory skips that check. When a price is set, missing achievements or too few
     * available points are refused too: totalPoints 200 and consumedPoints 150 leave 50, so a
     * price of 80 stops here. Both refusals show a toast and leave the submit button disabled.
     */
    public void exchange(Activity ctx, final SMdse prize) {

        final SInvtArgu stock = prize.invt;
        if (stock != null && stock.quantity == 0) {
            ToastUtils.makeToast(ctx, SkinUtils.getString(R.string.title_jpmylqdhqt), Toast.LENGTH_LONG).show();
            viewCallback.showLoading();
            viewCallback.setSubmitEnabled(false);
            return;
        }

        final SSkuArgu skuArgu = prize.sku;
        if (skuArgu != null) {
            final GetAchievementResponse achievement = AppState.userSession.profile.userAchievement;
            if (achievement == null || (achievement.totalPoints - achievement.consumedPoints) < skuArgu.points) {
                ToastUtils.makeToast(ctx, SkinUtils.getString(R.string.message_tst_insufficient_points), Toast.LENGTH_LONG).show();
                viewCallback.showLoading();
                viewCallback.setSubmitEnabled(false);
                return;
            }
        }

        // The portrait app orders at once. Other builds first show a dialog with the price, or 0
        // when the prize has no price, and order only on confirm.
        if (AppState.isPortraitApp()) {
            viewCallback.refreshList();
            ServiceRegistry.albumService.createOrder(prize.id, 1, eOrderStatus.created, new ResponseCallback<InstOrderResponse>() {
                @Override
                public void onResult(InstOrderResponse response, Exception exception) {
                    if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_cover_prize))) {
                        ToastUtils.makeToast(ctx, SkinUtils.getString(R.string.message_tst_exchange_success), Toast.LENGTH_LONG).show();
                        // 已兑换
                        SSkuArgu skuArgu = prize.sku;
                        if (null != skuArgu) {
                            // Adds the price to the cached consumed points before POINTS_CHANGED
                            // is posted, so listeners that read the profile see the new balance.
                            // When a price exists, the achievement was checked for null before the
                            // order was sent.
                            AppState.userSession.profile.userAchievement.consumedPoints += skuArgu.points;
                        }
                        AppState.appRuntime.eventBus.post(EventCodes.MDSE_EXCHANGED, null);
                        AppState.appRuntime.eventBus.post(EventCodes.POINTS_CHANGED, null);
                    }
                    // Runs on success and failure alike, so submit is re-enabled whenever the
                    // order call returns.
                    viewCallback.showLoading();
                    viewCallback.setSubmitEnabled(true);
                }
            });
        } else {
            final MessageDialog messageDialog = new MessageDialog((BaseActivity) activity);
            messageDialog.setTitle(R.string.title_t_shi);
            SSkuArgu sSkuArgu = prize.sku;
            String message = String.format(SkinUtils.getString(R.string.message_exchange_price_dhjp), sSkuArgu != null ? String.valueOf(sSkuArgu.points) : "0");
            messageDialog.setMessage(message);
            messageDialog.addButton("\u53d6\u6d88", v -> onExchangeCancelled(messageDialog, v));
            messageDialog.addDefaultButton("\u786e\u5b9a", v -> confirmExchange(prize, ctx, v));
            messageDialog.show();
        }
    }

    /**
     * Dismisses the dialog and re-enables submit without placing an order.
     */
    private void onExchangeCancelled(MessageDialog dialog, View view) {
        dialog.dismiss();
        // 恢复button enable
        viewCallback.showLoading();
        viewCallback.setSubmitEnabled(true);
    }

    /**
     * Dialog confirm path. It places the same one-unit order, applies the same local point update
     * and posts the same events as the portrait branch of exchange.
     */
    private void confirmExchange(SMdse prize, Activity ctx, View view) {
        viewCallback.refreshList();
        ServiceRegistry.albumService.createOrder(prize.id, 1, eOrderStatus.created, new ResponseCallback<InstOrderResponse>() {
            @Override
            public void onResult(InstOrderResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_cover_prize))) {
                    ToastUtils.makeToast(ctx, SkinUtils.getString(R.string.message_tst_exchange_success), Toast.LENGTH_LONG).show();
                    // 已兑换
                    SSkuArgu skuArgu = prize.sku;
                    if (null != skuArgu) {
                        AppState.userSession.profile.userAchievement.consumedPoints += skuArgu.points;
                    }
                    AppState.appRuntime.eventBus.post(EventCodes.MDSE_EXCHANGED, null);
                    AppState.appRuntime.eventBus.post(EventCodes.POINTS_CHANGED, null);
                }
                viewCallback.showLoading();
                viewCallback.setSubmitEnabled(true);
            }
        });
    }

    /**
     * Last step: the toast depends on mode and saveFailed. Only the success toast is followed by
     * re-enabling submit; after a partial failure the flag is cleared and the button is left as it
     * was.
     */
    private void finishPublish() {
        switch (mode) {
            case publish:
                if (saveFailed) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_publish_prize_info_set_fail_possible), Toast.LENGTH_LONG).show();
                    saveFailed = false;
                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_publish_prize_success), Toast.LENGTH_SHORT).show();
                    viewCallback.showLoading();
                    viewCallback.setSubmitEnabled(true);
                }
                break;

            case update:
                if (saveFailed) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_prize_info_update_fail_impossible), Toast.LENGTH_LONG).show();
                    saveFailed = false;
                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_update_prize_success), Toast.LENGTH_SHORT).show();
                    viewCallback.showLoading();
                    viewCallback.setSubmitEnabled(true);
                }
                break;
        }
    }

    /**
     * Update step; requires prize to be set. A null description is turned into an empty string
     * first, so equals cannot throw. When title, description and cover URL all match, the metadata
     * call is skipped; a failed metadata save sets saveFailed but still continues with
     * updatePoints.
     */
    private void updatePrizeInfo() {

        if (prize.desc == null) {
            prize.desc = "";
        }

        if (prize.title.equals(title) && prize.desc.equals(description)
                && TextUtils.equals(prize.snapshotUrl, snapshotUrl)) {
            updatePoints();
        } else {
            SMdseArgu argu = new SMdseArgu(title, description, visible);
            if (!TextUtils.isEmpty(snapshotUrl)) {
                argu.snapshotUrl = snapshotUrl;
            }
            ServiceRegistry.albumService.updateMdseMeta(prize.id, argu, new ResponseCallback<MdseResponse>() {
                @Override
                public void onResult(MdseResponse response, Exception exception) {
                    if (!ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_update_prize_info))) {
                        saveFailed = true;
                    }
                    updatePoints();
                }
            });
        }
    }

    private void updatePoints() {
        // Skips the call when the prize already has a price equal to the requested one;
        // Integer.valueOf is unboxed back to int for the comparison. Otherwise a new SKU is saved
        // with the requested points, and the chain goes on to updateStock whatever the result.
        if (prize.sku != null && prize.sku.points == Integer.valueOf(points)) {
            updateStock();
        } else {
            ServiceRegistry.albumService.saveSku(prize.id, new SSkuArgu(Integer.valueOf(points), 1, ""), new ResponseCallback<MdseResponse>() {
                @Override
                public void onResult(MdseResponse response, Exception exception) {
                    if (!ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_update_prize_integration))) {
                        saveFailed = true;
                    }
                    updateStock();
                }
            });
        }
    }

    private void updateStock() {
        // Same pattern for stock: an equal inventory quantity goes straight to finishPublish.
        // Otherwise the inventory is set to stock, and finishPublish follows either way.
        if (prize.invt != null && prize.invt.quantity == Integer.valueOf(stock)) {
            finishPublish();
        } else {
            ServiceRegistry.albumService.updateInventory(prize.id, stock, new ResponseCallback<MdseResponse>() {
                @Override
                public void onResult(MdseResponse response, Exception exception) {
                    if (!ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_update_prize_stock))) {
                        saveFailed = true;
                    }
                    finishPublish();
                }
            });
        }
    }

    /**
     * Start of every run: clears saveFailed, then uploads the cover when a path is given, with a
     * progress dialog fed by the upload. On success the local file is deleted and the returned URL
     * becomes snapshotUrl before the mode's first step runs. On failure a toast is shown,
     * saveFailed is set and no further step runs, so finishPublish is not reached. Without a path,
     * the first step runs at once.
     */
    private void uploadCoverAndSave() {
        saveFailed = false;
        if (coverPath != null) {
            final ShowPercentProgress progress = new ShowPercentProgress(activity);
            progress.showProgress();
            ServiceRegistry.uploadService.uploadFile(coverPath, progress.getProgressCallback(), new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String result) {
                    progress.hideProgress();

                    if (success) {
                        // 删除本地文件
                        File file = new File(coverPath);
                        if (file.exists())
                            file.delete();

                        snapshotUrl = result.toString();

                        switch (mode) {
                            case publish:
                                createPrize();
                                break;

                            case update:
                                updatePrizeInfo();
                                break;
                        }
                    } else {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_prize_cover) + " " + SkinUtils.getString(R.string.message_tst_fail), Toast.LENGTH_SHORT).show();

                        saveFailed = true;
                    }
                }
            });
        } else {
            switch (mode) {
                case publish:
                    createPrize();
                    break;

                case update:
                    updatePrizeInfo();
                    break;
            }
        }
    }

    /**
     * Starts a publish run; refreshList is called before the upload begins, and the last argument
     * becomes the stock.
     */
    public void publish(String title, String description, boolean visible, String imagePath, int points, int quanity) {
        this.title = title;
        this.description = description;
        this.visible = visible;
        this.coverPath = imagePath;
        this.points = points;
        this.stock = quanity;

        this.mode = eType.publish;

        viewCallback.refreshList();
        uploadCoverAndSave();
    }

    /**
     * Starts an update run for the given prize with the same flow as publish, except that the
     * chain goes through updatePrizeInfo instead of createPrize.
     */
    public void update(SMdse prize, String title, String description, boolean visible, String imagePath, int points, int quanity) {
        this.title = title;
        this.description = description;
        this.visible = visible;
        this.coverPath = imagePath;
        this.points = points;
        this.stock = quanity;
        this.prize = prize;

        this.mode = eType.update;

        viewCallback.refreshList();
        uploadCoverAndSave();
    }

    /**
     * Drops the activity reference; callbacks that arrive afterwards pass null to the error
     * handler and toast calls.
     */
    public void detachActivity() {
        activity = null;
    }
}
