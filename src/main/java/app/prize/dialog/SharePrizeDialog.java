/*
 * Dialog that renders a share card for an exchanged prize, takes a screenshot of it and hands the
 * image to the share sheet. loadContent fills the text at once and starts loading the QR code, the
 * avatar and the prize image; each completion sets its ready flag and calls tryFinishLoading. When
 * all three flags are set, the capture is posted to the card view, which captures, shares and
 * dismisses the dialog. The activity's loading indicator is shown at the start of loadContent and
 * hidden right after the capture.
 */
package app.prize.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ScreenshotUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

import app.share.ShareUrlOption2;
import app.share.ShareUtils;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

/**
 * 分享兑换成功的奖品
 */
public class SharePrizeDialog extends CommonDialog {
    /**
     * The name and photo are used only for parent accounts; the prize fields are used for every
     * account.
     */
    private PrizeShareInfo shareInfo;

    private AutoRelativeLayout shareContainer;
    private TextView usernameView;
    private CircleImageView avatarView;
    private TextView messageView;
    private ImageView prizeImageView;
    private TextView prizeNameView;
    private ImageView qrCodeView;

    /**
     * Set by the image callbacks; the capture waits until all three are true.
     */
    private boolean qrReady;
    private boolean avatarReady;
    private boolean prizeReady;
    /**
     * Makes sure the capture is queued once, even when tryFinishLoading runs again, as when the
     * avatar callback fires twice in the portrait app.
     */
    private boolean captureQueued;

    public SharePrizeDialog(BaseActivity activity, PrizeShareInfo shareInfo) {
        super(activity, R.style.dialog_background_style);
        this.shareInfo = shareInfo;
    }

    private void bindViews() {
        shareContainer = (AutoRelativeLayout) findView(R.id.dialog_share_container);
        usernameView = (TextView) findView(R.id.dialog_username_tv);
        messageView = (TextView) findView(R.id.dialog_message_tv);
        avatarView = (CircleImageView) findView(R.id.dialog_photo_div);
        prizeImageView = (ImageView) findView(R.id.dialog_content_img);
        prizeNameView = (TextView) findView(R.id.dialog_prize_name_tv);

        qrCodeView = (ImageView) findView(R.id.dialog_qr_code_iv);
    }

    private void loadContent() {
        getActivity().showLoadingOnUi();
        // Parent accounts show the name from shareInfo; other accounts show their own profile
        // nickname.
        if (AppBootstrap.userSession.isParentAccount()) {
            usernameView.setText(shareInfo.userName);
        } else {
            usernameView.setText(AppBootstrap.userSession.profile.nickname);
        }

        String content = SkinUtils.getString(R.string.description_change_prize_s);
        content = String.format(content, AppBootstrap.userSession.institution.title);
        // The institution title is enlarged and colored white inside the message.
        SpannableString prizeTitle = SpanHelper.sizeAndColorFirst(content, AppBootstrap.userSession.institution.title, SkinUtils.getColor(R.color.white), ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t10));
        messageView.setText(prizeTitle);

        String title = SkinUtils.getString(R.string.description_change_prize_succed) + shareInfo.prizeName;
        SpannableString prizeName = SpanHelper.colorFirst(title, shareInfo.prizeName, SkinUtils.getColor(R.color.white));
        prizeNameView.setText(prizeName);

