package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanevan.service.mall.model.HeadPendant;
import com.quanevan.tyty.inst.R;

/**
 * A user's head picture dressed up: the photo (source), a frame picture drawn over it
 * (disguise), a level badge and a tag line under it. The photo and the frame each take a share
 * of the view's height, centred.
 */
public class DisguiseImageView extends FrameLayout {

    private final ImageView sourceIv;
    private final ImageView disguiseIv;
    private final TextView levelIv;
    private final TextView hnTag;
    private final View shadowView;
    private float sourcePercentHeight = 0.8f;
    private float backgroundPercentHeight = 1f;

    public DisguiseImageView(Context context) {
        this(context, null);
    }

    public DisguiseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowView = new View(context);
        shadowView.setBackgroundColor(0x33000000);
        shadowView.setVisibility(GONE);
        addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sourceIv = new ImageView(context);
        sourceIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(sourceIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        disguiseIv = new ImageView(context);
        disguiseIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        disguiseIv.setVisibility(GONE);
        addView(disguiseIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        levelIv = new TextView(context);
        levelIv.setVisibility(GONE);
        addView(levelIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        hnTag = new TextView(context);
        hnTag.setVisibility(GONE);
        addView(hnTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyPercent(sourceIv, sourcePercentHeight, h);
        applyPercent(disguiseIv, backgroundPercentHeight, h);
    }

    private void applyPercent(View view, float percent, int height) {
        if (height <= 0) return;
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.width = lp.height = Math.round(height * percent);
        view.setLayoutParams(lp);
    }

    /** Loads the head photo from url; an empty url shows the default head. */
    public void setSourceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(this).clear(sourceIv);
            sourceIv.setImageResource(R.drawable.ls_head);
        } else {
            Glide.with(this).load(url).placeholder(R.drawable.ls_head).error(R.drawable.ls_head).into(sourceIv);
        }
    }

    /** Loads the head photo, cut to a circle when circle is true. */
    public void setSourceUrl(String url, boolean circle) {
        if (!circle || TextUtils.isEmpty(url)) {
            setSourceUrl(url);
            return;
        }
        Glide.with(this).load(url).circleCrop().placeholder(R.drawable.ls_head).error(R.drawable.ls_head).into(sourceIv);
    }

    /** Loads the head photo of the user called name. */
    public void setSourceUrl(String url, String name) {
        setSourceUrl(url);
        setContentDescription(name);
    }

    /** Loads the head photo of the user called name, over the given background drawable. */
    public void setSourceUrl(String url, String name, int backgroundRes) {
        setSourceUrl(url, name);
        setBackgroundResource(backgroundRes);
    }

    /** Loads the head photo and the frame drawn over it. */
    public void setUserDisguiseUrls(String headUrl, String disguiseUrl) {
        setSourceUrl(headUrl);
        if (TextUtils.isEmpty(disguiseUrl)) {
            disguiseIv.setVisibility(GONE);
        } else {
            disguiseIv.setVisibility(VISIBLE);
            Glide.with(this).load(disguiseUrl).into(disguiseIv);
        }
    }

    /** Loads the head photo of the user called name and the frame drawn over it. */
    public void setUserDisguiseUrls(String headUrl, String disguiseUrl, String name) {
        setUserDisguiseUrls(headUrl, disguiseUrl);
        setContentDescription(name);
    }

    /** Draws the user's head pendant over the head photo; none, or one without a picture, shows no frame. */
    public void setDisguise(HeadPendant pendant) {
        if (pendant == null || TextUtils.isEmpty(pendant.url)) {
            disguiseIv.setVisibility(GONE);
        } else {
            disguiseIv.setVisibility(VISIBLE);
            Glide.with(this).load(pendant.url).into(disguiseIv);
        }
    }

    public void setSourcePercentHeight(float percent) {
        sourcePercentHeight = percent;
        applyPercent(sourceIv, percent, getHeight());
    }

    public void setSourceImageHeightPercent(float percent) {
        setSourcePercentHeight(percent);
    }

    public void setBackgroundPercentHeight(float percent) {
        backgroundPercentHeight = percent;
        applyPercent(disguiseIv, percent, getHeight());
    }

    /** Shows the level badge with level when show is true, hides it otherwise. */
    public void setLevelIv(String level, boolean show) {
        levelIv.setText(level);
        levelIv.setVisibility(show && !TextUtils.isEmpty(level) ? VISIBLE : GONE);
    }

    public void setNewLevelIv(String level, boolean show) {
        setLevelIv(level, show);
    }

    /** Puts the level badge in the middle under the photo. */
    public void setLevelCenter() {
        LayoutParams lp = (LayoutParams) levelIv.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        levelIv.setLayoutParams(lp);
    }

    /** Shows a prize frame on the default head picture, as the prize lists preview it. */
    public void setDefaultAvatarDisguise(String disguiseUrl) {
        setUserDisguiseUrls(null, disguiseUrl);
    }

    /** Visibility (View.VISIBLE, GONE...) of the background layer behind the photo. */
    public void setMtvBj(int visibility) {
        shadowView.setVisibility(visibility);
    }

    public void setShadowVisible(boolean visible) {
        shadowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getDisguiseIv() {
        return disguiseIv;
    }

    public ImageView getSourceIv() {
        return sourceIv;
    }

    public TextView getHnTag() {
        return hnTag;
    }
}
