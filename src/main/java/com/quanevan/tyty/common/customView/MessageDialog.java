/*
 * Collects a dialog's content through chained setters that only store values in fields, and
 * nothing is looked up or drawn until onCreate inflates the chosen layout and initViews applies
 * those fields in a fixed order. Buttons are queued as ButtonInfo records, and the record at index
 * i is bound to the i-th id in btnIds, btnContainerIds and the row ids. A button click passes
 * through an optional interceptor, then through playDismissAnimation, which dismisses the dialog
 * and runs the listener at most once per dialog. show() can lock a sensor-driven activity
 * orientation, and dismiss() restores it. The animating flag is shared by the show and dismiss
 * animations.
 */
package com.quanevan.tyty.common.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.Mdialog.MDialogPresenter;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.zhy.autolayout.AutoRelativeLayout;

import statusbar.StatusBarHelper;
import app.skin.listener.LocaleUtils;
import resource.SkinUtils;
import resource.SkinViewHelper;
import tracking.ClickTracker;
import app.helper.ViewStyleHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageDialog extends BaseMvpDialog<Object, MDialogPresenter> {
	
	/**
	 * One queued button. style is a resource id that is handed to setButtonBackground and compared
	 * with confirmStyle and cancelStyle to pick the text colour; a style of -1 means the confirm
	 * look. A textColor of 0 keeps the colour that applyButtonColor chose.
	 */
	private static class ButtonInfo {
		String text;
		int style;
		ClickListener listener;
		int textColor;
	}
	
	/**
	 * Receives the index given to RadioButtonGroup as the tag, which is the item's position in
	 * radioItems.
	 */
	public interface RadioListener{
	    public void onSelected(int selectedIndex);
	}

	public interface ClickListener {
		void onClick(View v);
	}
    /**
     * Called from dismiss() after super.dismiss(), so it runs on every dismiss, whatever caused
     * it.
     */
    public interface DismissListener {
        void onDismiss();
    }
	
	/**
	 * Evaluated once when the class loads and shared by the show and dismiss animations: 200 ms in
	 * portrait apps and 500 ms otherwise.
	 */
	private static final int animDuration = AppBootstrap.isPortraitApp() ? 200 : 500;

	private final BaseActivity activity;
	public boolean hideCloseBtn;

	/**
	 * A value of 1 routes drawable, colour and background lookups through SkinViewHelper instead
	 * of SkinUtils. It is set only by a constructor.
	 */
	private int dialogType = 0;
	/**
	 * -1 means no gravity was given. Plain and span messages are then centred only when they fit
	 * on one line (see centerIfFits), and rich messages are left-aligned with clickable links.
	 */
	private int messageGravity = -1;
	/**
	 * -1 leaves the message height unbounded; any other value is applied with setMaxHeight after
	 * layout.
	 */
	private int messageMaxHeight = -1;
	/**
	 * Unless forced, only Gravity.CENTER is honoured here; any other value makes the sub-message
	 * fall back to messageGravity.
	 */
	private int subMessageGravity = -1;
	/**
	 * 0 means use a dimension resource; any other value is a size in pixels.
	 */
	private float subMessageSize = 0;
    private boolean subMessageGravityForced = false;
	/**
	 * -1 keeps the layout's text size. Any other value makes applyMessageLayout switch the message
	 * to left alignment, the scaled size and the gray colour.
	 */
	@DimenRes private int messageTextSizeRes = -1;
	/**
	 * -1 picks a default that depends on the app language (see configureButton).
	 */
	private int btnTextSizeRes = -1;
	/**
	 * 0 keeps the layout's colour; otherwise the value is a colour resource resolved through
	 * SkinUtils.
	 */
	private int subMessageColor;

	/**
	 * Kept in the order added and capped at btnIds.length (four) by addStyledButton; the entry at
	 * index i fills slot i.
	 */
	private final ArrayList<ButtonInfo> buttons = new ArrayList<>();
	/**
	 * When true, the queued buttons are never bound, and only the single_dialog_close button is
	 * shown.
	 */
	private boolean singleCloseMode;
	/**
	 * Mirrors setCancelable so that onKeyDown can decide whether the back key closes the dialog.
	 */
	private boolean cancelable = true;
	/**
	 * True from the start to the end of either animator set. playDismissAnimation returns early
	 * while it is set, so clicks and back presses during an animation are ignored.
	 */
	private boolean animating = false;
	private boolean topMessageMode;

	public AutoRelativeLayout dialogContainer;
	private View mdialogLayout;
	private View mainLayout;
	/**
	 * 0 means onCreate chooses the default layout for the current orientation. setRadioItems fills
	 * in a radio layout only while this is still 0.
	 */
	private int layoutRes = 0;
	/**
	 * cancelListener runs after the top-right close button's dismiss animation; the back key
	 * passes no listener, so it never triggers this one.
	 */
	private ClickListener cancelListener, singleCloseListener;
	private String titleText;
	private String messageText;
	/**
	 * applyMessage uses the first source that is set, in this order: messageText (any non-null
	 * value), spanMessage, then richMessage.
	 */
	private SpannableString spanMessage;
	private SpannableStringBuilder richMessage;
	private SpannableStringBuilder richMessage2;
	private String subMessageText;
	private SpannableString spanSubMessage;
	private boolean dismissOnClick = true;
	/**
	 * savedOrientation stays -1 unless show() locked the orientation. clickCount allows one
	 * listener call per dialog across all buttons.
	 */
	private int savedOrientation = -1, clickCount = 0;
	private int radioDefaultIndex = 0;
	private String additionText;
	/**
	 * Each of these three resources is applied only when it is non-zero; a value of 0 keeps the
	 * layout's own look.
	 */
	private int titleBgRes = 0;
	private int titleColorRes = 0;
	private int messageColorRes = 0;
	/**
	 * When non-zero, this layout is inflated into the viewstub view during initViews.
	 */
	private int contentLayoutRes = 0;
	private String singleCloseButtonText;
	/**
	 * Only the first four items get a button (there are four radio ids). radioDescriptions is
	 * indexed by the selected item, so it needs an entry for every item.
	 */
	private String[] radioItems;
	private String[] radioDescriptions;
	
	private RadioListener radioListener;
	/**
	 * When greater than 0, this becomes the left margin of every radio button after the first;
	 * otherwise each button gets a scaled left margin of 20.
	 */
	private int radioMargin;
	private TextView titleTv, messageTv, topMessageTv, additionTv, subMessageTv;
	private RadioButtonGroup<Integer> radioGroup;
	private ColorFiltButton singleCloseBtn;
	private LinearLayout radioLayout0, radioLayout1;

	//样式整理
	private int cancelStyle;
	/**
	 * Set by initResIds from the orientation: colour ids in portrait or loading-disallowed mode,
	 * and drawable and colour ids otherwise. The button methods use these ids both as backgrounds
	 * and as keys in applyButtonColor.
	 */
	private int confirmStyle;
	private int mainColorStyle;
	private int themeColorStyle;

	/**
	 * Filled in by initResIds. The same slot index links btnIds to btnContainerIds, and
	 * radioBtnIds lists the four radio slots.
	 */
	private int[] btnLayoutIds;
	private int[] btnIds;
	private int[] btnContainerIds;
	private int[] radioBtnIds;
	public boolean fixedWidth;// 宽度固定
	/**
	 * Given in design units and scaled with dimenScaler.scaleX in initViews.
	 */
	public int fixedWidthDp;

	/**
	 * topRightCloseBtn is found only in onCreate, so a call made before the dialog is shown does
	 * nothing.
	 */
	public void setCloseBtnVisibility(int visible){
		if (topRightCloseBtn!=null){
			topRightCloseBtn.setVisibility(visible);
		}
	}
	/**
	 * When forced is true and g is not -1, g is applied exactly as given, which skips the rule
	 * that falls back to messageGravity.
	 */
	public MessageDialog setSubMessageGravityForced(int g, boolean subMessageGravityForced) {
		subMessageGravity = g;
        this.subMessageGravityForced = subMessageGravityForced;
		return this;
	}

	/**
	 * Once four buttons are queued, further buttons are dropped and the call still returns this. A
	 * textColor of 0 keeps the colour that applyButtonColor picks from background.
	 */
	public MessageDialog addStyledButton(String text, int background, int textColor, ClickListener l) {
		if (buttons.size() < btnIds.length) {
			buttons.add(createButton(text, background, textColor, l));
		}
		return this;
	}

	/**
	 * Runs through mainLayout.post from onCreate, after layout, so getHeight and getY hold real
	 * values. Portrait apps just reveal the views. Otherwise mainLayout slides in from above: with
	 * a height of 400 and a y of 100 it starts at translationY -500, which is fully above its
	 * slot, and it overshoots to 0 while the backdrop fades in.
	 */
	public void playShowAnimation() {
        if(AppBootstrap.isPortraitApp()){
            mdialogLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (animating) return;
		mdialogLayout.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.VISIBLE);

		ObjectAnimator anim;
		ObjectAnimator anim0=null;
		if (AppBootstrap.isPortraitApp()) {
			anim = ObjectAnimator.ofFloat(mainLayout, "scaleX", 0.3f, 1f);
			anim0 = ObjectAnimator.ofFloat(mainLayout, "scaleY", 0.3f, 1f);
		} else {
			anim = ObjectAnimator.ofFloat(mainLayout, "translationY", -mainLayout.getHeight() - mainLayout.getY(), 0f);
		}


		ObjectAnimator a0 = ObjectAnimator.ofFloat(mainLayout, "alpha", 0.6f, 1f);

		ObjectAnimator a1 = ObjectAnimator.ofFloat(mdialogLayout, "alpha", 0f, 1f);


		anim.setDuration(animDuration);
		if (anim0!=null){
			anim0.setDuration(animDuration);
			anim0.setInterpolator(new OvershootInterpolator(1.2f));
		}
		a0.setDuration(animDuration);
		a1.setDuration(animDuration);
		a1.setInterpolator(new DecelerateInterpolator());
		anim.setInterpolator(new OvershootInterpolator(1.2f));
		// The listener keeps animating true for the whole run, which blocks playDismissAnimation
		// until the slide has finished.
		AnimatorSet set = new AnimatorSet();
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				animating = false;
				super.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
				super.onAnimationStart(animation);
			}
		});

		if (AppBootstrap.isPortraitApp()) {
			set.play(anim).with(anim0).with(a1).with(a0);
		} else {
			set.play(anim).with(a1).with(a0);
		}
		set.start();
	}

	/**
	 * The cartoon type gives dialogType 1, so the two fixed backgrounds and text colours are
	 * resolved through SkinViewHelper.
	 */
	public static void showStyledDialog(BaseActivity act, eClassColorType type, String content, ClickListener cancelLisener, ClickListener confirmLisener){
        MessageDialog dialog = new MessageDialog(act, type);
        dialog.setLiveChatStyle();
        dialog.setMessageText(content);
		dialog.addStyledButton(SkinUtils.getString(R.string.button_q_xiao), R.drawable.gray_roundrect_bg_207, R.color.live_stepout_text_color, cancelLisener);
        dialog.addStyledButton(SkinUtils.getString(R.string.button_q_ding),
        		R.drawable.yellow_roundrect_commit, R.color.ls_color_white, confirmLisener);
        dialog.show();
    }

	/**
	 * Delegates to the dialogType-0 constructor, which uses the default layout and SkinUtils
	 * lookups.
	 */
	public MessageDialog(BaseActivity activity) {
		this(0, activity);
	}

	public void setTitleColorRes(int titleColorRes) {
		this.titleColorRes = titleColorRes;
	}

	public void setMessageColorRes(int messageColorRes) {
		this.messageColorRes = messageColorRes;
	}

	public void setTitleBgRes(int titleBgRes) {
		this.titleBgRes = titleBgRes;
	}

	public MessageDialog(BaseActivity activity,boolean dismissOnClick) {
		// A dialog built this way keeps dismissOnClick as given. When it is false, the button
		// listener runs at click time instead of after the dialog closes; the dismiss animation
		// still plays.
		super(activity, AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.style.DiscoverDialog_port : R.style.DiscoverDialog);
		this.activity = activity;
		this.dismissOnClick = dismissOnClick;
		initResIds();
	}

	public MessageDialog(BaseActivity activity, int layoutRes) {
		// The same condition as in the other constructors (a portrait app, or an activity that
		// disallows loading) chooses the port theme, and it also chooses the port layouts and
		// colours throughout.
		super(activity, AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed()  ? R.style.DiscoverDialog_port : R.style.DiscoverDialog);
		this.activity = activity;
		this.layoutRes = layoutRes;
		initResIds();
	}

	/** A dialog in a live room of the given colour theme: the cartoon theme uses dialogType 1. */
	public MessageDialog(BaseActivity activity, eClassColorType type) {
		this(type == eClassColorType.cartoon ? 1 : 0, activity);
	}

	/** The look of the live rooms' chat window: its layout, background and text colours. */
	public void setLiveChatStyle() {
		setLayoutRes(R.layout.dialog_layout_live_style);
		setBackgroundRes(R.drawable.live_chat_window_bg);
		setTitleBgRes(R.drawable.bg_gray_top_corner);
		setTitleColorRes(R.color.ls_color_white);
		setMessageColorRes(R.color.live_207_dialog_text_color);
	}

	public MessageDialog(int dialogType, BaseActivity activity){
        super(activity, AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed()  ? R.style.DiscoverDialog_port : R.style.DiscoverDialog);
		// For dialogType 1 the skin callback is installed here as well as in onCreate.
		if (dialogType==1){
			applyLocaleConfig(LocaleUtils.getLocaleConfig());
		}
        this.dialogType = dialogType;
		this.activity = activity;
		initResIds();
	}
	/**
	 * addStyledButton reads btnIds.length, so every constructor calls this before returning and
	 * buttons can be added right away.
	 */
	private void initResIds(){

		if (AppBootstrap.isPortraitApp()|| !activity.isLoadingAllowed()){
			cancelStyle       = R.color.ls_color_white;
			confirmStyle      = R.color.white;
			mainColorStyle    = R.color.ls_new_color_main;
			themeColorStyle   = R.color.ls_new_color_theme;
		}else {
			cancelStyle         = R.drawable.new_shape_dialog_cancel_btn;
			confirmStyle        = R.drawable.new_shape_dialog_confirm_btn;
			mainColorStyle      = R.color.ls_new_color_assist;
			themeColorStyle     = R.color.ls_dialog_confirm_color;
		}

		btnLayoutIds =new int[] {R.id.top_btns_layout,R.id.bottom_btns_layout};
	    btnIds =new int[]{R.id.dialog_btn1,R.id.dialog_btn2,R.id.dialog_btn3,R.id.dialog_btn4};
	    btnContainerIds= new int[]{R.id.dialog_btn1_container,R.id.dialog_btn2_container,
	    		R.id.dialog_btn3_container,R.id.dialog_btn4_container};
	    radioBtnIds=new int[]{R.id.dialog_radio_btn1,R.id.dialog_radio_btn2
				,R.id.dialog_radio_btn3,R.id.dialog_radio_btn4};

	}

	private void setButtonBackground(View btn, @DrawableRes int styleId) {
		if (dialogType==1){
			SkinViewHelper.setViewBackground(btn, styleId);
		}else {
			SkinUtils.setViewBackground(btn, styleId);
		}
	}

	/**
	 * Both the message and the sub-message are centred, and the left button uses the cancel style
	 * while the right one uses the confirm style.
	 */
	public static void showSpanDialog(BaseActivity activity, String title, SpannableString message,
									  SpannableString subMessage, String exit, ClickListener exitListener,
									  String ok, ClickListener okListener) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitleText(title);
		dialog.setMessageSpan(message);
		dialog.setSubMessageSpan(subMessage);
		dialog.setMessageGravity(Gravity.CENTER);
		dialog.setSubMessageGravity(Gravity.CENTER);
		dialog.addButton(exit, exitListener);
		dialog.addConfirmButton(ok, okListener);
		dialog.show();
	}

	/**
	 * Goes through showConfirm, so its second button finishes the activity.
	 */
	public static void showWithStringRes(BaseActivity activity, @StringRes int message) {
		showConfirm(activity, SkinUtils.getString(message));
	}

	public static MessageDialog create(BaseActivity activity) {
		return new MessageDialog(activity);
	}

	public MessageDialog setLayoutRes(@LayoutRes int layoutRes) {
		this.layoutRes = layoutRes;
		return this;
	}

	public void setBackgroundRes(int backgroundRes) {
	}

	public static MessageDialog showWithGravity(BaseActivity activity, String title, String message, String btn, ClickListener btnListener, int gravity) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitleText(title);
		dialog.setMessageText(message);
		dialog.setMessageGravity(gravity);
		dialog.addDefaultButton(btn, btnListener);
		dialog.show();
		return dialog;
	}

	/**
	 * The first button has no listener and only closes the dialog. The second runs onConfirmExit,
	 * which also stops the image loader and finishes the activity.
	 */
	public static void showConfirm(BaseActivity activity, String message) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessageText(message);
		dialog.addCancelRes(R.string.button_q_xiao);
		dialog.addConfirmRes(R.string.button_q_ding, v -> onConfirmExit(dialog, activity, v));
		dialog.show();
	}

	public void setCancelListener(ClickListener l) {
		this.cancelListener = l;
	}

	/**
	 * 关闭按钮
	 */
	public MessageDialog setCloseButton(String text, ClickListener l) {
		// In this mode the queued buttons are ignored. A null listener makes the close button just
		// dismiss without any animation.
		this.singleCloseMode = true;
		this.singleCloseButtonText = text;
		this.singleCloseListener = l;
		return this;
	}

	public MessageDialog setMessageRes(@StringRes int message) {
		// The string is resolved when this is called, so it follows the skin and language active
		// at that moment.
		this.messageText = SkinUtils.getString(message);
		return this;
	}

	public MessageDialog setMessageText(String message) {
		this.messageText = message;
		return this;
	}

	public MessageDialog setMessageSpan(SpannableString span) {
		this.spanMessage = span;
		return this;
	}

	public MessageDialog setSubMessageSpan(SpannableString span) {
		this.spanSubMessage = span;
		return this;
	}
	public MessageDialog setMessageTextSizeRes(@DimenRes int sizeRes) {
		this.messageTextSizeRes = sizeRes;
		return this;
	}
	public void setBtnTextSizeRes(@DimenRes int sizeRes){
		this.btnTextSizeRes = sizeRes;
	}

	@Override
	protected MDialogPresenter createPresenter() {
		return new MDialogPresenter();
	}

	public void setRadioMargin(int margin){
		this.radioMargin = margin;
	}

	public MessageDialog setSubMessageText(String message) {
		this.subMessageText = message;
		return this;
	}

	public MessageDialog setSubMessageSize(float textSize) {
		this.subMessageSize = textSize;
		return this;
	}

	public MessageDialog setSubMessageColor(int colorId) {
		this.subMessageColor = colorId;
		return this;
	}

	public MessageDialog setTitleText(String title) {
		this.titleText = title;
		return this;
	}

	private Drawable getDrawable(@DrawableRes int resId){
		if (dialogType==1){
			return SkinViewHelper.getDrawable(resId);
		}else {
			return SkinUtils.getDrawable(resId);
		}
	}


	private void applyTitle() {
		titleTv = findViewById(R.id.mdialog_title_tv);
		// A null or empty title falls back to the title_t_shi string.
		String title = TextUtils.isEmpty(titleText) ? SkinUtils.getString(R.string.title_t_shi) : titleText;
		titleTv.setText(title);
		if (titleBgRes!=0){
			titleTv.setBackground(getDrawable(titleBgRes));
		}
		if (titleColorRes!=0){
			titleTv.setTextColor(getColor(titleColorRes));
		}
	}

	private int getColor(@ColorRes int firColorIds){
		if (dialogType == 1){
			return SkinViewHelper.getColor(firColorIds);
		}else {
			return SkinUtils.getColor(firColorIds);
		}
	}

	private void applyMessage() {
		// The message colour is applied first, so applyMessageLayout's gray overrides it whenever
		// messageTextSizeRes is set.
		messageTv = findViewById(R.id.mdialog_message_tv);
		messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (messageColorRes!=0){
			messageTv.setTextColor(getColor(messageColorRes));
		}
		if (messageText != null) {
			applyMessageLayout();
			// Top mode needs an mdialog_message_tv_top view in the layout; without one the message
			// stays in messageTv.
			if (topMessageMode && topMessageTv != null) {
				topMessageTv.setVisibility(View.VISIBLE);
				topMessageTv.setText(messageText);
				messageTv.setVisibility(View.GONE);
			} else {
				messageTv.setText(messageText);
				messageTv.setVisibility(View.VISIBLE);
			}
			// Alignment is posted because centerIfFits compares the text against
			// messageTv.getWidth(), which is still 0 during onCreate.
			messageTv.post(this :: applyMessageAlign);
		} else if (!TextUtils.isEmpty(spanMessage)) {
			applyMessageLayout();
			messageTv.setText(spanMessage);
			messageTv.setVisibility(View.VISIBLE);
			messageTv.post(this :: applySpanMessage);
		} else if (!TextUtils.isEmpty(richMessage)) {
			// The rich branch skips applyMessageLayout, so messageTextSizeRes has no effect on
			// rich messages.
			messageTv.setText(richMessage);
			messageTv.setVisibility(View.VISIBLE);
			messageTv.post(this :: applyRichMessage);
		} else {
			messageTv.setText("");
			messageTv.setVisibility(View.GONE);
		}
	}

	private void applyMessageLayout(){
		if (messageTextSizeRes!=-1){//设置居左对齐,文本字号需要特殊处理
			// The new params are LinearLayout params filling both directions, which assumes that
			// messageTv sits in a LinearLayout in every layout used.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity =Gravity.LEFT|Gravity.CENTER_VERTICAL;
			messageTv.setLayoutParams(params);
			messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(),messageTextSizeRes));
			messageTv.setTextColor(getColor(R.color.ls_color_gray));
		}

	}

	private void applyMessageAlign() {
		// With no gravity given, the text is centred only when it fits; in top mode messageTv is
		// hidden but still aligned.
		if (messageGravity == -1) {
			centerIfFits(messageText);
		} else {
			messageTv.setGravity(messageGravity);
		}
		if (messageMaxHeight != -1) {
			messageTv.setMaxHeight(messageMaxHeight);
		}
	}

	private void applySpanMessage() {
		if (messageGravity == -1) {
			centerIfFits(spanMessage.toString());
		} else {
			messageTv.setGravity(messageGravity);
		}
		if (messageMaxHeight != -1) {
			messageTv.setMaxHeight(messageMaxHeight);
		}
	}

	private void applySubMessage() {
		// Sources are taken in this order: subMessageText, spanSubMessage, then richMessage2.
		// Plain text defaults to the normal font size, while span and rich text default to the
		// small one. With none set, the view is left as the layout defines it.
		subMessageTv = findViewById(R.id.mdialog_message_tv_2);
		if (this.subMessageText != null) {
			if (subMessageSize == 0){
				subMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_normal_font));
			}else{
				subMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, subMessageSize);
			}
			subMessageTv.setText(subMessageText);
			subMessageTv.setVisibility(View.VISIBLE);
			Paint pFont = subMessageTv.getPaint();
			Rect rect = new Rect();
			pFont.getTextBounds(subMessageText, 0, subMessageText.length(), rect);

            // Example: with subMessageGravity set to LEFT and messageGravity set to CENTER, an
            // unforced sub-message is centred; a forced one is left-aligned.
            if (subMessageGravityForced && subMessageGravity != -1) {
                subMessageTv.setGravity(subMessageGravity);
            } else {
                subMessageTv.setGravity(subMessageGravity == Gravity.CENTER ? Gravity.CENTER : messageGravity);
            }
		} else if (!TextUtils.isEmpty(spanSubMessage)) {
			if (subMessageSize == 0){
				subMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_small_font));
			}else{
				subMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, subMessageSize);
			}
			subMessageTv.setVisibility(View.VISIBLE);
			Paint pFont = subMessageTv.getPaint();
			Rect rect = new Rect();
			pFont.getTextBounds(spanSubMessage.toString(), 0, spanSubMessage.length(), rect);

            if (subMessageGravityForced && subMessageGravity != -1) {
                subMessageTv.setGravity(subMessageGravity);
            } else {
                subMessageTv.setGravity(subMessageGravity == Gravity.CENTER ? Gravity.CENTER : messageGravity);
            }
			subMessageTv.setText(spanSubMessage);
		}
		else if (!TextUtils.isEmpty(richMessage2)) {
			if (subMessageSize == 0) {
				subMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_small_font));
			} else {
				subMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, subMessageSize);
			}
			subMessageTv.setVisibility(View.VISIBLE);
            if (subMessageGravityForced && subMessageGravity != -1) {
                subMessageTv.setGravity(subMessageGravity);
            } else {
                subMessageTv.setGravity(subMessageGravity == Gravity.CENTER ? Gravity.CENTER : messageGravity);
            }
			subMessageTv.setText(richMessage2);
		}
		if (subMessageColor != 0) {
			// This colour always goes through SkinUtils, whatever the dialogType.
			subMessageTv.setTextColor(SkinUtils.getColor(subMessageColor));
		}
	}

	public MessageDialog setSubMessageGravity(int g) {
		this.subMessageGravity = g;
		return this;
	}


	/**
	 * 居中 如果内容太长超出边界，保持原对齐
	 *
	 * @param msg
	 */
	private void centerIfFits(String msg) {

		// getTextBounds measures the whole string as one line. For example, a 450 px text in a 600
		// px view is centred, while a 900 px text that wraps keeps its current gravity.
		int layoutWidth = messageTv.getWidth();

		Paint pFont = messageTv.getPaint();
		Rect rect = new Rect();
		pFont.getTextBounds(msg, 0, msg.length(), rect);

		float textWidth = rect.width();
		if (layoutWidth >= textWidth) {
			messageTv.setGravity(Gravity.CENTER);
		}
	}

	/*
	 * 左对齐，并启用链接点击
	 */
	private void applyLinkMessage(String msg) {

		Paint pFont = messageTv.getPaint();
		messageTv.getWidth();
		Rect rect = new Rect();
		pFont.getTextBounds(msg, 0, msg.length(), rect);

		// Left alignment together with LinkMovementMethod replaces the scrolling method that
		// applyMessage set, so link spans in the message can be tapped.
		messageTv.setGravity(Gravity.LEFT);

		messageTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Used for radio descriptions, which replace the message text after layout, so the width is
	 * already known.
	 */
	private void applySingleLineMessage(String msg) {

		if (messageGravity != -1) {
			messageTv.setGravity(messageGravity);
		} else {
			centerIfFits(msg);
		}

	}

	private void applyRichMessage() {

		// An explicit gravity skips applyLinkMessage, so links in a rich message are not made
		// clickable.
		if (messageGravity != -1) {
			messageTv.setGravity(messageGravity);
		} else {
			applyLinkMessage(richMessage.toString());
		}
		if (messageMaxHeight != -1) {
			messageTv.setMaxHeight(messageMaxHeight);
		}
	}

	/**
	 * The left button uses the cancel style and the right one the confirm style; a null listener
	 * only closes the dialog.
	 */
	public static void showTwoButtons(BaseActivity activity, String title,String message,String leftBtn,ClickListener
									  leftLisener, String rightBtn, ClickListener rightLisener) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitleText(title);
		dialog.setMessageText(message);
		dialog.addButton(leftBtn, leftLisener);
		dialog.addDefaultButton(rightBtn, rightLisener);
		dialog.show();
	}

	/**
	 * The left button only closes the dialog, and the right button runs rightLisener after the
	 * dismiss animation.
	 */
	public static void showSingleListener(BaseActivity activity, String title,String message,String leftBtn,String
			rightBtn, ClickListener rightLisener) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitleText(title);
		dialog.setMessageText(message);
		dialog.addButtonNoListener(leftBtn);
		dialog.addDefaultButton(rightBtn,rightLisener);
		dialog.show();
	}
	public static void showSimple(BaseActivity activity, String title, String message, String btn, ClickListener listener) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitleText(title);
		dialog.setMessageText(message);
		dialog.addDefaultButton(btn, listener);
		dialog.show();
	}

	/**
	 * Behaves the same as addConfirmButton: both use confirmStyle and so get the theme text
	 * colour.
	 */
	public MessageDialog addDefaultButton(String btn, ClickListener l) {
		return addButtonWithColor(btn, confirmStyle, l);
	}

	public MessageDialog addConfirmButton(String btn, ClickListener l) {
		return addButtonWithColor(btn, confirmStyle, l);
	}

	public MessageDialog addConfirmRes(@StringRes int btn, ClickListener l) {
		return addButtonWithColor(SkinUtils.getString(btn), confirmStyle, l);
	}

	/**
	 * Uses the cancel background, but the explicit text colour overrides the main colour that
	 * applyButtonColor would give that background.
	 */
	public MessageDialog addThemeButton(String btn, ClickListener l) {
		return addStyledButton(btn,cancelStyle,R.color.ls_new_color_theme,l);
	}

	public MessageDialog addCancelRes(@StringRes int btn) {
		return addButtonNoListener(SkinUtils.getString(btn));
	}

	/**
	 * With no listener, the click just runs the dismiss animation and closes the dialog.
	 */
	public MessageDialog addButtonNoListener(String btn) {
		return addButton(btn, (ClickListener) null);
	}

	public MessageDialog addButton(String btn, ClickListener l) {
		return addButtonWithColor(btn,cancelStyle, l);
	}

	public MessageDialog addDrawableButton(String btn,@DrawableRes int background, ClickListener l) {
		return addButtonWithColor(btn,background, l);
	}

	public MessageDialog addButtonWithColor(String btn, int style, ClickListener l) {
		return addStyledButton(btn, style, 0, l);
	}

	private ButtonInfo createButton(String text, int background, int textColor, ClickListener l) {
		ButtonInfo info = new ButtonInfo();
		info.text = text;
		info.style = background;
		info.textColor = textColor;
		info.listener = l;
		return info;
	}

	public MessageDialog setMessageGravity(int g) {
		this.messageGravity = g;
		return this;
	}

	//提示文字
	private void initAdditionText() {
		additionTv = this.<TextView>findViewById(R.id.dialog_addition_tv);
		if (additionText != null) {
			additionTv.setVisibility(View.VISIBLE);
			additionTv.setText(additionText);
		} else {
			additionTv.setVisibility(View.GONE);
		}
	}

	public MessageDialog setAdditionText(String additionText) {
		this.additionText = additionText;
		return this;
	}

	private ImageView topRightCloseBtn;

	/**
	 * topRightCloseBtn exists only after onCreate, so this must be called after show().
	 */
	public MessageDialog showCloseButton() {
		topRightCloseBtn.setVisibility(View.VISIBLE);
		return this;
	}

	private AutoRelativeLayout dialogLayoutParent;

	/**
	 * Called once from onCreate after setContentView, and every stored field is applied here.
	 * Buttons are bound last, after the texts, the radio group and the view stub.
	 */
	private void initViews() {

		dialogLayoutParent = this.<AutoRelativeLayout>findViewById(R.id.dialog_layout_parent);
		mdialogLayout =this.<View>findViewById(R.id.mdialog_layout);
		topRightCloseBtn = findViewById(R.id.dialog_top_right_cancel_btn);
		dialogContainer= findViewById(R.id.dialog_container);
        singleCloseBtn = (ColorFiltButton) findView(R.id.single_dialog_close);
		mainLayout = this.<View>findViewById(R.id.dialog_main_layout);
		// INVISIBLE rather than GONE keeps both views in the layout, so the posted show animation
		// can read their height and position.
		mdialogLayout.setVisibility(View.INVISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);
		topMessageTv = findViewById(R.id.mdialog_message_tv_top);
		if (fixedWidth){
			// Replaces the parent's layout params with the scaled fixed width and wrap-content
			// height.
			AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(fixedWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogLayoutParent.setLayoutParams(layoutParams);
		}
		if (this.hideCloseBtn) {
			topRightCloseBtn.setVisibility(View.GONE);
		}
		// setRadioItems picks these layouts when no layoutRes was set. Both rows stay hidden until
		// setupRadioButtons reveals them.
		if(layoutRes == R.layout.dialog_radiobutton_layout || layoutRes == R.layout.dialog_radiobutton_layout_port){
			radioLayout0 = findViewById(R.id.dialog_content_radio_layout_0);
			radioLayout0.setVisibility(View.GONE);
			radioLayout1 = findViewById(R.id.dialog_content_radio_layout_1);
			radioLayout1.setVisibility(View.GONE);
		}
		if (topRightCloseBtn != null) {
			topRightCloseBtn.setOnClickListener(this :: onCloseClicked);
		}
		applyTitle();
		applyMessage();
		applySubMessage();
		initAdditionText();
		setupRadioButtons();

		inflateViewStub();

		if (singleCloseMode) {
	       singleCloseBtn.setVisibility(View.VISIBLE);
	       if (!TextUtils.isEmpty(singleCloseButtonText)) {
			   singleCloseBtn.setText(singleCloseButtonText);
		   }
		    singleCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClick(v);
					if (singleCloseListener != null) {
						singleCloseListener.onClick(v);
					} else {
						dismiss();
					}
				}
			});
		}
		else{
			// A lone button is flagged single. With exactly three buttons the last one is flagged
			// max and spans the full width; four buttons give no max flag.
			for (int i = 0; i < buttons.size(); i++) {
				configureButton(buttons.get(i), btnIds[i], btnContainerIds[i], i, buttons.size() == 1 ,buttons.size() == 3 && i == buttons.size() -1);
			}
		}
	}
	
	/**
	 * Scaled width of each button in a landscape pair.
	 */
	private int buttonWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(226);

	/**
	 * The map is keyed by the button view found now, so call this after show(). An index outside 0
	 * to 3 throws inside the try and is only printed.
	 */
	public void setClickInterceptor(int btnIndex, ClickInterceptor interceptor){
        try {
            View btn = findView(btnIds[btnIndex]);
            clickInterceptors.put(btn, interceptor);
        } catch (Exception e) {
	        e.printStackTrace();
        }
    }

	/**
	 * In portrait apps a single or max button fills the width, and the others keep the width from
	 * the layout. In landscape a max button fills the width, and a single one gets a scaled 488.
	 * Paired buttons get buttonWidth and sit at the left for even indices and at the right for odd
	 * ones, so with three buttons 0 is left, 1 is right and 2 is full width.
	 */
	private void configureButton(ButtonInfo info, int btnId,int btnContainerId, int index, boolean isSingle,boolean isMax) {
		if (info == null) return;
		AutoRelativeLayout btnContainer = findViewById(btnContainerId);
		btnContainer.setVisibility(View.VISIBLE);
		Button btn = findViewById(btnId);
		ViewStyleHelper.applyTypeface(activity,btn);
		btn.setVisibility(View.VISIBLE);
		if (info.style == -1) {
			setButtonBackground(btn, confirmStyle);
			btn.setTextColor(getColor(themeColorStyle));
		}else{
			setButtonBackground(btn, info.style);
		}

		ViewGroup.LayoutParams lp =btn.getLayoutParams();
		// The cast requires every button in the layout to sit in a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		if (AppBootstrap.isPortraitApp()){
			if (isSingle || isMax){
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
		else {
			if (isMax){
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			else if(!isSingle) {
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				if (index % 2 == 0) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				else {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				layoutParams.width = buttonWidth;
			} else {
				layoutParams.width = AppBootstrap.appRuntime.dimenScaler.scaleX(488);
			}
		}
		btn.setLayoutParams(layoutParams);

		// applyButtonColor runs after the style -1 branch and chooses the final default colour; a
		// non-zero info.textColor then overrides it.
		applyButtonColor(btn,info.style);
		int defaultSize;
		// English gets the smaller tip font; a value set with setBtnTextSizeRes overrides both
		// defaults.
		if (AppBootstrap.appSettings.language == eLan.en)
			defaultSize = R.dimen.tip_content_small_font;
		else
			defaultSize = R.dimen.dialog_btn_text_size;
		int textSize = btnTextSizeRes != -1 ? btnTextSizeRes : defaultSize;
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), textSize));
		btn.setText(info.text);
		if (info.textColor != 0) {
			btn.setTextColor(getColor(info.textColor));
		}
		btn.setOnClickListener(v -> onButtonClicked(info, v));
	}

	/**
	 * Returning true swallows the click, so neither the dismiss animation nor the listener runs.
	 */
	public interface ClickInterceptor {
	    boolean intercepts();
    }

	private final HashMap<View, ClickInterceptor> clickInterceptors = new HashMap<>(4);
	/**
	 * The order is: track the click, ask the interceptor, start the dismiss animation, and then,
	 * only when dismissOnClick is false, run the listener at once while the dialog animates out.
	 * clickCount keeps the listener to one call.
	 */
	private void onButtonClicked(ButtonInfo info, View v) {
		ClickTracker.onClick(v);
		if (clickInterceptors.get(v)!=null && clickInterceptors.get(v).intercepts()) return;
		playDismissAnimation(v, info.listener);
        if(!dismissOnClick){
            try {
                if (info.listener != null && v!=null) {
                    if (clickCount == 0) {
                        clickCount++;
                        info.listener.onClick(v);
                    }
                }
            } catch (Exception e) {
                AppBootstrap.appRuntime.errorReporter.report(e);
                e.printStackTrace();
            }
        }
	}

	private void onCloseClicked(View v) {
		ClickTracker.onClick(v);
		playDismissAnimation(v, cancelListener);
	}

	/**
	 * Layouts without a viewstub simply skip the custom content.
	 */
	private void inflateViewStub() {
		ViewStub stub = findViewById(R.id.viewstub);
		if (stub == null) return;
		if (this.contentLayoutRes != 0) {
			stub.setLayoutResource(contentLayoutRes);
			stub.inflate();
		}
	}

	public MessageDialog setContentLayoutRes(int contentLayoutRes) {
		this.contentLayoutRes = contentLayoutRes;
		return this;
	}

	/**
	 * In portrait apps only the alphas change; otherwise mainLayout also slides up past its own
	 * top with an anticipating motion. a1's delay is animDuration minus its own duration, which is
	 * 0, so the backdrop fades with the rest. At the end the dialog is dismissed, and then, if
	 * dismissOnClick is true and no listener has run yet, l is called. The back key passes a null
	 * v, which skips the listener.
	 */
	private void playDismissAnimation(View v, ClickListener l) {
        if (animating) return;
        ObjectAnimator anim = null;
		if (AppBootstrap.isPortraitApp()) {
			anim = ObjectAnimator.ofFloat(mainLayout, "scaleX", 1f, 0f);
		} else {
			anim = ObjectAnimator.ofFloat(mainLayout, "translationY", 0, -mainLayout.getHeight() - mainLayout.getY());
		}


		ObjectAnimator another_anim = ObjectAnimator.ofFloat(mainLayout, "alpha", 1f, 0.8f);

		ObjectAnimator a1 = ObjectAnimator.ofFloat(mdialogLayout, "alpha", 1f, 0f);


		anim.setDuration(animDuration);
		another_anim.setDuration(animDuration);
		a1.setDuration(animDuration);
		a1.setInterpolator(new AccelerateInterpolator());

		anim.setInterpolator(new AnticipateInterpolator(1.2f));
		AnimatorSet set = new AnimatorSet();
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				try {
					dismiss();
					super.onAnimationEnd(animation);
				} catch (Exception e) {
					e.printStackTrace();
				}
                if (dismissOnClick) {
					try {
						if (l != null && v!=null) {
							if(clickCount == 0) {
								clickCount++;
								l.onClick(v);
							}
						}
					} catch (Exception e) {
						AppBootstrap.appRuntime.errorReporter.report(e);
						e.printStackTrace();
					}
				}
                animating = false;
            }

			@Override
			public void onAnimationStart(Animator animation) {
                animating = true;
				super.onAnimationStart(animation);
			}
		});
        if (AppBootstrap.isPortraitApp()) {
			set.play(another_anim);
		} else {
			set.play(anim).with(another_anim);
		}
		set.play(a1).after(animDuration - a1.getDuration());

		set.start();
	}

	/**
	 * Dismisses without animation, stops the image loader and then finishes the activity.
	 */
	private  static void onConfirmExit(MessageDialog dialog, BaseActivity activity, View v) {
		dialog.dismiss();
		AppBootstrap.imageLoader.stop();
		activity.finish();
	}

	/**
	 * Items beyond the four radio slots are ignored, and unused slots are hidden. With radioMargin
	 * set to 30, the first button gets the scaled 20 and the others get 30 as their left margin.
	 */
	private void setupRadioButtons() {
		if (radioItems == null) return;
		radioLayout0.setVisibility(View.VISIBLE);
		if (radioGroup == null) {
			radioGroup = new RadioButtonGroup<>();
		}
		for (int i = 0; i < radioBtnIds.length; i ++) {
			CompoundButton btn = findViewById(radioBtnIds[i]);
			btn.setVisibility(i < radioItems.length ? View.VISIBLE : View.GONE);
			if (i < radioItems.length ) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
				if (radioMargin > 0 && i > 0){
					params.setMargins(radioMargin, params.topMargin, params.rightMargin, params.bottomMargin);
				}else{
					params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), params.topMargin, params.rightMargin, params.bottomMargin);
				}
				btn.setLayoutParams(params);
				radioGroup.addButtonWithText(btn, radioItems[i], i);
			}
		}
        // Exactly four items are split into two rows by moving the third and fourth children of
        // the first row into the second row, which gives a 2×2 grid.
        if (radioItems.length == 4) {
            radioLayout1.setVisibility(View.VISIBLE);
            View btn3 = radioLayout0.getChildAt(2);
            View btn4 = radioLayout0.getChildAt(3);
            radioLayout0.removeView(btn3);
            radioLayout0.removeView(btn4);
            radioLayout1.addView(btn3);
            radioLayout1.addView(btn4);
        }
		radioGroup.setOnSelectedListener(this :: onRadioSelected);
		radioGroup.checkTag(radioDefaultIndex);
	}
	public void setRadioDefaultIndex(int index){
		this.radioDefaultIndex = index;
	}
	/**
	 * The description replaces the message text and is aligned after layout, using messageGravity
	 * or else centring when it fits.
	 */
	private void onRadioSelected(Integer selected) {
	    if(radioListener!=null){
	        radioListener.onSelected(selected);
        }
		if (radioDescriptions != null) {
			String des = radioDescriptions[selected];
			messageTv.setText(des);
			messageTv.setVisibility(View.VISIBLE);
			messageTv.post(() -> applySingleLineMessage(des));
		}
	}

	@Deprecated
	public int getRadioSelectedIndex() {
		return radioGroup.getCheckedIndexOrZero();
	}
	public int getRadioSelectedValue(){
		return radioGroup.getCheckedIndex();
	}
	public void setRadioListener(RadioListener l){
	    this.radioListener = l;
    }

    /**
     * When no layout has been chosen yet, the radio layout for the current orientation is picked;
     * call this before setLayoutRes if a custom layout should win.
     */
    public MessageDialog setRadioItems(String... items) {
		this.radioItems = items;
		if (layoutRes == 0) {
			layoutRes = AppBootstrap.isPortraitApp()|| !activity.isLoadingAllowed() ? R.layout.dialog_radiobutton_layout_port : R.layout.dialog_radiobutton_layout;
		}
		return this;
	}

	public MessageDialog setRadioDescriptions(String... items) {
		this.radioDescriptions = items;
		return this;
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		this.cancelable = flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The skin callback and the fullscreen flag are set before super.onCreate, and the layout
		// falls back to the orientation default when layoutRes is 0.
		applyLocaleConfig(LocaleUtils.getLocaleConfig());
		this.setFullScreen(true);
		super.onCreate(savedInstanceState);
		if (AppBootstrap.isPortraitApp()|| !activity.isLoadingAllowed()) {
			StatusBarHelper.setTransparent(this.getWindow());
		}


		int layoutResId = layoutRes != 0 ? layoutRes : (AppBootstrap.isPortraitApp()|| !activity.isLoadingAllowed() ? R.layout.dialog_layout_port : R.layout.dialog_layout);
		setContentView(layoutResId);

		ViewStyleHelper.setupDialogWindowDefault(this);

		initViews();
		setCanceledOnTouchOutside(false);
		// The top row shows for one or two buttons, and both rows show for three or four; the
		// button slots themselves are revealed by configureButton.
		View layout1 = findViewById(btnLayoutIds[0]);
		View layout2 = findViewById(btnLayoutIds[1]);
		if (buttons.size() > 2) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
		} else if (buttons.size() > 0) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
		} else {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
		}
		// 显示动画
		mainLayout.post(this :: playShowAnimation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When cancelable, the back key runs the dismiss animation with no listener. Otherwise
		// false is returned, so the key is passed on to other handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cancelable) {
                playDismissAnimation(null, null);
				return true;
			}
		}
		return false;
	}

	/**
	 * This matches resource ids, not looks: confirmStyle and any unknown style get the theme
	 * colour, and cancelStyle gets the main colour.
	 */
	private void applyButtonColor(Button btn, int style) {
		if (style == confirmStyle){
			btn.setTextColor(getColor(themeColorStyle));
		}
		else if (cancelStyle == style){
			btn.setTextColor(getColor(mainColorStyle));
		}
		else {
			btn.setTextColor(getColor(themeColorStyle));
		}
	}

	@Override
	public void dismiss() {
		// Every call restores an orientation that show() locked and then notifies dismissListener,
		// including calls from onConfirmExit and the single close button.
		if (savedOrientation != -1) {
			activity.setRequestedOrientation(savedOrientation);
		}
		super.dismiss();
        if(dismissListener != null) dismissListener.onDismiss();
	}

	private DismissListener dismissListener;
    public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
    }

    @Override
	public void show() {
		// A missing or finishing activity makes this a no-op. A sensor orientation is locked to
		// the current shape, so 1920×1080 becomes sensor landscape, and dismiss() restores it
		// later.
		if (activity == null||activity.isFinishing()) return;
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			activity.setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		try {
			// Any failure while showing is caught and printed, and a locked orientation is
			// restored, so the dialog may simply not appear.
			super.show();
		} catch (Exception e) {
			if (savedOrientation != -1) {
				activity.setRequestedOrientation(savedOrientation);
			}
			e.printStackTrace();
		}
	}

    /**
     * Compares the display's pixel sizes; a square display counts as portrait.
     */
    private boolean isLandscape() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels > metrics.heightPixels;
	}

	public void setHideCloseBtn(boolean hideCloseBtn) {
		this.hideCloseBtn = hideCloseBtn;
	}

    public void setFixedWidth(boolean fixedWidth){
		this.fixedWidth = fixedWidth;
	}
	public void setFixedWidthDp(int fixedWidthDp) {
		this.fixedWidthDp = fixedWidthDp;
	}

	/**
	 * Takes effect only if the layout has mdialog_message_tv_top and this is called before show().
	 */
	public void setTopMessageMode(boolean topMode) {
		this.topMessageMode = topMode;
	}

	/**
	 * messageTv exists only after onCreate.
	 */
	public void enableMessageScroll() {
		messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Both getters return null until the dialog has been created.
	 */
	public TextView getMessageTv() {
    	return this.messageTv;
	}

	public TextView getSubMessageTv(){
		return this.subMessageTv;
	}

	/*
	 * The members below are the ones above under the names and forms their callers use.
	 */

	/** A click with no view, as the success dialogs report it. */
	public interface ActionListener {
		void onClick();
	}

	public interface OnButtonClickListener extends ClickListener {
	}

	public MessageDialog setMessage(String message) {
		return setMessageText(message);
	}

	public MessageDialog setMessage(@StringRes int message) {
		return setMessageRes(message);
	}

	public MessageDialog setContentText(String message) {
		return setMessageText(message);
	}

	public MessageDialog setSubMessage(String message) {
		return setSubMessageText(message);
	}

	public MessageDialog setGravity(int gravity) {
		return setMessageGravity(gravity);
	}

	public MessageDialog setCancelText(String text) {
		return addButtonNoListener(text);
	}

	public MessageDialog setNegativeButton(@StringRes int text) {
		return addCancelRes(text);
	}

	public MessageDialog setConfirmButton(String text, ClickListener l) {
		return addConfirmButton(text, l);
	}

	public MessageDialog setPositiveButton(@StringRes int text, ClickListener l) {
		return addConfirmRes(text, l);
	}

	/**
	 * The record that setButtonText, setButtonBackground and setConfirmListener edit in place;
	 * changes made before show() are applied when the buttons are bound.
	 */
	private ButtonInfo singleButton;

	/**
	 * The dialog's one confirm button; setConfirmListener gives it its listener.
	 */
	public MessageDialog setButtonText(String text) {
		// The first call queues a confirm button with no listener. If four buttons are already
		// queued, that add is dropped and the last queued button becomes singleButton instead.
		if (singleButton == null) {
			addConfirmButton(text, null);
			singleButton = buttons.get(buttons.size() - 1);
		}
		singleButton.text = text;
		return this;
	}

	/** The background of the dialog's one button (see setButtonText). */
	public MessageDialog setButtonBackground(@DrawableRes int background) {
		// If no button exists yet, a confirm button labelled with the button_q_ding string is
		// created first.
		if (singleButton == null) {
			setButtonText(SkinUtils.getString(R.string.button_q_ding));
		}
		singleButton.style = background;
		return this;
	}

	public MessageDialog setConfirmListener(ClickListener l) {
		if (singleButton == null) {
			setButtonText(SkinUtils.getString(R.string.button_q_ding));
		}
		singleButton.listener = l;
		return this;
	}

	public void setCloseListener(ActionListener l) {
		// The ActionListener is wrapped so that the view argument is dropped.
		setCancelListener(l == null ? null : v -> l.onClick());
	}

	/** Closes the dialog from a click (so that dialog::dismiss serves as a ClickListener). */
	public void dismiss(View v) {
		dismiss();
	}

	public void setCloseVisible(boolean visible) {
		setCloseBtnVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public int getSelectedIndex() {
		return getRadioSelectedIndex();
	}

	/**
	 * Shows a message with one button; listener may be null.
	 */
	public static void showTitleDialog(BaseActivity activity, String message, String button, ActionListener listener) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessageText(message);
		dialog.addConfirmButton(button, v -> {
			if (listener != null) {
				listener.onClick();
			}
		});
		dialog.show();
	}

	/**
	 * Created lazily and placed into the layout by onStart.
	 */
	private CheckBox dontShowBox;

	/**
	 * Adds a "don't show again" check box under the message.
	 */
	public void setShowDontShow(boolean show) {
		// Hiding the box keeps it, so its checked state survives later calls.
		if (show && dontShowBox == null) {
			dontShowBox = new CheckBox(getContext());
			dontShowBox.setText(SkinUtils.getString(R.string.button_bztx));
		}
		if (dontShowBox != null) {
			dontShowBox.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Has no effect until setShowDontShow(true) has created the box.
	 */
	public void setDontShowChecked(boolean checked) {
		if (dontShowBox != null) {
			dontShowBox.setChecked(checked);
		}
	}

	public void setDontShowListener(CompoundButton.OnCheckedChangeListener listener) {
		if (dontShowBox != null) {
			dontShowBox.setOnCheckedChangeListener(listener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Scrolling is applied here because messageTv exists only once onCreate has run.
		if (contentScrollable && messageTv != null) {
			enableMessageScroll();
		}
		// The box is inserted right after messageTv in the same parent, and only once, because
		// afterwards its parent is no longer null.
		if (dontShowBox != null && dontShowBox.getParent() == null && messageTv != null
				&& messageTv.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) messageTv.getParent();
			parent.addView(dontShowBox, parent.indexOfChild(messageTv) + 1);
		}
	}

	public interface ButtonClickListener extends ClickListener {
	}

	/**
	 * The cast is unchecked, so a wrong type surfaces as a ClassCastException at the caller's
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Like the aliases that follow, this only queues a button in the cancel style.
	 */
	public MessageDialog setCancelButton(String text) {
		return addButtonNoListener(text);
	}

	public MessageDialog setCancelButton(@StringRes int text) {
		return addCancelRes(text);
	}

	public MessageDialog setCancelButton(String text, ClickListener l) {
		return addButton(text, l);
	}

	public MessageDialog addCancelButton(String text) {
		return addButtonNoListener(text);
	}

	public MessageDialog addCancelButton(String text, ClickListener l) {
		return addButton(text, l);
	}

	public MessageDialog addButtonCancel(String text) {
		return addButtonNoListener(text);
	}

	public MessageDialog addCancel(String text, ClickListener l) {
		return addButton(text, l);
	}

	public MessageDialog setNegativeText(String text) {
		return addButtonNoListener(text);
	}

	public MessageDialog setCancelRes(@StringRes int text) {
		return addCancelRes(text);
	}

	public MessageDialog setNegativeButtonRes(@StringRes int text) {
		return addCancelRes(text);
	}

	public MessageDialog setCancelButtonText(String text, ClickListener l) {
		return addButton(text, l);
	}

	public MessageDialog addActionButton(String text, ClickListener l) {
		return addConfirmButton(text, l);
	}

	public MessageDialog addConfirm(String text, ClickListener l) {
		return addConfirmButton(text, l);
	}

	public MessageDialog setConfirmButtonText(String text, ClickListener l) {
		return addConfirmButton(text, l);
	}

	public MessageDialog setContent(String message) {
		return setMessageText(message);
	}

	public MessageDialog setMessageTitle(String title) {
		return setTitleText(title);
	}

	/** The usual "notice" title. */
	public MessageDialog setDefaultTitle() {
		return setTitleText(SkinUtils.getString(R.string.title_t_shi));
	}

	public void setDontShowText() {
		setShowDontShow(true);
	}

	public void setCloseButtonVisible(boolean visible) {
		setCloseVisible(visible);
	}

	public void setCloseOnOutside(boolean close) {
		setCanceledOnTouchOutside(close);
	}

	/** A fixed width, in design units. */
	public void setDialogWidth(int width) {
		// Takes effect only when set before show(), since initViews reads it there.
		fixedWidth = true;
		fixedWidthDp = width;
	}

	private boolean contentScrollable;

	/** Lets a long message scroll; applied once the dialog shows. */
	public void setContentScrollable(boolean scrollable) {
		// Applied in onStart; a value set after the dialog has started has no effect.
		contentScrollable = scrollable;
	}

	public void setOnConfirm(ActionListener listener) {
		// listener must not be null, because it is called unconditionally when the button is
		// clicked.
		setConfirmListener(v -> listener.onClick());
	}

	public static void showMessageDialog(BaseActivity activity, String title, String message, String button, ClickListener listener) {
		showSimple(activity, title, message, button, listener);
	}

	public static void showWithTitleAndButton(BaseActivity activity, String title, String message, String button, ClickListener listener) {
		showSimple(activity, title, message, button, listener);
	}

	public static void showAlert(BaseActivity activity, String title, String message, String button, ClickListener listener, int gravity) {
		showWithGravity(activity, title, message, button, listener, gravity);
	}

	public static void showNotice(BaseActivity activity, String title, String message, String button, ClickListener listener, int gravity) {
		showWithGravity(activity, title, message, button, listener, gravity);
	}

	/** A message, styled or plain, with one button. */
	public static void showSimpleDialog(BaseActivity activity, CharSequence message, String button, ActionListener listener) {
		showCharSequenceDialog(activity, message, Gravity.CENTER, button, listener);
	}

	public static void showCharSequenceDialog(BaseActivity activity, CharSequence message, int gravity, String button, ActionListener listener) {
		MessageDialog dialog = new MessageDialog(activity);
		// Only a SpannableString keeps its spans. Any other CharSequence is flattened with
		// toString, and a null message hides the message view.
		if (message instanceof SpannableString) {
			dialog.setMessageSpan((SpannableString) message);
		} else {
			dialog.setMessageText(message == null ? null : message.toString());
		}
		dialog.setMessageGravity(gravity);
		dialog.addConfirmButton(button, v -> {
			if (listener != null) {
				listener.onClick();
			}
		});
		dialog.show();
	}

	/** A title, a styled message and note, and two buttons. */
	public static void showConfirmDialog(BaseActivity activity, String title, SpannableString message, SpannableString subMessage,
										 String leftButton, ClickListener leftListener, String rightButton, ClickListener rightListener) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitleText(title);
		dialog.setMessageSpan(message);
		// A null sub-message leaves the sub-message view as the layout defines it.
		if (subMessage != null) {
			dialog.setSubMessageSpan(subMessage);
		}
		dialog.addButton(leftButton, leftListener);
		dialog.addConfirmButton(rightButton, rightListener);
		dialog.show();
	}

	/** Gives the dialog the app's skin callback, so it follows skin and language changes. */
	public void applyLocaleConfig(LocaleUtils callback) {
		setSkinCallback(callback);
	}

	/** Shows the dialog over the status bar. */
	public void setFullScreen(boolean fullScreen) {
		// Without a window the call does nothing.
		if (getWindow() == null) {
			return;
		}
		if (fullScreen) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
