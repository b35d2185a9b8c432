/*
 * Builds a share card for a wrong-book report and shares it at once as an image. fillData shows
 * the session user and institution and the server date. It also shows weekly and total counts of
 * wrong questions with integer correction rates, a favourite count and a QR code of the
 * institution's ad URL. When the report has source counts, setPieData draws a pie chart whose
 * percentages come from calcPercent. fillData then posts saveAndShare, which captures the card on
 * a background thread, dismisses the dialog and opens the default share flow. onCreate runs frame
 * setup, layout, bindViews and fillData in that order.
 */
package wrongbook.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.InComeCount;
import com.quanevan.service.media.model.WrongBookShareReport;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ViewCapture;
import com.quanevan.tyty.customView.chart.PieView;
import com.quanevan.tyty.inst.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import qrcode.QRCodeUtil;

import resource.SkinUtils;
import resource.ShapeDrawables;

import app.share.ShareUtils;
import app.share.ShareUrlOption2;

import cell.CellMetrics;

import tracking.ClickTracker;

public class WrongBookShareDialog extends CommonDialog {
    private BaseActivity activity;
    private WrongBookShareData shareData;


    public WrongBookShareDialog(BaseActivity baseActivity, WrongBookShareData shareData) {
        super(baseActivity, R.style.dialog_background_style);
        activity = baseActivity;
        this.shareData = shareData;
    }

    private CircleImageView headImage;
    private TextView nameText;
    private TextView dataTimeText;
    private TextView weekAddText;
    private TextView weekCorrectText;
    private TextView weekAccuracyText;
    private TextView allTotalText;
    private TextView allCorrectText;
    private TextView allRateText;
    private TextView collectionText;

    private TextView institutionNameText;
    private CircleImageView institutionHeadImage;
    private RelativeLayout qrCodeBackground;
    private ImageView qrCodeImage;
    private LinearLayout piePanel;
    private LinearLayout emptyPieView;
    private PieView pieView;
    private View parentsView;

    /**
     * Shut down by saveAndShare right after its one task, so each dialog captures only once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The first pass sums the positive categories and counts them. The second pass adds a colour
     * and a percentage for each positive category in a fixed order, so the two lists stay
     * index-aligned. Zero or negative counts are skipped. When every count is zero, the pie panel
     * is not shown. Example: AI_STUDY 3 and TASK 1 give a total of 4 and a count of 2, so the
     * slices are 75 and 25.
     */
    private void setPieData(InComeCount inComeCount){
        float totalCount = 0;
        // 类别总数
        int count = 0;

        if (inComeCount.AI_STUDY > 0) {
            totalCount += inComeCount.AI_STUDY;
            count++;
        }
        if (inComeCount.MATERIALS_EXERCISE > 0) {
            totalCount += inComeCount.MATERIALS_EXERCISE;
            count++;
        }
        if (inComeCount.TASK > 0) {
            totalCount += inComeCount.TASK;
            count++;
        }
        if (inComeCount.CLASS_EXERCISE > 0) {
            totalCount += inComeCount.CLASS_EXERCISE;
            count++;
        }
        if (inComeCount.EXERCISE_BANK > 0) {
            totalCount += inComeCount.EXERCISE_BANK;
            count++;
        }

        if (totalCount > 0) {
            ArrayList<Integer> mColors = new ArrayList<>();
            ArrayList<CellMetrics> cellMetrics = new ArrayList<>();
            if (inComeCount.AI_STUDY> 0) {
                mColors.add(SkinUtils.getColor(R.color.ls_color_share_wrongbook_blue_deep));
                cellMetrics.add(new CellMetrics(calcPercent(inComeCount.AI_STUDY, totalCount, count), ""));
            }
            if (inComeCount.MATERIALS_EXERCISE> 0) {
                mColors.add(SkinUtils.getColor(R.color.ls_color_share_wrongbook_pink));
                cellMetrics.add(new CellMetrics(calcPercent(inComeCount.MATERIALS_EXERCISE, totalCount, count), ""));
            }
            if (inComeCount.TASK> 0) {
                mColors.add(SkinUtils.getColor(R.color.ls_color_share_wrongbook_yellow));
                cellMetrics.add(new CellMetrics(calcPercent(inComeCount.TASK, totalCount, count), ""));
            }
            if (inComeCount.CLASS_EXERCISE> 0) {
                mColors.add(SkinUtils.getColor(R.color.ls_color_share_wrongbook_origin_deep));
                cellMetrics.add(new CellMetrics(calcPercent(inComeCount.CLASS_EXERCISE, totalCount, count), ""));
            }
            if (inComeCount.EXERCISE_BANK> 0) {
                mColors.add(SkinUtils.getColor(R.color.ls_color_share_wrongbook_blue));
                cellMetrics.add(new CellMetrics(calcPercent(inComeCount.EXERCISE_BANK, totalCount, count), ""));
            }

            // The empty view is hidden and the pie shown only here. Setting the layout params to
            // themselves requests a new layout of the pie.
            if (!mColors.isEmpty()) {
                emptyPieView.setVisibility(View.GONE);
                piePanel.setVisibility(View.VISIBLE);
                pieView.setColors(mColors);
                pieView.setData(cellMetrics);
                pieView.setLayoutParams(pieView.getLayoutParams());
            }
        }
    }

