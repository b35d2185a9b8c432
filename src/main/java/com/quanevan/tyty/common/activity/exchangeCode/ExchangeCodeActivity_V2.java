/*
 * Hosts the exchange-code screen. launch packs the paper, the optional mall Parameter and the
 * activation origin into the intent and starts this activity for a result. onCreate picks a
 * SuperExchangeBase handler, binds views and listeners, and then asks the handler to load data.
 * The handler drives the screen back through the ExchangeView callbacks (title text, code and
 * hint, background, finish). This activity in turn forwards user actions to the handler: submit
 * goes to showActiveConfirm, the dropdown lists getCodes, and buy opens the mall at getUrl.
 * Finishing with result 1 reaches the caller's listener as true.
 */
package com.quanevan.tyty.common.activity.exchangeCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.zhy.autolayout.AutoRelativeLayout;

import activecode.ExchangeView;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import app.helper.ClickThrottle;
import app.helper.SpanHelper;

import app.util.ToastUtils;

import app.device.SizeUtils;

import tracking.ClickTracker;

public class ExchangeCodeActivity_V2 extends BaseActivity implements ExchangeView {

    /**
     * 输入的兑换码.
     */
    private EditText codeEdit;
    /**
     * 提交.
     */
    private Button submitButton;
    /**
     * 下拉箭头.
     */
    private ImageView moreButton;
    /**
     * 关闭.
     */
    private ImageView closeButton;

    /**
     * 购买按钮.
     */
    private ColorFiltButton buyButton;

    /**
     * Help button, made visible only for teacher or admin sessions in init.
     */
    private ColorFiltButton helpButton;

    private ImageView backgroundImage;

    /**
     * 提示文字.
     */
    private TextView titleText;

    /**
     * 下拉按钮.
     */
    private AutoRelativeLayout moreParent;

    /**
     * Text appended to "Level " when building the title in the uid branch of onCreate.
     */
    private String level = "";

