/*
 * Shared logic behind the exchange-code screen. It holds the level, codes and mall Parameter read
 * from the launching intent, builds mall URLs, and runs the confirm-then-exchange dialogs. The
 * screen calls readIntentExtras and loadData, then showActiveConfirm on submit. The confirm button
 * calls recordAction and then onResult from ResultCallback. Subclasses supply loadData,
 * exchangeCodes and getExchangeTag, and showResultDialog reports the exchangeCodes outcome through
 * ExchangeView.setInputEnabled. The static builders format query strings from the global service
 * URL and the signed-in session's ids and token.
 */
package com.quanevan.tyty.common.activity.exchangeCode;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.service.media.model.eActiveType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;

import activecode.ExchangeView;
import activecode.ResultCallback;

import java.io.Serializable;
import java.util.List;

import logging.Logger2;

import app.helper.SpanHelper;

import app.util.PackageUtils;

import app.util2.ScreenUtils;

import resource.SkinUtils;

/**
 * 兑换码界面复用的父类.
 */

public abstract class SuperExchangeBase implements ResultCallback {
    /**
     * Screen callbacks; showResultDialog sends the exchange outcome to it, and in the activity
     * that ends the screen.
     */
    protected ExchangeView listener;

    protected BaseActivity activity;

    protected String levelId;

    /**
     * Inserted and highlighted in every hint and in the confirm message; readIntentExtras
     * overwrites this empty default, with null when the intent lacks the extra.
     */
    protected String levelName = "";

    protected String exchangeTag;

    protected eContentType contentType;

    /**
     * Exposed by getCodes for the dropdown and the typed-code check; nothing in this class assigns
     * it.
     */
    protected List<String> codes;

    private Parameter parameter;


    /**
     * Serializable so it can travel as an intent extra: launch puts it under "parameter" and
     * readIntentExtras reads it back.
     */
    public static class Parameter implements Serializable {
        public String paidBookType;
        public String viewType;
        public String levelID;
        public String levelName;

        public Parameter(String paidBookType, String viewType, String levelID, String levelName) {
            this.paidBookType = paidBookType;
            this.viewType = viewType;
            this.levelID = levelID;
            this.levelName = levelName;
        }
    }

    /**
     * Leaves levelId null, so getLevelId and getUrl see null unless it is assigned later.
     */
    public SuperExchangeBase(BaseActivity activity, ExchangeView exchangeView) {
        this.activity = activity;
        this.listener = exchangeView;
    }

    /**
     * 商城地址
     *
     * @param context 应该是 activity
     * @return url
     */
    public static String getWatermelonUrl(Context context) {
        // Fixed goods type "Watermelon" with an empty srcCode, so the URL carries no srcCode
        // parameter.
        return getGoodsDetailUrl(context, "Watermelon", "");
    }

    public static String getGoodsDetailUrl(Context context, String levelId, String srcCode) {
        // Sixteen positional slots. The last is empty or "&srcCode=<code>"; for example, srcCode
        // "AB12" ends the URL with wxpayType=qrcode&srcCode=AB12 on a device without the package.
        // wxpayType is "wxapp" only when the com.tencent.mm package is installed and the build is
        // not isProduct17; otherwise it is "qrcode".
        return String.format("%1$s?m=%2$s&v=%3$s&from=%4$s&c=%5$s&a=%6$s&d=%7$s&b=%8$s&do=%9$s&server_id=%10$s&inst_id=%11$s&user_id=%12$s&token=%13$s&type=%14$s&wxpayType=%15$s%16$s",
                AppGlobals.serviceUrls.WechatMarketingUrl,
                "yb_shopv2_video",
                "1.0.0",
                "wxapp",
                "entry",
                "wxapp",
                "1",
                "1",
                "Goods_getGoodsDetailUrl",
                AppGlobals.app.userConfig.serverIdUser,
                AppBootstrap.userSession.profile.instId,
                AppBootstrap.userSession.profile.userId,
                AppBootstrap.userSession.profile.token,
                levelId,
                (PackageUtils.isPackageInstalled(context, "com.tencent.mm") && !AppBootstrap.isProduct17()) ? "wxapp" : "qrcode",
                TextUtils.isEmpty(srcCode) ? "" : "&srcCode=" + srcCode);
    }

