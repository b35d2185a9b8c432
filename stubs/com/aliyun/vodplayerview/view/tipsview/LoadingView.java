// Stand-in for Aliyun's VOD player-view demo module: the loading tip: a turning picture, with a text unless only the picture is wanted.
package com.aliyun.vodplayerview.view.tipsview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingView extends LinearLayout {

    private final ImageView image;
    private final TextView text;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        addView(image);
        text = new TextView(context);
        text.setText("...");
        addView(text);
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        image.startAnimation(turn);
    }

    /** Hides the text: only the turning picture shows. */
    public void setOnlyLoading() {
        text.setVisibility(GONE);
    }

    public void setLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }
}