    /**
     * Handler chosen in onCreate; every button and the dropdown delegate to it, so it must be set
     * before init and initListener run.
     */
    private SuperExchangeBase exchanger;

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_exchange);

        // A non-empty uid extra selects RazExchangeHandler, which also gets a title; otherwise
        // ExchangeCodeHandler reads the extras. launch never puts a uid, so screens opened through
        // it take the second branch.
        uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            RazExchangeHandler handler = new RazExchangeHandler(activity, this);
            handler.readIntentExtras();
            handler.setTitle("Level " + level);
            exchanger = handler;
        } else {
            exchanger = new ExchangeCodeHandler(activity, this);
            exchanger.readIntentExtras();
        }

        // Views must be found before listeners are attached, and loadData comes last because the
        // handler may call back into ExchangeView methods that write into those views.
        init();
        initListener();
        loadData();
    }

    /**
     * @param fromActivity 来源activity
     * @param paper        书
     * @param activeOrigin 激活来源
     * @param parameter    点击跳转到h5的传参数
     * @param openPaper    回调
     */
    public static void launch(BaseActivity fromActivity, Paper paper, eActiveOrigin activeOrigin, SuperExchangeBase.Parameter parameter, BooleanFinishListener openPaper) {
        Intent intent = new Intent(fromActivity, ExchangeCodeActivity_V2.class);
        intent.putExtra("paper", paper);
        intent.putExtra("parameter", parameter);
        intent.putExtra("activeOrigin", activeOrigin);
        // The result callback maps resultCode 1, which only setInputEnabled(true) sets, to true
        // for openPaper; any other code, including a plain back press with RESULT_CANCELED, gives
        // false.
        fromActivity.getHostActivity2().startForResult(intent, (resultCode, data) -> notifyResult(openPaper, resultCode, data));
    }

    @Deprecated
    public static void launch(BaseActivity fromActivity, Paper paper, eActiveOrigin activeOrigin, BooleanFinishListener openPaper) {
        // Passes a null Parameter, so getParameter returns null for screens opened this way and
        // the mall receives no parameter.
        launch(fromActivity, paper, activeOrigin, null, openPaper);
    }

    private void loadData() {
        exchanger.loadData();
    }

    private void init() {

        closeButton = (ImageView) findView2(R.id.user_regist_redcode_close);
        helpButton = (ColorFiltButton) findView2(R.id.redcode_help);
        buyButton = (ColorFiltButton) findView2(R.id.redcode_buy);
        backgroundImage = (ImageView) findView2(R.id.base_skin_background_image);
        titleText = (TextView) findView2(R.id.ask_code_for_teacher_tv);
        codeEdit = (EditText) findView2(R.id.redcode_edit);
        submitButton = (Button) findView2(R.id.redcode_button);
        moreParent = (AutoRelativeLayout) findView2(R.id.more_parent);
        moreButton = (ImageView) findView2(R.id.more_btn);

        SkinUtils.setImageResource(closeButton, R.drawable.ls_new_style_back_btn);
        SkinUtils.setText(helpButton, R.string.button_help);
        helpButton.setVisibility(AppBootstrap.userSession.isTeacherOrAdmin() ? View.VISIBLE : View.GONE);
        SkinUtils.setText(buyButton, R.string.description_buy);

        // The buy entry is removed entirely when code purchase is forbidden, so its mall flow
        // cannot be reached.
        buyButton.setVisibility(AppBootstrap.isCodePurchaseForbidden() ? View.GONE : View.VISIBLE);
    }

    /**
     * Index highlighted in the code dropdown, with -1 meaning none; it persists between openings
     * so a picked code stays marked while the field still holds it.
     */
    private int selectedIndex;

    private void initListener() {
        moreParent.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // The arrow is flipped while the menu is open; the dismiss listener turns it a full
            // 360 degrees, which looks the same as its starting position.
            moreButton.setRotation(180f);
            /**
             * 手动输入激活码的情况下，selectedIndex = -1
             */
            String inputCode = codeEdit.getText().toString();
            // Example: codes [A, B], the user picked B (index 1), then typed C. C is not in the
            // list, so the highlight resets to -1. If the field still reads B, index 1 is kept.
            if (TextUtils.isEmpty(inputCode) || !exchanger.getCodes().contains(inputCode)) {
                selectedIndex = -1;
            }

            SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
            builder.addItems(exchanger.getCodes(), false, (parent, v1, position, id) -> {
                ClickTracker.onItemClick(parent, v1, position, id);
                codeEdit.setText(exchanger.getCodes().get(position));
                selectedIndex = position;
            });
            builder.setActivityAndAnchor(getHostActivity(), codeEdit)
                    .setMenuWidth(700)
                    .setAutoDismiss(false)
                    .setDimBackground(true)
                    .setSelectedIndex(selectedIndex)
                    .setDismissListener(() -> moreButton.setRotation(360f))
                    .setStyle(LSSheetMenu.Style.ngStyle)
                    .buildAndShowAt(0, SizeUtils.scaleHeight(270));

        });

        submitButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (ClickThrottle.tryClick()) {
                submitCode();
            }
        });

        closeButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            finish();
        });

        buyButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // The mall gets the handler's goods-detail URL and Parameter. Only RESULT_OK counts as
            // a purchase; it shows a success toast and reruns loadData so the handler refreshes
            // its state.
            MallActivity.startWithParameter(getHostActivity(), "", exchanger.getUrl(), "goodsDetail", exchanger.getParameter(), (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showToast(this, SkinUtils.getString(R.string.description_buy) + SkinUtils.getString(R.string.message_tst_success));
                    loadData();
                }
            });

        });

        helpButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            MessageDialog messageDialog2 = MessageDialog.create(this);

            messageDialog2.setTitleText(SkinUtils.getString(R.string.title_help));

            String zidianli = SkinUtils.getString(R.string.description_buyactivationcode_steps);
            String message = SkinUtils.getString(R.string.description_buyactivationcode_message);
            // The steps string is inserted into the message template, then its first occurrence in
            // the finished text is coloured red.
            String complete = String.format(message, zidianli);
            messageDialog2.setMessageSpan(SpanHelper.colorFirst(complete,
                    zidianli, SkinUtils.getColor(R.color.ls_color_red)));

            messageDialog2.setMessageGravity(Gravity.LEFT);
            messageDialog2.addConfirmRes(R.string.button_zdl, (content) -> {
                messageDialog2.dismiss();
            }).show();
        });
    }

    private void submitCode() {
        // Trimmed so a code of only spaces counts as empty and gets the hint toast instead of
        // reaching the handler's confirm dialog.
        String code = codeEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showLongToastById(R.string.description_input_exchange_please_hint);
            return;
        }

        exchanger.showActiveConfirm(code);
    }


    @Override
    public void setInputEnabled(boolean success) {
        if (success) {
            setResult(1);
        }
        finish();
    }

    @Override
    public void showResult(String code, String hint) {
        // Fills the field with a code and sets the hint shown whenever the field is empty.
        codeEdit.setText(code);
        codeEdit.setHint(hint);
    }

    @Override
    public void setBackgroundResource(int resId) {
        SkinUtils.setImageResource(backgroundImage, resId);
    }

    @Override
    public void showMessage(CharSequence text, int count) {

        titleText.setText(text);
        if (count > 0) {
            moreParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null listener is allowed and simply drops the result.
     */
    private static void notifyResult(BooleanFinishListener finishListener, int resultCode, Intent data) {
        if (finishListener == null) {
            return;
        }
        finishListener.onFinish(resultCode == 1);
    }
}