        // The mini-program QR code URL is used when present; when it is empty the ad QR code URL
        // is loaded instead.
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.wcProgAddQrCodeUrl)){
            AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.institution.wcProgAddQrCodeUrl, qrCodeView, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onLoadStart() {
                    ImageUtils.discard(this);
                }

                @Override
                public void onFinish(boolean success) {
                    // success is not checked, so a failed load still counts as ready and does not
                    // hold back the share.
                    qrReady = true;
                    tryFinishLoading();
                }
            });
        }else {
            AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.institution.adQrCodeUrl, qrCodeView, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onLoadStart() {
                    ImageUtils.discard(this);
                }

                @Override
                public void onFinish(boolean success) {
                    qrReady = true;
                    tryFinishLoading();
                }
            });
        }



        // The avatar comes from shareInfo for parent accounts and from the session profile
        // otherwise.
        AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.isParentAccount() ? shareInfo.userPhotoUrl : AppBootstrap.userSession.profile.photourl, avatarView, R.drawable.ls_head, new LoadCallback() {
            @Override
            public void onLoadStart() {
                ImageUtils.discard(this);
            }

            @Override
            public void onFinish(boolean success) {
                avatarReady = true;
                tryFinishLoading();
            }
        });

        // The portrait app loads the avatar a second time through loadAvatar, which also receives
        // a display name; either callback sets avatarReady.
        if (AppBootstrap.isPortraitApp()) {
            AppBootstrap.contentObserver.loadAvatar(AppBootstrap.userSession.isParentAccount() ? shareInfo.userPhotoUrl : AppBootstrap.userSession.profile.photourl, avatarView, AppBootstrap.userSession.isParentAccount() ? shareInfo.userName : AppBootstrap.userSession.profile.getShowName(), new LoadCallback() {
                @Override
                public void onLoadStart() {
                    ImageUtils.discard(this);
                }

                @Override
                public void onFinish(boolean success) {
                    avatarReady = true;
                    tryFinishLoading();
                }
            });
        }


        // Without a prize image URL, a default view is shown and the flag is set at once.
        if (TextUtils.isEmpty(shareInfo.prizeImageUrl)) {
            View defaultImage = findView(R.id.dialog_content_default);
            defaultImage.setVisibility(View.VISIBLE);
            prizeReady = true;
            tryFinishLoading();
        } else {
            AppBootstrap.contentObserver.loadImage(shareInfo.prizeImageUrl, prizeImageView, R.drawable.ls_prize_empty, new LoadCallback() {
                @Override
                public void onLoadStart() {
                    ImageUtils.discard(this);
                }

                @Override
                public void onFinish(boolean success) {
                    prizeReady = true;
                    tryFinishLoading();
                }
            });
        }
    }

    private void captureAndShare() {
        //截屏 -> 开始分享 -> 关闭窗口

        String capture = ScreenshotUtils.captureView(shareContainer);
        // Hides the indicator shown at the start of loadContent.
        getActivity().dismissLoading();
        ShareUrlOption2 shareOption;
        if (AppBootstrap.isPortraitApp()) {
            shareOption = new ShareUrlOption2(capture, true, false);
        } else {
            shareOption = new ShareUrlOption2(capture);
        }


        ShareUtils.shareDefault(getActivity(), shareOption);
    }

    private void tryFinishLoading() {
        if (qrReady && avatarReady && prizeReady && !captureQueued) {
            captureQueued = true;
            Runnable captureAction = new Runnable() {
                @Override
                public void run() {
                    captureAndShare();
                    // The dialog closes right after sharing starts.
                    dismiss();
                }
            };
            // Posting to the view runs the capture on the UI thread after the work already queued,
            // such as pending layout, so the loaded images are drawn before the screenshot.
            shareContainer.post(captureAction);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_prize);
        // Tapping outside closes the dialog.
        setCanceledOnTouchOutside(true);

        bindViews();
        loadContent();
    }

    /**
     * Data for the card: the constructor sets the prize image URL and name, and the setters add
     * the user shown for parent accounts.
     */
    public static class PrizeShareInfo {
        String userName;
        String userPhotoUrl;
        String prizeImageUrl;
        String prizeName;

        public PrizeShareInfo(String imgUrl, String prizeName) {
            this.prizeImageUrl = imgUrl;
            this.prizeName = prizeName;
        }


        public void setUserName(String name) {
            userName = name;
        }

        public void setUserPhotoUrl(String photoUrl) {
            userPhotoUrl = photoUrl;
        }
    }
}