    /**
     * Turns one category's count into a whole percentage, where i is the number of categories
     * shown. The result is at least 1 and at most 100 - (i - 1), leaving 1 for each other slice.
     * Example: counts 1 and 199 with a total of 200 give 0.5, rounded to 1, and 99.5, rounded to
     * 100 then capped at 99. The percentages need not add up to 100: three equal slices give 33
     * each, for a total of 99.
     */
    private int calcPercent(float count, float totalCount, int i) {
        // When one category is the only one shown, its count equals the total and the result is
        // exactly 100, with no float rounding.
        if (count == totalCount) {
            //1个分类占比是100
            return 100;
        }
        // The ratio is computed in float, then rounded half-up to a whole number through
        // BigDecimal.
        int percent = new BigDecimal(100 * count / totalCount).setScale(0, RoundingMode.HALF_UP).intValue();
        if (percent < 1) {
            //保证每个分类占比不能小于1
            percent = 1;
        }
        //上限为100减去其余分类各占的1
        int restPercent = 100 - (i - 1);
        if (percent >= restPercent) {
            percent = restPercent;
        }
        return percent;
    }

    /**
     * shareContainer is the view captured for sharing. Tapping the outer parents view dismisses
     * the dialog.
     */
    private void bindViews(){
        shareContainer = (LinearLayout) findView(R.id.dialog_share_container);
        headImage = (CircleImageView) findView(R.id.civ_head_pic);
        nameText = (TextView) findView(R.id.tv_name);
        dataTimeText = (TextView) findView(R.id.tv_data_time);
        weekAddText = (TextView) findView(R.id.tv_week_add);
        weekCorrectText = (TextView) findView(R.id.tv_week_correct);
        weekAccuracyText = (TextView) findView(R.id.tv_week_accuracy_rate);
        allTotalText = (TextView) findView(R.id.tv_all_total);
        allCorrectText = (TextView) findView(R.id.tv_all_correct);
        allRateText = (TextView) findView(R.id.tv_all_rate);
        collectionText = (TextView) findView(R.id.tv_collection);
        institutionHeadImage = (CircleImageView) findView(R.id.civ_institution_head_pic);
        institutionNameText = (TextView) findView(R.id.tv_institution_name);
        qrCodeBackground = (RelativeLayout) findView(R.id.arl_qr_code_bg);
        emptyPieView = (LinearLayout) findView(R.id.ll_pie_view_empty);
        piePanel = (LinearLayout) findView(R.id.ll_pie_view);
        pieView = (PieView) findView(R.id.pie_view);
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
     * Reads the session profile and institution without null checks, so both must already be
     * loaded.
     */
    private void fillData(){
        String url = AppBootstrap.userSession.profile.photourl;
        AppBootstrap.contentObserver.displayImage(
                url, headImage);
        String name = AppBootstrap.userSession.profile.nickname;
        nameText.setText(name);
        String institutionHeadUrl = AppBootstrap.userSession.institution.logoUrl;
        AppBootstrap.contentObserver.displayImage(
                institutionHeadUrl, institutionHeadImage);
        String  institutionName = AppBootstrap.userSession.institution.title;
        institutionNameText.setText(institutionName);

        // The date comes from the server clock, with each dash replaced by a dot.
        dataTimeText.setText(resource.SkinUtils.getString(R.string.description_data_generation_time)
                + AppBootstrap.appSettings.serverClock.currentDate().replace("-","."));
        weekAddText.setText(shareData.report.weeklyErrorExercises.totalErrorsCount + "");
        weekCorrectText.setText(shareData.report.weeklyErrorExercises.correctedRightCount + "");
        //本周订正立即进度和正确率
        int thisWeekRate = shareData.report.weeklyErrorExercises.totalErrorsCount > 0
                && shareData.report.weeklyErrorExercises.correctedCount > 0
                ? shareData.report.weeklyErrorExercises.correctedRightCount *
                100 /
                shareData.report.weeklyErrorExercises.correctedCount
                : 0;
        // The weekly rate is correctedRightCount * 100 / correctedCount in integer division, which
        // truncates: 7 right out of 9 corrected gives 77. It is 0 when there are no errors or
        // nothing has been corrected, so the division never sees zero.
        weekAccuracyText.setText(thisWeekRate+"");
        allTotalText.setText(shareData.report.allExerciseErrorExercises.totalErrorsCount + "");
        allCorrectText.setText(shareData.report.allExerciseErrorExercises.correctedRightCount + "");
        //累计订正立即进度和正确率

        int totalRate = shareData.report.allExerciseErrorExercises.totalErrorsCount > 0
                && shareData.report.allExerciseErrorExercises.correctedCount > 0
                ? shareData.report.allExerciseErrorExercises.correctedRightCount *
                100 /
                shareData.report.allExerciseErrorExercises.correctedCount
                : 0;
        // The total rate uses the same rule on the all-time counts: 3 right out of 4 corrected
        // gives 75, and no corrections give 0.
        allRateText.setText(totalRate+"");
        collectionText.setText(String.format(SkinUtils.getString(R.string.description_favorite_wrong_count), shareData.report.favoriteCount));
        // When inComeCount is missing, the pie stays in its layout state.
        if (shareData.report.inComeCount != null) {
            setPieData(shareData.report.inComeCount);
        }

        qrCodeBackground.setBackground(ShapeDrawables.createShapeDrawable(
                1, Color.WHITE,Color.WHITE,"#40000000","#FFFFFF"));
        qrCodeImage.setImageBitmap(QRCodeUtil.createQRCodeBitmap(AppBootstrap.userSession.institution.adUrl, null));

        // Posting defers the capture until the container has been laid out.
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
        setContentView(R.layout.dialog_wrong_book_share_report);
        setCanceledOnTouchOutside(true);
        bindViews();
        fillData();
    }

    private LinearLayout shareContainer;


    /**
     * The capture, dismiss and share all run on the executor thread. The executor is then shut
     * down, so later calls cannot run.
     */
    private void saveAndShare() {
        this.executor.execute(new Runnable() {
            public void run() {
                String picPath = ViewCapture.captureToFile(shareContainer);
                dismiss();
                ShareUrlOption2 shareUrlOption = new ShareUrlOption2(picPath, true, false);
                ShareUtils.shareDefault(WrongBookShareDialog.this.getActivity(), shareUrlOption);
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
    public static class WrongBookShareData{
        WrongBookShareReport report;
        public WrongBookShareData(WrongBookShareReport report) {
            this.report = report;
        }
    }
}
