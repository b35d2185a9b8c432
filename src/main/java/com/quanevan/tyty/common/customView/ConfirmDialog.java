/*
 * Builds and shows a modal confirmation dialog with up to four buttons, a main message in one of
 * three forms, an optional sub-message, extra text, radio options and an agreement checkbox.
 * Callers chain the setters and add methods on a ConfirmDialog, and these only store fields;
 * onCreate later picks a layout and initViews reads those fields once to fill the views. Entry and
 * exit animations run as AnimatorSets that share the animating flag, and clickCount lets a button
 * listener fire at most once. show may lock a sensor-driven activity orientation, and dismiss
 * restores it.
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
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.Mdialog.MDialogPresenter;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.skin.listener.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import resource.SkinViewHelper;
import tracking.ClickTracker;
import statusbar.StatusBarHelper;

public class ConfirmDialog extends BaseMvpDialog<Object, MDialogPresenter> {

    /**
     * Consulted by onButtonClicked through clickGuards for the clicked view; when isBlocked
     * returns true the click is dropped before any exit animation or listener call.
     */
    public interface VeldaVex {
        boolean isBlocked();
    }

    /**
     * Receives the clicked view; the clickCount check means at most one invocation per dialog
     * instance.
     */
    public interface DialogClickListener {
        void onClick(View v);
    }


    /**
     * 200 ms in portrait-app mode, 500 ms otherwise; being static, it is fixed when the class
     * loads, so a later mode change does not alter it.
     */
    private static final int animDuration = AppBootstrap.isPortraitApp() ? 200 : 500;

    private final BaseActivity activity;

    /**
     * Insertion order decides placement: entry i uses btnIds[i] and btnContainerIds[i], so the
     * list is capped at btnIds.length.
     */
    private final ArrayList<ButtonInfo> buttons = new ArrayList<>();
    /**
     * Keyed by the button view instance that onButtonClicked receives, not by its id.
     */
    private final HashMap<View, VeldaVex> clickGuards = new HashMap<>(4);

    /**
     * Besides choosing the background, backgroundRes is passed to applyButtonTextColor as the type
     * compared with primaryColorRes and secondaryColorRes.
     */
    private static class ButtonInfo {
        String text;
        int backgroundRes;// -1表示默认背景
        int textColorRes; // 0表示默认颜色
        DialogClickListener listener;
    }

    public static ConfirmDialog create(BaseActivity activity) {
        return new ConfirmDialog(activity);
    }

    /**
     * Passes textColorRes 0, so the color chosen by applyButtonTextColor is kept.
     */
    public ConfirmDialog addButton(String text, int bgRes, DialogClickListener listener) {
        return addButtonWithStyle(text, bgRes, 0, listener);
    }


    /**
     * The string is resolved through SkinUtils at call time, not when the dialog is built; the
     * primaryColorRes background maps to textColorRes in applyButtonTextColor.
     */
    public ConfirmDialog addButtonRes(@StringRes int stringRes, DialogClickListener listener) {
        return addButton(SkinUtils.getString(stringRes), primaryColorRes, listener);
    }

    public ConfirmDialog addButtonDefault(String text, DialogClickListener listener) {
        return addButton(text, primaryColorRes, listener);
    }

    public ConfirmDialog addButtonWithStyle(String text, int bgRes, int textColorRes, DialogClickListener listener) {
        // Buttons past the fourth are dropped without error, and this is still returned so
        // chaining continues.
        if (buttons.size() < btnIds.length) {
            buttons.add(createButtonInfo(text, bgRes, textColorRes, listener));
        }
        return this;
    }

    private ButtonInfo createButtonInfo(String text, int bgRes, int textColorRes, DialogClickListener listener) {
        ButtonInfo info = new ButtonInfo();
        info.text = text;
        info.backgroundRes = bgRes;
        info.textColorRes = textColorRes;
        info.listener = listener;
        return info;
    }

    /**
     * setupMessage uses the first of message, spannableMessage and builderMessage that is set, in
     * that order, so a plain message hides the other two.
     */
    private String message;
    private SpannableStringBuilder builderMessage;
    private SpannableString subSpannableMessage;
    private String subMessage;
    private int subMessageColorRes;

    private SpannableString spannableMessage;
    private String[] radioTexts;
    private String[] radioDetails;
    private RadioButtonGroup<Integer> radioGroup;
    private int radioSpacing;
    /**
     * Tag checked in the radio group when the options are built; tags are option indexes starting
     * at 0.
     */
    private int radioSelectedIndex = 0;
    /**
     * Shared by the immediate and post-animation listener paths so a second path cannot invoke a
     * listener again.
     */
    private int clickCount = 0;
    private int spareCounterA = 0;
    private int spareCounterB = 0;
    private int messageColorRes = 0;
    private int spareCounterC = 0;
    private int spareCounterD = 0;
    public AutoRelativeLayout container;

    /**
     * Assigned by initResources; depending on mode some hold color ids and some drawable ids, and
     * primaryColorRes and secondaryColorRes double as the keys applyButtonTextColor compares
     * against ButtonInfo.backgroundRes.
     */
    private int secondaryColorRes;
    private int primaryColorRes;
    private int accentColorRes;
    private int textColorRes;

    /**
     * Parallel id tables: index i of btnIds pairs with index i of btnContainerIds, and their
     * length of four caps buttons and radio options.
     */
    private int[] btnLayoutIds;
    private int[] btnIds;
    private int[] btnContainerIds;
    private int[] radioBtnIds;
    private TextView topMessageView;

    private View mdialogLayout;
    private View bgView;
    private ImageView cancelButton;
    private View dialogMainLayout;
    private TextView messageView;
    private TextView checkboxText;

    private LinearLayout radioLayout0;
    private LinearLayout radioLayout1;
    private TextView additionView;
    private String additionalText;

    private AutoLinearLayout checkboxLayout;
    private CheckBox checkBox;
    private ViewGroup checkboxGroup;

    /**
     * Mirrors setCancelable so onKeyDown can decide whether the back key closes the dialog.
     */
    private boolean cancelableFlag = true;
    /**
     * Value 1 routes colors, drawables and backgrounds through SkinViewHelper instead of
     * SkinUtils.
     */
    private int dialogStyle = 0;
    /**
     * Set when an AnimatorSet starts and cleared when it ends; both enter and exit animations
     * share it, so an exit request during a running animation is ignored.
     */
    private boolean animating = false;
    private boolean hasCheckbox;
    /**
     * When true the button listener runs after the exit animation ends; when false onButtonClicked
     * calls it at once while the animation still runs.
     */
    private boolean autoDismiss = true;
    /**
     * -1 means show did not lock the activity orientation, so dismiss leaves it alone.
     */
    private int savedOrientation = -1;
    private int buttonWidthPx = AppBootstrap.appRuntime.dimenScaler.scaleX(215);
    /**
     * 0 leaves the layout's view stub uninflated.
     */
    private int stubLayoutRes = 0;

    /**
     * 0 means the layout is picked from the app mode in onCreate; the value is also compared with
     * the radio layouts to decide whether radio rows exist.
     */
    private int layoutRes = 0;
    private DialogClickListener defaultListener;
    private boolean topMessageMode;
    /**
     * -1 means no explicit gravity, so the message is centered only when its text fits the view
     * width.
     */
    private int gravity = -1;
    private int maxHeight = -1;
    private int messageGravity = -1;
    /**
     * 0 keeps the default sub-message size from dimension resources; any other value is applied in
     * pixels.
     */
    private float messageTextSize = 0.0F;
    private boolean hasCustomGravity = false;
    /**
     * -1 skips applyMessageStyle, keeping the layout's own params, size and color for the main
     * message.
     */
    @DimenRes
    private int messageTextSizeRes = -1;
    /**
     * -1 makes setupButton pick a size by the app language instead.
     */
    private int btnTextSizeRes = -1;

    /**
     * Plain style 0, so skin lookups go through SkinUtils.
     */
    public ConfirmDialog(BaseActivity activity) {
        this(0, activity);
    }

    public ConfirmDialog(int dialogStyle, BaseActivity activity) {
        // The port dialog theme is used when the app is portrait-only or the activity does not
        // allow loading, the same condition that drives most layout and color choices below.
        super(activity, AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.style.DiscoverDialog_port : R.style.DiscoverDialog);
        if(dialogStyle==1)
            setSkinCallback(LocaleUtils.getAppLocale());

        // activity must be assigned before initResources, which queries activity.isLoadingAllowed.
        this.dialogStyle = dialogStyle;
        this.activity = activity;
        initResources();
    }

    /**
     * Does nothing when the layout has no view stub or stubLayoutRes is 0.
     */
    private void inflateStub() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub);
        if (null != viewStub) {
            if (stubLayoutRes != 0) {
                viewStub.setLayoutResource(stubLayoutRes);
                viewStub.inflate();
            }
        }
    }

    /**
     * In portrait-app mode only the panel fade from 1 to 0.8 and the overlay fade play; otherwise
     * the panel also slides up by its height plus its top offset, e.g. height 400 at y 200 ends at
     * translationY -600, with an anticipate curve. The listener, if any, runs after dismiss inside
     * onAnimationEnd.
     */
    private void dismissWithAnimation(final View v, final DialogClickListener listener) {
        // Ignores a second back press or tap while an enter or exit animation runs.
        if (animating) return;

        ObjectAnimator animScaleX = null;
        if (AppBootstrap.isPortraitApp())
            animScaleX = ObjectAnimator.ofFloat(dialogMainLayout, "scaleX", 1, 0);
        else
            animScaleX = ObjectAnimator.ofFloat(dialogMainLayout, "translationY", 0, -dialogMainLayout.getHeight() - dialogMainLayout.getY());
        ObjectAnimator animScaleXLight = ObjectAnimator.ofFloat(dialogMainLayout, "alpha", 1f, 0.8f);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(mdialogLayout, "alpha", 1, 0);

        animAlpha.setDuration(animDuration);
        animScaleX.setDuration(animDuration);
        animScaleXLight.setDuration(animDuration);
        animAlpha.setInterpolator(new AccelerateInterpolator());
        animScaleX.setInterpolator(new AnticipateInterpolator(1.2f));
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // dismiss is wrapped so a failure here still lets the listener run and the
                // animating flag reset.
                try {
                    dismiss();
                    super.onAnimationEnd(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (autoDismiss) {
                    try {
                        // A null view or listener, as from the back key, skips the callback;
                        // clickCount keeps it to a single call.
                        if (listener != null && v != null && clickCount == 0) {
                            clickCount++;
                            listener.onClick(v);
                        }
                    } catch (Exception e) {
                        AppBootstrap.appSettings.logger.report(e);
                        e.printStackTrace();
                    }
                }
                // Cleared last so no new animation can start until the callback has returned.
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                super.onAnimationStart(animation);
            }
        });


        if (AppBootstrap.isPortraitApp())
            animSet.play(animScaleXLight);
        else
            animSet.play(animScaleX).with(animScaleXLight);
        // after(0) attaches the overlay fade with no delay, so it runs alongside the panel
        // animations.
        animSet.play(animAlpha).after(0);
        animSet.start();
    }

    /**
     * Enables the gated button only while the box is checked and restyles it; text and background
     * choices follow the same portrait-or-no-loading condition used elsewhere.
     */
    private void updateConfirmButton(Button btn, CompoundButton compoundButton, boolean selected) {
        ClickTracker.onCheckedChanged(compoundButton,selected);
        SkinUtils.setViewBackground(checkBox, selected ? R.drawable.ls_need_agree_pravicy_selected : R.drawable.ls_need_agree_pravicy_normal);
        if (selected) {
            btn.setEnabled(true);
            btn.setTextColor(getThemeColor(AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.color.ls_new_color_main : R.color.white));
            btn.setBackground(getThemeDrawable(primaryColorRes));
        } else {
            btn.setEnabled(false);
            btn.setTextColor(getThemeColor(AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.color.ls_new_color_sub_main : R.color.ls_color_light));
            btn.setBackground(getThemeDrawable(AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? primaryColorRes : R.drawable.shape_dialog_cancel_btn));
        }
    }

    /**
     * Posted after layout so messageView has a real width; an explicit gravity wins over the fit
     * test, and maxHeight applies only when not -1.
     */
    private void layoutPlainMessage() {
        if (gravity != -1) messageView.setGravity(gravity);
        else centerIfFits(message);
        if (maxHeight != -1) messageView.setMaxHeight(maxHeight);
    }

    private void layoutRichMessage() {
        if (gravity != -1) messageView.setGravity(gravity);
        else centerIfFits(spannableMessage.toString());
        if (maxHeight != -1) messageView.setMaxHeight(maxHeight);
    }

    /**
     * Without an explicit gravity the builder form is left-aligned and given link movement so
     * clickable spans respond to taps.
     */
    private void layoutBuilderMessage() {
        if (gravity != -1) messageView.setGravity(gravity);
        else setupLinkMessage(builderMessage.toString());
        if (maxHeight != -1) messageView.setMaxHeight(maxHeight);
    }

    /**
     * Same gravity rule as the other layout helpers but leaves maxHeight untouched.
     */
    private void layoutMessageText(String text) {
        if (gravity != -1) messageView.setGravity(gravity);
        else centerIfFits(text);
    }

    /**
     * item is the selected radio tag, used as an index, so radioDetails needs an entry for every
     * option index; with no details the message view is left as it was.
     */
    private void showRadioDetail(Integer item) {
        if (radioDetails != null) {
            final String text = radioDetails[item];
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(() -> layoutMessageText(text));
        }
    }

    /**
     * The close icon runs the exit animation and then defaultListener, subject to the same
     * single-call rule as buttons.
     */
    private void onCloseClicked(View v) {
        ClickTracker.onClick(v);
        dismissWithAnimation(v, defaultListener);
    }

    /**
     * Order matters: tracking runs first, a blocking guard stops everything, then the exit
     * animation starts; only when autoDismiss is false is the listener called here, otherwise the
     * animation end calls it, so each mode calls it once.
     */
    private void onButtonClicked(ButtonInfo info, View v) {

        ClickTracker.onClick(v);

        VeldaVex guard = clickGuards.get(v);
        if (guard != null && guard.isBlocked()) {
            return;
        }

        dismissWithAnimation(v, info.listener);
        if (!autoDismiss) {
            try {
                if (info.listener != null && v != null && clickCount == 0) {
                    clickCount++;
                    info.listener.onClick(v);
                }
            } catch (Exception e) {
                AppBootstrap.appSettings.logger.report(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * type is the button's background id: a match with primaryColorRes or neither key gives
     * textColorRes, and only secondaryColorRes gives accentColorRes. In the non-portrait loading
     * mode both keys are the same drawable, so the first branch always wins there.
     */
    private void applyButtonTextColor(Button button, int type) {
        if (type == primaryColorRes) {
            button.setTextColor(getThemeColor(textColorRes));
        } else if (secondaryColorRes == type) {
            button.setTextColor(getThemeColor(accentColorRes));
        } else {
            button.setTextColor(getThemeColor(textColorRes));
        }
    }

    /**
     * dialogStyle 1 uses SkinViewHelper; every other style uses SkinUtils.
     */
    private void applyBackground(View layout, @DrawableRes int resId) {
        if (dialogStyle != 1)
            SkinUtils.setViewBackground(layout, resId);
        else
            SkinViewHelper.setViewBackground(layout, resId);
    }

    private int getThemeColor(@ColorRes int resId) {
        if (dialogStyle != 1)
            return SkinUtils.getColor(resId);
        return SkinViewHelper.getColor(resId);
    }

    /**
     * Compares current display pixels; a square display counts as portrait.
     */
    private boolean isLandscape() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels > dm.heightPixels;
    }

    private Drawable getThemeDrawable(@DrawableRes int resId) {
        if (dialogStyle != 1)
            return SkinUtils.getDrawable(resId);
        return SkinViewHelper.getDrawable(resId);
    }

    /**
     * The layout must contain dialog_addition_tv; the view is hidden when no additional text was
     * set.
     */
    private void setupAdditionText() {
        additionView = (TextView) findViewById(R.id.dialog_addition_tv);
        if (additionalText != null) {
            additionView.setVisibility(View.VISIBLE);
            additionView.setText(additionalText);
        } else {
            additionView.setVisibility(View.GONE);
        }
    }

    /**
     * Gates the second button slot (btnIds[1]): it starts disabled and unstyled, and only checking
     * the box enables it.
     */
    private void setupCheckbox() {
        checkboxLayout = (AutoLinearLayout) findViewById(R.id.mdialog_checkbox_layout);
        checkboxLayout.setVisibility(View.VISIBLE);
        checkBox = (CheckBox) findViewById(R.id.mdialog_checkbox);
        checkboxGroup = (ViewGroup) findView(R.id.mdialog_checkbox_viewGroup);
        checkboxText = (TextView) findViewById(R.id.mdialog_checkbox_text);
        // Fixed label, not taken from string resources, so it is not localized.
        checkboxText.setText("我已阅读并同意上述条款");
        Button btn = (Button) findViewById(btnIds[1]);
        btn.setTextColor(getThemeColor(R.color.ls_color_light));
        btn.setBackground(getThemeDrawable(AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? primaryColorRes : R.drawable.shape_dialog_cancel_btn));
        btn.setEnabled(false);
        // Every checked change, from the box itself or from the row click below, runs
        // updateConfirmButton.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateConfirmButton(btn, buttonView, isChecked));
        // The row container is optional; when present, tapping anywhere on it toggles the box.
        if (null != checkboxGroup) {
            checkboxGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // setChecked fires the listener above first; the block that follows then
                    // applies the same background and button styling again.
                    if (checkBox.isChecked())
                        checkBox.setChecked(false);
                    else
                        checkBox.setChecked(true);
                    SkinUtils.setViewBackground(checkBox, checkBox.isChecked() ? R.drawable.ls_need_agree_pravicy_selected : R.drawable.ls_need_agree_pravicy_normal);
                    if (checkBox.isChecked()) {
                        btn.setEnabled(true);
                        btn.setTextColor(getThemeColor(AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.color.ls_new_color_main : R.color.white));
                        btn.setBackground(getThemeDrawable(primaryColorRes));
                    } else {
                        btn.setEnabled(false);
                        btn.setTextColor(getThemeColor(AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.color.ls_new_color_sub_main : R.color.ls_color_light));
                        btn.setBackground(getThemeDrawable(AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? primaryColorRes : R.drawable.shape_dialog_cancel_btn));
                    }
                }
            });
        }
    }

    /**
     * Only when messageTextSizeRes is set: the message view is replaced with match-parent params,
     * vertically centered and left-aligned, sized in scaled pixels and colored gray.
     */
    private void applyMessageStyle() {
        if (messageTextSizeRes != -1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            messageView.setLayoutParams(params);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), messageTextSizeRes));
            messageView.setTextColor(getThemeColor(R.color.ls_color_gray));
        }
    }

    /**
     * Every choice keys on one condition, portrait-only app or an activity that disallows loading;
     * the id tables fix capacity at two button rows, four buttons and four radio options.
     */
    private void initResources() {
        secondaryColorRes = AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.color.ls_color_white : R.drawable.new_shape_dialog_confirm_btn;
        primaryColorRes = AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.color.white : R.drawable.new_shape_dialog_confirm_btn;
        accentColorRes = AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.color.ls_new_color_main : R.color.ls_new_color_assist;
        textColorRes = AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed() ? R.color.ls_new_color_theme : R.color.ls_dialog_confirm_color;

        btnLayoutIds = new int[]{R.id.top_btns_layout, R.id.bottom_btns_layout};
        btnIds = new int[]{R.id.dialog_btn1, R.id.dialog_btn2,
                R.id.dialog_btn3, R.id.dialog_btn4};
        btnContainerIds = new int[]{R.id.dialog_btn1_container, R.id.dialog_btn2_container,
                R.id.dialog_btn3_container, R.id.dialog_btn4_container};
        radioBtnIds = new int[]{R.id.dialog_radio_btn1, R.id.dialog_radio_btn2,
                R.id.dialog_radio_btn3, R.id.dialog_radio_btn4};
    }

    @Override
    public void dismiss() {
        // Restores the orientation saved by show before the window goes away.
        if (savedOrientation != -1) {
            activity.setRequestedOrientation(savedOrientation);
        }
        super.dismiss();
    }

    /**
     * Skin callback and skin support are set up before super.onCreate for every style; the
     * constructor registers the callback early only for style 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinCallback(LocaleUtils.getAppLocale());
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        if (AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed())
            StatusBarHelper.setTransparent(getWindow());

        // An explicit layoutRes wins; otherwise the portrait layout or the no-title layout is
        // chosen by the usual mode condition.
        int layout = layoutRes;
        if (layout == 0) {
            if (AppBootstrap.isPortraitApp() || !activity.isLoadingAllowed())
                layout = R.layout.dialog_layout_port;
            else
                layout = R.layout.dialog_notitle_layout;
        }
        setContentView(layout);

        ViewStyleHelper.setupDialogWindowDefault(this);

        // initViews must run after setContentView because it looks up views in the inflated
        // layout.
        initViews();

        setCanceledOnTouchOutside(false);

        View layout0 = findViewById(btnLayoutIds[0]);
        View layout1 = findViewById(btnLayoutIds[1]);

        // Two buttons per row: three or four buttons show both rows, one or two show only the top
        // row, none hides both.
        if (buttons.size() > 2) {
            layout0.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.VISIBLE);
        } else if (buttons.size() > 0) {
            layout0.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
        } else {
            layout0.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
        }

        // Posted so dialogMainLayout has been measured; the slide distance in playEnterAnimation
        // reads its height and y.
        dialogMainLayout.post(this::playEnterAnimation);
    }

    /**
     * Measures the text with the view's own paint; with view width 600 and text width 450 it
     * centers, with text width 800 it keeps the layout gravity so wrapped lines stay aligned. Must
     * run after layout, since width is 0 before.
     */
    private void centerIfFits(String text) {
        Paint p = messageView.getPaint();
        int width = messageView.getWidth();
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);

        if ((float) width >= bounds.width()) {
            messageView.setGravity(Gravity.CENTER);
        }
    }

    private void setupMessage() {
        messageView = (TextView) findViewById(R.id.mdialog_message_tv);
        // Scrolling movement lets long text scroll within maxHeight; the builder form later
        // replaces it with link movement.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (messageColorRes != 0) {
            messageView.setTextColor(getThemeColor(messageColorRes));
        }

        if (message != null) {
            applyMessageStyle();
            // Only the plain message honors top mode: it moves the text into topMessageView and
            // hides messageView, while the layout pass still runs on the hidden view.
            if (topMessageMode && topMessageView != null) {
                topMessageView.setVisibility(View.VISIBLE);
                topMessageView.setText(message);
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            messageView.post(this::layoutPlainMessage);
        } else if (!TextUtils.isEmpty(spannableMessage)) {
            applyMessageStyle();
            messageView.setText(spannableMessage);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(this::layoutRichMessage);
        } else if (!TextUtils.isEmpty(builderMessage)) {
            messageView.setText(builderMessage);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(this::layoutBuilderMessage);
        } else {
            // With no message of any form the view is emptied and removed from layout.
            messageView.setText("");
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * A plain sub-message wins over the spannable one. With hasCustomGravity and messageGravity
     * set, that gravity is used; otherwise Gravity.CENTER in messageGravity centers, and any other
     * value falls back to gravity, e.g. messageGravity LEFT with gravity RIGHT gives RIGHT.
     */
    private void setupSubMessage() {
        TextView messageView2 = (TextView) findViewById(R.id.mdialog_message_tv_2);

        if (subMessage != null) {
            // Default size differs by form: normal content font for plain text, small font for
            // spannable text.
            if (messageTextSize == 0) {
                messageView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_normal_font));
            } else {
                messageView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
            }
            messageView2.setText(subMessage);
            messageView2.setVisibility(View.VISIBLE);
            Paint p = messageView2.getPaint();
            Rect bounds = new Rect();
            p.getTextBounds(subMessage, 0, subMessage.length(), bounds);
            if (hasCustomGravity) {
                if (messageGravity != -1) {
                    messageView2.setGravity(messageGravity);
                } else {
                    messageView2.setGravity(messageGravity != Gravity.CENTER ? gravity : Gravity.CENTER);
                }
            } else
                messageView2.setGravity(messageGravity != Gravity.CENTER ? gravity : Gravity.CENTER);
        } else if (!TextUtils.isEmpty(subSpannableMessage)) {
            if (messageTextSize == 0) {
                messageView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_small_font));
            } else {
                messageView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
            }
            messageView2.setVisibility(View.VISIBLE);
            Paint p = messageView2.getPaint();
            Rect bounds = new Rect();
            p.getTextBounds(subSpannableMessage.toString(), 0, subSpannableMessage.length(), bounds);
            if (hasCustomGravity) {
                if (messageGravity != -1) {
                    messageView2.setGravity(messageGravity);
                } else {
                    messageView2.setGravity(messageGravity != Gravity.CENTER ? gravity : Gravity.CENTER);
                }
            } else
                messageView2.setGravity(messageGravity != Gravity.CENTER ? gravity : Gravity.CENTER);
            // Spannable text is set after gravity and size; the plain branch sets it before.
            messageView2.setText(subSpannableMessage);
        }
        // Uses SkinUtils directly, so dialogStyle does not affect the sub-message color.
        if (subMessageColorRes != 0)
            messageView2.setTextColor(SkinUtils.getColor(subMessageColorRes));
    }

    /**
     * Forces left gravity and link movement on the main message, replacing the scrolling method
     * set in setupMessage so spans in the builder message can be tapped.
     */
    private void setupLinkMessage(String text) {

        Paint p = messageView.getPaint();
        int width = messageView.getWidth();
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);

        float textWidth = bounds.width();

        messageView.setGravity(Gravity.LEFT);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Requires one of the radio layouts, since radioLayout0 is looked up only for those. Each of
     * the four slots is shown only if it has a text, and texts past the fourth are ignored.
     * First-slot margin is scaled 20; later slots use radioSpacing when positive, e.g. spacing 30
     * with three options gives 20, 30, 30.
     */
    private void setupRadioButtons() {
        if (radioTexts != null) {
            radioLayout0.setVisibility(View.VISIBLE);
            // A group that already exists is reused rather than replaced.
            if (radioGroup == null) {
                radioGroup = new RadioButtonGroup<>();
            }
            for (int i = 0; i < radioBtnIds.length; i++) {
                CompoundButton radioButton = (CompoundButton) findViewById(radioBtnIds[i]);
                radioButton.setVisibility(i < radioTexts.length ? View.VISIBLE : View.GONE);
                if (i < radioTexts.length) {
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
                    if (radioSpacing > 0 && i > 0) {
                        ll.setMargins(radioSpacing, ll.topMargin, ll.rightMargin, ll.bottomMargin);
                    } else {
                        ll.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), ll.topMargin, ll.rightMargin, ll.bottomMargin);
                    }
                    radioButton.setLayoutParams(ll);
                    // The tag is the slot index, which showRadioDetail uses to index radioDetails
                    // and radioSelectedIndex refers to.
                    radioGroup.addButtonWithText(radioButton, radioTexts[i], i);
                }
            }
            // Exactly four options move the third and fourth children into the second row, giving
            // a two-by-two grid; this relies on those slots being children 2 and 3 of the first
            // row.
            if (radioTexts.length == 4) {
                radioLayout1.setVisibility(View.VISIBLE);
                View thirdOption = radioLayout0.getChildAt(2);
                View fourthOption = radioLayout0.getChildAt(3);
                radioLayout0.removeView(thirdOption);
                radioLayout0.removeView(fourthOption);
                radioLayout1.addView(thirdOption);
                radioLayout1.addView(fourthOption);
            }

            // The initial selection is radioSelectedIndex, and later selections show that option's
            // detail in the message view.
            radioGroup.setOnSelectedListener(this::showRadioDetail);
            radioGroup.checkTag(radioSelectedIndex);
        }
    }


    /**
     * A null info leaves the slot as the layout defines it. In portrait-app mode only a single
     * button or the last of three is stretched to full width. Otherwise the last of three is full
     * width, a single button gets scaled 448, and the rest get buttonWidthPx with even indexes on
     * the left and odd on the right, e.g. four buttons put 0 and 2 left, 1 and 3 right.
     */
    private void setupButton(ButtonInfo btnInfo, int btnId, int containerId, int index,
                             boolean only1Btn, boolean only3Btn) {

        if (btnInfo != null) {
            AutoRelativeLayout btnContainer = (AutoRelativeLayout) findViewById(containerId);
            btnContainer.setVisibility(View.VISIBLE);
            Button btn = (Button) findViewById(btnId);
            ViewStyleHelper.applyTypeface(activity, btn);
            btn.setVisibility(View.VISIBLE);

            // A background of -1 means the primary background with the regular text color.
            if (btnInfo.backgroundRes == -1) {
                applyBackground(btn, primaryColorRes);
                btn.setTextColor(getThemeColor(textColorRes));
            } else {
                applyBackground(btn, btnInfo.backgroundRes);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (AppBootstrap.isPortraitApp()) {
                if (only1Btn || only3Btn)
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                if (only3Btn)
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                else {
                    if (!only1Btn) {
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        if (index % 2 == 0) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.width = buttonWidthPx;
                    } else
                        layoutParams.width = AppBootstrap.appRuntime.dimenScaler.scaleX(448);
                }

            }

            btn.setLayoutParams(layoutParams);
            // Text color comes from the background key first; an explicit textColorRes below
            // overrides it.
            applyButtonTextColor(btn, btnInfo.backgroundRes);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ViewStyleHelper.getScaledDimen(getContext(), btnTextSizeRes == -1 ? (AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.tip_content_small_font : R.dimen.dialog_btn_text_size) : btnTextSizeRes));
            btn.setText(btnInfo.text);

            // Applied last so a per-button color beats both the default and the background-based
            // color.
            if (btnInfo.textColorRes != 0) {
                btn.setTextColor(getThemeColor(btnInfo.textColorRes));
            }

            btn.setOnClickListener(v -> onButtonClicked(btnInfo, v));
        }
    }

    /**
     * Overlay, background and panel start INVISIBLE rather than GONE, so they are still measured
     * for the entry slide. Setup order matters: the checkbox runs after the buttons so its
     * disabled styling of the second button replaces what setupButton applied.
     */
    private void initViews() {
        mdialogLayout = findViewById(R.id.mdialog_layout);
        bgView = findViewById(R.id.bg_view);
        cancelButton = (ImageView) findViewById(R.id.dialog_top_right_cancel_btn);
        container = (AutoRelativeLayout) findViewById(R.id.dialog_container);


        dialogMainLayout = findViewById(R.id.dialog_main_layout);

        mdialogLayout.setVisibility(View.INVISIBLE);
        bgView.setVisibility(View.INVISIBLE);
        dialogMainLayout.setVisibility(View.INVISIBLE);
        topMessageView = (TextView) findViewById(R.id.mdialog_message_tv_top);
        if (layoutRes == R.layout.dialog_radiobutton_layout || layoutRes == R.layout.dialog_radiobutton_layout_port) {
            radioLayout0 = (LinearLayout) findViewById(R.id.dialog_content_radio_layout_0);
            radioLayout0.setVisibility(View.GONE);
            radioLayout1 = (LinearLayout) findViewById(R.id.dialog_content_radio_layout_1);
            radioLayout1.setVisibility(View.GONE);
        }

        if (cancelButton != null) cancelButton.setOnClickListener(this::onCloseClicked);
        setupMessage();
        setupSubMessage();
        setupAdditionText();
        setupRadioButtons();
        inflateStub();
        for (int i = 0; i < this.buttons.size(); i++) {
            // The full-width flag for three buttons goes only to the last one, which sits alone in
            // the second row.
            setupButton(buttons.get(i), btnIds[i], btnContainerIds[i], i,  buttons.size() == 1, buttons.size() == 3 && i == buttons.size() - 1);
        }
        if (hasCheckbox) setupCheckbox();
    }


    /**
     * Back with cancelling allowed runs the exit animation with no view and no listener, so no
     * button callback fires; the key is consumed. Other keys and non-cancelable back return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelableFlag) {
            dismissWithAnimation(null, null);
            return true;
        }
        return false;
    }

    /**
     * Stored as well so onKeyDown, which handles back itself, honors the flag.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelableFlag = flag;
    }

    @Override
    protected MDialogPresenter createPresenter() {
        return new MDialogPresenter();
    }

    /**
     * Nothing happens when the activity is null or finishing. Only a SENSOR orientation is locked,
     * to the side isLandscape reports, and savedOrientation lets dismiss or a failed show undo it;
     * other orientations are untouched.
     */
    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) return;

        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            activity.setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Exceptions from showing the window are printed, never reach the caller, and restore any
        // locked orientation.
        try {
            super.show();
        } catch (Exception e) {
            if (savedOrientation != -1) {
                activity.setRequestedOrientation(savedOrientation);
            }
            e.printStackTrace();
        }
    }

    /**
     * In portrait-app mode the views are just made visible with no animation. Otherwise the panel
     * slides down from above to 0 with an overshoot, its alpha rises from 0.6 to 1, and the
     * overlay fades in from 0, all over animDuration.
     */
    public void playEnterAnimation() {
        if (AppBootstrap.isPortraitApp()) {
            mdialogLayout.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.VISIBLE);
            dialogMainLayout.setVisibility(View.VISIBLE);
        } else {
            // A second entry request during a running animation is ignored.
            if (animating) return;
            mdialogLayout.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.VISIBLE);
            dialogMainLayout.setVisibility(View.VISIBLE);

            ObjectAnimator animScaleX = null;
            ObjectAnimator animScaleY = null;

            if (AppBootstrap.isPortraitApp()) {
                animScaleX = ObjectAnimator.ofFloat(dialogMainLayout, "scaleX", 0.3f, 1);
                animScaleY = ObjectAnimator.ofFloat(dialogMainLayout, "scaleY", 0.3f, 1);
            } else {
                // Start offset is the panel height plus its y, e.g. height 400 at y 200 starts at
                // -600, fully above the screen.
                animScaleX = ObjectAnimator.ofFloat(dialogMainLayout, "translationY", -dialogMainLayout.getHeight() - dialogMainLayout.getY(), 0);
            }
            ObjectAnimator animScaleXLight = ObjectAnimator.ofFloat(dialogMainLayout, "alpha", 0.6f, 1f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(mdialogLayout, "alpha", 0f, 1);

            animScaleX.setDuration(animDuration);
            if (animScaleY != null) {
                animScaleY.setDuration(animDuration);
                animScaleY.setInterpolator(new OvershootInterpolator(1.2f));
            }

            animScaleXLight.setDuration(animDuration);
            animAlpha.setDuration(animDuration);
            animAlpha.setInterpolator(new DecelerateInterpolator());
            animScaleX.setInterpolator(new OvershootInterpolator(1.2f));

            AnimatorSet animSet = new AnimatorSet();
            animSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                }
            });

            if (AppBootstrap.isPortraitApp())
                animSet.play(animScaleX).with(animScaleY).with(animAlpha).with(animScaleXLight);
            else
                animSet.play(animScaleX).with(animAlpha).with(animScaleXLight);
            animSet.start();
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Builder
    ///////////////////////////////////////////////////////////////////////////

    public ConfirmDialog setMessage(String message) {
        // A non-null plain message takes priority over rich and builder messages and is the only
        // form shown in top-message mode.
        this.message = message;
        return this;
    }

    public ConfirmDialog setSubMessage(String message) {
        // A plain sub-message takes priority over the spannable sub-message.
        this.subMessage = message;
        return this;
    }

    public ConfirmDialog setSubMessageColor(int colorRes) {
        // 0 keeps the layout's color for the sub-message.
        subMessageColorRes = colorRes;
        return this;
    }

    public ConfirmDialog setMessageGravity(int gravity) {
        // Affects only the sub-message; Gravity.CENTER centers it, and another value is used as-is
        // only when hasCustomGravity is set.
        this.messageGravity = gravity;
        return this;
    }

    public ConfirmDialog setGravity(int gravity) {
        // Applied to the main message in place of the fit-to-width centering, and used as the
        // sub-message fallback.
        this.gravity = gravity;
        return this;
    }

    public ConfirmDialog setRichMessage(SpannableString message) {
        // Shown only when no plain message is set, and ignored if empty.
        this.spannableMessage = message;
        return this;
    }
}
