/*
 * Configurable alert with a message, an optional sub-message, an optional do-not-show-again
 * checkbox, and either one close button or a cancel/confirm pair. Callers construct it, call
 * setters that mostly store values in fields, then show it. onCreate picks a layout, applies
 * plain-style sizing when requested, and initViews copies the stored values into the views. Only
 * setMessage, setDefaultTitle and the checkbox setters touch views directly, so the other setters
 * take effect only when called before show. Static helpers build, configure and show common
 * variants in one call.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import resource.SkinViewHelper;
import app.skin.listener.LocaleUtils;
import statusbar.StatusBarHelper;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class SimpleDialog extends CommonDialog {

    private ActionListener closeListener;
    private MessageDialog.ClickListener confirmListener;
    private Button closeButton3;
    private String message, subMessage;
    private String buttonText;
    private TextView titleView2, messageView, subMessageView;
    private ColorFiltButton leftButton2, rightButton2;
    private boolean hasBottomButtons;
    /**
     * A value of -1 keeps the layout's gravity. Any other value is applied to both message views.
     */
    private int gravity = -1;
    private int confirmBgRes = R.drawable.new_shape_dialog_confirm_btn;
    private AutoLinearLayout containerLayout;
    private MaxHeightView maxHeightLayout;
    private int textColorRes = R.color.ls_color_gray;
    private int bgRes = R.drawable.dialog_bg_ls_white_new_all_radius;
    /**
     * Set by the CharSequence setMessage. When non-empty it is shown instead of message, so styled
     * text takes precedence over a plain string.
     */
    private CharSequence messageText;
    /**
     * Zero keeps the layout width. Any other value is scaled with SizeUtils.scaleHeight and set as
     * the close button width.
     */
    private int buttonWidth = 0;
    private CheckBox dontShowCheckBox;
    private boolean showDontShow = false;
    /**
     * Zero selects the default layout in onCreate. setLiveChatStyle sets a specific layout here.
     */
    private int layoutRes = 0;
    private boolean plainStyle;


    public SimpleDialog(BaseActivity context) {
        // Portrait apps, and activities that do not allow loading, get the port dialog style.
        // onCreate repeats the same test to make the status bar transparent.
        super(context, AppBootstrap.isPortraitApp() || !context.isLoadingAllowed()
                ? R.style.DiscoverDialog_port : R.style.DiscoverDialog);
        setOwnerActivity(context);
    }

    public SimpleDialog(BaseActivity context, eClassColorType colorType) {
        super(context);
        setOwnerActivity(context);
        // Only the cartoon colour type installs a skin callback. It must be set before onCreate,
        // where the parent reads it.
        if (colorType == eClassColorType.cartoon) {
            setSkinCallback(LocaleUtils.getInstance());
        }
    }

    public SimpleDialog(BaseActivity context, boolean plainStyle) {
        super(context);
        setOwnerActivity(context);
        // Plain style skips the skin background on the container and close button and the skin
        // colour on the message, and applies setupStyle sizing instead.
        this.plainStyle = plainStyle;
    }


    private void initViews() {
        containerLayout = findView(R.id.dialog_container);
        maxHeightLayout = findView(R.id.maxHeightLayout);
        closeButton3 = findViewById(R.id.dialog_no_title_close_btn);
        leftButton2 = findViewById(R.id.notitle_left_button);
        rightButton2 = findViewById(R.id.notitle_right_button);
        messageView = findViewById(R.id.dialog_no_title_message);
        subMessageView = findViewById(R.id.dialog_no_title_message_2);
        titleView2 = findViewById(R.id.mdialog_title_tv);
        TextView line = findView(R.id.line);
        // The container first gets the default rounded background. The check below may replace it
        // with bgRes.
        SkinUtils.setViewBackgroundDrawable(containerLayout,R.drawable.dialog_bg_ls_white_new_all_radius);

        if (titleView2 != null) {
            titleView2.setVisibility(View.GONE);
        }
        if (line != null) {
            line.setVisibility(View.GONE);
        }

        dontShowCheckBox = findViewById(R.id.dialog_no_title_dont_show);
        dontShowCheckBox.setButtonDrawable(SkinUtils.getDrawable(R.drawable.style_user_role_selector));
        // Only non-plain dialogs in non-portrait apps use bgRes, so setBgRes has no effect in
        // portrait apps or in plain style.
        if (!plainStyle&&!AppBootstrap.isPortraitApp())
            containerLayout.setBackground(SkinViewHelper.getDrawable(bgRes));

        // If both overloads were called before show, say with the CharSequence "A" and the String
        // "B", the view shows "A" because a non-empty messageText takes precedence.
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        } else {
            messageView.setText(message);
        }
        if(!plainStyle) {
            messageView.setTextColor(SkinViewHelper.getColor(textColorRes));
        }

        // The sub-message view is made visible only for non-empty text, and keeps its layout
        // visibility otherwise.
        if (!TextUtils.isEmpty(subMessage)) {
            subMessageView.setVisibility(View.VISIBLE);
            subMessageView.setText(subMessage);
        }
        // Unlike the main message, the sub-message gets textColorRes even in plain style.
        subMessageView.setTextColor(SkinViewHelper.getColor(textColorRes));
        SkinViewHelper.setText(dontShowCheckBox,R.string.message_tst_never_show);
        dontShowCheckBox.setVisibility(showDontShow ? View.VISIBLE : View.GONE);



        if (gravity != -1) {
            messageView.setGravity(gravity);
            subMessageView.setGravity(gravity);
        }

        // With no bottom buttons, one close button shows buttonText. Otherwise the close button is
        // hidden and the bottom container appears.
        closeButton3.setVisibility(hasBottomButtons ? View.GONE : View.VISIBLE);
        if (buttonWidth != 0) {
            ViewGroup.LayoutParams layoutParams = closeButton3.getLayoutParams();
            // For example, setLiveChatStyle sets 360, which SizeUtils.scaleHeight converts to
            // pixels for the current screen.
            layoutParams.width = SizeUtils.scaleHeight(buttonWidth);
            closeButton3.setLayoutParams(layoutParams);
        }
        if (!hasBottomButtons) {
            if(!plainStyle){

                SkinViewHelper.setViewBackground(closeButton3,confirmBgRes);
            }
            closeButton3.setText(buttonText);
        } else {
            findView(R.id.bottom_btn_container).setVisibility(View.VISIBLE);
            // These labels come from string resources, so a caller's buttonText is not used on the
            // two bottom buttons.
            SkinUtils.setText(rightButton2, R.string.button_q_ding);
            SkinUtils.setText(leftButton2, R.string.button_q_xiao);
            if (leftButton2 != null) {
                leftButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Cancel only dismisses the dialog and does not call the close listener.
                        dismiss();
                    }
                });
            }
            if (rightButton2 != null) {
                rightButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Confirm does not dismiss the dialog, so the confirm listener must close
                        // it if that is needed.
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same condition as the first constructor's style choice.
        if (AppBootstrap.isPortraitApp() || !getActivity().isLoadingAllowed()) {
            StatusBarHelper.setTransparent(getWindow());
        }
        // A layoutRes of 0 means the default layout chosen by VersionSwitch from its flag.
        // setLiveChatStyle must run before show for its layout to be used.
        setContentView(layoutRes == 0 ? VersionSwitch.pickIntByFlag(R.layout.dialog_no_title_point, R.layout.dialog_no_title_point_port) : layoutRes);
        if(plainStyle){
            // Runs before initViews. initViews skips the close button background in plain style,
            // so the background set here stays.
            setupStyle();
        }
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
        // Bound after initViews has found closeButton3. Binding earlier would use a null field.
        bindCloseListener();

    }

    private void setupStyle() {
        // On large screens the close button is full width, 94 scaled units high, with 20/36/20/0
        // margins. Other screens also resize the container to 660 by 330, centre it 100 units
        // down, and hide the left_start and right_start views.
        if (ViewStyleHelper.isLargeScreen(getActivity())) {

            ColorFiltButton dialogNoTitleCloseBtn = findView(R.id.dialog_no_title_close_btn);
            AutoLinearLayout.LayoutParams closeButtonParams = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(720), ViewGroup.LayoutParams.WRAP_CONTENT);
            closeButtonParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleY(36), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
            closeButtonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            closeButtonParams.height = AppBootstrap.appRuntime.dimenScaler.scaleY(94);
            dialogNoTitleCloseBtn.setLayoutParams(closeButtonParams);
            dialogNoTitleCloseBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t2));

            SkinUtils.setViewBackground(dialogNoTitleCloseBtn, VersionSwitch.pickIntByFlag(R.drawable.new_shape_dialog_confirm_btn, R.drawable.new_shape_dialog_confirm_btn));

        } else {

            AutoLinearLayout container = findView(R.id.dialog_container);
            // The MATCH_PARENT sizes given here are replaced by the scaled width and height just
            // below.
            AutoRelativeLayout.LayoutParams lpb1 = new AutoRelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpb1.width = AppBootstrap.appRuntime.dimenScaler.scaleX(660);
            lpb1.height = AppBootstrap.appRuntime.dimenScaler.scaleY(330);
            lpb1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpb1.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleY(100);
            container.setLayoutParams(lpb1);

            ColorFiltButton dialogNoTitleCloseBtn = findView(R.id.dialog_no_title_close_btn);
            // The 660 by 330 size given here is replaced right after by MATCH_PARENT width and a
            // height of 94.
            AutoLinearLayout.LayoutParams closeButtonParams = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(660), AppBootstrap.appRuntime.dimenScaler.scaleY(330));
            closeButtonParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(32), AppBootstrap.appRuntime.dimenScaler.scaleY(47), AppBootstrap.appRuntime.dimenScaler.scaleX(32), 0);
            closeButtonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            closeButtonParams.height = AppBootstrap.appRuntime.dimenScaler.scaleY(94);
            dialogNoTitleCloseBtn.setLayoutParams(closeButtonParams);
            dialogNoTitleCloseBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t2));

            SkinUtils.setViewBackground(dialogNoTitleCloseBtn, VersionSwitch.pickIntByFlag(R.drawable.new_shape_dialog_confirm_btn, R.drawable.new_shape_dialog_confirm_btn));

            findView(R.id.left_start).setVisibility(View.GONE);
            findView(R.id.right_start).setVisibility(View.GONE);
        }
    }

    private void bindCloseListener() {
        closeButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The parent's close handling runs first, then the optional listener.
                onClose();
                if (closeListener != null) {
                    closeListener.onClick();
                }
            }
        });
    }

    public void setMessage(@StringRes int res) {
        // Also stored in the field, so a message set before show appears when initViews runs.
        message = SkinUtils.getString(res);
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setButtonText(@StringRes int res) {
        // Read only by initViews, so it must be set before show.
        buttonText = SkinUtils.getString(res);
    }

    public void setButtonText(String text) {
        buttonText = text;
    }

    public void setButtonBackground(@DrawableRes int res) {
        // Read only in initViews, for the single close button, and skipped in plain style.
        confirmBgRes = res;
    }


    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMessage(String text) {
        message = text;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessage(CharSequence text) {
        messageText = text;
        if (messageView != null) {
            messageView.setText(messageText);
        }
    }

    public void setSubMessage(String text) {
        // Not pushed to the view, so it takes effect only if set before show.
        subMessage = text;
    }

    public void setDontShowText() {
        // Before onCreate the checkbox field is still null.
        SkinViewHelper.setText(dontShowCheckBox,R.string.button_bztx);
    }

    public void setDontShowChecked(boolean checked) {
        if (dontShowCheckBox != null) {
            // Before show the field is null and the call does nothing, so set the checked state
            // and the listener after show.
            dontShowCheckBox.setChecked(checked);
        }
    }


    public void setCloseListener(ActionListener listener) {
        closeListener = listener;
    }

    public void setConfirmListener(MessageDialog.ClickListener listener) {
        confirmListener = listener;
    }


    public void setDefaultTitle() {
        // The title becomes visible only in portrait apps. Elsewhere the text is set but the view
        // stays hidden.
        if (titleView2 != null) {
            titleView2.setText(SkinUtils.getString(R.string.title_t_shi));
            if(AppBootstrap.isPortraitApp())
                titleView2.setVisibility(View.VISIBLE);
        }
    }


    public void setButtonWidth(int width) {
        buttonWidth = width;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public void setTextColorRes(int textColor) {
        this.textColorRes = textColor;
    }

    public void setShowDontShow(boolean showDontShow) {
        // Read in initViews. The checkbox stays GONE unless this is set to true before show.
        this.showDontShow = showDontShow;
    }

    public void setDontShowListener(CompoundButton.OnCheckedChangeListener listener) {
        if (dontShowCheckBox != null)
            dontShowCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setLiveChatStyle() {
        // Only stores values, so call it before show. It changes the layout, background, message
        // colour, button background and button width.
        layoutRes = R.layout.dialog_no_title_point_live_style;
        setBgRes(R.drawable.live_chat_window_bg);
        setTextColorRes(R.color.live_207_dialog_text_color);
        setButtonBackground(R.drawable.btn_know_bg);
        setButtonWidth(360);

    }

    /**
     * Callback for the close button, called after the dialog's own close handling.
     */
    public interface ActionListener {
        public void onClick();
    }

    /**
     * Uses the default constructor, sets the content and shows the dialog. The listener receives
     * close-button clicks.
     */
    public static void showSimpleDialog(BaseActivity context, CharSequence message, String buttonText, ActionListener listener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setMessage(message);
        dialog.setButtonText(buttonText);
        dialog.setCloseListener(listener);
        dialog.show();

    }

    public static void showTitleDialog(BaseActivity context, String message, String buttonText, ActionListener listener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setMessage(message);
        dialog.setButtonText(buttonText);
        dialog.setCloseListener(listener);

        // No title is set. This differs from showSimpleDialog only in using the String message
        // overload.
        dialog.show();
    }

    public static void showCharSequenceDialog(BaseActivity context, CharSequence msg, int bgRes, String buttonText, ActionListener listener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setMessage(msg);
        // bgRes becomes the close button background, not the dialog background.
        dialog.setButtonBackground(bgRes);
        dialog.setButtonText(buttonText);
        dialog.setCloseListener(listener);
        dialog.show();
    }

    public static void showMessageDialog(BaseActivity context, String message, String subMsg, String buttonText, ActionListener listener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setMessage(message);
        dialog.setSubMessage(subMsg);
        // Left-aligns both the message and the sub-message.
        dialog.setGravity(Gravity.LEFT);
        dialog.setButtonText(buttonText);
        dialog.setCloseListener(listener);
        dialog.show();
    }

}
