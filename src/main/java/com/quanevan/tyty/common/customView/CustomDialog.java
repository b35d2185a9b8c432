/*
 * Shows a modal dialog built in builder style: callers set the title, the message, up to four
 * buttons and up to four radio options, and all of these are stored in fields until onCreate
 * chooses a layout and bindViews copies them into the views. Every configuration call therefore
 * has to happen before the dialog is first created. The content stays invisible until a posted
 * showWithAnimation call reveals it. Button clicks and the back key go through
 * dismissWithAnimation, which plays the exit animation, dismisses, and then runs the chosen
 * listener at most once. show pins a sensor-driven activity orientation while the dialog is open,
 * and dismiss restores it.
 */
package com.quanevan.tyty.common.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.Mdialog.MDialogPresenter;
import com.zhy.autolayout.AutoRelativeLayout;

import statusbar.StatusBarHelper;
import app.helper.ViewStyleHelper;
import app.skin.listener.LocaleUtils;
import tracking.ClickTracker;
import resource.SkinUtils;
import resource.SkinViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomDialog extends BaseMvpDialog<Object, MDialogPresenter> {

    /**
     * Length of the enter and exit animations in milliseconds: 200 in a portrait app, 500
     * otherwise.
     */
    private static final int animDuration = AppBootstrap.isPortraitApp() ? 200 : 500;

    private final BaseActivity activity;
    private View dialogLayout;
    private View mainLayout;
    public AutoRelativeLayout containerLayout;
    private AutoRelativeLayout parentLayout;
    private TextView titleView;
    private TextView messageView, secondaryMessageView;
    private TextView topMessageView;
    //附加文字显示
    private TextView additionView;
    private LinearLayout radioLayoutTop, radioLayoutBottom;
    private RadioButtonGroup<Integer> radioGroup;
    private ColorFiltButton singleCloseBtn;
    private ImageView topRightCancelBtn;
    private SpannableString secondaryMessage;
    private String contentText;
    /**
     * The four colour fields set in initResources hold background resources for cancel and confirm
     * buttons, which are colours in portrait or no-loading mode and drawables otherwise. They also
     * serve as keys that setButtonTextColor compares against.
     */
    private int messageColorRes, cancelColorRes, confirmColorRes, mainColorRes, themeColorRes, radioSpacing;
    private SpannableString richMessage;
    private SpannableStringBuilder richMessageBuilder;
    private String[] radioOptions;
    private String[] radioLabels;
    private String title;
    private String message;
    private String additionText;
    private OnDialogClickListener closeListener;
    /**
     * Resources are resolved through SkinViewHelper when this is 1, and through SkinUtils for any
     * other value.
     */
    private int themeMode = 0;
    /**
     * Here -1 means automatic: the message is centred only when it fits on one line. Any other
     * value is applied as a fixed Gravity.
     */
    private int messageGravity = -1;
    private int messageMaxHeight = -1;
    private int secondaryGravity = -1;
    /**
     * In pixels. A value of 0 keeps the default dimension for the secondary text.
     */
    private float messageTextSize = 0;
    private boolean useCustomGravity = false;
    @DimenRes
    private int messageTextSizeRes = -1;
    private int buttonTextSizeRes = -1;
    private int[] btnLayoutIds, btnIds, btnContainerIds, radioBtnIds;
    /**
     * Holds at most btnIds.length entries. Index i is bound to btnIds[i] and btnContainerIds[i],
     * so the order of addition decides each button's position.
     */
    private final ArrayList<ButtonInfo> buttonInfos = new ArrayList<>();
    /**
     * cancelable mirrors the value passed to setCancelable so that onKeyDown can decide whether
     * the back key dismisses the dialog.
     */
    private boolean singleButtonMode, cancelable = true;
    private String singleButtonText;
    private OnDialogClickListener singleButtonListener;
    /**
     * Set while an enter or exit AnimatorSet runs, so that repeated taps or back presses do not
     * start a second animation on the same views.
     */
    private boolean animating = false;
    /**
     * Zero means onCreate picks the default dialog layout. setRadioOptions replaces it with a
     * radio layout, and bindViews looks up the radio rows only for those two radio layouts.
     */
    private int layoutRes = 0;
    /**
     * -1 means the activity orientation was never pinned. Otherwise it holds the value to restore
     * in dismiss or when show fails.
     */
    private int savedOrientation = -1;
    private boolean useTopMessage;
    /**
     * 是否走回调
     */
    private boolean callbackEnabled = true;
    private int radioChecked = 0;
    /**
     * Counts listener calls. Both call sites require it to be 0 and then increment it, so over the
     * dialog's lifetime only one button listener ever fires.
     */
    private int clickCount = 0;

    private int titleBgRes = 0;
    private int titleColorRes = 0;
    private int messageColorResAlt = 0;
    private int viewStubLayoutRes = 0;

    private final HashMap<View, ClickBlocker> clickBlockers = new HashMap<>(4);
    /**
     * Width of each button in a side-by-side pair in landscape, scaled from a 226-unit design
     * width.
     */
    private int btnWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(226);

    public CustomDialog(BaseActivity activity) {
        this(0, activity);
    }

    /**
     * A portrait app, or an activity that does not allow loading, gets the portrait style. The
     * same test chooses colours, layouts and status bar handling everywhere else in the class.
     * initResources runs here so that btnIds already exists when addButton checks its capacity.
     */
    public CustomDialog(int themeMode, BaseActivity activity) {
        super(activity, AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.style.DiscoverDialog_port : R.style.DiscoverDialog);
        if (themeMode == 1) {
            setSkinCallback(LocaleUtils.getInstance());
        }
        this.themeMode = themeMode;
        this.activity = activity;
        initResources();
    }

    /**
     * Shows a radio option's label: an explicit messageGravity wins, and otherwise the text is
     * centred only if it fits.
     */
    private void layoutMessageText(String text) {
        if (this.messageGravity != -1) {
            messageView.setGravity(messageGravity);
        } else {
            centerIfFits(text);
        }
    }

    /**
     * Adds a cancel-styled button without a listener, so clicking it only dismisses the dialog.
     */
    public CustomDialog addTextButton(String text) {
        return addThemeButton(text, null);
    }

    public CustomDialog addThemeButton(String text, OnDialogClickListener listener) {
        return addColoredButton(text, cancelColorRes, listener);
    }

    public CustomDialog addColoredButton(String text, @DrawableRes int bgRes, OnDialogClickListener listener) {
        return addButton(text, bgRes, 0, listener);
    }

    public CustomDialog addDefaultColorButton(String text, OnDialogClickListener listener) {
        return addColoredButton(text, confirmColorRes, listener);
    }

    /**
     * Once four buttons exist, further calls are dropped without any error. A textColorRes of 0
     * keeps the colour chosen by setButtonTextColor, and a background of -1 selects the confirm
     * style in bindButton.
     */
    public CustomDialog addButton(String text, @DrawableRes int backgroundRes, @ColorRes int textColorRes, OnDialogClickListener listener) {
        if (buttonInfos.size() < btnIds.length) {
            buttonInfos.add(createButtonInfo(text, backgroundRes, textColorRes, listener));
        }
        return this;
    }

    /**
     * Must be called before show. If no layout was chosen yet, it switches to the radio layout
     * that matches the portrait or no-loading mode.
     */
    public CustomDialog setRadioOptions(String... options) {
        this.radioOptions = options;
        if (layoutRes == 0) {
            layoutRes = AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.layout.dialog_radiobutton_layout_port : R.layout.dialog_setting_lanuage_radiobutton_layout;
        }
        return this;
    }

    /**
     * Uses the radio button's tag, which is its option index, to look up radioLabels. radioLabels
     * therefore needs at least as many entries as there are options. The layout step is posted
     * because centerIfFits needs the view's measured width.
     */
    private void onRadioSelected(Integer tag) {
        if (radioLabels != null) {
            String text = radioLabels[tag];
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(() -> this.layoutMessageText(text));
        }
    }

    private void onCloseClicked(View v) {
        ClickTracker.onClick(v);
        dismissWithAnimation(v, closeListener);
    }

    /**
     * A button whose registered ClickBlocker reports blocked ignores the click. Otherwise the exit
     * animation starts first. With callbacks disabled, the listener runs right away, and the
     * clickCount guard stops the end-of-animation path from calling it a second time.
     */
    private void onButtonClicked(ButtonInfo buttonInfo, View v) {
        ClickTracker.onClick(v);
        ClickBlocker blocker = clickBlockers.get(v);
        if (null != blocker && blocker.isBlocked()) return;
        dismissWithAnimation(v, buttonInfo.listener);
        try {
            if (!callbackEnabled && buttonInfo.listener != null && v != null && clickCount == 0) {
                clickCount++;
                buttonInfo.listener.onClick(v);
            }
        } catch (Exception e) {
            AppBootstrap.appSettings.logger.report(e);
            e.printStackTrace();
        }
    }

    private void setButtonBackground(View view, @DrawableRes int resId) {
        if (themeMode != 1) {
            SkinUtils.setViewBackground(view, resId);
        } else {
            SkinViewHelper.setViewBackground(view, resId);
        }
    }

    /**
     * Compares the text's drawn width with the view's current width. For example, 450px of text in
     * a 600px view becomes centred, while 800px of text keeps the layout's own gravity. Callers
     * post this method so that the view has been laid out and getWidth is not 0.
     */
    private void centerIfFits(String text) {
        Paint paint = messageView.getPaint();
        int viewWidth = messageView.getWidth();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        if (viewWidth >= textWidth) {
            messageView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Applies left gravity and LinkMovementMethod, which makes links in the text clickable in
     * place of the scrolling behaviour set in bindMessage.
     */
    private void setLeftAlignedMovement(String text) {
        Paint paint = messageView.getPaint();
        int viewWidth = messageView.getWidth();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        messageView.setGravity(Gravity.LEFT);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The button's background resource decides its text colour. A confirm background gets the
     * theme colour, a cancel background gets the main colour, and any other background, including
     * -1, falls back to the theme colour.
     */
    private void setButtonTextColor(Button btn, @ColorRes int colorRes) {
        if (colorRes == confirmColorRes) {
            btn.setTextColor(getColor(themeColorRes));
        } else if (cancelColorRes == colorRes) {
            btn.setTextColor(getColor(mainColorRes));
        } else {
            btn.setTextColor(getColor(themeColorRes));
        }
    }

    private ButtonInfo createButtonInfo(String text, @DrawableRes int bgRes, @ColorRes int textColorRes, OnDialogClickListener listener) {
        ButtonInfo buttonInfo = new ButtonInfo();
        buttonInfo.text = text;
        buttonInfo.backgroundRes = bgRes;
        buttonInfo.textColorRes = textColorRes;
        buttonInfo.listener = listener;
        return buttonInfo;
    }

    /**
     * Called once per stored button from bindViews. singleBtn is true when there is exactly one
     * button, and lastBtnInThree marks index 2 of three.
     */
    private void bindButton(ButtonInfo buttonInfo, @IdRes int btnId, @IdRes int btnContainerId, int index, boolean singleBtn, boolean lastBtnInThree) {
        if (buttonInfo != null) {
            AutoRelativeLayout btnContainer = findViewById(btnContainerId);
            btnContainer.setVisibility(View.VISIBLE);

            Button btn = findViewById(btnId);
            ViewStyleHelper.applyTypeface(activity,btn);
            btn.setVisibility(View.VISIBLE);
            if (buttonInfo.backgroundRes == -1) {
                setButtonBackground(btn, confirmColorRes);
                btn.setTextColor(getColor(themeColorRes));
            } else {
                setButtonBackground(btn, buttonInfo.backgroundRes);
            }
            RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
            btnLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // In a portrait app, a lone button or the third of three stretches to full width.
            // Other buttons keep the width from the layout.
            if (AppBootstrap.isPortraitApp()) {
                if (singleBtn || lastBtnInThree) {
                    btnLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
            } else {
                // In landscape with three buttons, index 0 aligns left, index 1 aligns right, and
                // index 2 takes the full width. A lone button gets a fixed scaled width of 488.
                if (lastBtnInThree) {
                    btnLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                } else if (!singleBtn) {
                    btnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    if (index % 2 == 0) {
                        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    btnLayoutParams.width = btnWidth;
                } else {
                    btnLayoutParams.width = AppBootstrap.appRuntime.dimenScaler.scaleX(488);
                }
            }
            btn.setLayoutParams(btnLayoutParams);
            // Runs after the -1 branch above and sets the text colour again. An explicit
            // textColorRes, applied further down, overrides both.
            setButtonTextColor(btn, buttonInfo.backgroundRes);
            Context context = getContext();
            // When no button text size was set, English uses the smaller tip font and other
            // languages use the dialog button size. The result is scaled and applied in pixels.
            int textSizeDim = buttonTextSizeRes == -1 ? (AppBootstrap.appConfig.language == eLan.en ? R.dimen.tip_content_small_font : R.dimen.dialog_btn_text_size) : buttonTextSizeRes;
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context, textSizeDim));
            btn.setText(buttonInfo.text);
            if (buttonInfo.textColorRes != 0) {
                btn.setTextColor(getColor(buttonInfo.textColorRes));
            }
            btn.setOnClickListener(v -> onButtonClicked(buttonInfo, v));
        }
    }

    @Override
    protected MDialogPresenter createPresenter() {
        return new MDialogPresenter();
    }

    private int getColor(@ColorRes int colorRsId) {
        if (themeMode != 1) {
            return SkinUtils.getColor(colorRsId);
        } else {
            return SkinViewHelper.getColor(colorRsId);
        }

    }

    private Drawable getDrawable(@DrawableRes int id) {
        if (themeMode != 1) {
            return SkinUtils.getDrawable(id);
        } else {
            return SkinViewHelper.getDrawable(id);
        }
    }

    /**
     * Compares the display's pixel width with its height, so a square display counts as portrait.
     */
    private boolean isLandscape() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels > metrics.heightPixels;
    }

    private void bindAdditionText() {
        additionView = findViewById(R.id.dialog_addition_tv);
        if (additionText != null) {
            additionView.setVisibility(View.VISIBLE);
            additionView.setText(additionText);
        } else {
            additionView.setVisibility(View.GONE);
        }
    }

    /**
     * For a SpannableStringBuilder message: an explicit gravity wins, and otherwise the text is
     * left-aligned with clickable links. It is posted from bindMessage, like the other layout
     * steps.
     */
    private void applyRichMessage() {
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        } else {
            setLeftAlignedMovement(richMessageBuilder.toString());
        }
        if (messageMaxHeight != -1) {
            messageView.setMaxHeight(messageMaxHeight);
        }
    }

    /**
     * Runs only when a message text size resource was set. It then also replaces the view's layout
     * params with LinearLayout params and sets the text colour to gray. This colour overrides
     * messageColorResAlt, which bindMessage applies before calling this.
     */
    private void applyMessageStyle() {
        if (messageTextSizeRes != -1) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            messageView.setLayoutParams(param);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), messageTextSizeRes));
            messageView.setTextColor(getColor(R.color.ls_color_gray));
        }
    }

    private void initResources() {
        // Each resource follows the same portrait or no-loading test used in the constructor. The
        // id arrays line up by index, so button i uses btnIds[i] inside btnContainerIds[i].
        cancelColorRes = AppBootstrap.isPortraitApp()||!activity.isLoadingAllowed() ? R.color.ls_color_white : R.drawable.new_shape_dialog_cancel_btn;
        confirmColorRes = AppBootstrap.isPortraitApp()||!activity.isLoadingAllowed() ? R.color.white : R.drawable.new_shape_dialog_confirm_btn;
        mainColorRes = AppBootstrap.isPortraitApp()||!activity.isLoadingAllowed() ? R.color.ls_new_color_main : R.color.ls_new_color_assist;
        themeColorRes = AppBootstrap.isPortraitApp()||!activity.isLoadingAllowed() ? R.color.ls_new_color_theme : R.color.ls_dialog_confirm_color;
        btnLayoutIds = new int[]{R.id.top_btns_layout, R.id.bottom_btns_layout};
        btnIds = new int[]{R.id.dialog_btn1, R.id.dialog_btn2, R.id.dialog_btn3, R.id.dialog_btn4};
        btnContainerIds = new int[]{R.id.dialog_btn1_container, R.id.dialog_btn2_container, R.id.dialog_btn3_container, R.id.dialog_btn4_container};
        radioBtnIds = new int[]{R.id.dialog_radio_btn1, R.id.dialog_radio_btn2, R.id.dialog_radio_btn3, R.id.dialog_radio_btn4};
    }

    /**
     * Passing a null target or listener, as the back key does, dismisses without any callback.
     */
    private void dismissWithAnimation(final View target, OnDialogClickListener listener) {
        if (animating) return;

        ObjectAnimator animB;
        ObjectAnimator animC;
        ObjectAnimator animCC;
        if (AppBootstrap.isPortraitApp()) {
            animB = ObjectAnimator.ofFloat(mainLayout, "scaleX", 1.0F, 0.0F);
        } else {
            // In landscape the panel slides upward by its height plus its top offset, which moves
            // it fully above the screen. AnticipateInterpolator makes it dip slightly before
            // leaving.
            animB = ObjectAnimator.ofFloat(mainLayout, "translationY", 0F, -(mainLayout.getHeight() + mainLayout.getY()));
        }
        animC = ObjectAnimator.ofFloat(mainLayout, "alpha", 1.0F, 0.8F);
        animCC = ObjectAnimator.ofFloat(dialogLayout, "alpha", 1.0F, 0F);
        animB.setDuration(animDuration);
        animC.setDuration(animDuration);
        animCC.setDuration(animDuration);
        animCC.setInterpolator(new AccelerateInterpolator());
        animB.setInterpolator(new AnticipateInterpolator(1.2f));
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                super.onAnimationStart(animation);
            }

            // dismiss runs first, and its exceptions are only printed, so the listener still gets
            // its single call. animating is cleared last, whatever happened before it.
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    dismiss();
                    super.onAnimationEnd(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (callbackEnabled && listener != null && target != null && clickCount == 0) {
                        clickCount++;
                        listener.onClick(target);
                    }
                } catch (Exception e) {
                    AppBootstrap.appSettings.logger.report(e);
                    e.printStackTrace();
                }
                animating = false;
            }
        });

        if (AppBootstrap.isPortraitApp()) {
            set.play(animC);
        } else {
            set.play(animB).with(animC);
        }
        set.play(animCC).after(animDuration - animDuration);
        set.start();
    }

    /**
     * Shows one message source in this priority: the plain message string, then richMessage, then
     * richMessageBuilder. With none of them, the view is hidden. Scrolling movement lets long text
     * scroll inside the max height that the posted layout step applies.
     */
    private void bindMessage() {
        messageView = findViewById(R.id.mdialog_message_tv);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (messageColorResAlt != 0) {
            messageView.setTextColor(getColor(messageColorResAlt));
        }
        if (message != null) {
            applyMessageStyle();
            // With the top-message option set, the text goes to the top view and the main message
            // view is hidden. The posted layout step still runs on the hidden view.
            if (useTopMessage && topMessageView != null) {
                topMessageView.setVisibility(View.VISIBLE);
                topMessageView.setText(message);
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            messageView.post(() -> layoutPlainMessage());
        } else if (!TextUtils.isEmpty(richMessage)) {
            applyMessageStyle();
            messageView.setText(richMessage);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(() -> layoutRichMessage());
        } else if (!TextUtils.isEmpty(richMessageBuilder)) {
            messageView.setText(richMessageBuilder);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(() -> applyRichMessage());
        } else {
            messageView.setText("");
            messageView.setVisibility(View.GONE);
        }
    }

    private void layoutPlainMessage() {
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        } else {
            centerIfFits(message);
        }
        if (messageMaxHeight != -1) {
            messageView.setMaxHeight(messageMaxHeight);
        }
    }

    private void layoutRichMessage() {
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        } else {
            String text = richMessage.toString();
            centerIfFits(text);
        }
        if (messageMaxHeight != -1) {
            messageView.setMaxHeight(messageMaxHeight);
        }
    }

    /**
     * contentText takes precedence over secondaryMessage. The two use different default font
     * sizes, normal and small, unless messageTextSize gives a pixel size. If neither is set, the
     * view keeps its layout defaults, apart from the optional colour.
     */
    private void bindContentText() {
        secondaryMessageView = findViewById(R.id.mdialog_message_tv_2);
        if (contentText != null) {
            if (messageTextSize == 0) {
                secondaryMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_normal_font));
            } else {
                secondaryMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
            }
            secondaryMessageView.setText(contentText);
            secondaryMessageView.setVisibility(View.VISIBLE);
            Paint paint = secondaryMessageView.getPaint();
            Rect bounds = new Rect();
            paint.getTextBounds(contentText, 0, contentText.length(), bounds);
            if (useCustomGravity) {
                if (secondaryGravity != -1) {
                    secondaryMessageView.setGravity(secondaryGravity);
                } else {
                    // This inner branch runs only when secondaryGravity is -1, so the comparison
                    // with CENTER is always true and messageGravity is applied.
                    secondaryMessageView.setGravity(secondaryGravity != Gravity.CENTER ? messageGravity : Gravity.CENTER);
                }
            } else {
                secondaryMessageView.setGravity(secondaryGravity != Gravity.CENTER ? messageGravity : Gravity.CENTER);
            }
        } else if (!TextUtils.isEmpty(secondaryMessage)) {
            if (messageTextSize == 0) {
                secondaryMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_small_font));
            } else {
                secondaryMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
            }
            secondaryMessageView.setVisibility(View.VISIBLE);
            Paint paint = secondaryMessageView.getPaint();
            Rect bounds = new Rect();
            paint.getTextBounds(secondaryMessage.toString(), 0, secondaryMessage.length(), bounds);
            if (useCustomGravity && secondaryGravity != -1) {
                secondaryMessageView.setGravity(secondaryGravity);
            } else {
                secondaryMessageView.setGravity(secondaryGravity != Gravity.CENTER ? messageGravity : Gravity.CENTER);
            }
            secondaryMessageView.setText(secondaryMessage);
        }
        if (messageColorRes != 0) {
            secondaryMessageView.setTextColor(SkinUtils.getColor(messageColorRes));
        }
    }

    /**
     * Shows one radio button for each option, up to the four ids, and tags each with its index.
     * Options beyond four are ignored.
     */
    private void bindRadioButtons() {
        if (radioOptions != null) {
            radioLayoutTop.setVisibility(View.VISIBLE);
            if (radioGroup == null) {
                radioGroup = new RadioButtonGroup<>();
            }
            for (int i = 0; i < radioBtnIds.length; i++) {
                CompoundButton cb = findViewById(radioBtnIds[i]);
                cb.setVisibility(i < radioOptions.length ? View.VISIBLE : View.GONE);
                if (i < radioOptions.length) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cb.getLayoutParams();
                    // The first button, and every button when no spacing is set, gets a scaled
                    // left margin of 20. Buttons after the first use radioSpacing instead.
                    if (radioSpacing > 0 && i > 0) {
                        params.setMargins(radioSpacing, params.topMargin, params.rightMargin, params.bottomMargin);
                    } else {
                        params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), params.topMargin, params.rightMargin, params.bottomMargin);
                    }
                    cb.setLayoutParams(params);
                    radioGroup.addButtonWithText(cb, radioOptions[i], i);
                }
            }
            // With exactly four options, the top row's third and fourth children move to the
            // bottom row, forming a 2×2 grid. Both references are read before either removal, so
            // the index shift after the first removal does not matter.
            if (radioOptions.length == 4) {
                radioLayoutBottom.setVisibility(View.VISIBLE);
                View rb1Clone = radioLayoutTop.getChildAt(2);
                View rb2Clone = radioLayoutTop.getChildAt(3);
                radioLayoutTop.removeView(rb1Clone);
                radioLayoutTop.removeView(rb2Clone);
                radioLayoutBottom.addView(rb1Clone);
                radioLayoutBottom.addView(rb2Clone);
            }
            radioGroup.setOnSelectedListener(tag -> onRadioSelected(tag));
            // The listener is attached before the stored index is checked. radioChecked therefore
            // has to be set before the dialog is created.
            radioGroup.checkTag(radioChecked);
        }
    }

    public void setRadioChecked(int i) {
        this.radioChecked = i;
    }

    /**
     * radioGroup exists only after bindRadioButtons has run with options. Calling this before the
     * dialog is created, or without radio options, fails on the null group.
     */
    public int getRadioChecked() {
        return radioGroup.getCheckedIndex();
    }

    private void bindTitle() {
        titleView = findViewById(R.id.mdialog_title_tv);
        // An empty or null title falls back to the default title string resource.
        titleView.setText(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_t_shi) : title);
        if (titleBgRes != 0) {
            titleView.setBackground(getDrawable(titleBgRes));
        }
        if (titleColorRes != 0) {
            titleView.setTextColor(getColor(titleColorRes));
        }
    }


    public interface OnDialogClickListener {
        void onClick(View v);
    }


    /**
     * Looks up the views of the content view set in onCreate and fills them from the stored
     * configuration. Both layers start invisible so that showWithAnimation can reveal them.
     * bindMessage runs before bindRadioButtons, so messageView exists by the time a radio
     * selection writes a label into it.
     */
    private void bindViews() {
        parentLayout = findViewById(R.id.dialog_layout_parent);
        dialogLayout = findViewById(R.id.mdialog_layout);
        topRightCancelBtn = findViewById(R.id.dialog_top_right_cancel_btn);
        containerLayout = findViewById(R.id.dialog_container);
        singleCloseBtn = (ColorFiltButton) getViewById(R.id.single_dialog_close);
        mainLayout = findViewById(R.id.dialog_main_layout);
        dialogLayout.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.INVISIBLE);
        topMessageView = findViewById(R.id.mdialog_message_tv_top);
        // Fixes the dialog body at a scaled width of 700 and lets its height follow the content.
        AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(700), ViewGroup.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(params);
        if (layoutRes == R.layout.dialog_setting_lanuage_radiobutton_layout || layoutRes == R.layout.dialog_radiobutton_layout_port) {
            radioLayoutTop = findViewById(R.id.dialog_content_radio_layout_0);
            radioLayoutTop.setVisibility(View.GONE);
            radioLayoutBottom = findViewById(R.id.dialog_content_radio_layout_1);
            radioLayoutBottom.setVisibility(View.GONE);
        }
        if (topRightCancelBtn != null) {
            topRightCancelBtn.setOnClickListener(v -> onCloseClicked(v));
        }
        bindTitle();
        bindMessage();
        bindContentText();
        bindAdditionText();
        bindRadioButtons();
        inflateViewStub();
        // In single-button mode the close button replaces the button rows. A custom listener then
        // has to dismiss the dialog itself, because dismiss is called only when no listener is
        // set, and this path never animates.
        if (singleButtonMode) {
            singleCloseBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(singleButtonText)) {
                singleCloseBtn.setText(singleButtonText);
            }
            singleCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (singleButtonListener != null) {
                        singleButtonListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            for (int i = 0; i < buttonInfos.size(); i++) {
                // Because addButton caps the list at btnIds.length, index i always has a matching
                // button id and container id.
                bindButton(buttonInfos.get(i), btnIds[i], btnContainerIds[i], i, buttonInfos.size() == 1, buttonInfos.size() == 3 && i == buttonInfos.size() - 1);
            }
        }
    }

    private void inflateViewStub() {
        ViewStub stub = findViewById(R.id.viewstub);
        if (stub != null && viewStubLayoutRes != 0) {
            stub.setLayoutResource(viewStubLayoutRes);
            stub.inflate();
        }
    }

    /**
     * The skin callback and skin support are set up before super.onCreate. The layout comes from
     * layoutRes when one was set, and otherwise from the portrait or no-loading test.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinCallback(LocaleUtils.getInstance());
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        if (AppBootstrap.isPortraitApp()||!activity.isLoadingAllowed()) StatusBarHelper.setTransparent(getWindow());
        int resId = layoutRes == 0 ? (AppBootstrap.isPortraitApp()||!activity.isLoadingAllowed() ? R.layout.dialog_layout_port : R.layout.dialog_layout) : layoutRes;
        setContentView(resId);
        ViewStyleHelper.setupDialogWindowDefault(this);
        bindViews();
        setCanceledOnTouchOutside(false);
        View topBtns = findViewById(btnLayoutIds[0]);
        View bottomBtns = findViewById(btnLayoutIds[1]);
        // Three or four buttons need both rows, one or two need only the top row, and with no
        // buttons both rows are hidden.
        if (buttonInfos.size() > 2) {
            topBtns.setVisibility(View.VISIBLE);
            bottomBtns.setVisibility(View.VISIBLE);
        } else if (buttonInfos.size() > 0) {
            topBtns.setVisibility(View.VISIBLE);
            bottomBtns.setVisibility(View.GONE);
        } else {
            topBtns.setVisibility(View.GONE);
            bottomBtns.setVisibility(View.GONE);
        }
        // Posted so that mainLayout has a measured height and position when the slide-in offset is
        // computed.
        mainLayout.post(() -> showWithAnimation());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while cancelable plays the exit animation with no listener and consumes the
        // key. Otherwise the method returns false without handling it.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            dismissWithAnimation(null, null);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            // A sensor-driven orientation is locked to sensor-landscape or sensor-portrait,
            // whichever matches the current display, so that rotation cannot recreate the activity
            // under the dialog. dismiss restores it.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                activity.setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            }
            // super.show can throw if the window can no longer be attached. The error is printed
            // and any pinned orientation is restored.
            try {
                super.show();
            } catch (Exception e) {
                if (savedOrientation != -1) {
                    activity.setRequestedOrientation(savedOrientation);
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        if (savedOrientation != -1) {
            activity.setRequestedOrientation(savedOrientation);
        }
        super.dismiss();
    }

    /**
     * In a portrait app both layers just become visible with no animation. Otherwise the panel
     * slides down from above the screen with an overshoot. For example, with a height of 400 and y
     * of 100 it starts at translationY -500. Its alpha rises from 0.6 while the backdrop fades in
     * from 0.
     */
    public void showWithAnimation() {

        if (AppBootstrap.isPortraitApp()) {
            dialogLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (animating) return;

        dialogLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animB = null;
        ObjectAnimator animBB = null;
        ObjectAnimator animC;
        ObjectAnimator animCC;
        if (AppBootstrap.isPortraitApp()) {
            animB = ObjectAnimator.ofFloat(mainLayout, "scaleX", 0.3f, 1.0f);
            animBB = ObjectAnimator.ofFloat(mainLayout, "scaleY", 0.3f, 1.0f);
        } else {
            animB = ObjectAnimator.ofFloat(mainLayout, "translationY", -(mainLayout.getHeight() + mainLayout.getY()), 0F);
        }
        animC = ObjectAnimator.ofFloat(mainLayout, "alpha", 0.6F, 1.0F);
        animCC = ObjectAnimator.ofFloat(dialogLayout, "alpha", 0F, 1.0F);
        animB.setDuration(animDuration);
        if (animBB != null) {
            animBB.setDuration(animDuration);
            animBB.setInterpolator(new OvershootInterpolator(1.2f));
        }
        animC.setDuration(animDuration);
        animCC.setDuration(animDuration);
        animCC.setInterpolator(new DecelerateInterpolator());
        animB.setInterpolator(new OvershootInterpolator(1.2f));

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });

        if (AppBootstrap.isPortraitApp()) {
            set.play(animB).with(animBB).with(animCC).with(animC);
        } else {
            set.play(animB).with(animCC).with(animC);
        }
        set.start();
    }


    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A backgroundRes of -1 selects the confirm style, and a textColorRes of 0 means no explicit
     * text colour.
     */
    private static class ButtonInfo {
        String text;
        int backgroundRes;
        int textColorRes;
        OnDialogClickListener listener;
    }

    /**
     * Registered per button view in clickBlockers. A true result makes onButtonClicked ignore the
     * click entirely, with no dismissal and no callback.
     */
    public interface ClickBlocker {
        boolean isBlocked();
    }
}
