/*
 * Builds and shows a configurable modal message dialog. Callers chain setters and add* calls that
 * only record the title, message variants, up to four buttons, radio options, a checkbox and
 * colours in fields. No view is touched until onCreate inflates the layout and initViews copies
 * that state onto it, and work that needs real view widths is posted to run after layout. Showing
 * can play a scale-and-fade entry animation. Every exit through the back key, the corner cancel
 * button or a dialog button goes through one fade-out animation, after which the chosen listener
 * runs at most once per dialog instance.
 */
package dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import app.helper.ViewStyleHelper;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.skin.listener.LocaleUtils;

import tracking.ClickTracker;

import resource.SkinUtils;
import resource.SkinViewHelper;

public class MessageDialog extends BaseMvpDialog {
    /**
     * The two white resources double as markers: setButtonTextColor compares a button's background
     * resource against them to pick its text colour.
     */
    private static final int whiteColorRes = R.color.ls_color_white;
    private static final int plainWhiteColorRes = R.color.white;
    private static final int mainColorRes = R.color.ls_new_color_main;
    private static final int themeColorRes = R.color.ls_new_color_theme;
    private final Activity activity;
    private String title;
    /**
     * -1 means unset; the adjust* methods then choose gravity by measuring the text instead of
     * applying this value.
     */
    private int messageGravity = -1;
    /**
     * -1 leaves the message view's maximum height as the layout defines it.
     */
    private int messageMaxHeight = -1;
    private String message;
    private String secondaryMessage;
    private String extraMessage;
    private SpannableString spannableMessage;
    private SpannableStringBuilder spannableBuilderMessage;
    private SpannableString secondarySpannableMessage;
    private int secondaryGravity = -1;
    private String additionText;
    /**
     * 0 means use a default scaled dimension, which is the normal font for plain secondary text
     * and the small font for spannable secondary text.
     */
    private float secondaryTextSize = 0;
    /**
     * A colour resource id; 0 keeps the layout's colour.
     */
    private int messageTextColor;
    private boolean useSecondaryGravity = false;
    /**
     * A dimension resource id, not pixels; -1 means unset. When set, applyMessageSize also
     * replaces the message view's layout params and recolours it gray.
     */
    private
    @DimenRes
    int messageTextSize = -1;
    /**
     * -1 picks a size by language in setupButton; otherwise it is a dimension resource id passed
     * through getScaledDimen.
     */
    private int buttonTextSize = -1;
    /**
     * Buttons in insertion order; entry i is bound to btnIds[i] and btnContainerIds[i], so
     * addButton keeps the list no longer than btnIds.
     */
    private final ArrayList<ButtonInfo> buttons = new ArrayList<>();
    /**
     * Index 0 is the top button row and index 1 the bottom row; onCreate shows the bottom row only
     * when there are more than two buttons.
     */
    @IdRes
    private int[] btnsLayoutIds;
    /**
     * Mirrors the platform flag so onKeyDown can send back presses through the animated dismissal
     * rather than the base handling.
     */
    private boolean cancelable = true;
    /**
     * True from the start to the end of either animation; both animation methods return early
     * while it is set, so a second tap during a fade starts nothing.
     */
    private boolean animating = false;
    /**
     * 0 selects the default portrait layout in onCreate.
     */
    private int layoutId = 0;
    /**
     * Type 1 sends colour, drawable and background lookups through SkinViewHelper; any other value
     * uses SkinUtils.
     */
    private int themeType = 0;
    /**
     * When true, the button listener runs from the dismissal animation's end callback; when false,
     * onButtonClick calls it at once while the fade is still running.
     */
    private boolean deferClick = true;
    /**
     * -1 means show() did not change the activity orientation, so dismiss() leaves it alone.
     */
    private int savedOrientation = -1;

    /**
     * Tag checked when the radio group is built; 0 selects the first option.
     */
    private int radioDefaultIndex = 0;

    /**
     * Uses theme type 0, so skin lookups go through SkinUtils.
     */
    public MessageDialog(BaseActivity activity) {
        this(0, activity);
    }

    /**
     * With theme type 1 the skin callback is installed here as well as in onCreate. initIdArrays
     * must run in each constructor because addButton reads btnIds before the dialog is ever shown.
     */
    public MessageDialog(int themeType, BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        if (themeType == 1) {
            setSkinCallback(LocaleUtils.getLocale());
        }
        this.themeType = themeType;
        this.activity = activity;
        initIdArrays();
    }

