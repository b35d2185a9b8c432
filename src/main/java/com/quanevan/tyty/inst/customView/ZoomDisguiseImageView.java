/*
 * Shows the user's avatar either as a plain circular photo or as a DisguiseImageView wearing a
 * head pendant, with one visible and the other hidden. setPhotoAndHeadPendant reads the signed-in
 * user's photo URL, membership and dress from AppBootstrap.userSession to choose which view to
 * fill.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

import resource.SkinUtils;

public class ZoomDisguiseImageView extends AutoConstraintLayout {

    private CircleImageView plainHeadView;
    private DisguiseImageView dressedHeadView;

    public ZoomDisguiseImageView(Context context) {
        this(context, null);
    }

    public ZoomDisguiseImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomDisguiseImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_zoom_disguise_head, this);

        plainHeadView = (CircleImageView) findViewById(R.id.iv_photo_no_dress);
        dressedHeadView = (DisguiseImageView) findViewById(R.id.iv_photo_have_dress);

    }

    //非会员不显示头饰，
    //会员穿戴了头饰则显示穿戴的头饰
    public void setPhotoAndHeadPendant(boolean showImage, boolean shadowVisible) {

        String headPhotoUrl = AppBootstrap.userSession.profile.photourl;

        //No HeadPendant
        if (!AppBootstrap.userSession.isMember() || AppBootstrap.userSession.profile.dress==null || AppBootstrap.userSession.profile.dress.headPendant == null) {
            setDressVisible(false);
            // An empty or null photo URL falls back to the default ls_head drawable, and the same
            // fallback is used on the dressed path.
            if (!TextUtils.isEmpty(headPhotoUrl)) {
                AppBootstrap.contentObserver.loadImage(headPhotoUrl, plainHeadView);
            } else {
                SkinUtils.setImageResource(plainHeadView, R.drawable.ls_head);
            }
            return;
        }

        //have headPendant
        setDressVisible(true);
        if (!TextUtils.isEmpty(headPhotoUrl)) {
            // showImage is passed through to the dressed view together with the URL.
            dressedHeadView.setSourceUrl(headPhotoUrl, showImage);
        } else {
            SkinUtils.setImageResource(dressedHeadView.getSourceIv(), R.drawable.ls_head);
        }
        dressedHeadView.setShadowVisible(shadowVisible);
        // The pendant is applied, and then its image view is forced visible regardless of its
        // earlier state.
        dressedHeadView.setDisguise(AppBootstrap.userSession.profile.dress.headPendant);
        dressedHeadView.getDisguiseIv().setVisibility(VISIBLE);
    }

    //是否开启穿戴
    private void setDressVisible(boolean dressVisible) {
        // INVISIBLE rather than GONE keeps both views in the layout, so switching between them
        // does not shift the constraint positions.
        dressedHeadView.setVisibility(dressVisible ? VISIBLE : INVISIBLE);
        plainHeadView.setVisibility(dressVisible ? INVISIBLE : VISIBLE);
    }


}