    /**
     * 带商品和兑换码购买界面
     *
     * @param type    商品tag
     * @param srcCode 兑换码
     * @return url
     */
    public static String getJumpPutShelfUrl(String type, String srcCode) {
        // Unlike getGoodsDetailUrl, srcCode is always placed in the query, and the user is
        // identified by institution code and username instead of instance and user ids.
        return String.format("%1$s?m=yb_shopv2_video&v=1.0.0&from=webapp&c=entry&a=webapp&d=1&b=1&do=Platform_jumpPutShelf&sid=%2$s&icode=%3$s&username=%4$s&token=%5$s&type=%6$s&srcCode=%7$s&platForm=1",
                AppGlobals.serviceUrls.WechatMarketingUrl,
                AppGlobals.app.userConfig.serverIdUser,
                AppBootstrap.userSession.institution.code,
                AppBootstrap.userSession.profile.username,
                AppBootstrap.userSession.profile.token,
                type,
                srcCode
        );
    }

    public static String getActiveUrl(boolean activeTag, Context context, String type, String srcCode) {
        // The shelf page is used only when the session can show the mall and the caller passes
        // activeTag true; otherwise the goods-detail page gets type in its level slot. For
        // example, activeTag true but canShowMall false still gives the goods-detail URL.
        if (AppBootstrap.userSession.canShowMall() && activeTag) {
            return getJumpPutShelfUrl(type, srcCode);
        } else {
            return getGoodsDetailUrl(context, type, srcCode);
        }
    }

    /** {@link #getActiveUrl} under the name the book lists call it by. */
    public static String buildMallUrl(boolean activeTag, Context context, String type, String srcCode) {
        return getActiveUrl(activeTag, context, type, srcCode);
    }

    /** {@link #getMarketOrderUrl} under the name the activation helper calls it by. */
    public static String getGoodsUrl(String type, BaseActivity activity) {
        return getMarketOrderUrl(type, activity);
    }

    public static String getMarketOrderUrl(String type, BaseActivity activity) {

        // QiPei builds and phone screens send an empty payType; all other screens request
        // "qrcode". activeType is fixed to "Category".
        boolean isPort = AppBootstrap.isQiPei() || ScreenUtils.isPhone(activity);
        Logger2.debug(" isPort = " + isPort);
        String payType = isPort ? "" : "qrcode";

        return String.format("%1$s?m=yb_shopv2_video&v=1.0.0&from=webapp&c=entry&a=webapp&d=1&b=1&do=Platform_jumpMarketOrder&sid=%2$s&icode=%3$s&username=%4$s&token=%5$s&type=%6$s&activeType=%7$s&payType=%8$s&platForm=1&sourceType=smartsOrder&directActive=1",
                AppGlobals.serviceUrls.WechatMarketingUrl,
                AppGlobals.app.userConfig.serverIdUser,
                AppBootstrap.userSession.institution.code,
                AppBootstrap.userSession.profile.username,
                AppBootstrap.userSession.profile.token,
                type,
                "Category",
                payType
        );
    }

