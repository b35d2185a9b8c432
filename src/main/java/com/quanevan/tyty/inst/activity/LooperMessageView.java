/*
 * Cycles the names from a ContestItemBean list through two stacked TextViews. setTipList resets
 * the index, writes the first name and starts a switch. Each switch writes the next name into the
 * view chosen by tipIndex parity. It then slides the other view up and out and this one up into
 * place, each after a 5000 ms delay over 500 ms. The end of the slide-in starts the next switch,
 * so the loop drives itself; lastTipTime limits switches to one per second.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.ContestItemBean;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

/**
 * 循环滚动显示消息的view
 */

public class LooperMessageView extends FrameLayout {
    /**
     * Advanced once per name taken; modulo the list size it picks the name, and its parity picks
     * the view in switchTip.
     */
    private int tipIndex = 0;

    private Animation slideUpAnim;
    private Animation slideInAnim;
    /**
     * Time of the last switch started by an animation end; end events within 1000 ms of it are
     * ignored.
     */
    private long lastTipTime;
    private TextView firstTipView;
    private TextView secondTipView;
    private List<ContestItemBean> tipList;

    public LooperMessageView(Context context) {
        this(context, null);
    }

    public LooperMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LooperMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        initAnimations();
    }

    private void initAnimations() {
        // Offsets are fractions of each view's own height: slide-up goes from 0 to -1 (out above),
        // slide-in from 1 to 0 (in from below).
        slideUpAnim = createAnimation(0, -1.0f);

        slideInAnim = createAnimation(1.0f, 0.0f);
        // Only the slide-in has a listener, so each cycle starts exactly one switch.
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                advanceIfReady();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void advanceIfReady() {
        // For example, an end event 800 ms after the last switch is dropped, and no new animation
        // starts from it.
        if (System.currentTimeMillis() - lastTipTime < 1000) return;

        lastTipTime = System.currentTimeMillis();
        switchTip();
    }

    private void initViews() {
        firstTipView = createTextView();
        secondTipView = createTextView();
        // secondTipView is added first, so firstTipView starts on top.
        addView(secondTipView);
        addView(firstTipView);
    }

    private Animation createAnimation(float fromYDelta, float toYDelta) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(500);
        animation.setStartOffset(5000);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#333333"));
        // The size is set in raw pixels, using what dimenScaler.scaleX returns for 24.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        return textView;
    }

    private void showNextTip(TextView view) {
        ContestItemBean tip = getNextTip();
        if (tip != null) {
            // A null tip or a blank name leaves the view's previous text in place.
            if (!TextUtils.isEmpty(tip.getName())) {
                view.setText(tip.getName());
            }
        }
    }

    private ContestItemBean getNextTip() {
        if (isListEmpty(tipList)) return null;
        // Post-increment with modulo wraps around: with 3 items, indexes 0, 1, 2, 3 pick items 0,
        // 1, 2, 0.
        ContestItemBean tipItem = tipList.get((tipIndex++) % tipList.size());
        return tipItem;
    }

    private void switchTip() {
        // A null tipList switches nothing. The parity of tipIndex chooses which view takes the next
        // text and slides in.
        if (tipList == null) return;
        if (tipList.size() > 1) {
            // Trace with two items: setTipList writes item 0 into the first view and tipIndex
            // becomes 1. This odd index writes item 1 into the second view and tipIndex becomes 2.
            // The first view then slides out, the second slides in, and the first is brought to
            // front.
            if (tipIndex % 2 == 0) {
                showNextTip(firstTipView);
                secondTipView.startAnimation(slideUpAnim);
                firstTipView.startAnimation(slideInAnim);

                bringChildToFront(secondTipView);
            } else {
                showNextTip(secondTipView);
                firstTipView.startAnimation(slideUpAnim);
                secondTipView.startAnimation(slideInAnim);
                bringChildToFront(firstTipView);
            }
        } else {
            // With one item no animation starts, so no end event follows and switching stops after
            // this.
            showNextTip(firstTipView);
            bringChildToFront(firstTipView);
        }
    }

    public void setTipList(List<ContestItemBean> tipList) {
        this.tipList = tipList;
        tipIndex = 0;
        showNextTip(firstTipView);
        switchTip();
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public static boolean isListEmpty(List<?> list) {

        return list == null || list.isEmpty();
    }

    public interface OnTipClickListener {
    }

    public void setOnItemClickListener(OnTipClickListener onItemClickListener) {
    }
}
