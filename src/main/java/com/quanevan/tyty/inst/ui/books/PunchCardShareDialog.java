/*
 * Builds a punch-card share card from a ShareInfo, captures it as a screenshot and hands it to the
 * default share flow. onCreate inflates the layout, initViews looks up the views, and fillData
 * fills them and starts loading the QR code image. When that load finishes, whether or not it
 * succeeded, the callback posts to the share container, so shareCard is queued on the UI thread.
 * shareCard then captures the container on a single background thread, dismisses the dialog, and
 * shares the image path together with the content's type, ID and name.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.ProductShare;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ScreenshotUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.imageload.ImageUtils;
import app.imageload.LoadCallback;
import app.share.PunchCardShare;
import app.share.ShareUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打卡分享弹框
 */
public class PunchCardShareDialog extends CommonDialog {

    /**
     * Runs the one capture-and-share task. It is shut down right after that task is queued, so a
     * second shareCard call would be rejected.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private AutoConstraintLayout shareContainer;//分享内容布局
    private CircleImageView avatar;//用户头像
    private TextView nameText;//用户名
    private TextView titleText;//标题
    private TextView punchCardNumberText;//打卡天数
    private TextView progressCurrentText;//当前进度
    private TextView progressTotalText;//总进度
    private TextView classNameText;//班级名字
    private ImageView qrCodeImage;//二维码
    private TextView englishTipText;//正能量（英文）
    private TextView chineseTipText;//正能量（中文）
    private RelativeLayout scoreLayout;//星星布局(计划)
    private TextView scoreText;//星星数量（计划）
    private TextView completedText;//是否已完成（计划）
    private LinearLayout serialDaysLayout;//连续打卡天数布局
    private ShareInfo shareInfo;

    public PunchCardShareDialog(BaseActivity b, ShareInfo shareInfo) {
        super(b, R.style.dialog_background_style);
        this.shareInfo = shareInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//初始化布局
        setSkinEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_punchcard_date);
        setCanceledOnTouchOutside(true);

        initViews();
        fillData();
    }

    /**
     * Returns the first non-empty value in the order personalSmallProgramUrl, wcProgAddQrCodeUrl,
     * adQrCodeUrl; the last one is returned even when empty.
     */
    private String getQrCodeUrl() {
        if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.personalSmallProgramUrl))
            return AppBootstrap.userSession.profile.personalSmallProgramUrl;
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.wcProgAddQrCodeUrl))
            return AppBootstrap.userSession.institution.wcProgAddQrCodeUrl;
        return AppBootstrap.userSession.institution.adQrCodeUrl;
    }

    private void initViews() {
        shareContainer = (AutoConstraintLayout) findView(R.id.dialog_share_container);
        avatar = (CircleImageView) findView(R.id.dialog_photo_div);
        nameText = (TextView) findView(R.id.dialog_username_tv);
        titleText = (TextView) findView(R.id.dialog_title_tv);
        punchCardNumberText = (TextView) findView(R.id.dialog_punchcard_number_tv);
        progressCurrentText = (TextView) findView(R.id.dialog_progress_current_tv);
        progressTotalText = (TextView) findView(R.id.dialog_progress_total_tv);
        classNameText = (TextView) findView(R.id.dialog_classname_tv);
        qrCodeImage = (ImageView) findView(R.id.dialog_qr_code_iv);
        englishTipText = (TextView) findView(R.id.tips_eng_tv);
        chineseTipText = (TextView) findView(R.id.tips_ch_tv);
        serialDaysLayout = (LinearLayout) findView(R.id.layout_serial_days);
        scoreLayout = (RelativeLayout) findView(R.id.layout_score);
        scoreText = (TextView) findView(R.id.sore_tv);
        completedText = (TextView) findView(R.id.completed_tv);

        // Tapping the dialog_parents view records the click and dismisses the dialog without
        // sharing.
        findView(R.id.dialog_parents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
    }

    private void fillData() {
        String userHeadImg = AppBootstrap.userSession.profile.photourl;
        AppBootstrap.contentObserver.loadAvatar(userHeadImg, avatar);//用户自己头像

        // Without share info only the avatar is set, the QR code is never loaded, and so no share
        // happens.
        if (shareInfo == null) return;

        nameText.setText(shareInfo.name);//用户自己名字
        titleText.setText(shareInfo.title);
        punchCardNumberText.setText(String.valueOf(shareInfo.punchCardCount));
        progressCurrentText.setText(String.valueOf(shareInfo.progressCurrent));
        // Current and total go to two views, so for example 3 and 10 show as "3" and "/10".
        progressTotalText.setText("/" + String.valueOf(shareInfo.progressTotal));
        classNameText.setText(AppBootstrap.userSession.institution.title);

        //写入励志语录字段
        String enTips, chTips;
        // Expects at least two quotes, one English and one Chinese. For example, with [ch, en] the
        // English text comes from index 1 and the Chinese text from index 0.
        enTips = (shareInfo.quotes.get(0).language == eLan.en) ? shareInfo.quotes.get(0).message : shareInfo.quotes.get(1).message;
        chTips = (shareInfo.quotes.get(0).language == eLan.ch) ? shareInfo.quotes.get(0).message : shareInfo.quotes.get(1).message;
        englishTipText.setText(enTips);//正能量语录（英文）
        chineseTipText.setText(chTips);//正能量语录（中文）

        // The star text is padded with spaces inside the formatted string and passed again
        // unpadded, with black and a 30 dp size, for SpanHelper to style.
        SpannableString ss = SpanHelper.sizeAndColorFirst(String.format(SkinUtils.getString(R.string.description_get_star_s), " " + shareInfo.starText + " "),
                "" + shareInfo.starText,
                SkinUtils.getColor(R.color.ls_color_black), ViewStyleHelper.scaleDp(30));
        scoreText.setText(ss);

        // 设置已完成或参与中
        completedText.setText(shareInfo.workcellType == eWorkcellType.plan ?
                SkinUtils.getString(R.string.description_complete_alrealy) + eTaskType.getTypeName(shareInfo.taskType)
                : SkinUtils.getString(R.string.description_joining));

        // 设置星星和[已完成计划]或者[连续打卡日数]
        if (shareInfo.workcellType == eWorkcellType.plan) {
            // Plan cards show the star score, and other types show the consecutive-days layout
            // instead.
            scoreLayout.setVisibility(View.VISIBLE);
        } else {
            serialDaysLayout.setVisibility(View.VISIBLE);
        }

        // 二维码加载完成后截图分享
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onLoadStart() {
                ImageUtils.discard(this);
            }

            @Override
            public void onFinish(boolean success) {
                // Posting to the container queues the capture on the UI thread behind the view
                // work already waiting there.
                getShareContainer(PunchCardShareDialog.this).post(new Runnable() {
                    @Override
                    public void run() {
                        onQrLoaded(PunchCardShareDialog.this);
                    }
                });
            }
        };

        AppBootstrap.contentObserver.loadImage(getQrCodeUrl(), qrCodeImage, callback);
    }

    /**
     * These static helpers take the dialog explicitly; the anonymous callback and runnable use
     * them to reach its private state.
     */
    static void onQrLoaded(PunchCardShareDialog self) {
        self.shareCard();
    }

    static AutoConstraintLayout getShareContainer(PunchCardShareDialog self) {
        return self.shareContainer;
    }

    static ShareInfo getShareInfo(PunchCardShareDialog self) {
        return self.shareInfo;
    }

    private void shareCard() {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // On the executor thread the container is captured to a file path, then the dialog
                // is dismissed and the path is shared with the content type, ID and name from
                // shareInfo.
                String screenShootPath = ScreenshotUtils.capture(getShareContainer(PunchCardShareDialog.this));
                dismiss();
                PunchCardShare shareModel = new PunchCardShare(screenShootPath, getShareInfo(PunchCardShareDialog.this).contentType, getShareInfo(PunchCardShareDialog.this).contentId, getShareInfo(PunchCardShareDialog.this).contentName, true);
                ShareUtils.shareDefault(PunchCardShareDialog.this.getActivity(), shareModel);
            }
        });
        singleThreadExecutor.shutdown();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 分享类
     */
    public static class ShareInfo {
        /**
         * scoreText is stored as starText, the value shown in the star line.
         */
        public ShareInfo(String name,
                         String title,
                         int punchCardCount,
                         int progressCurrent,
                         int progressTotal,
                         eContentType contentType,
                         String contentId,
                         String contentName,
                         List<ProductShare.ChickenSoupForTheSoul> quotes,
                         eTaskType taskType,
                         String scoreText,
                         eWorkcellType workcellType) {
            this.name = name;
            this.title = title;
            this.punchCardCount = punchCardCount;
            this.progressCurrent = progressCurrent;
            this.progressTotal = progressTotal;
            this.contentType = contentType;
            this.contentId = contentId;
            this.contentName = contentName;
            this.quotes = quotes;
            this.taskType = taskType;
            this.starText = scoreText;
            this.workcellType = workcellType;
        }

        /**
         * The fields are package-private and the dialog reads them directly.
         */
        String name;
        String title;
        int punchCardCount;
        int progressCurrent;
        int progressTotal;
        eContentType contentType;//分享内容类型
        String contentId;
        String contentName;
        List<ProductShare.ChickenSoupForTheSoul> quotes;
        eTaskType taskType;
        String starText;
        eWorkcellType workcellType;
    }
}