    /**
     * 显示激活弹窗.
     */
    public void showActiveConfirm(String text) {
        // The level name is formatted into the message and its first occurrence is coloured blue;
        // the confirm is a Level activation with an empty activeCode.
        SpannableString message = SpanHelper.colorFirst(
                String.format(SkinUtils.getString(R.string.description_event_book_confirm_active_message), levelName),
                levelName, SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color));
        showConfirmDialog(message, text, eActiveType.Level, "");
    }

    /**
     * 高亮NG码数量
     */
    protected CharSequence buildNgCodeHint(int size, boolean person) {
        // The count is formatted into the template together with the level name, and its string
        // form is what gets the blue highlight.
        return SpanHelper.colorFirstOccurrences(String.format(
                SkinUtils.getString(R.string.description_champion_book_have_ng_code_please_select_input),
                String.valueOf(size), levelName),
                SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color),
                String.valueOf(size));
    }

    /**
     * 没有可用兑换码时的提示.
     */
    protected CharSequence buildExchangedHint(boolean person) {
        // Member sessions get the ask-via-code wording and others the ask-the-manager wording;
        // both the level name and the no-code phrase are passed for blue highlighting.
        String message = String.format(AppBootstrap.userSession.isMember() ? SkinUtils.getString(R.string.description_champion_book_have_been_exchange_code_ask_for_via_code_please) : SkinUtils.getString(R.string.description_champion_book_have_been_exchange_code_ask_for_manager_please), levelName);

        return SpanHelper.colorFirstOccurrences(message, SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), levelName, SkinUtils.getString(R.string.description_have_no_exchange_ng_code));

    }

    /**
     * 高亮兑换码.
     */
    protected CharSequence buildOneCodeHint(String text, boolean person) {
        // The single available code is both inserted into the message and highlighted.
        return SpanHelper.colorFirstOccurrences(String.format(
                SkinUtils.getString(R.string.description_champion_book_have_one_ng_code_please_input), text, levelName),
                SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color),
                text);
    }

    /**
     * 兑换成功高亮.
     */
    protected CharSequence buildExchangeSuccessText(String code, String selected) {
        String text = String.format(SkinUtils.getString(R.string.description_champion_book_exchange_ng_code_success), code);
        // The success text colours the exchanged code with the tap-item border colour instead of
        // the blue used by the hints.
        return SpanHelper.colorFirst(text, code, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
    }


    public void readIntentExtras() {
        // Must run before showActiveConfirm or getParameter are relied on, since it fills
        // levelName and parameter.
        Intent intent = activity.getIntent();
        levelName = intent.getStringExtra("levelName");
        parameter = (Parameter) intent.getSerializableExtra("parameter");
    }

    public abstract void loadData();

    protected abstract boolean exchangeCodes(String[] text);

    protected void recordAction(String paperId, eActionType eActionType, String selectActivCode,
                                String messages, String exchangeTag, ResponseCallback responseCallback) {

    }

    /**
     * Cancel closes without action. Confirm records purchaseBefore with the entered text, then
     * hands the text and activeCode to onResult.
     */
    protected void showConfirmDialog(SpannableString message, String text, eActiveType activeType, String activeCode) {
        MessageDialog messageDialog2 = new MessageDialog(activity);
        messageDialog2.setTitleText(SkinUtils.getString(R.string.dialog_exchangecode_title));
        messageDialog2.setMessageSpan(message);
        messageDialog2.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        messageDialog2.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // recordAction has an empty body in this class, so this call does nothing here
                // unless a subclass overrides it.
                recordAction(text, eActionType.purchaseBefore, "", "", "", null);
                onResult(text, activeCode);
            }
        });
        messageDialog2.show();
    }

    public String getUrl() {
        // Uses the level id as the goods type and the exchange tag as srcCode; an empty tag leaves
        // srcCode out of the URL.
        return getGoodsDetailUrl(activity, getLevelId(), getExchangeTag());
    }

    /**
     * Sets levelId directly, which the two-argument constructor leaves null.
     */
    public SuperExchangeBase(BaseActivity activity, String levelId, ExchangeView listener) {
        this.activity = activity;
        this.levelId = levelId;
        this.listener = listener;
    }

    public String getLevelId() {
        return levelId;
    }

    public abstract String getExchangeTag();

    public List<String> getCodes() {
        return codes;
    }

    public Parameter getParameter() {
        return parameter;
    }

    protected void showResultDialog(CharSequence message, final String[] arg) {
        // Single acknowledgement button. Pressing it runs exchangeCodes on arg and passes the
        // boolean to setInputEnabled, which in the activity sets result 1 on true and always
        // finishes.
        MessageDialog.showSimpleDialog(activity,
                message, SkinUtils.getString(R.string.button_zdl), () -> {
                    boolean success = exchangeCodes(arg);
                    listener.setInputEnabled(success);
                });
    }
}