    /**
     * Keeps theme type 0. The given layout must contain the view ids initViews looks up without
     * null checks, such as the title, message and root views.
     */
    public MessageDialog(BaseActivity activity, int layoutId) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.layoutId = layoutId;
        initIdArrays();
    }

    public static MessageDialog create(BaseActivity activity) {
        return new MessageDialog(activity);
    }

    /**
     * The string is resolved now, at build time, and added in the positive style with no listener,
     * so a tap only dismisses the dialog.
     */
    public MessageDialog addButtonRes(@StringRes int stringRes) {
        String text = SkinUtils.getString(stringRes);
        return addDefaultButton(text);
    }

    /**
     * Uses the plain white background and no explicit text colour, so setupButton leaves the text
     * colour chosen by setButtonTextColor, here the theme colour.
     */
    public MessageDialog addButtonRes(@StringRes int stringRes, ClickListener listener) {
        String text = SkinUtils.getString(stringRes);
        return addButtonWithColor(text, plainWhiteColorRes, listener);
    }

    /**
     * Same style as a positive button but with no listener.
     */
    public MessageDialog addDefaultButton(String text) {
        return addPositiveButton(text, null);
    }

    /**
     * White background with the main colour for the text.
     */
    public MessageDialog addPositiveButton(String text, ClickListener listener) {
        return addButton(text, whiteColorRes, mainColorRes, listener);
    }

    /**
     * Plain white background with the theme colour for the text.
     */
    public MessageDialog addConfirmButton(String text, ClickListener listener) {
        return addButton(text, plainWhiteColorRes, themeColorRes, listener);
    }

    /**
     * Text colour 0 leaves the colour chosen by setButtonTextColor from the background.
     */
    public MessageDialog addNegativeButton(String text, ClickListener listener) {
        return addButtonWithColor(text, plainWhiteColorRes, listener);
    }

    public MessageDialog addButtonWithColor(String text, int bgColorRes, ClickListener listener) {
        return addButton(text, bgColorRes, 0, listener);
    }

    /**
     * Calls beyond the last slot are dropped silently: with four slots, a fifth call returns this
     * with the list still at four entries.
     */
    public MessageDialog addButton(String text, int bgColorRes, int textColorRes, ClickListener listener) {
        if (buttons.size() < btnIds.length) {
            buttons.add(createButton(text, bgColorRes, textColorRes, listener));
        }
        return this;
    }


    /**
     * Parallel arrays: index i in btnIds, btnContainerIds and radioBtnIds always refers to the
     * i-th slot of the layout.
     */
    private void initIdArrays() {
        this.btnsLayoutIds = new int[]{R.id.top_btns_layout, R.id.bottom_btns_layout};
        this.btnIds = new int[]{R.id.dialog_btn1, R.id.dialog_btn2, R.id.dialog_btn3, R.id.dialog_btn4};
        this.btnContainerIds = new int[]{R.id.dialog_btn1_container, R.id.dialog_btn2_container, R.id.dialog_btn3_container, R.id.dialog_btn4_container};
        this.radioBtnIds = new int[]{R.id.dialog_radio_btn1, R.id.dialog_radio_btn2, R.id.dialog_radio_btn3, R.id.dialog_radio_btn4};
    }

    private int[] btnIds;
    private int[] btnContainerIds;

    /**
     * The root, background and main views start invisible so that onCreate or showWithAnimation
     * can reveal them together. The radio rows are looked up only for the two radio layouts, and
     * initRadioButtons dereferences them, so radio texts need one of those layouts. setRadioTexts
     * picks the portrait one when no layout was given.
     */
    private void initViews() {
        dialogLayout = findViewById(R.id.mdialog_layout);
        bgView = findViewById(R.id.bg_view);
        cancelButton = findViewById(R.id.dialog_top_right_cancel_btn);
        dialogContainer = findViewById(R.id.dialog_container);
        mainLayout = findViewById(R.id.dialog_main_layout);
        dialogLayout.setVisibility(View.INVISIBLE);
        bgView.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.INVISIBLE);
        topMessageView = findViewById(R.id.mdialog_message_tv_top);
        if (layoutId == R.layout.dialog_radiobutton_layout || layoutId == R.layout.dialog_radiobutton_layout_port) {
            radioLayoutTop = findViewById(R.id.dialog_content_radio_layout_0);
            radioLayoutTop.setVisibility(View.GONE);
            radioLayoutBottom = findViewById(R.id.dialog_content_radio_layout_1);
            radioLayoutBottom.setVisibility(View.GONE);
        }
        // The corner cancel button is optional; layouts without it simply have no such exit.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this::onCancelClick);
        }
        initTitle();

        // The message must be set up before the radio buttons, because checking the default radio
        // tag can fire setRadioMessageText, which writes to messageView.
        initMessage();
        initSecondaryMessage();
        initAdditionText();
        initRadioButtons();
        inflateStub();

        if (extraMessage != null) {
            initExtraMessage();
        }

        // Slot i gets button i. singleButton is true only for a one-button dialog, and
        // isLastButton only for the third of exactly three; for example, with three buttons only
        // index 2 gets the last-button width rule.
        for (int i = 0; i < buttons.size(); i++) {
            setupButton(buttons.get(i), btnIds[i], btnContainerIds[i], i, buttons.size() == 1, buttons.size() == 3 && i == buttons.size() - 1);
        }
        // Runs after the buttons are set up, because initCheckbox restyles and disables button
        // slot 1, overriding what setupButton just applied.
        if (showCheckbox) {
            initCheckbox();
        }
    }

    /**
     * The string is resolved immediately rather than when the dialog is shown.
     */
    public MessageDialog setMessageRes(@StringRes int msgId) {
        message = SkinUtils.getString(msgId);
        return this;
    }

    /**
     * Used only when no plain message is set; initMessage gives the plain string priority.
     */
    public MessageDialog setSpannableMessage(SpannableString ss) {
        spannableMessage = ss;
        return this;
    }

    /**
     * Runs posted, after layout, so getWidth returns the real width. An explicit gravity wins;
     * otherwise the text is centered only when it fits on one line.
     */
    private void adjustMessageLayout() {
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        } else {
            centerTextIfFits(message);
        }

        if (messageMaxHeight != -1) {
            messageView.setMaxHeight(messageMaxHeight);
        }
    }

    /**
     * Like adjustMessageLayout, but measures the plain characters of the spannable message.
     */
    private void adjustSpannableMessage() {
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        } else {
            centerTextIfFits(spannableMessage.toString());
        }

        if (messageMaxHeight != -1) {
            messageView.setMaxHeight(messageMaxHeight);
        }
    }

    /**
     * Without an explicit gravity the builder message is left-aligned and made tappable through
     * leftAlignLinkText.
     */
    private void adjustBuilderMessage() {
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        } else {
            leftAlignLinkText(spannableBuilderMessage.toString());
        }

        if (messageMaxHeight != -1) {
            messageView.setMaxHeight(messageMaxHeight);
        }
    }

    /**
     * Measures the whole string as one line with the view's own paint. For example, 300px of text
     * in a 500px view is centered, while 700px keeps the layout's gravity, which suits text that
     * wraps.
     */
    private void centerTextIfFits(String text) {
        Paint paint = messageView.getPaint();
        int viewWidth = messageView.getWidth();

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        if (viewWidth >= bounds.width()) {
            messageView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Always left-aligns and installs LinkMovementMethod, replacing the scrolling movement set in
     * initMessage, so clickable spans respond to taps.
     */
    private void leftAlignLinkText(String text) {
        Paint paint = messageView.getPaint();
        int viewWidth = messageView.getWidth();

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();

        messageView.setGravity(Gravity.LEFT);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupButton(final ButtonInfo buttonInfo, @IdRes int btnId, @IdRes int btnContainerId,
                             int index, boolean singleButton, boolean isLastButton) {
        // A null entry leaves its slot's container with the visibility the layout gave it.
        if (buttonInfo != null) {
            AutoRelativeLayout btnContainer = findViewById(btnContainerId);
            btnContainer.setVisibility(View.VISIBLE);

            int btnWidth = buttonWidth;
            final Button button = findViewById(btnId);
            ViewStyleHelper.applyTypeface(activity, button);
            button.setVisibility(View.VISIBLE);
            // A background of -1 falls back to plain white with white text. setButtonTextColor
            // below then overrides that text with the theme colour, because -1 matches neither
            // white marker.
            if (buttonInfo.backgroundRes == -1) {
                setButtonBackground(button, plainWhiteColorRes);
                button.setTextColor(resolveColor(R.color.ls_color_white));
            } else {
                setButtonBackground(button, buttonInfo.backgroundRes);
            }
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) button.getLayoutParams();
            rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;

            // Portrait: a lone or third-of-three button fills its container, and the others keep
            // the layout's width. Landscape: the third of three fills its container, and the
            // others get the fixed buttonWidth. With several buttons, even indexes align left and
            // odd ones right, so index 0 goes left and index 1 right.
            if (AppBootstrap.isPortraitApp()) {
                if (singleButton || isLastButton) {
                    rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
            } else {
                if (isLastButton) {
                    rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                } else {
                    if (!singleButton) {
                        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                        if (index % 2 == 0) {
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        } else {
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                    }
                    rlp.width = btnWidth;
                }
            }
            button.setLayoutParams(rlp);

            // The order matters: the background-derived colour is applied first, and a non-zero
            // ButtonInfo.textColor below overrides it.
            setButtonTextColor(button, buttonInfo.backgroundRes);
            int textSize;
            // With no explicit size, the language setting eLan.en selects the small tip font;
            // every other language uses the dialog button size.
            if (buttonTextSize == -1) {
                if (AppBootstrap.kidsSetting.language == eLan.en) {
                    textSize = R.dimen.tip_content_small_font;
                } else {
                    textSize = R.dimen.dialog_btn_text_size;
                }
            } else {
                textSize = buttonTextSize;
            }
            // The dimension is scaled and then applied as raw pixels, so the system font scale is
            // not applied again.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), textSize));
            button.setText(buttonInfo.text);
            if (buttonInfo.textColor != 0) {
                button.setTextColor(resolveColor(buttonInfo.textColor));
            }
            // Each click goes through onButtonClick so the click filter, the dismissal animation
            // and the single-call guard all apply.
            button.setOnClickListener(v -> onButtonClick(buttonInfo, v));
        }
    }

    private ButtonInfo createButton(String text, int bgColorRes, int textColorRes, ClickListener listener) {
        ButtonInfo buttonInfo = new ButtonInfo();
        buttonInfo.text = text;
        buttonInfo.backgroundRes = bgColorRes;
        buttonInfo.textColor = textColorRes;
        buttonInfo.listener = listener;
        return buttonInfo;
    }

    /**
     * The skin callback and skinning are enabled before super.onCreate. The layout must be set
     * before initViews, which finds every view by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinCallback(LocaleUtils.getLocale());
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(layoutId == 0 ? R.layout.dialog_layout_port : layoutId);

        ViewStyleHelper.setupDialogWindowDefault(this);

        initViews();
        // Outside touches never cancel the dialog once it is created, because this runs after any
        // caller setting made before show().
        setCanceledOnTouchOutside(false);
        // Row visibility follows the button count: with 3 or 4 buttons both rows show, with 1 or 2
        // only the top row shows, and with none both are hidden.
        View top = findViewById(btnsLayoutIds[0]);
        View bottom = findViewById(btnsLayoutIds[1]);
        if (buttons.size() > 2) {
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
        } else if (buttons.size() > 0) {
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
        } else {
            top.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        }

        // Posting defers the scale animation until the main layout has been measured. Without
        // animation the three views are revealed immediately.
        if (animateEntry) {
            mainLayout.post(this::showWithAnimation);
        } else {
            dialogLayout.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exactly one message source is used, in priority order: the plain string, then the spannable
     * string, then the builder. For example, with both a string and a spannable set, only the
     * string appears.
     */
    private void initMessage() {
        messageView = ((TextView) findViewById(R.id.mdialog_message_tv));
        // Scrolling movement lets long text scroll inside the view when a maximum height caps it.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (messageTextColor != 0) {
            messageView.setTextColor(resolveColor(messageTextColor));
        }
        if (message != null) {
            applyMessageSize();
            // With the top message enabled, the text moves to the top view and the main message
            // view is hidden, though its gravity adjustment is still posted.
            if (useTopMessage && topMessageView != null) {
                topMessageView.setVisibility(View.VISIBLE);
                topMessageView.setText(message);
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            messageView.post(this::adjustMessageLayout);
        } else if (!TextUtils.isEmpty(spannableMessage)) {
            applyMessageSize();
            messageView.setText(spannableMessage);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(this::adjustSpannableMessage);
        } else if (!TextUtils.isEmpty(spannableBuilderMessage)) {
            messageView.setText(spannableBuilderMessage);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(this::adjustBuilderMessage);
        } else {
            messageView.setText("");
            messageView.setVisibility(View.GONE);
        }
        // The long-click listener is attached whichever message source is used, even when the view
        // is hidden.
        if (longClickListener != null) {
            messageView.setOnLongClickListener(longClickListener);
        }
    }

    public MessageDialog setSecondaryMessage(String message) {
        this.secondaryMessage = message;
        return this;
    }

    public MessageDialog setSecondarySpannable(SpannableString ss) {
        this.secondarySpannableMessage = ss;
        return this;
    }

    /**
     * A plain secondary string takes priority over a spannable one. Their default sizes differ:
     * the normal font for plain text and the small font for spannable text.
     */
    private void initSecondaryMessage() {
        TextView messageTv = findViewById(R.id.mdialog_message_tv_2);

        if (secondaryMessage != null) {
            if (secondaryTextSize == 0) {
                messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_normal_font));
            } else {
                messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);
            }
            messageTv.setText(secondaryMessage);
            messageTv.setVisibility(View.VISIBLE);
            Paint paint = messageTv.getPaint();
            Rect bounds = new Rect();
            paint.getTextBounds(secondaryMessage, 0, secondaryMessage.length(), bounds);
            // Unless useSecondaryGravity is set, the secondary gravity only counts when it equals
            // CENTER; any other value takes messageGravity. showSpannableDialog sets both to LEFT,
            // so LEFT reaches the view through messageGravity.
            if (useSecondaryGravity && secondaryGravity != -1) {
                messageTv.setGravity(secondaryGravity);
            } else {
                messageTv.setGravity(secondaryGravity != Gravity.CENTER ? messageGravity : Gravity.CENTER);
            }
        } else if (!TextUtils.isEmpty(secondarySpannableMessage)) {
            if (secondaryTextSize == 0) {
                messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.text_content_small_font));
            } else {
                messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);
            }
            messageTv.setVisibility(View.VISIBLE);
            Paint paint = messageTv.getPaint();
            Rect bounds = new Rect();
            paint.getTextBounds(secondarySpannableMessage.toString(), 0, secondarySpannableMessage.length(), bounds);
            if (useSecondaryGravity && secondaryGravity != -1) {
                messageTv.setGravity(secondaryGravity);
            } else {
                messageTv.setGravity(secondaryGravity != Gravity.CENTER ? messageGravity : Gravity.CENTER);
            }
            messageTv.setText(secondarySpannableMessage);
        }

        // This colour is resolved through SkinUtils directly rather than resolveColor, so
        // themeType does not affect it.
        if (secondaryTextColor != 0) {
            messageTv.setTextColor(SkinUtils.getColor(secondaryTextColor));
        }
    }

    /**
     * The addition view is hidden when no text is set, so the layout collapses its space.
     */
    private void initAdditionText() {
        additionView = findViewById(R.id.dialog_addition_tv);
        if (additionText != null) {
            additionView.setVisibility(View.VISIBLE);
            additionView.setText(additionText);
        } else {
            additionView.setVisibility(View.GONE);
        }
    }

    public MessageDialog setSecondaryGravity(int gravity) {
        this.secondaryGravity = gravity;
        return this;
    }

    public MessageDialog setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
        return this;
    }

    /**
     * Runs only when a size was set. It replaces the layout params with match-parent in both
     * directions, gravity left and vertically centered. It also forces gray text, overriding any
     * messageTextColor applied just before in initMessage.
     */
    private void applyMessageSize() {
        if (messageTextSize != -1) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            messageView.setLayoutParams(lp);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), messageTextSize));
            messageView.setTextColor(resolveColor(R.color.ls_color_gray));
        }
    }

    /**
     * Only the text is set here; the view keeps the visibility the layout gives it.
     */
    private void initExtraMessage() {
        TextView tv = this.findViewById(R.id.mdialog_message_tv_5);
        tv.setText(extraMessage);
    }

    /**
     * A whiteColorRes background gets the main colour; a plain white or any other background gets
     * the theme colour.
     */
    private void setButtonTextColor(Button button, int backgroundRes) {
        if (backgroundRes == plainWhiteColorRes) {
            button.setTextColor(resolveColor(themeColorRes));
        } else if (whiteColorRes == backgroundRes) {
            button.setTextColor(resolveColor(mainColorRes));
        } else {
            button.setTextColor(resolveColor(themeColorRes));
        }
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * When cancelable, back starts the animated dismissal with no listener and consumes the key.
     * Otherwise it returns false so the key is handled elsewhere.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            dismissWithAnimation(null, null);
            return true;
        }
        return false;
    }

    @Override
    public void setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        this.cancelable = cancel;
    }

    /**
     * The cancel listener is passed along, so under deferClick it runs after the fade-out, guarded
     * by the same one-call counter as the buttons.
     */
    private void onCancelClick(View canceledBtn) {
        ClickTracker.onClick(canceledBtn);
        dismissWithAnimation(canceledBtn, this.cancelListener);
    }

    /**
     * If a ClickFilter registered for this button view says block, nothing happens and the dialog
     * stays open. Otherwise dismissal starts. When deferClick is false the listener runs
     * immediately. A listener exception is reported to the app logger and swallowed, so the dialog
     * still closes.
     */
    private void onButtonClick(ButtonInfo buttonInfo, View btn) {
        ClickTracker.onClick(btn);
        if (clickFilters.get(btn) != null && clickFilters.get(btn).shouldBlock()) {
        } else {
            dismissWithAnimation(btn, buttonInfo.listener);
            //defer click表示 点击事件在onclick中直接执行，true表示在dimiss后执行
            if (!deferClick) {
                try {
                    if (buttonInfo.listener != null && btn != null && clickCount == 0) {
                        clickCount++;
                        buttonInfo.listener.onClick(btn);
                    }
                } catch (Exception e) {
                    AppBootstrap.appSettings.logger.report(e);
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Counts listener calls for this instance; once it reaches 1, no further button or cancel
     * listener runs.
     */
    private int clickCount = 0;

    /**
     * The saved orientation is restored before the base dismissal, and the dismiss listener is
     * notified after it.
     */
    @Override
    public void dismiss() {
        if (savedOrientation != -1) {
            activity.setRequestedOrientation(savedOrientation);
        }
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    /**
     * Fades the main layout to 0.8 alpha and the root view to 0 over 200ms, then dismisses in the
     * end callback. An exception from dismiss is swallowed so the deferred listener still runs.
     * animating is cleared only at the end, blocking repeat calls during the fade.
     */
    private void dismissWithAnimation(View btn, ClickListener listener) {
        final float valueTo = 0;
        if (animating) {
            return;
        }

        ObjectAnimator a1 = ObjectAnimator.ofFloat(mainLayout, "alpha", 1, 0.8f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(dialogLayout, "alpha", 1, valueTo);

        a1.setDuration(200);
        a2.setDuration(200);

        a2.setInterpolator(new AccelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    MessageDialog.this.dismiss();
                    super.onAnimationEnd(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //defer click表示 点击事件在onclick中直接执行，true表示在dimiss后执行
                if (deferClick) {
                    try {
                        if (listener != null && btn != null && clickCount == 0) {
                            clickCount++;
                            listener.onClick(btn);
                        }
                    } catch (Exception e) {
                        AppBootstrap.appSettings.logger.report(e);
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
        // after(0) places a2 behind a zero-length delay, so both fades effectively start together.
        set.play(a1);
        set.play(a2).after(0);
        set.start();
    }

    /**
     * Reveals the three views, then over 200ms scales the main layout from 0.3 to 1 with an
     * overshoot, raises its alpha from 0.6 and fades the root view in from 0. All four animators
     * play together.
     */
    public void showWithAnimation() {
        final float valueTo = 1;
        if (animating) {
            return;
        }
        dialogLayout.setVisibility(View.VISIBLE);
        bgView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(mainLayout, "scaleX", 0.3f, 1f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mainLayout, "scaleY", 0.3f, 1f);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(mainLayout, "alpha", 0.6f, 1);
        ObjectAnimator a4 = ObjectAnimator.ofFloat(dialogLayout, "alpha", 0, valueTo);

        a1.setDuration(200);
        a2.setDuration(200);
        a3.setDuration(200);
        a4.setDuration(200);

        a4.setInterpolator(new DecelerateInterpolator());
        a1.setInterpolator(new OvershootInterpolator(1.2f));
        a2.setInterpolator(new OvershootInterpolator(1.2f));

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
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
        set.play(a1).with(a2).with(a4).with(a3);
        set.start();
    }

    /**
     * False by default, so dialogs appear immediately without scaling.
     */
    private boolean animateEntry = false;

    public void setAnimateEntry(boolean animateEntry) {
        this.animateEntry = animateEntry;
    }

    /**
     * 0 means keep the layout's title colour and background.
     */
    private int titleTextColor = 0;
    private int titleBackgroundRes = 0;
    private @ColorRes
    int secondaryTextColor = 0;

    public MessageDialog setTitleText(String title) {
        return setTitle(title);
    }

    public MessageDialog setDialogTitle(String title) {
        return setTitle(title);
    }

    public MessageDialog setMessageText(String message) {
        return setMessage(message);
    }

    /**
     * Adds a button in the default style with no listener, despite the setter-style name; repeated
     * calls add more buttons.
     */
    public MessageDialog setNegativeButton(@StringRes int textRes) {
        return addDefaultButton(SkinUtils.getString(textRes));
    }

    /**
     * Resolves the string now and adds a confirm-style button.
     */
    public MessageDialog setPositiveButton(@StringRes int textRes, ClickListener listener) {
        return addConfirmButton(SkinUtils.getString(textRes), listener);
    }

    /**
     * Returns the checked radio index, or 0 when none is checked.
     */
    public int getSelectedIndex() {
        return getSelectedRadio();
    }

    /**
     * A message with a plain button and a confirm button that runs listener.
     */
    public static void showConfirm(BaseActivity activity, String message, String defaultBtnText,
                                   String confirmBtnText, ClickListener listener) {
        showWithoutTitle(activity, message, defaultBtnText, confirmBtnText, listener);
    }

    /**
     * Delegates to showCustomDialog and discards the returned dialog.
     */
    public static void showWithGravity(BaseActivity activity, String title, String message,
                                       String okBtnText, ClickListener listener, int gravity) {
        showCustomDialog(activity, title, message, okBtnText, listener, gravity);
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Takes a View visibility constant, which initTitle applies as given.
     */
    public MessageDialog setTitleVisibility(int visibility) {
        this.titleVisibility = visibility;
        return this;
    }

    public MessageDialog setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return this;
    }

    /**
     * Expects a dimension resource id; applyMessageSize scales it and applies the result in
     * pixels.
     */
    public MessageDialog setMessageTextSize(@DimenRes int pxDimenRes) {
        this.messageTextSize = pxDimenRes;
        return this;
    }

    private TextView titleView;
    private TextView messageView;
    private TextView additionView;
    private CheckBox checkBox;
    private TextView checkboxText;
    private View.OnLongClickListener longClickListener;
    private AutoLinearLayout checkboxLayout;
    private View dialogLayout;
    private View bgView;
    private ImageView cancelButton;
    /**
     * Assigned in initViews, so it stays null until the dialog has been created.
     */
    public AutoRelativeLayout dialogContainer;
    private View mainLayout;
    private ClickListener cancelListener;

    private TextView topMessageView;
    /**
     * When true and the layout has a top message view, the plain message is shown there instead of
     * in the main message view.
     */
    private boolean useTopMessage;

    /**
     * A null or empty title falls back to the R.string.title_t_shi resource. The visibility is
     * applied either way, so a hidden title still receives text.
     */
    private void initTitle() {
        titleView = findViewById(R.id.mdialog_title_tv);
        titleView.setVisibility(titleVisibility);
        titleView.setText(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_t_shi) : title);


        if (titleBackgroundRes != 0) {
            titleView.setBackground(resolveDrawable(titleBackgroundRes));
        }

        if (titleTextColor != 0) {
            titleView.setTextColor(resolveColor(titleTextColor));
        }
    }

    /**
     * Shows a dialog without a title, with a listener-less default button followed by a confirm
     * button that runs listener.
     */
    public static void showWithoutTitle(BaseActivity activity,
                                        String message,
                                        String defaultBtnText,
                                        String confirmBtnText,
                                        ClickListener listener) {

        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleVisibility(View.GONE);
        messageDialog.setMessage(message);
        messageDialog.addDefaultButton(defaultBtnText);
        messageDialog.addConfirmButton(confirmBtnText, listener);
        messageDialog.show();
    }

    /**
     * A blank button text skips that button; with both blank the dialog has no buttons, so
     * onCreate hides both rows. Both messages are left-aligned.
     */
    public static void showSpannableDialog(BaseActivity activity,
                                           String title,
                                           SpannableString message,
                                           SpannableString secondary,
                                           String leftBtnText,
                                           ClickListener leftListener,
                                           String rightBtnText,
                                           ClickListener rightListener) {

        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(title);
        messageDialog.setSpannableMessage(message);
        messageDialog.setSecondarySpannable(secondary);
        messageDialog.setMessageGravity(Gravity.LEFT);
        messageDialog.setSecondaryGravity(Gravity.LEFT);
        if (!TextUtils.isEmpty(leftBtnText)) {
            messageDialog.addPositiveButton(leftBtnText, leftListener);
        }
        if (!TextUtils.isEmpty(rightBtnText)) {
            messageDialog.addNegativeButton(rightBtnText, rightListener);
        }
        messageDialog.setCancelable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.show();
    }

    /**
     * The only helper that returns the shown dialog, so callers can keep a reference to dismiss it
     * later.
     */
    public static MessageDialog showCustomDialog(
            BaseActivity activity, //activity
            String title,//标题
            String message,//内容
            String okBtnText,//确认，退出等文字
            ClickListener listener,//点击后的操作
            int gravity//gravity）
    ) {

        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(title);
        messageDialog.setMessage(message);
        messageDialog.setMessageGravity(gravity);
        messageDialog.addConfirmButton(okBtnText, listener);
        messageDialog.show();
        return messageDialog;
    }

    /**
     * messageSize is a dimension resource id, scaled by applyMessageSize.
     */
    public static void showWithSizeAndGravity(
            BaseActivity activity, //activity
            String title,//标题
            String message,//内容
            String okBtnText,//确认，退出等文字
            ClickListener listener,//点击后的操作
            int gravity,//gravity
            int messageSize//字体大小
    ) {

        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(title);
        messageDialog.setMessage(message);
        messageDialog.setMessageTextSize(messageSize);
        messageDialog.setMessageGravity(gravity);
        messageDialog.addConfirmButton(okBtnText, listener);
        messageDialog.show();
    }

    /**
     * One confirm button under a title and message.
     */
    public static void showWithTitleAndButton(BaseActivity activity,
                                              String title,
                                              String message,
                                              String confirmBtnText,
                                              ClickListener listener

    ) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(title);
        messageDialog.setMessage(message);
        messageDialog.addConfirmButton(confirmBtnText, listener);
        messageDialog.show();
    }

    /**
     * subTitle becomes the message text; the default button has no listener.
     */
    public static void showWithSubTitle(BaseActivity activity,
                                        String title,
                                        String subTitle,
                                        String defaultBtnText,
                                        String confirmBtnText,
                                        ClickListener listener) {

        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(title);
        messageDialog.setMessage(subTitle);
        messageDialog.addDefaultButton(defaultBtnText);
        messageDialog.addConfirmButton(confirmBtnText, listener);
        messageDialog.show();
    }

    /**
     * Unlike showWithSubTitle, both buttons carry listeners; the first uses the positive style.
     */
    public static void showWithTwoButtons(BaseActivity activity,
                                          String title,
                                          String subTitle,
                                          String defaultBtnText,
                                          ClickListener defaultListener,
                                          String confirmBtnText,
                                          ClickListener listener) {

        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(title);
        messageDialog.setMessage(subTitle);
        messageDialog.addPositiveButton(defaultBtnText, defaultListener);
        messageDialog.addConfirmButton(confirmBtnText, listener);
        messageDialog.show();
    }

    /**
     * Resolves the string immediately and delegates to the String overload.
     */
    public static void showExitDialog(BaseActivity activity, @StringRes int messageRes) {
        showExitDialog(activity, SkinUtils.getString(messageRes));
    }

    /**
     * The first button only dismisses. The second, after the fade-out by default, stops the shared
     * image loader and finishes the activity.
     */
    public static void showExitDialog(BaseActivity activity, String message) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessage(message);
        messageDialog.addButtonRes(R.string.button_q_xiao);
        messageDialog.addButtonRes(R.string.button_q_ding, (btn) -> onExitClick(messageDialog, activity, btn));
        messageDialog.show();
    }

    /**
     * Calls dismiss directly, which skips the animation, then stops image loading before the
     * activity finishes.
     */
    private static void onExitClick(MessageDialog dialog, BaseActivity activity, View btn) {
        dialog.dismiss();
        AppBootstrap.imageLoader.stop();

        activity.finish();
    }

    /**
     * Theme type 1 uses SkinViewHelper; any other type uses SkinUtils. The same split appears in
     * resolveColor and setButtonBackground.
     */
    private Drawable resolveDrawable(@DrawableRes int resId) {
        if (themeType != 1) {
            return SkinUtils.getDrawable(resId);
        } else {
            return SkinViewHelper.getDrawable(resId);
        }
    }

    private int resolveColor(@ColorRes int colorRsId) {
        if (themeType != 1) {
            return SkinUtils.getColor(colorRsId);
        } else {
            return SkinViewHelper.getColor(colorRsId);
        }
    }

    private void setButtonBackground(View v, @DrawableRes int bgRes) {
        if (themeType != 1) {
            SkinUtils.setViewBackground(v, bgRes);
        } else {
            SkinViewHelper.setViewBackground(v, bgRes);
        }
    }

    /**
     * The base width 195 is scaled horizontally when the dialog object is constructed; landscape
     * buttons that are not last use it.
     */
    private int buttonWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(195);
    /**
     * When positive, it is the left margin for every radio option after the first; otherwise each
     * visible option gets a scaled left margin of 20.
     */
    private int radioMargin;

    /**
     * Indexed by the selected radio index, so it needs an entry for each radio text that can be
     * selected.
     */
    public MessageDialog setRadioMessages(String... radioMessages) {
        this.radioMessages = radioMessages;
        return this;
    }

    private String[] radioMessages;

    /**
     * Switches to the portrait radio layout only when no layout was chosen. It must be called
     * before show, because the layout is set in onCreate.
     */
    public MessageDialog setRadioTexts(String... radioTexts) {
        this.radioTexts = radioTexts;
        if (layoutId == 0) {
            layoutId = R.layout.dialog_radiobutton_layout_port;
        }
        return this;
    }

    private String[] radioTexts;
    private int[] radioBtnIds;
    private LinearLayout radioLayoutTop;
    private LinearLayout radioLayoutBottom;
    private RadioButtonGroup<Integer> radioGroup;

    /**
     * Must be called before the dialog is created; initRadioButtons reads it only once.
     */
    public void setRadioDefault(int defaultIndex) {
        radioDefaultIndex = defaultIndex;
    }

    /**
     * Fills at most radioBtnIds.length slots: slots with a text are shown and added to the group
     * with their index as tag, and the rest are hidden. For example, two texts show slots 0 and 1
     * and hide slots 2 and 3.
     */
    private void initRadioButtons() {
        if (radioTexts != null) {//初始化radiobutton
            radioLayoutTop.setVisibility(View.VISIBLE);
            if (radioGroup == null) {
                radioGroup = new RadioButtonGroup<>();
            }
            for (int i = 0; i < radioBtnIds.length; i++) {
                int id = radioBtnIds[i];
                CompoundButton cb = findViewById(id);
                cb.setVisibility(i < radioTexts.length ? View.VISIBLE : View.GONE);
                if (i < radioTexts.length) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cb.getLayoutParams();
                    if (radioMargin > 0 && i > 0) {
                        lp.setMargins(radioMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                    } else {
                        lp.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), lp.topMargin, lp.rightMargin, lp.bottomMargin);
                    }
                    cb.setLayoutParams(lp);
                    radioGroup.addButtonWithText(cb, radioTexts[i], i);
                }
            }
            // with four options, the last two move to the second row
            if (radioTexts.length == 4) {
                radioLayoutBottom.setVisibility(View.VISIBLE);
                View cb3 = radioLayoutTop.getChildAt(2);
                View cb4 = radioLayoutTop.getChildAt(3);
                radioLayoutTop.removeView(cb3);
                radioLayoutTop.removeView(cb4);
                radioLayoutBottom.addView(cb3);
                radioLayoutBottom.addView(cb4);
            }
            // The listener is installed before the default tag is checked, so the default
            // selection can fill the message text.
            radioGroup.setOnSelectedListener(this::setRadioMessageText);
            radioGroup.checkTag(radioDefaultIndex);
        }
    }

    /**
     * Shows the message matching the selected option and posts the gravity adjustment until the
     * new text has been laid out.
     */
    private void setRadioMessageText(Integer index) {
        if (radioMessages != null) {
            String msg = radioMessages[index];
            messageView.setText(msg);
            messageView.setVisibility(View.VISIBLE);
            messageView.post(() -> adjustMessageText(msg));
        }

    }

    /**
     * When true, initViews adds a checkbox that enables or disables button slot 1.
     */
    private boolean showCheckbox;

    /**
     * Button slot 1 starts disabled in a light style and is enabled only while the box is checked.
     * It expects that slot to exist in the layout.
     */
    private void initCheckbox() {
        checkboxLayout = findViewById(R.id.mdialog_checkbox_layout);
        checkboxLayout.setVisibility(View.VISIBLE);
        checkBox = findViewById(R.id.mdialog_checkbox);
        checkboxText = findViewById(R.id.mdialog_checkbox_text);
        checkboxText.setText("我已阅读并同意上述条款");
        Button btn = findViewById(btnIds[1]);
        btn.setTextColor(resolveColor(R.color.ls_color_light));
        btn.setBackground(resolveDrawable(R.drawable.shape_dialog_cancel_btn));
        btn.setEnabled(false);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateButtonState(btn, buttonView, isChecked));
    }

    /**
     * Records the change for tracking, then toggles the enabled state and swaps the text colour
     * and background to match.
     */
    private void updateButtonState(Button btn, CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        if (isChecked) {
            btn.setEnabled(true);
            btn.setTextColor(resolveColor(R.color.white));
            btn.setBackground(resolveDrawable(plainWhiteColorRes));
        } else {
            btn.setEnabled(false);
            btn.setTextColor(resolveColor(R.color.ls_color_light));
            btn.setBackground(resolveDrawable(R.drawable.shape_dialog_cancel_btn));
        }

    }

    /**
     * Same gravity rule as adjustMessageLayout, but for the radio message and without touching the
     * maximum height.
     */
    private void adjustMessageText(String msg) {
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        } else {
            centerTextIfFits(msg);
        }
    }

    /**
     * Reads from the radio group, which exists only after radio texts were set and the dialog was
     * created.
     */
    @Deprecated
    public int getSelectedRadio() {
        return radioGroup.getCheckedIndexOrZero();
    }

    /**
     * Takes a colour resource id; 0 keeps the layout colour, and applyMessageSize overrides it
     * with gray.
     */
    public void setMessageTextColor(int messageTextColor) {
        this.messageTextColor = messageTextColor;
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Compares the display's pixel size; for example, 1920 by 1080 counts as landscape.
     */
    private boolean isLandscape() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * Does nothing when the activity is null or finishing. If the base show throws, any
     * orientation change is undone and the exception is swallowed.
     */
    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            // lock the current orientation while the dialog is shown; restored in dismiss()
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                activity.setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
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

    /**
     * A View visibility constant applied to the title in initTitle.
     */
    private int titleVisibility = View.VISIBLE;

    /**
     * 0 means the stub is never inflated.
     */
    private @LayoutRes
    int stubLayoutRes = 0;


    /**
     * Inflates optional extra content into the stub when both the stub and a layout resource
     * exist.
     */
    private void inflateStub() {
        ViewStub viewStub = findViewById(R.id.viewstub);
        if (viewStub != null && stubLayoutRes != 0) {
            viewStub.setLayoutResource(stubLayoutRes);
            viewStub.inflate();
        }
    }

    /**
     * Keyed by button view; onButtonClick consults it before dismissing the dialog.
     */
    private final HashMap<View, ClickFilter> clickFilters = new HashMap<>(4);

    public interface DismissListener {
        void onDismiss();
    }

    public interface ClickListener {
        void onClick(View btn);
    }

    /**
     * backgroundRes goes to the background setter and the text colour check; textColor 0 means no
     * override.
     */
    private static class ButtonInfo {
        String text;
        int backgroundRes;
        int textColor;
        ClickListener listener;
    }

    /**
     * Returning true blocks the click, so the dialog stays open and no listener runs.
     */
    public interface ClickFilter {
        boolean shouldBlock();
    }

}
