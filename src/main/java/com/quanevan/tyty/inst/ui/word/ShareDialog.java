/*
 * Builds a share card dialog from a ShareInfo and fills in the name, avatar, time, word count, day
 * range and word book count. It then shares an image of the card and closes. onCreate sets the
 * layout, finds the views, and only then binds data, because bindData writes into those view
 * fields. Sharing is started from the logo loader's finish callback, whether or not an image
 * loaded, so the capture waits until the logo attempt is over.
 */
package com.quanevan.tyty.inst.ui.word;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ViewCapture;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.imageload.ImageUtils;
import app.imageload.LoadCallback;
import resource.SkinUtils;
import app.share.ShareUrlOption2;
import app.share.ShareUtils;

public class ShareDialog extends CommonDialog {

    private TextView usernameTv;                     // 用户名
    private TextView timeTv;
    private TextView wordCountTv;                   // 掌握的单词量
    private TextView learnDaysTv;
    private TextView institutionNameTv;
    private ImageView institutionLogoImv;                // 机构logo
    private CircleImageView avatarImv;            // 用户头像
    private AutoRelativeLayout shareContainer;
    SpanHelper shareHelper = new SpanHelper();

    private ShareInfo shareInfo;

    /**
     * Plain data holder. The constructor and setWordbookCount turn a null or empty count into "0"
     * so the formatted texts always have a number; the other setters store values as given,
     * including null.
     */
    public static class ShareInfo {
        public String username;
        public String avatarUrl;
        public String note;
        public String startDate;
        public String logoUrl;
        public String fallbackLogoUrl;
        public String wordbookCount; // 机构共学习了多少本词本
        public String time;
        public String wordCount;         // 掌握的词汇量
        public String endDate;           // 学习了多少天

        /**
         * For example, a wordCount of "" is stored as "0" and a null endDate as "0". time is kept
         * as given; bindData shows "0" for it when it is empty.
         */
        public ShareInfo(String time, String wordCount, String endDate) {
            this.time = time;
            this.wordCount = TextUtils.isEmpty(wordCount) ? "0" : wordCount;
            this.endDate = TextUtils.isEmpty(endDate) ? "0" : endDate;
        }

        public void setWordbookCount(String wordbookCount) {
            this.wordbookCount = TextUtils.isEmpty(wordbookCount) ? "0" : wordbookCount;
        }

        /**
         * Read by bindData only when logoUrl is null or empty.
         */
        public void setFallbackLogoUrl(String logoUrl) {
            this.fallbackLogoUrl = logoUrl;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }

    /**
     * shareInfo may be null. bindData then returns early, no logo load starts, and the share step
     * is never reached.
     */
    public ShareDialog(BaseActivity activity, ShareInfo shareInfo) {
        super(activity, R.style.dialog_background_style);
        this.shareInfo = shareInfo;
    }

    /**
     * Must run after setContentView in onCreate; the ids come from dialog_share_gate.
     */
    private void initViews() {
        shareContainer = findView(R.id.dialog_share_container);
        usernameTv = findView(R.id.dialog_username_tv);
        timeTv = findView(R.id.dialog_time_tv);
        wordCountTv = findView(R.id.dialog_word_count_tv);
        learnDaysTv = findView(R.id.dialog_des_learn_days_tv);
        institutionNameTv = findView(R.id.dialog_institutions_name_tv);
        institutionLogoImv = findView(R.id.dialog_institutions_logo_imv);
        avatarImv = findView(R.id.dialog_use_avatars_imv);
    }

    private void bindData() {
        if (shareInfo == null) {
            return;
        }
        usernameTv.setText(shareInfo.username);
        AppBootstrap.contentObserver.loadAvatar(shareInfo.avatarUrl, avatarImv, new LoadCallback() {
            @Override
            public void onLoadStart() {
                ImageUtils.discard(this);
            }

            @Override
            public void onFinish(boolean withImage) {

            }
        });
        // Every dash becomes a slash, so "1-2-3" is shown as "1/2/3".
        timeTv.setText(TextUtils.isEmpty(shareInfo.time) ? "0" : shareInfo.time.replace("-", "/"));
        // The count is put into the format string and is also passed to SpanHelper as the text to
        // style with the theme yellow and the scaled t1 font size.
        String forWordCount = String.format(SkinUtils.getString(R.string.description_jryldcg), shareInfo.wordCount);
        SpannableString forWordCountSpannableString = SpanHelper.sizeAndColorFirst(
                forWordCount, shareInfo.wordCount, SkinUtils.getColor(R.color.ls_color_theme_yellow), ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t1));
        wordCountTv.setText(forWordCountSpannableString);
        String learnDays = String.format(SkinUtils.getString(R.string.description_jcxxdays), shareInfo.startDate, shareInfo.endDate);
        // Both dates are passed to SpanHelper as the parts to color yellow in the formatted
        // day-range text.
        SpannableString learnDaysSpannableString = SpanHelper.colorLastOccurrence(learnDays, SkinUtils.getColor(R.color.ls_color_theme_yellow), shareInfo.startDate, shareInfo.endDate);
        learnDaysTv.setText(learnDaysSpannableString);
        String wordbookCount = shareInfo.wordbookCount;
        String wordbookContent = String.format(SkinUtils.getString(R.string.description_has_learn_all_wordbook), wordbookCount);
        SpannableString spannableString = SpanHelper.colorLast(wordbookContent, wordbookCount, SkinUtils.getColor(R.color.ls_color_theme_yellow));
        institutionNameTv.setText(spannableString);
        // An empty logoUrl falls back to fallbackLogoUrl.
        String logoUrl = TextUtils.isEmpty(shareInfo.logoUrl) ? shareInfo.fallbackLogoUrl : shareInfo.logoUrl;
        AppBootstrap.contentObserver.loadImage(logoUrl, institutionLogoImv, new LoadCallback() {
            @Override
            public void onLoadStart() {
                ImageUtils.discard(this);
            }

            @Override
            public void onFinish(boolean withImage) {
                // 等logo加载完成后再截图分享
                shareContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        shareImage();
                    }
                });
            }
        });
    }

    /**
     * Captures the card container through ViewCapture, wraps the result in ShareUrlOption2 for the
     * default share flow, and dismisses the dialog right after the share is started.
     */
    private void shareImage() {
        String capture = ViewCapture.capture(shareContainer);
        ShareUrlOption2 shareUrlOption = new ShareUrlOption2(capture);
        ShareUtils.shareDefault(getActivity(), shareUrlOption);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base dialog's setup
        // runs.
        setSkinEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_gate);

        initViews();
        bindData();
    }
}
