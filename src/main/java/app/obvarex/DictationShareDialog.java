/*
 * Fills a share card for a dictation session and, once every registered image load has finished,
 * captures the card as a picture and opens the share sheet. onCreate sets the layout and calls
 * populateViews. That method fills institution and user details from the current session, the star
 * and word counts, a four-column grid of up to 12 words, and an optional dictation photo. Each
 * image load takes a wait handle from one shared TaskWaiter. The waiter's finish callback
 * screenshots the image_parent view, dismisses the loading indicator and the dialog, and shares
 * the file with setWechatEnabled and setLinkEnabled both false.
 */
package app.obvarex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.imageload.BitmapCallback;
import app.imageload.ImageUtils;
import app.imageload.LoadCallback;
import app.share.BaseShare;
import app.share.ShareUrlOption2;
import app.share.ShareUtils;
import app.util.TaskWaiter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ScreenshotUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.LearnWord.ChineseWordAdapter;
import com.zhy.autolayout.AutoFrameLayout;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class DictationShareDialog extends CommonDialog {
    /**
     * Activity used for resources, the loading indicator and the grid layout, and as the share
     * host.
     */
    private final BaseActivity hostActivity;
    /**
     * Holds at most 12 words copied from words by fillWordList; this list backs the grid adapter.
     */
    private List<ChineseWord> shownWords = new ArrayList<>();
    private List<ChineseWord> words = new ArrayList<>();
    private String imagePath;
    /**
     * Takes the totalScore constructor argument and shows it as the star count in the title.
     */
    private int starCount;

    public DictationShareDialog(BaseActivity activity, List<ChineseWord> words, String imagePath, int totalScore) {
        super(activity, R.style.dialog_background_style);
        this.hostActivity = activity;
        this.words = words;
        this.imagePath = imagePath;
        this.starCount = totalScore;

    }

    /**
     * Collects one wait handle per pending load. Its finish callback, set at the end of
     * populateViews, triggers the capture and share.
     */
    private TaskWaiter downloadTracker = new TaskWaiter("dictationviewtoimage");


    private void populateViews() {
        // The loading indicator stays up until the finish callback dismisses it after the
        // screenshot.
        hostActivity.getHostActivity().showLoadingOnUi();
        final ImageView instlogo = findView(R.id.inst_logo);

        // The logo is requested, and waited for, only when the institution has a logo URL.
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.logoUrl)) {
            final BooleanFinishListener handle = downloadTracker.newWaitHandle("download_instLogo");
            AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.institution.logoUrl,
                    instlogo, 0, true, new LoadCallback() {
                        @Override
                        public void onLoadStart() {
                            ImageUtils.discard(this);
                        }

                        @Override
                        public void onFinish(boolean success) {
                            // The handle is finished with true whatever success says, so a failed
                            // download still lets the capture go ahead.
                            handle.onFinish(true);
                        }
                    });
        }

        TextView instName = findView(R.id.inst_name);
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.title)) {
            instName.setText(AppBootstrap.userSession.institution.title);
        }

        final CircleImageView userAvatar = findView(R.id.user_avatar);
        if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.photourl)) {
            // Follows the same pattern as the logo, passing ls_head as the drawable argument.
            final BooleanFinishListener handle = downloadTracker.newWaitHandle("download_userAvatar");
            AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.profile.photourl,
                    userAvatar, com.quanevan.tyty.common.R.drawable.ls_head, false, new LoadCallback() {
                        @Override
                        public void onLoadStart() {
                            ImageUtils.discard(this);

                        }

                        @Override
                        public void onFinish(boolean success) {
                            handle.onFinish(true);
                        }
                    });
        }
        TextView username = findView(R.id.user_name);
        if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.nickname)) {
            username.setText(AppBootstrap.userSession.profile.nickname);
        }

        TextView starTitle = findView(R.id.title_star_num);
        // The star count is formatted into the template, and the same digits are passed as the
        // part to highlight. For example, starCount 5 gives the title text with "5" in the stress
        // color at the normal content font size.
        String starTitleText = String.format(SkinUtils.getString(R.string.description_this_study_earn_stars_enq_s), String.valueOf(
                starCount));
        String starTitlePart = String.valueOf(starCount);
        starTitle.setText(SpanHelper.sizeAndColorFirst(
                starTitleText, starTitlePart, hostActivity.getResources().getColor(R.color.text_stress_color), ViewStyleHelper.getScaledDimen(hostActivity, R.dimen.text_content_normal_font)
        ));

        TextView wordStatus = findView(R.id.title_word_num);
        // A null word list counts as 0 here, which matches fillWordList adding nothing for null.
        int wordCount = null == words ? 0 : words.size();
        String wordTitle = String.format(SkinUtils.getString(R.string.description_have_learned_words_enq_s), String.valueOf(wordCount));
        String wordTitlePart = String.valueOf(wordCount);
        wordStatus.setText(SpanHelper.sizeAndColorFirst(
                wordTitle, wordTitlePart, hostActivity.getResources().getColor(R.color.text_stress_color), ViewStyleHelper.getScaledDimen(hostActivity, R.dimen.text_content_normal_font)
        ));

        fillWordList();
        RecyclerView wordList = findView(R.id.share_word_rv);
        // Four columns, so the at most 12 shown words fill up to three rows.
        wordList.setLayoutManager(new GridLayoutManager(hostActivity, 4));
        wordList.setAdapter(new ChineseWordAdapter(shownWords, true));

        final ImageView pictureView = findView(R.id.dictation_picture);
        View line2 = findView(R.id.line2);

        // With no image path, the photo and its separator line are hidden and no wait handle is
        // registered. Otherwise both views are shown before the bitmap arrives.
        if (!TextUtils.isEmpty(this.imagePath)) {
            final BooleanFinishListener handle = downloadTracker.newWaitHandle("download_img");
            AppBootstrap.contentObserver.loadBitmap(this.imagePath, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    pictureView.setImageBitmap(bitmap);
                    // Only this callback finishes the photo handle, so the capture waits for the
                    // bitmap.
                    handle.onFinish(true);
                }
            });
            line2.setVisibility(View.VISIBLE);
            pictureView.setVisibility(View.VISIBLE);
        } else {
            line2.setVisibility(View.GONE);
            pictureView.setVisibility(View.GONE);
        }

        final ImageView erweima = findViewById(R.id.erweima);
        final TextView erweimatext = findViewById(R.id.erweimatext);

        // This handle is created before the URL checks, so the QR slot is always waited for; the
        // final else finishes it at once when neither URL is set.
        final BooleanFinishListener handle = downloadTracker.newWaitHandle("download_erweima");
        // wcProgAddQrCodeUrl takes priority; adQrCodeUrl is used only when it is empty.
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.wcProgAddQrCodeUrl)) {

            AppBootstrap.contentObserver.loadQrImage(AppBootstrap.userSession.institution.wcProgAddQrCodeUrl, erweima, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onLoadStart() {
                    ImageUtils.discard(this);
                }

                @Override
                public void onFinish(boolean success) {
                    // The caption is set only after the QR load finishes, so when neither URL is
                    // set the caption keeps its layout text.
                    erweimatext.setText(SkinUtils.getString(R.string.description_scan_qrcode_happy_learn_with_me));

                    handle.onFinish(true);

                }
            });
        } else if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.adQrCodeUrl)) {
            AppBootstrap.contentObserver.loadQrImage(AppBootstrap.userSession.institution.adQrCodeUrl, erweima, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onLoadStart() {
                    ImageUtils.discard(this);
                }

                @Override
                public void onFinish(boolean success) {
                    erweimatext.setText(SkinUtils.getString(R.string.description_scan_qrcode_happy_learn_with_me));

                    handle.onFinish(true);
                }
            });
        } else {
            handle.onFinish(true);
        }

        final AutoFrameLayout imageParent = findViewById(R.id.image_parent);
        // Registered after every handle in this method has been created. The capture runs through
        // imageParent.post, so it happens on the UI thread as a later queued task.
        downloadTracker.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                imageParent.post(new Runnable() {
                    @Override
                    public void run() {
                        // The card is captured before the dialog is dismissed, while its views are
                        // still shown.
                        String imgPath = ScreenshotUtils.capture(imageParent);
                        hostActivity.dismissLoading();
                        dismiss();
                        final BaseShare shareOption = new ShareUrlOption2(imgPath);
                        shareOption.setWechatEnabled(false);
                        shareOption.setLinkEnabled(false);

                        ShareUtils.shareDefault(hostActivity, shareOption);

                    }
                });
            }
        });

    }

    private void fillWordList() {

        // A null list leaves shownWords empty.
        if (null == words) return;

        // Only the first 12 words are kept; for example, 20 words give indices 0 to 11. Lists of
        // 12 or fewer are copied whole.
        if (words.size() > 12) {
            for (int i = 0; i < 12; i++) {
                shownWords.add(words.get(i));
            }
        } else {
            shownWords.addAll(words);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skinning is switched off ahead of super.onCreate.
        setSkinEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dictation_image);
        // populateViews needs the layout set first, because it looks up every view by id.
        populateViews();
    }
}
