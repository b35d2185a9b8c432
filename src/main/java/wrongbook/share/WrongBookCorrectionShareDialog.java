/*
 * Builds a share card for a wrong-book correction report and shares it at once as an image.
 * fillData fills the card with the session user's and institution's names and images, the report
 * figures and an encouragement line chosen by score. It also draws a QR code of the institution's
 * ad URL. It then posts saveAndShare, which captures the card to a file on a background thread,
 * dismisses the dialog and opens the default share flow. onCreate turns off the common frame
 * before calling super, then sets the layout, binds the views and fills them, in that order.
 */
package wrongbook.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.WrongBookCorrectionShareReport;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ViewCapture;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import qrcode.QRCodeUtil;

import resource.SkinUtils;
import resource.ShapeDrawables;

import app.share.ShareUtils;
import app.share.ShareUrlOption2;

import tracking.ClickTracker;

public class WrongBookCorrectionShareDialog extends CommonDialog {

    private BaseActivity activity;
    private CorrectionShareData shareData;

    /**
     * fillData reads shareData.report, so it must not be null.
     */
    public WrongBookCorrectionShareDialog(BaseActivity baseActivity, CorrectionShareData shareData) {
        super(baseActivity, R.style.dialog_background_style);
        activity = baseActivity;
        this.shareData = shareData;
    }

    private CircleImageView headImage;
    private TextView nameText;
    private TextView dataTimeText;
    private TextView questionTimeText;
    private TextView questionNumberText;
    private TextView correctRateText;
    private TextView excitationText;
    private TextView rightCountText;
    private TextView errorCountText;
    private TextView halfCountText;

    private TextView institutionNameText;
    private CircleImageView institutionHeadImage;
    private AutoRelativeLayout qrCodeBackground;
    private ImageView qrCodeImage;
    private View parentsView;
    /**
     * Single-thread executor for the capture. saveAndShare shuts it down right after submitting,
     * so one dialog instance can capture and share only once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * shareContainer is the view captured into the shared image. Tapping the outer parents view
     * dismisses the dialog.
     */
    private void bindViews(){
        shareContainer = (AutoRelativeLayout) findView(R.id.dialog_share_container);
        headImage = (CircleImageView) findView(R.id.civ_head_pic);
        nameText = (TextView) findView(R.id.tv_name);
        dataTimeText = (TextView) findView(R.id.tv_data_time);
        questionTimeText = (TextView) findView(R.id.tv_question_time);
        questionNumberText = (TextView) findView(R.id.tv_question_number);
        correctRateText = (TextView) findView(R.id.tv_correct_rate);
        excitationText = (TextView) findView(R.id.tv_excitation);
        rightCountText = (TextView) findView(R.id.tv_right_count);
        errorCountText = (TextView) findView(R.id.tv_error_count);
        halfCountText = (TextView) findView(R.id.tv_half_count);
        institutionHeadImage = (CircleImageView) findView(R.id.civ_institution_head_pic);
        institutionNameText = (TextView) findView(R.id.tv_institution_name);
        qrCodeBackground = (AutoRelativeLayout) findView(R.id.arl_qr_code_bg);
        qrCodeImage = (ImageView) findView(R.id.iv_qr_code);
        parentsView = findView(R.id.dialog_parents);
        parentsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClick(view);
                dismiss();
            }
        });
    }

    /**
     * Needs userSession with its profile and institution already loaded, because every field is
     * read without a null check.
     */
    private void fillData(){
        String url = AppBootstrap.userSession.profile.photourl;
        AppBootstrap.contentObserver.displayImage(
                url, headImage);
        String name = AppBootstrap.userSession.profile.nickname;
        nameText.setText(name);
        String institutionHeadUrl = AppBootstrap.userSession.institution.logoUrl;
        AppBootstrap.contentObserver.displayImage(institutionHeadUrl, institutionHeadImage);
        String  institutionName = AppBootstrap.userSession.institution.title;
        institutionNameText.setText(institutionName);


        // The date line is the "corrected time" label followed directly by revisedTime.
        dataTimeText.setText(resource.SkinUtils.getString(R.string.description_corrected_time)
                + shareData.report.revisedTime);
        questionTimeText.setText(shareData.report.preUseTime);
        questionNumberText.setText(shareData.report.totalQuestion);
        correctRateText.setText(shareData.report.correctRate);
        // Picks the message by preScore: 85 gives the first message, 55 the second and 20 the
        // third. A negative score matches no branch and leaves the layout's default text.
        if (shareData.report.preScore >= 70) {
            excitationText.setText(SkinUtils.getString(R.string.description_so_great));
        } else if (shareData.report.preScore  >= 40) {
            excitationText.setText(SkinUtils.getString(R.string.description_continue_effort));
        } else if (shareData.report.preScore  >= 0) {
            excitationText.setText(SkinUtils.getString(R.string.description_play_out));

        }
        rightCountText.setText(shareData.report.rightCount);
        errorCountText.setText(shareData.report.errorCount);
        halfCountText.setText(shareData.report.halfCount);

        qrCodeBackground.setBackground(ShapeDrawables.createShapeDrawable(
                1,  Color.WHITE,Color.WHITE,"#40000000","#FFFFFF"));
        // The QR code encodes the institution's ad URL with null as the second argument.
        qrCodeImage.setImageBitmap(QRCodeUtil.createQRCodeBitmap(AppBootstrap.userSession.institution.adUrl, null));

        // Posting defers the capture until the container has been laid out, so the image has its
        // size and content.
        shareContainer.post(new Runnable() {
            public void run() {
                saveAndShare();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseCommonFrame(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wrong_book_correction_share_report);
        setCanceledOnTouchOutside(true);
        bindViews();
        fillData();
    }

    private AutoRelativeLayout shareContainer;

    /**
     * The capture and share run on the executor thread. dismiss and the share call are also made
     * from that thread, after the file path is known.
     */
    private void saveAndShare() {
        this.executor.execute(new Runnable() {
            public void run() {
                String picPath = ViewCapture.captureToFile(shareContainer);
                dismiss();
                ShareUrlOption2 shareUrlOption = new ShareUrlOption2(picPath, true, false);
                ShareUtils.shareDefault(WrongBookCorrectionShareDialog.this.getActivity(), shareUrlOption);
            }
        });
        this.executor.shutdown();
    }

    public void show() {
        super.show();
    }

    /**
     * Wraps the report. Its field is package-private and set only by this constructor.
     */
    public static class CorrectionShareData{
        WrongBookCorrectionShareReport report;
        public CorrectionShareData(WrongBookCorrectionShareReport report) {
            this.report = report;
        }
    }
}
