/*
 * Shows a voice clip on a doodle canvas as a view with a duration label and a three-frame playback
 * icon. The constructor inflates the layout, lays it out at itemWidth × itemHeight and pre-renders
 * one bitmap per icon frame. doDraw stretches the current frame into the width × height set by
 * updateBounds. startAnimation posts a main-thread runnable that steps frameIndex every 300 ms
 * until durationMs has passed, refreshing the canvas each step; stopAnimation cancels it and
 * returns to frame 0.
 */
package com.quanevan.tyty.common.ui.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import doodle.DoodleCanvas;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.device.SizeUtils;
import app.doodle.DoodleItem2;

public class VoiceDoodleItem extends DoodleItem2 {

    String voiceId;

    /**
     * Clip length in milliseconds; set to 0 when the duration string is not an integer, so the
     * label reads 1" and the animation resets on its first tick.
     */
    int durationMs;

    /**
     * On-canvas size used for bounds and drawing, kept at a 160:48 ratio; a scaled height of 96
     * gives a width of 96 / 48 × 160 = 320.
     */
    int height;

    int width;

    private View itemView;

    private Rect srcRect = new Rect();

    private Rect dstRect = new Rect();

    /**
     * Pixel size the view is laid out and rendered at; frames are drawn at this size and then
     * stretched to width × height.
     */
    int itemWidth = SizeUtils.scaleHeight(160);

    int itemHeight = SizeUtils.scaleHeight(48);

    /**
     * Pre-rendered bitmaps indexed by frameIndex 0..2.
     */
    private List<Bitmap> frames = new ArrayList<>();

    public VoiceDoodleItem(DoodleCanvas d, Context context, String voiceId, String duration, float heightRatio, float heightInPixels, float bottomPosition) {
        super(d, -d.getDoodleRotation(), heightInPixels, bottomPosition);
        this.setSize(heightRatio);
        this.voiceId = voiceId;
        try {
            this.durationMs = Integer.parseInt(duration);
        } catch (Exception ex) {
            this.durationMs = 0;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        this.height = (int) (d.calculateScale(48f) + 0.5f);
        this.width = (int) (this.height / 48f * 160 + 0.5f);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.record_item1, null);

        TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
        tv_length.setText(formatDuration());

        view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        this.itemView = view;
        // Must run before renderFrames, because View.draw only renders a view that has been
        // measured and laid out.
        measureAndLayout();

        // Pre-render one bitmap per animation frame
        renderFrames(this.itemView);

        this.setPivotX(heightInPixels);
        this.setPivotY(bottomPosition);

        this.setmAlpha(d.getmAlpha());

        // Centre the item on its pivot
        this.dragTo(getAnchorX() - this.width / 2.0f, getAnchorY() - this.height / 2.0f, false);
        this.setScale(getScale());
    }

