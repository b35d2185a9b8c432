/*
 * Extends the point-read image with a page-number label, an overlay, an optional send icon, and
 * two resource pairs chosen by whether the point has video. setHasVideo swaps the pair the base
 * class draws and restyles the label; setBlank and setSendEnabled only store flags that the next
 * onStateChanged applies. zoomIn and zoomOut animate the image and overlay together and track the
 * zoomed flag from animator callbacks, while resetZoom snaps both back to scale 1 without
 * animating.
 */
package app.playback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.SizeUtils;
import app.helper.ViewAnimHelper;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ViewDrawableUtils;
import resource.SkinUtils;

public class PointReadView extends BasePointReadView {
    private TextView numberView;
    private ImageView overlayView;
    private ImageView sendIcon;
    private final float baseScale = 1.0f;
    private boolean zoomed = false;
    private AnimatorSet zoomInAnimatorSet;

    /**
     * The no-video pair is also what both constructors hand to the base class, so a new view
     * starts in no-video mode.
     */
    private int noVideoResId;//没有视频 默认状态
    private int noVideoPressedResId;//没有视频
    private int hasVideoResId;//有视频
    private int hasVideoPressedResId;//有视频

    /**
     * Picks which pair setHasVideo installs and which image the zoom callbacks show.
     */
    private boolean hasVideo = false;
    private boolean sendEnabled = false;
    /**
     * When set, onStateChanged draws a transparent drawable instead of either state image.
     */
    private boolean blank;

    /**
     * Computed once when the class loads; zoomIn and zoomOut divide these by the image's current
     * size to get the extra scale.
     */
    public static final float scaleTargetWidth = (SizeUtils.scaleHeightF(6)) * 1.0f * 2;
    public static final float scaleTargetHeight = SizeUtils.scaleWidthF(6) * 1.0f * 2;

    private ViewAnimHelper animatorFactory = new ViewAnimHelper();

    public PointReadView(ImageView ivPageSelected,
                         int no_video_resId,
                         int no_video_pressed_resId,
                         int video_resId,
                         int video_pressed_resId
                         ){

        super(ivPageSelected, no_video_resId, no_video_pressed_resId);
        this.hasVideoResId = video_resId;
        this.hasVideoPressedResId = video_pressed_resId;
        this.noVideoResId = no_video_resId;
        this.noVideoPressedResId = no_video_pressed_resId;
    }

    public PointReadView(ImageView sendIcon,
                         TextView tvPageIndex,
                         ImageView ivPageSelected,
                         ImageView overlayView,
                         int no_video_resId,
                         int no_video_pressed_resId,
                         int video_resId,
                         int video_pressed_resId,
                         int effectId
    ){
        // After super returns, effectId holds the passed value, so the label's corner styling
        // below is applied whenever it is non-zero.
        super(ivPageSelected,no_video_resId,no_video_pressed_resId,effectId);
        this.hasVideoResId = video_resId;
        this.hasVideoPressedResId = video_pressed_resId;
        this.noVideoResId = no_video_resId;
        this.noVideoPressedResId = no_video_pressed_resId;
        this.numberView = tvPageIndex;
        this.sendIcon = sendIcon;
        this.overlayView = overlayView;
        if(tvPageIndex != null){
            tvPageIndex.setBackgroundResource(R.drawable.bg_point_read_desc_number);
            if(effectId != 0){
                ViewDrawableUtils.setBackgroundCorners(this.numberView,scale,effectId);
            }
        }
    }

