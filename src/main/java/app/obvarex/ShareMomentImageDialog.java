/*
 * Builds a shareable picture of a moment: it fills a dialog layout with the title, content fetched
 * by id, the first picture and an optional QR code, then saves the layout as an image and opens
 * the share sheet. Each asynchronous load takes a handle from the shared TaskWaiter before it
 * starts and finishes that handle in its callback. The waiter's finish callback, registered last,
 * triggers the export. A loading indicator is shown when filling starts and is dismissed only at
 * export, just before the dialog closes itself.
 */
package app.obvarex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.MomentDetailResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ScreenshotUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.imageload.BitmapCallback;
import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

import app.share.ShareUtils;
import app.share.ShareUrlOption2;
import app.share.BaseShare;

import app.util.TaskWaiter;
import callback.BooleanFinishListener;
import resource.SkinUtils;

public class ShareMomentImageDialog extends CommonDialog {

    private final BaseActivity activity;
    /**
     * Holds one wait handle per pending load. Its finish callback starts the export once every
     * handle has finished.
     */
    private TaskWaiter taskWaiter = new TaskWaiter("viewtoimage");
    private Moment moment;
    private boolean showQrCode;
    private boolean withWatermark;

    public ShareMomentImageDialog(BaseActivity context, Moment moment){
        // By default both the QR code and the watermark are on.
        this(context, moment, true, true);
    }

    public ShareMomentImageDialog(BaseActivity context, Moment moment, boolean withQrCode, boolean withWatermark) {
        super(context, R.style.dialog_background_style);
        this.moment = moment;
        this.activity = context;
        this.showQrCode = withQrCode;
        this.withWatermark = withWatermark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_moment_image_v2);

        // Must run after setContentView, because every view it fills is looked up in that layout.
        fillShareViews();
    }

    private void fillShareViews() {
        activity.getHostActivity().showLoadingOnUi();

        //标题
        ((TextView) findViewById(R.id.share_title)).setText(moment.title);
        //内容
        final TextView contentText = (TextView) findViewById(R.id.share_content);
        // The description only decides whether to fetch; the text shown is the full content from
        // getMomentDetail. With an empty description the content view is hidden and no request is
        // sent.
        if (!TextUtils.isEmpty(moment.description)) {
            final BooleanFinishListener finishListener = taskWaiter.newWaitHandle("get_content");
            ServiceRegistry.rankService.getMomentDetail(moment.id, new ResponseCallback<MomentDetailResponse>() {
                @Override
                public void onResult(MomentDetailResponse res, Exception e) {
                    if (ErrorHandler.handleError(activity, res, e)) {
                        contentText.setText(res.moment.content);
                    }
                    // The handle is finished even when the request fails, so a failed fetch leaves
                    // the text empty without holding up the export.
                    finishListener.onFinish(true);
                }
            });
        } else {
            contentText.setVisibility(View.GONE);
        }

        //内容图片
        final ImageView coverView = (ImageView) findViewById(R.id.share_content_img);
        // Only the first picture is used, and its view is made visible at once while the bitmap
        // loads.
        if (moment.pictureUrls != null && moment.pictureUrls.size() > 0) {
            final BooleanFinishListener finishListener = taskWaiter.newWaitHandle("download_img");
            AppBootstrap.contentObserver.loadBitmap(moment.pictureUrls.get(0), new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    coverView.setImageBitmap(bitmap);
                    // This handle is finished only from onBitmapLoaded, so the export waits for
                    // that callback.
                    finishListener.onFinish(true);
                }
            });
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }

        //二维码
        if (showQrCode) {
            final ImageView imageView = (ImageView) findViewById(R.id.erweima);
            final TextView qrCodeTv = (TextView) findViewById(R.id.erweimatext);
            final BooleanFinishListener finishListener = taskWaiter.newWaitHandle("download_erweima");
            if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.personalSmallProgramUrl)) {
                AppBootstrap.contentObserver.displayImage(AppBootstrap.userSession.profile.personalSmallProgramUrl, imageView, R.drawable.img_scan_defult, new LoadCallback() {

                    @Override
                    public void onFinish(boolean success) {
                        // The caption is set whatever the load result, because onFinish ignores
                        // success.
                        qrCodeTv.setText(SkinUtils.getString(R.string.description_discern_mini_program));
                        finishListener.onFinish(true);
                    }

                    @Override
                    public void onLoadStart() {
                        ImageUtils.discard(this);
                    }
                });
            } else if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgUrl) && !TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgTitle)) {
                AppBootstrap.contentObserver.displayImage(AppBootstrap.userSession.institution.wechatProgUrl, imageView, R.drawable.img_scan_defult, new LoadCallback() {

                    @Override
                    public void onFinish(boolean success) {
                        qrCodeTv.setText(SkinUtils.getString(R.string.description_discern_mini_program));
                        finishListener.onFinish(true);
                    }

                    @Override
                    public void onLoadStart() {
                        ImageUtils.discard(this);
                    }
                });
            } else if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.qrCode)) {
                AppBootstrap.contentObserver.displayImage(AppBootstrap.userSession.institution.qrCode, imageView, R.drawable.img_scan_defult, new LoadCallback() {

                    @Override
                    public void onFinish(boolean success) {
                        // The institution-QR fallback uses the scan caption rather than the
                        // mini-program caption.
                        qrCodeTv.setText(SkinUtils.getString(R.string.description_scan_qrcod));
                        finishListener.onFinish(true);
                    }

                    @Override
                    public void onLoadStart() {
                        ImageUtils.discard(this);
                    }
                });
            } else {
                finishListener.onFinish(true);
            }
        }
        final AutoLinearLayout parent = (AutoLinearLayout) findViewById(R.id.image_parent);
        // Registered after every handle has been created, so the waiter already knows all pending
        // loads. The finished flag is passed on but exportImageLater ignores it.
        taskWaiter.setFinishCallback(finished -> exportImageLater(parent, finished));
    }

    private void exportImageLater(AutoLinearLayout imageParent, boolean finished) {
        // Posting to the view defers the snapshot until after layout work already queued, such as
        // text and images set by the load callbacks.
        imageParent.post(() -> exportImage(imageParent));
    }

    private void exportImage(AutoLinearLayout imageParent) {
        // The snapshot is taken before dismiss(), while the layout is still attached to the
        // dialog.
        String imagePath = ScreenshotUtils.saveViewAsImage(imageParent);
        activity.dismissLoading();

        dismiss();

        BaseShare share = new ShareUrlOption2(imagePath, true, withWatermark);
        // Only the saved image is offered: the WeChat and link share options are switched off.
        share.setWechatEnabled(false);
        share.setLinkEnabled(false);
        ShareUtils.shareDefault(activity, share);

    }
}