    private void renderFrames(View view)
    {
        // Renders only while the list is empty, so a repeat call does not append more frames.
        if(this.frames.size() == 0) {
            for(int i = 0; i < 3; ++i)
            {
                Bitmap bitmapFrame = android.graphics.Bitmap.createBitmap(this.itemWidth, this.itemHeight, Bitmap.Config.ARGB_8888);
                this.frames.add(bitmapFrame);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_voice);
                // The same view is redrawn into each new bitmap after its icon is swapped.
                setVoiceFrame(imageView, i);
                view.draw(new Canvas(bitmapFrame));
            }
        }
    }


    private String formatDuration() {
        // Floors to whole seconds with a minimum of 1; 125000 ms gives 125 s, so 2 minutes and 5
        // seconds, shown as 2'05".
        int dd = (int) Math.floor(this.durationMs / 1000.0f);
        if (dd <= 0) dd = 1;

        if (dd < 60) return String.format("%d\"", dd);

        int mm = dd / 60;
        int ss = dd % 60;
        return String.format("%d'%02d\"", mm, ss);
    }

    private void measureAndLayout() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.itemWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.itemHeight, View.MeasureSpec.EXACTLY);
        getItemView().measure(widthMeasureSpec, heightMeasureSpec);
        getItemView().layout(0, 0, getItemView().getMeasuredWidth(), getItemView().getMeasuredHeight());
    }

    private void setVoiceFrame(ImageView iv_voice, int index) {
        // Index 0 and any value other than 1 or 2 map to the third drawable, so the resting frame
        // 0 matches the last animation step.
        if (index == 1) {
            SkinUtils.setImageResource(iv_voice, R.drawable.ls_icon_annotation_voice_one);
        } else if (index == 2) {
            SkinUtils.setImageResource(iv_voice, R.drawable.ls_icon_annotation_voice_two);
        } else {
            SkinUtils.setImageResource(iv_voice, R.drawable.ls_icon_annotation_voice_three);
        }
    }

    @Override
    public void updateBounds(RectF rectF)
    {
        // Leaves rectF untouched while itemView is still null.
        if(this.itemView == null) return;
        rectF.set(0, 0,this.width,this.height);
        // The source covers the whole rendered bitmap and the destination is the scaled size, so
        // doDraw stretches one onto the other.
        this.srcRect.set(0, 0, this.itemWidth, this.itemHeight);
        this.dstRect.set(0, 0,this.width,this.height);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private int frameIndex = 0;
    long lastStartTime;

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Cycles 1, 2, 0 and repeats.
            frameIndex++;

            if (frameIndex > 2) {
                frameIndex = 0;
            }

            long now = System.currentTimeMillis();
            // For a 1000 ms clip the ticks at 0, 300, 600 and 900 ms reschedule; the tick at 1200
            // ms resets to frame 0 and ends the chain.
            if ((now - lastStartTime) < durationMs) {
                handler.postDelayed(frameRunnable, 300);
            } else {
                frameIndex = 0;
                lastStartTime = 0;
            }
            // Runs on the final tick too, so the reset frame is redrawn.
            getCanvas().refresh();
        }
    };

    public void startAnimation() {
        if (handler != null) {
            // A nonzero lastStartTime means a chain is pending; removing it keeps two chains from
            // stepping the same frameIndex.
            if (lastStartTime != 0)
                handler.removeCallbacks(frameRunnable);

            lastStartTime = System.currentTimeMillis();
            handler.post(frameRunnable);
        }
    }

    public void stopAnimation() {
        if (handler != null) {
            handler.removeCallbacks(frameRunnable);
        }

        // Refreshes only when a run was in progress.
        if (lastStartTime != 0) {
            frameIndex = 0;
            lastStartTime = 0;
            getCanvas().refresh();
        }
    }

    @Override
    public void doDraw( Canvas canvas)
    {
        Bitmap frame = null;
        try
        {
            frame = this.frames.get(frameIndex);
        }
        catch (Exception ex)
        {
            // An out-of-range frameIndex falls back to the first frame.
            frame = this.frames.get(0);
        }

        canvas.drawBitmap(frame, srcRect, dstRect, null);
    }

    public static VoiceDoodleItem create(DoodleCanvas d, Context context, String voiceId, String duration, float heightRatio, float heightInPixels, float bottomPosition)
    {
        return new VoiceDoodleItem(d,context,voiceId,duration,heightRatio,heightInPixels,bottomPosition);
    }

    public static VoiceDoodleItem createDefault(DoodleCanvas d, Context context, String voiceId, String duration)
    {
        // Half of the scaled value of 38, passed as bottomPosition.
        float FINISH_BTN_MARGIN_BOTTOM = AppBootstrap.appRuntime.dimenScaler.scaleX(38) / 2.0f;

       return create(d,context,voiceId,duration,d.getCalculateHeightRatio(), SizeUtils.scaleWidth(5), FINISH_BTN_MARGIN_BOTTOM);
    }

    @Override
    public void dragTo(float x, float y, boolean b) {
        super.dragTo(x, y, b);
    }

    public String getVoiceId() {
        return voiceId;
    }
    public String durationText()
    {
        // Returns the raw millisecond count, not the formatted label.
        return String.valueOf(this.durationMs);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    public View getItemView() {
        return itemView;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }


    @Override
    public boolean isRotatable() {
        return true;
    }

}