    /**
     * Does nothing when already zoomed, or when the image has no size yet (for example before
     * layout), where the division below would give an infinite scale.
     */
    public void zoomIn(final AnimatorListenerAdapter listener){
        if(zoomed){
            return;
        }
        if(imageView.getWidth() == 0 || imageView.getHeight() == 0){
            return;
        }
        // Worked example: if scaleTargetWidth is 18 and the image is 60 wide, scaleX is 0.3 and
        // the image grows from 1 to 1.45, while the overlay always goes from 1 to 1.15.
        float scaleX = scaleTargetWidth / imageView.getWidth();
        float scaleY = scaleTargetHeight / imageView.getHeight();
        try{
            ObjectAnimator scaleImageX = animatorFactory.createFloatAnimator(imageView,"scaleX",1,scaleX + 1.15f,100,null);
            ObjectAnimator scaleImageY = animatorFactory.createFloatAnimator(imageView,"scaleY",1,scaleY + 1.15f,100,null);
            ObjectAnimator scaleOverlayX = animatorFactory.createFloatAnimator(overlayView,"scaleX",1,1.15f,100,null);
            ObjectAnimator scaleOverlayY = animatorFactory.createFloatAnimator(overlayView,"scaleY",1,1.15f,100,null);
            AnimatorSet animatorSet = new AnimatorSet();
            // Kept so resetZoom can cancel this set and strip its listeners.
            zoomInAnimatorSet = animatorSet;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(listener != null){
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // While zoomed, the image shows hasVideoResId or the bold no-video drawable,
                    // whatever the active flag is.
                    SkinUtils.setImageResource(imageView, hasVideo ? hasVideoResId : R.drawable.bg_point_read_no_video_blod);
                    overlayView.setVisibility(View.VISIBLE);
                    // zoomed turns true only when the animation starts, not when zoomIn is called,
                    // so a second zoomIn made before then is not stopped by the first check.
                    zoomed = true;
                    if(listener != null){
                        listener.onAnimationStart(animation);
                    }
                }
            });
            animatorSet.playTogether(scaleImageX,scaleImageY,scaleOverlayX,scaleOverlayY);
            animatorSet.start();
        }
        catch (Exception e){
            // If building or starting the animators throws, the view stays unzoomed and only the
            // static image for the current video mode is set.
            SkinUtils.setImageResource(imageView, hasVideo ? hasVideoResId : noVideoResId);
        }
    }

    /**
     * Mirror of zoomIn: it returns when not zoomed or when the image has no size, then animates
     * both views from the zoomed scales back to 1.
     */
    public void zoomOut(){
        if(!zoomed){
            return;
        }
        if(imageView.getWidth() == 0 || imageView.getHeight() == 0){
            return;
        }
        float scaleX = scaleTargetWidth / imageView.getWidth();
        float scaleY = scaleTargetHeight / imageView.getHeight();
        try{
            ObjectAnimator scaleImageX = animatorFactory.createFloatAnimator(imageView,"scaleX",scaleX + 1.15f,1,100,null);
            ObjectAnimator scaleImageY = animatorFactory.createFloatAnimator(imageView,"scaleY",scaleY + 1.15f,1,100,null);
            ObjectAnimator scaleOverlayX = animatorFactory.createFloatAnimator(overlayView,"scaleX",1.15f,1,100,null);
            ObjectAnimator scaleOverlayY = animatorFactory.createFloatAnimator(overlayView,"scaleY",1.15f,1,100,null);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The overlay is hidden and zoomed is cleared only at the end, so zoomIn stays
                    // blocked until this animation finishes.
                    overlayView.setVisibility(View.GONE);
                    zoomed = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    int targetResId ;
                    // With video the same image shows in either state; without video the active
                    // flag picks noVideoResId or noVideoPressedResId, as the base class does.
                    if(hasVideo){
                        targetResId = hasVideoResId;
                    }
                    else{
                        targetResId = active ? noVideoResId :noVideoPressedResId ;
                    }
                    SkinUtils.setImageResource(imageView,targetResId);
                }
            });
            animatorSet.playTogether(scaleImageX,scaleImageY,scaleOverlayX,scaleOverlayY);
            animatorSet.start();
        }
        catch (Exception e){
            SkinUtils.setImageResource(imageView, R.drawable.bg_point_read_no_video_blod);
        }

    }

    /**
     * Uses the same main-thread handling as the base version, adding the blank case and the send
     * icon. The send icon background follows sendEnabled on every call, whatever the active state.
     */
    @Override
    public void onStateChanged(final boolean selected) {
        this.active = selected;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!blank){
                    if (active){
                        SkinUtils.setImageResource(imageView, normalResId);
                    }
                    else{
                        SkinUtils.setImageResource(imageView, pressedResId);
                    }
                    if (effectId != 0){
                        ViewDrawableUtils.setImageCornerRadius(imageView,scale,effectId);
                    }
                }
                else{
                    imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (sendIcon != null){
                    if (sendEnabled) {
                        SkinUtils.setViewBackground(sendIcon, R.drawable.ls_icon_send);
                    } else {
                        SkinUtils.setViewBackground(sendIcon, R.drawable.ls_icon_send_n);
                    }
                }
            }
        };
        if (IntentUtils.isMainThread()) {
            runnable.run();
        } else {
            AppBootstrap.appRuntime.mainHandler.post(runnable);
        }

    }

    /**
     * The page-number label, if present, is shown and hidden together with the image.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (numberView != null) {
            numberView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public ImageView getOverlayView() {
        return overlayView;
    }

    public ImageView getSendIcon() {
        return sendIcon;
    }

    public TextView getNumberView() {
        return numberView;
    }

    /**
     * No-op unless zoomed. Listeners are removed before cancel because cancelling an AnimatorSet
     * fires its end listeners, which would pass an end event to the caller's listener. The scales
     * are then set straight to 1 and the overlay is hidden.
     */
    public void resetZoom(){
        if (zoomed) {
            zoomed = false;
            if (zoomInAnimatorSet != null) {
                zoomInAnimatorSet.removeAllListeners();
                zoomInAnimatorSet.cancel();
            }
            imageView.clearAnimation();
            overlayView.clearAnimation();
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);
            overlayView.setScaleX(1f);
            overlayView.setScaleY(1f);
            overlayView.setVisibility(View.GONE);
        }
    }

    public boolean isZoomed() {
        return zoomed;
    }

    /**
     * Swaps the pair the base class uses and redraws through updateResIds, so the image changes at
     * once in the current active state; the label background follows the same choice.
     */
    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
        if (this.hasVideo){
            if(numberView != null){
                numberView.setBackgroundResource(R.drawable.bg_point_read_has_video_desc_number);
            }
            updateResIds(hasVideoResId, hasVideoPressedResId);
        }
        else{
            if(numberView != null){
                numberView.setBackgroundResource(R.drawable.bg_point_read_desc_number);
            }
            updateResIds(noVideoResId, noVideoPressedResId);
        }
        if(effectId != 0){
            ViewDrawableUtils.setBackgroundCorners(numberView,scale,effectId);
        }
    }

    public boolean isBlank() {
        return blank;
    }

    /**
     * Stored only; the send icon changes on the next onStateChanged call.
     */
    public void setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
    }

    /**
     * Stored only; the image goes blank or returns on the next onStateChanged call.
     */
    public void setBlank(boolean blank) {
        this.blank = blank;
    }
}
