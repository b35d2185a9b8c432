/*
 * Screen for entering or picking an activation code and redeeming it for paid content. onCreate
 * reads the intent extras, choosing RAZ mode when a uid is given and NationalGeographic mode
 * otherwise, then binds the views and calls loadActiveCodes. The load callback fills the hint text
 * and code field and stores codes, bookType, levelName and typeTitle. Submitting checks the code
 * and shows a confirm dialog, after which ConfirmClickListener activates it; results return
 * through ActiveCallback into handleActiveResponse, or through PurchaseCallback. The static
 * accessors at the end let those package classes and the anonymous callbacks reach this activity's
 * private state.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.NgCodeInfoResponse;
import com.quanevan.service.media.model.NgCodeResponse;
import com.quanevan.service.media.model.RazResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.service.media.model.eActiveType;
import com.quanevan.service.media.model.eSubType;
import com.quanevan.service.media.model.eTollBookType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Arrays;
import java.util.List;

import app.device.SizeUtils;
import app.helper.ClickThrottle;
import app.helper.SpanHelper;
import app.helper.StringUtils2;
import app.util.PackageUtils;
import app.util.ToastUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

@Deprecated
public class ExchangeCodeActivity extends BaseActivity {
    private ImageView closeButton;
    private ImageView backgroundImage;
    private TextView askCodeText;
    private EditText codeEdit;
    private Button submitButton;
    private AutoRelativeLayout moreParent;
    private ImageView moreButton;
    private ColorFiltButton helpButton, buyButton;

    /**
     * Set once in onCreate: RAZ when the uid extra is non-empty, NationalGeographic otherwise. It
     * selects the load service, the logging target, the success flow and whether submit does
     * anything.
     */
    private eTollBookType tollBookType;
    //raz
    private String uid;
    private String levelId;
    /**
     * Holds the intent extra, prefixed with "Level " in RAZ mode. In the other mode the load
     * response replaces it with contentTitle. It is the name shown and highlighted in hints and
     * dialogs.
     */
    private String levelName = "";
    /**
     * Set from the load response and shown for category activations, for example in the success
     * dialog when activeType is Category.
     */
    private String typeTitle;
    private eContentType contentType;
    private String contentId;
    private String srcCode;
    /**
     * Paid book type from the load response. It decides which hint, confirm flow, success text and
     * background apply, and it is sent as the shop URL type. It stays null until a load response
     * sets it.
     */
    private String bookType;
    /**
     * Optional intent extra that supplies contentId, contentType and srcCode, plus the active
     * flags read by isPaperActive and isRelatedPaperActive.
     */
    private Paper paper;
    /**
     * Read from the intent only in NationalGeographic mode, so it stays null in RAZ mode; it is
     * passed to both activation calls.
     */
    private eActiveOrigin activeOrigin;

    /**
     * Codes from the last usable load response, in server order. The field is null until a load
     * callback stores them, and the sheet menu and the item handler read it.
     */
    private List<String> codes;

    /**
     * Index in codes of the code last picked from the menu. It is -1 when the field's text is not
     * one of the codes, so the menu opens with no row marked.
     */
    private int selectedIndex;


    /**
     * Compared with activeCodeInfo.type and passed on as the explain type, it selects the
     * essential-course wording in both the confirm and the success messages.
     */
    private final String ngExplainType = "NationalGeographicExplain";

    /**
     * Matched against bookType to pick the code-info confirm flow and the no-code hint;
     * ConfirmClickListener passes the same literal to the style-based activation.
     */
    private final String watermelonType = "Watermelon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_exchange);

        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        levelName = intent.getStringExtra("levelName");
        // A non-empty uid selects RAZ mode; only the other mode reads activeOrigin.
        if (!TextUtils.isEmpty(uid)) {
            tollBookType = eTollBookType.RAZ;
            // For example, a levelName extra of "A" becomes "Level A".
            levelName = "Level " + levelName;
        } else {
            tollBookType = eTollBookType.NationalGeographic;
            activeOrigin = (eActiveOrigin) intent.getSerializableExtra("activeOrigin");
        }
        levelId = intent.getStringExtra("levelId");
        paper = (Paper) intent.getSerializableExtra("paper");

        // Without a paper extra, contentId, contentType and srcCode stay null and are sent to the
        // load call as they are.
        if (paper != null) {
            contentId = paper.contentId;
            contentType = paper.contentType;
            srcCode = paper.srcCode;
        }

        // init binds the views and styles them by tollBookType, so it must come after the mode
        // choice and before initListener, which attaches handlers to those views.
        init();
        initListener();

        // Loading starts only after the views exist, because the callbacks write into askCodeText,
        // codeEdit and moreParent.
        loadActiveCodes(contentId, contentType, srcCode,tollBookType);
    }


    /**
     * Loads the activation codes the user already owns and shows the matching hint text.
     */
    private void loadActiveCodes(final String id, final eContentType type, final String srcCode, final eTollBookType tollBookType) {
        // The loading indicator shown here is dismissed first thing in each callback, before the
        // response is checked, so it also goes away on failure.
        showLoadingOnUi();

        if (tollBookType == eTollBookType.RAZ) {
            ServiceRegistry.gradeService.getRazActiveCodes(new ResponseCallback<RazResponse>() {
                @Override
                public void onResult(RazResponse response, Exception ex) {
                    dismissLoading();

                    // The rest runs only when handleErrorWithMessage returns true, which this code
                    // treats as a usable response. A null codeEdit means the views are gone, and
                    // then nothing is written.
                    if (ErrorHandler.handleErrorWithMessage(activity, response, ex, "")) {
                        if (getCodeEdit(ExchangeCodeActivity.this) == null) {
                            return;
                        }

                        if (response.activeCodes != null) {

                            // With one code, the hint quotes that code together with the level
                            // name. With more than one, it shows only the count, so three codes
                            // give "3". Either way the dropdown opener becomes visible; an empty
                            // array leaves it as it was.
                            if (response.activeCodes.length == 1) {
                                SpannableString ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_have_one_raz_code_please_input),
                                        response.activeCodes[0], getLevelName(ExchangeCodeActivity.this)), SkinUtils.getColor(R.color.ls_color_theme), response.activeCodes[0], getLevelName(ExchangeCodeActivity.this));

                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);
                                getMoreParent(ExchangeCodeActivity.this).setVisibility(View.VISIBLE);
                            } else if (response.activeCodes.length > 1) {

                                SpannableString ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_have_raz_code_please_select_input), String.valueOf(response.activeCodes.length), getLevelName(ExchangeCodeActivity.this)),
                                        SkinUtils.getColor(R.color.ls_color_theme), String.valueOf(response.activeCodes.length), getLevelName(ExchangeCodeActivity.this));

                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);
                                getMoreParent(ExchangeCodeActivity.this).setVisibility(View.VISIBLE);
                            }
                            // The first code is prefilled, and the select-or-input hint is set
                            // only when there is at least one code; an empty array clears the
                            // field.
                            getCodeEdit(ExchangeCodeActivity.this).setText(response.activeCodes.length > 0 ? response.activeCodes[0] : "");
                            if (response.activeCodes.length > 0) {
                                getCodeEdit(ExchangeCodeActivity.this).setHint(SkinUtils.getString(R.string.description_please_select_or_input_code));
                            }
                            // The list is stored even when empty, which also resets the menu's
                            // list. A null array skips the whole block and keeps the old codes.
                            setCodes(ExchangeCodeActivity.this, Arrays.asList(response.activeCodes));
                        }
                    }
                }
            });
        } else {
            // The request is keyed by the content id, content type and srcCode taken from the
            // paper extra.
            ServiceRegistry.bookService.getActiveCodes(id, type, srcCode, new ResponseCallback<NgCodeResponse>() {
                @Override
                public void onResult(NgCodeResponse r, Exception ex) {
                    dismissLoading();

                    if (ErrorHandler.handleErrorWithMessage(activity, r, ex, "") && getCodeEdit(ExchangeCodeActivity.this) != null) {

                        // bookType must be stored before the calls below. applyAmuseBackground and
                        // the watermelon check read it here, and submitCode, showExchangeSuccess
                        // and the shop URL read it later.
                        setBookType(ExchangeCodeActivity.this, r.paidBookType);//事件类型

                        applyAmuseBackgroundFor(ExchangeCodeActivity.this);

                        // The server's content title replaces the intent's level name for all
                        // later messages.
                        setLevelName(ExchangeCodeActivity.this, r.contentTitle);
                        setTypeTitle(ExchangeCodeActivity.this, r.typeTitle);
                        // Without codes, the hint explains how to get one, worded for students or
                        // for managers according to isStudent. Branch order matters: NG and BigCat
                        // books always take the first branch, so the second is reached only by a
                        // HaiMaKnight book with no bound lecture.
                        if (r.activeCodes == null || r.activeCodes.length == 0) {//无兑换码
                            if (PaidBookTypeConstant.isNGbook(r.paidBookType) || PaidBookTypeConstant.isBigCat(r.paidBookType) || (PaidBookTypeConstant.isHaiMaKnight(r.paidBookType) && r.hasBindPaidLecture)) {
                                // The level name is passed three times and the type title once to
                                // fill the format string. The same values plus the no-code phrase
                                // are given to SpanHelper for highlighting.
                                SpannableString ss = SpanHelper.colorAllOccurrences(String.format(SkinUtils.getString(AppBootstrap.userSession.isStudent() ? R.string.description_have_essential_course_been_exchange_code_ask_for_manager_please_student : R.string.description_have_essential_course_been_exchange_code_ask_for_manager_please),
                                        getLevelName(ExchangeCodeActivity.this), getTypeTitle(ExchangeCodeActivity.this), getLevelName(ExchangeCodeActivity.this), getLevelName(ExchangeCodeActivity.this)), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color),
                                        getLevelName(ExchangeCodeActivity.this), getTypeTitle(ExchangeCodeActivity.this), getLevelName(ExchangeCodeActivity.this), getLevelName(ExchangeCodeActivity.this), SkinUtils.getString(R.string.description_have_no_exchange_ng_code));
                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);

                            } else if (PaidBookTypeConstant.isNGbook(r.paidBookType) || PaidBookTypeConstant.isBigCat(r.paidBookType) || PaidBookTypeConstant.isHaiMaKnight(r.paidBookType)) {
                                SpannableString ss = SpanHelper.colorFirstOccurrences(String.format(AppBootstrap.userSession.isStudent() ? SkinUtils.getString(R.string.description_have_been_exchange_code_ask_for_via_code_please) : SkinUtils.getString(R.string.description_have_been_exchange_code_ask_for_manager_please),
                                        getLevelName(ExchangeCodeActivity.this), getTypeTitle(ExchangeCodeActivity.this)), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color),
                                        SkinUtils.getString(R.string.description_have_no_exchange_ng_code), getLevelName(ExchangeCodeActivity.this), getTypeTitle(ExchangeCodeActivity.this));
                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);

                            } else if (r.paidBookType.equals("Hmketang_Book")) {
                                // This book type uses a fixed message with no format arguments,
                                // and only the no-code phrase is highlighted.
                                SpannableString ss = SpanHelper.colorFirstOccurrences(AppBootstrap.userSession.isStudent() ? SkinUtils.getString(R.string.description_have_been_exchange_code_ask_for_via_code_please_hmketang) : SkinUtils.getString(R.string.description_have_been_exchange_code_ask_for_manager_please_hmketang),
                                        SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_have_no_exchange_ng_code));
                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);
                            } else if (isWatermelonWithoutCodeFor(ExchangeCodeActivity.this)) {
                                SpannableString ss = SpanHelper.colorFirstOccurrences(SkinUtils.getString(R.string.description_watermelon_full_level_activation_code_text),
                                        SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_dyjhm),
                                        SkinUtils.getString(R.string.description_xtjhm), SkinUtils.getString(R.string.description_rwjhm));
                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);
                                getAskCodeText(ExchangeCodeActivity.this).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                            } else {

                                // Fallback for any other book type, naming only the level.
                                SpannableString ss = SpanHelper.colorFirstOccurrences(String.format(AppBootstrap.userSession.isStudent() ? SkinUtils.getString(R.string.description_champion_book_have_been_exchange_code_ask_for_via_code_please) : SkinUtils.getString(R.string.description_champion_book_have_been_exchange_code_ask_for_manager_please),
                                        getLevelName(ExchangeCodeActivity.this)), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color),
                                        getLevelName(ExchangeCodeActivity.this), SkinUtils.getString(R.string.description_have_no_exchange_ng_code));
                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);
                            }


                            // The field is cleared so that no code from an earlier load remains.
                            getCodeEdit(ExchangeCodeActivity.this).setText("");

                        } else { //有兑换码
                            // For NG, BigCat and HaiMaKnight books the wording depends on
                            // hasBindPaidLecture; other types use the champion-book text, which
                            // also names the level.
                            if (r.activeCodes.length == 1) {
                                SpannableString ss;
                                if (PaidBookTypeConstant.isNGbook(r.paidBookType) || PaidBookTypeConstant.isBigCat(r.paidBookType) || PaidBookTypeConstant.isHaiMaKnight(r.paidBookType)) {
                                    if (r.hasBindPaidLecture) {
                                        ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_have_one_ng_code_please_input_essential_course), r.activeCodes[0]),
                                                SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), r.activeCodes[0]);
                                    } else {
                                        ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_have_one_ng_code_please_input), r.activeCodes[0]),
                                                SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), r.activeCodes[0]);
                                    }
                                } else {
                                    ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_champion_book_have_one_ng_code_please_input), r.activeCodes[0], getLevelName(ExchangeCodeActivity.this)),
                                            SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), r.activeCodes[0]);
                                }
                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);
                                getMoreParent(ExchangeCodeActivity.this).setVisibility(View.VISIBLE);
                            } else {
                                SpannableString ss;
                                if (PaidBookTypeConstant.isNGbook(r.paidBookType) || PaidBookTypeConstant.isBigCat(r.paidBookType) || PaidBookTypeConstant.isHaiMaKnight(r.paidBookType)) {
                                    if (r.hasBindPaidLecture) {
                                        // This text receives the count as an int for formatting
                                        // but highlights its string form, for example 2 and "2";
                                        // the other multi-code texts format the string form.
                                        ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_have_ng_code_please_select_input_essential_course), r.activeCodes.length),
                                                SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), String.valueOf(r.activeCodes.length));
                                    } else {
                                        ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_have_ng_code_please_select_input), String.valueOf(r.activeCodes.length)),
                                                SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), String.valueOf(r.activeCodes.length));
                                    }
                                } else {
                                    ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_champion_book_have_ng_code_please_select_input), String.valueOf(r.activeCodes.length), getLevelName(ExchangeCodeActivity.this)),
                                            SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), String.valueOf(r.activeCodes.length));
                                }
                                getAskCodeText(ExchangeCodeActivity.this).setText(ss);
                                getMoreParent(ExchangeCodeActivity.this).setVisibility(View.VISIBLE);

                            }

                            // Here the array has at least one element, so the first code is always
                            // prefilled and the hint is always set.
                            getCodeEdit(ExchangeCodeActivity.this).setText(r.activeCodes.length > 0 ? r.activeCodes[0] : "");
                            if (r.activeCodes.length > 0) {
                                getCodeEdit(ExchangeCodeActivity.this).setHint(SkinUtils.getString(R.string.description_please_select_or_input_code));
                            }
                        }

                        // Reached on every usable response, so an empty result also replaces the
                        // stored codes.
                        setCodes(ExchangeCodeActivity.this, Arrays.asList(r.activeCodes));

                    }

                    // Logged after every response, including failed ones, because it sits outside
                    // the success check. bookType is then whatever the last usable response set,
                    // possibly null.
                    logActiveCodeView();
                }
            });
        }
    }

    /**
     * Reports that a code screen was viewed, tagged with the current bookType.
     */
    public void logActiveCodeView() {
        AliLogBase logBase = new AliLogBase(eLogTopic.infoCollection, "active_code");
        // 某本书查看兑换码
        logBase.addLog("bookType", bookType);
        ServiceRegistry.downloadService.uploadLog(logBase);
    }

    /**
     * Builds the shop's goods detail URL for the given book type.
     */
    public static String buildGoodsDetailUrl(Context context, String type, String srcCode) {
        // Fills sixteen positional slots: the first is the marketing base URL, and the rest become
        // query parameters. wxpayType is "wxapp" only when the named package is installed and the
        // app is not limited to QR-code payment; otherwise it is "qrcode". The last slot is either
        // empty or carries its own ampersand, so srcCode "S1" appends "&srcCode=S1".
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
                type,
                PackageUtils.isInstalled(context, "com.tencent.mm") && (!AppBootstrap.isQrcodePayOnly()) ? "wxapp" : "qrcode",
                TextUtils.isEmpty(srcCode) ? "" : "&srcCode=" + srcCode);
    }


    /**
     * Called through handleActiveResponseFor from ActiveCallback after the standard activation
     * call. On success, a Category activation shows typeTitle and any other type shows levelName.
     * Both outcomes are logged as purchaseAfter.
     */
    private void handleActiveResponse(NgActiveResponse response, Exception ex, eActiveType activeType, String type, String code) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, ex, "")) {
            if (activeType == eActiveType.Category) {
                showExchangeSuccess(typeTitle, response.activeBookIds, activeType, type);
            } else {
                showExchangeSuccess(levelName, response.activeBookIds, activeType, type);
            }
            logPurchaseAction(code, eActionType.purchaseAfter, "success", "", "", null);
        } else {
            // The remark joins the server code and message, so code 40 with message "used" gives
            // "40_used".
            logPurchaseAction(code, eActionType.purchaseAfter, "fail", response.message, response.code + "_" + response.message, null);
        }
    }


    /**
     * True only with a paper extra whose validDate is not blank and whose isActive flag is set; it
     * decides the already-active warning for level codes.
     */
    private boolean isPaperActive() {
        return paper != null && !StringUtils2.isBlank(paper.validDate) && paper.isActive;
    }

    /**
     * The same test on the related fields, checking relatedValidDate with TextUtils.isEmpty; it
     * applies to explain-type level codes.
     */
    private boolean isRelatedPaperActive() {
        return paper != null && !TextUtils.isEmpty(paper.relatedValidDate) && paper.isRelatedActive;
    }

    /**
     * Writes the picked code into the field and remembers its index so that reopening the menu
     * marks it.
     */
    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        codeEdit.setText(codes.get(position));
        selectedIndex = position;
    }


    private void onMoreClick(View view) {
        ClickTracker.onClick(view);

        // The arrow is turned 180 degrees while the menu is open, and the dismiss listener turns
        // it back through resetMoreArrow.
        moreButton.setRotation(180);
        String code = codeEdit.getText().toString();
        // An empty field, or text edited away from every loaded code, clears the selection. For
        // example, typing a new code makes the menu open with nothing marked.
        if (TextUtils.isEmpty(code) || !codes.contains(code)) {
            // 没有当前兑换码，不需要设置选中
            selectedIndex = -1;
        }

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();

        builder.addItems(codes, false, (AdapterView<?> parent, View view1, int position, long id) -> {
            onItemSelected(parent, view1, position, id);
        });
        // The menu is anchored to the code field, marks selectedIndex, and calls resetMoreArrow
        // when dismissed.
        builder.setActivityAndAnchor(this.getHostActivity(), this.codeEdit)
                .setTitleRes(700).setAutoDismiss(false)
                .setDimBackground(true).setSelectedIndex(selectedIndex)
                .setDismissListener(() -> {
                    this.resetMoreArrow();
                })
                .setStyle(LSSheetMenu.Style.ngStyle)
                .buildAndShowAt(0, SizeUtils.scaleHeight(270));
    }

    private void onSubmitClick(View view) {
        ClickTracker.onClick(view);

        // Taps that ClickThrottle.tryClick rejects are ignored entirely, with no toast.
        if (ClickThrottle.tryClick()) {
            // RAZ mode cannot redeem here and only shows an unsupported-function toast.
            if (tollBookType == eTollBookType.RAZ) {

                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_unsupport_func));
            } else {
                submitCode();
            }
        }
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);

        finish();
    }

    private void onBuyResult(int resultCode, Intent data) {
        // Only RESULT_OK toasts and reloads the codes with the same arguments onCreate used, so a
        // newly bought code appears; any other result code does nothing.
        if (resultCode == Activity.RESULT_OK) {

            // 显示充值成功
            ToastUtils.showToast(this, SkinUtils.getString(R.string.description_buy) + SkinUtils.getString(R.string.message_tst_success));
            // 重新加载兑换码
            loadActiveCodes(contentId, contentType, srcCode, tollBookType);
        }
    }

    private void onBuyClick(View view) {
        ClickTracker.onClick(view);


        // The shop page opens with the URL built for the current bookType and srcCode, and its
        // result is handed to onBuyResult.
        MallActivity.startWithUrl(getHostActivity(), getShopUrl(), "goodsDetail",
                (resultCode, data) -> {
                    onBuyResult(resultCode, data);

                });
    }

    private void onHelpClick(View view) {
        ClickTracker.onClick(view);

        MessageDialog dg = MessageDialog.create(this);
        dg.setTitleText(SkinUtils.getString(R.string.title_help));
        // The steps text is inserted into the help message and then highlighted red where it first
        // appears.
        String messageRed = SkinUtils.getString(R.string.description_buyactivationcode_steps);
        String message = String.format(SkinUtils.getString(R.string.description_buyactivationcode_message), messageRed);
        dg.setMessageSpan(SpanHelper.colorFirst(message, messageRed, SkinUtils.getColor(R.color.ls_color_red)));
        dg.setMessageGravity(Gravity.LEFT);

        dg.addConfirmRes(R.string.button_zdl, (View btn) -> {
            dismissDialog(dg, btn);
        }).show();

    }

    /**
     * Both checks use bookType, so this is false until a load response supplies one.
     */
    private boolean isLearnBook() {
        return PaidBookTypeConstant.isAmuseLearn(bookType) || PaidBookTypeConstant.isLoveWithWordSeries(bookType);
    }

    /**
     * RAZ mode reports to the grade service with the uid, level and time, and also writes an event
     * log. The other mode writes only the event log, so responseCallback is used only in RAZ mode.
     * The event detail is a comma-separated key=value string built from the same values.
     */
    private void logPurchaseAction(String code, eActionType actionType, String status, String resMsg, String remark, ResponseCallback responseCallback) {
        if (tollBookType == eTollBookType.RAZ) {

            ServiceRegistry.gradeService.logPurchase(
                    uid,
                    levelId,
                    levelName,
                    DateUtils.getCurrentDateTime(),
                    code, actionType,// purchase操作
                    status,
                    resMsg,
                    remark, responseCallback);

            ServiceRegistry.downloadService.logEvent(eLogTopic.infoCollection, tollBookType.toString(), actionType.toString(),
                    "uid=" + uid + " ,levelId=" + levelId + " ,levelName=" + levelName + " ,time=" + DateUtils.getCurrentDateTime() + " ,code=" + code + " ,actionType=" + actionType + " ,status=" + status + " ,resMeg=" + resMsg + " ,remark=" + remark);
        } else {

            ServiceRegistry.downloadService.logEvent(eLogTopic.infoCollection, tollBookType.toString(), actionType.toString(),
                    " ,contentId=" + contentId + " ,contentType=" + contentType + " ,time=" + DateUtils.getCurrentDateTime() + " ,code=" + code + " ,actionType=" + actionType + " ,status=" + status + " ,resMeg=" + resMsg + " ,remark=" + remark);

        }

    }

    /**
     * Only learn books swap in their background; any other type keeps the layout's default image.
     */
    private void applyAmuseBackground() {
        if (isLearnBook()) {
            SkinUtils.setImageResource(this.backgroundImage, R.drawable.ls_amuse_learn_bg);
        }
    }

    /**
     * id is the display name to highlight, list holds the book ids the server activated, and
     * activeType and type choose the wording.
     */
    private void showExchangeSuccess(String id, String[] list, eActiveType activeType, String type) {
        if (tollBookType == eTollBookType.RAZ) {

            // RAZ mode always sets result code 1 and shows a dialog with the exchange image whose
            // button closes the screen; it clears no caches.
            setResult(1);
            SpannableString txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_exchange_code_success), id), id, SkinUtils.getColor(R.color.ls_color_theme));

            MessageDialog.showCharSequenceDialog(getHostActivity(), txt, R.drawable.bg_exchange_code, SkinUtils.getString(R.string.message_dig_dialogue_comfirm), new MessageDialog.ActionListener() {
                @Override
                public void onClick() {
                    ExchangeCodeActivity.this.finish();
                }
            });
        } else {
            // tollBook的，需要刷新缓存的书籍信息
            AppBootstrap.appRuntime.messageCenter.sendMessage(77, list);

            // The text depends on bookType, and a null bookType falls through to the champion-book
            // message.
            SpannableString txt;
            if (bookType != null) {
                if (PaidBookTypeConstant.isNGbook(bookType) || PaidBookTypeConstant.isBigCat(bookType) || PaidBookTypeConstant.isHaiMaKnight(bookType)) {

                    setResult(1);
                    // The Level text uses the essential-course wording only for the explain type;
                    // Category and BindLecture each have their own text.
                    if (activeType == eActiveType.Level) {
                        if (type.equals(ngExplainType)) {
                            txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_single_exchange_ng_code_success_essential_course), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                        } else {
                            txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_single_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                        }
                    } else if (activeType == eActiveType.Category) {
                        txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_all_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                    } else if (activeType == eActiveType.BindLecture) {
                        txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_all_exchange_ng_code_success_essential_course), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                    } else {
                        txt = SpanHelper.colorFirst(null, id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                    }
                } else if (bookType.equals("Hmketang_Book")) {
                    // For this type, result code 1 is set only when the activated ids include this
                    // screen's contentId. Activating ids {"7","9"} with contentId "9" sets it,
                    // while {"7"} does not. The same rule holds for learn books below.
                    if (list != null) {
                        for (String index : list) {
                            if (index.equals(contentId)) {
                                setResult(1);
                            }
                        }
                    }
                    if (activeType == eActiveType.Level) {
                        txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_single_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                    } else {
                        txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_all_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                    }
                } else if (isLearnBook()) {
                    if (list != null) {
                        for (String index : list) {
                            if (index.equals(contentId)) {
                                setResult(1);
                            }
                        }
                    }
                    if (activeType == eActiveType.Level) {
                        txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_single_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                    } else {
                        txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_all_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                    }
                } else if (PaidBookTypeConstant.isAttainmentType(bookType)) {
                    setResult(1);
                    txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_champion_book_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));

                } else {
                    setResult(1);
                    txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_champion_book_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                }
            } else {
                setResult(1);
                txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_champion_book_exchange_ng_code_success), id), id, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));

            }
            // Whichever branch chose the text, the dialog's button finishes the activity.
            MessageDialog.showSimpleDialog(getHostActivity(), txt, SkinUtils.getString(R.string.message_dig_dialogue_comfirm), new MessageDialog.ActionListener() {
                @Override
                public void onClick() {
                    ExchangeCodeActivity.this.finish();
                }
            });

            // Runs right after the dialog is shown, not when it is dismissed, so the caches are
            // cleared even if the button is never tapped.
            clearLessonCaches(list);
        }
    }

    /**
     * A null array clears nothing; otherwise each listed id is passed to LessonDB.clearCache in
     * turn.
     */
    private void clearLessonCaches(String[] purchased) {

        if (purchased != null) {
            for (String bookId : purchased) {
                LessonDB.clearCache(bookId);
            }
        }
    }

    /**
     * The casts assume the layout's view types. initView runs last because it styles the views
     * just found.
     */
    private void init() {
        closeButton = (ImageView) findView2(R.id.user_regist_redcode_close);
        helpButton = (ColorFiltButton) findView2(R.id.redcode_help);
        buyButton = (ColorFiltButton) findView2(R.id.redcode_buy);

        backgroundImage = (ImageView) findView2(R.id.base_skin_background_image);
        askCodeText = (TextView) findView2(R.id.ask_code_for_teacher_tv);
        codeEdit = (EditText) findView2(R.id.redcode_edit);
        submitButton = (Button) findView2(R.id.redcode_button);
        moreParent = (AutoRelativeLayout) findView2(R.id.more_parent);
        moreButton = (ImageView) findView2(R.id.more_btn);
        initView();
    }

    private void initListener() {
        moreParent.setOnClickListener(this::onMoreClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        closeButton.setOnClickListener(this::onCloseClick);
        buyButton.setOnClickListener(this::onBuyClick);
        helpButton.setOnClickListener(this::onHelpClick);
    }

    /**
     * RAZ mode writes its initial hint here, before any load finishes. The other mode waits for
     * the load response for its hint and restyles the submit and close buttons instead.
     */
    private void initView() {
        if (tollBookType == eTollBookType.RAZ) {
            String ss = String.format(AppBootstrap.userSession.isStudent() ? SkinUtils.getString(R.string.description_have_been_exchange_code_in_inst_ask_for_via_code_please) : SkinUtils.getString(R.string.description_have_been_exchange_code_in_inst_ask_for_manager_please), levelName);
            SpannableString spannableString = SpanHelper.colorFirstOccurrences(ss, SkinUtils.getColor(R.color.ls_color_theme), levelName, SkinUtils.getString(R.string.description_have_no_exchange_code_in_inst));
            askCodeText.setText(spannableString);
        } else {
            ImageUtils.setBackgroundWithPadding(submitButton, R.drawable.bg_button_common);
            SkinUtils.setImageResource(closeButton, R.drawable.ls_new_style_back_btn);
        }

        SkinUtils.setText(helpButton, R.string.button_help);
        // Help and buy visibility come from session and app flags each time the screen is created.
        helpButton.setVisibility(AppBootstrap.userSession.isHelpEnabled() ? View.VISIBLE : View.GONE);

        ImageUtils.setBackgroundWithPadding(buyButton, R.drawable.bg_button_common);
        SkinUtils.setText(buyButton, R.string.description_buy);
        buyButton.setVisibility(AppBootstrap.isCodePurchaseForbidden() ? View.GONE : View.VISIBLE);

    }

    /**
     * Activation never starts from here directly. Cancel has no listener, and only the confirm
     * button builds a ConfirmClickListener, which carries the code, activeType and type to the
     * activation call.
     */
    private void showConfirmDialog(SpannableString spannableString, String code, eActiveType activeType, String type) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(SkinUtils.getString(R.string.dialog_exchangecode_title));
        dialog.setMessageSpan(spannableString);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new ConfirmClickListener(this, code, activeType, type));
        dialog.show();
    }


    private void submitCode() {
        // Leading and trailing spaces are trimmed, so " AB12 " is sent as "AB12".
        final String code = codeEdit.getEditableText().toString().trim();

        // An empty code shows a toast and sends nothing.
        if (TextUtils.isEmpty(code)) {
            showLongToastById(R.string.description_input_exchange_please_hint);
            return;
        }

        // For these book types, the server is first asked what the code activates, and the confirm
        // text warns about content that is already active.
        if (PaidBookTypeConstant.isNGbook(bookType) || PaidBookTypeConstant.isBigCat(bookType) || PaidBookTypeConstant.isHaiMaKnight(bookType) || bookType.equals("Hmketang_Book")) {

            ServiceRegistry.bookService.getCodeInfo(code, contentType, contentId, new ResponseCallback<NgCodeInfoResponse>() {
                @Override
                public void onResult(NgCodeInfoResponse r, Exception ex) {
                    if (ErrorHandler.handleErrorWithMessage(activity, r, ex, "")) {
                        // If the response lacks activeCodeInfo or its activeType, or the type is
                        // none of the three handled, no dialog appears.
                        if (r.activeCodeInfo != null) {
                            if (r.activeCodeInfo.activeType != null) {

                                //单课激活
                                if (r.activeCodeInfo.activeType == eActiveType.Level) {

                                    // Explain-type level codes check the related paper state;
                                    // other level codes check the paper itself.
                                    if (ngExplainType.equals(r.activeCodeInfo.type)) {
                                        if (isRelatedPaperActive()) {
                                            SpannableString ss = null;
                                            ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_single_level_essential_course_has_active_message), getLevelName(ExchangeCodeActivity.this), getLevelName(ExchangeCodeActivity.this)),
                                                    SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), getLevelName(ExchangeCodeActivity.this));
                                            showConfirmDialog(ss, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                                        } else {
                                            SpannableString ss = null;
                                            ss = (SpannableString) SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_single_level_has_no_active_essential_course_message), getLevelName(ExchangeCodeActivity.this)),
                                                    SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), getLevelName(ExchangeCodeActivity.this));
                                            showConfirmDialog(ss, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                                        }
                                    } else {

                                        if (isPaperActive()) {
                                            SpannableString ss = null;
                                            ss = (SpannableString) SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_single_level_has_active_message), getLevelName(ExchangeCodeActivity.this),
                                                    getLevelName(ExchangeCodeActivity.this)), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), getLevelName(ExchangeCodeActivity.this), String.format(SkinUtils.getString(R.string.description_single_level_sub_message), getLevelName(ExchangeCodeActivity.this)));
                                            showConfirmDialog(ss, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                                        } else {
                                            SpannableString ss = null;
                                            ss = (SpannableString) SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_single_level_has_no_active_message), getLevelName(ExchangeCodeActivity.this)),
                                                    SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), getLevelName(ExchangeCodeActivity.this));
                                            showConfirmDialog(ss, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                                        }

                                    }

                                } else if (r.activeCodeInfo.activeType == eActiveType.Category) {//全科激活
                                    // hasActiveContent selects the warning that something in the
                                    // category is already active. The eighth and ninth grade sub
                                    // types replace the type title with a grade name.
                                    if (r.hasActiveContent) {
                                        SpannableString ss = null;
                                        if (r.subType == eSubType.HMEighthGrade) {
                                            ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_all_level_has_something_active_message), SkinUtils.getString(R.string.description_eighth_grade)),
                                                    SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_eighth_grade), SkinUtils.getString(R.string.description_all_level_sub_message));
                                        } else if (r.subType == eSubType.HMNinthGrade) {
                                            ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_all_level_has_something_active_message), SkinUtils.getString(R.string.description_ninth_grade)),
                                                    SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_ninth_grade), SkinUtils.getString(R.string.description_all_level_sub_message));
                                        } else {
                                            ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_all_level_has_something_active_message), getTypeTitle(ExchangeCodeActivity.this)),
                                                    SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), getTypeTitle(ExchangeCodeActivity.this), SkinUtils.getString(R.string.description_all_level_sub_message));
                                        }
                                        showConfirmDialog(ss, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                                    } else {
                                        String title = getTypeTitle(ExchangeCodeActivity.this);
                                        if (r.subType == eSubType.HMEighthGrade) {
                                            title = SkinUtils.getString(R.string.description_eighth_grade);
                                        } else if (r.subType == eSubType.HMNinthGrade) {
                                            title = SkinUtils.getString(R.string.description_ninth_grade);
                                        }
                                        SpannableString ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_all_level_has_no_active_message),
                                                title), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), title);
                                        showConfirmDialog(ss, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                                    }
                                } else if (r.activeCodeInfo.activeType == eActiveType.BindLecture) {
                                    {             //有学习报告或已激活精彩课对乘,提示
                                        // paperStr ends as the combined text when both are active,
                                        // the lecture text when only the lecture is, and the paper
                                        // text when only the paper is. For example, an active
                                        // paper with an inactive lecture gives description_ng_hb.
                                        String paperStr = "";

                                        if (isPaperActive()) {//伴学报告是否已激活
                                            paperStr = SkinUtils.getString(R.string.description_ng_hb);
                                        }
                                        if (r.paidLectureHasActive) {
                                            paperStr = SkinUtils.getString(R.string.description_ng_jjk);
                                        }
                                        if (isPaperActive() && r.paidLectureHasActive) {
                                            paperStr = SkinUtils.getString(R.string.description_ng_hb_jjk);
                                        }

                                        // When either is active, the message names what is active;
                                        // when neither is, the plain confirm text is shown.
                                        if (isPaperActive() || r.paidLectureHasActive) {
                                            SpannableString ss = null;

                                            ss = (SpannableString) SpanHelper.colorAllOccurrences(String.format(SkinUtils.getString(R.string.description_essential_course_and_book_has_something_active_message), getLevelName(ExchangeCodeActivity.this), paperStr),
                                                    SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), getLevelName(ExchangeCodeActivity.this));
                                            showConfirmDialog(ss, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                                        } else {
                                            SpannableString ss = null;
                                            ss = (SpannableString) SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_single_level_has_no_active_essential_course_and_book_message), getLevelName(ExchangeCodeActivity.this)),
                                                    SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), getLevelName(ExchangeCodeActivity.this));
                                            showConfirmDialog(ss, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                                        }

                                    }

                                }

                            }
                        }
                    }
                }

            });
        } else {
            // 显示信息
            if (watermelonType.equals(bookType)) {
                // Watermelon codes are looked up too, and the confirm text names the server's
                // elementName rather than the level.
                ServiceRegistry.bookService.getCodeInfo(code, contentType, contentId, new ResponseCallback<NgCodeInfoResponse>() {
                    @Override
                    public void onResult(NgCodeInfoResponse ngCodeInfoResponse, Exception ex) {
                        if (ErrorHandler.handleErrorWithMessage(activity, ngCodeInfoResponse, ex, "")) {

                            SpannableString ss = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_event_book_confirm_active_message), ngCodeInfoResponse.elementName), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color),
                                    ngCodeInfoResponse.elementName);
                            showConfirmDialog(ss, code, ngCodeInfoResponse.activeCodeInfo.activeType, ngCodeInfoResponse.activeCodeInfo.type);
                        }
                    }
                });

            } else {
                // Any other type skips the server check and confirms as a Level activation with an
                // empty type, naming levelName.
                SpannableString ss = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_event_book_confirm_active_message), levelName), levelName,
                        SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color));
                showConfirmDialog(ss, code, eActiveType.Level, "");
            }
        }
    }


    /**
     * bookType is used as the shop's type parameter, so the URL depends on a load response having
     * set it.
     */
    private String getShopUrl() {
        return buildGoodsDetailUrl(getHostActivity(), bookType, this.srcCode);
    }


    /**
     * True only for the watermelon book type when the screen has no srcCode; it selects the
     * watermelon hint in the no-code case.
     */
    private boolean isWatermelonWithoutCode() {
        return TextUtils.isEmpty(srcCode) && (watermelonType.equals(bookType));
    }

    /**
     * A full turn returns the arrow to its starting orientation after onMoreClick turned it 180
     * degrees.
     */
    private void resetMoreArrow() {
        this.moreButton.setRotation(360);
    }

    /**
     * The clicked view is ignored; the button only closes its dialog.
     */
    private static void dismissDialog(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * These static helpers give the package's listener classes and the anonymous callbacks access
     * to private fields and methods. They read or write the same instance state directly.
     */
    static eActiveOrigin getActiveOrigin(ExchangeCodeActivity activity) {
        return activity.activeOrigin;
    }

    static TextView getAskCodeText(ExchangeCodeActivity activity) {
        return activity.askCodeText;
    }

    static EditText getCodeEdit(ExchangeCodeActivity activity) {
        return activity.codeEdit;
    }

    static String getContentId(ExchangeCodeActivity activity) {
        return activity.contentId;
    }

    static eContentType getContentType(ExchangeCodeActivity activity) {
        return activity.contentType;
    }

    static String getLevelName(ExchangeCodeActivity activity) {
        return activity.levelName;
    }

    static String getTypeTitle(ExchangeCodeActivity activity) {
        return activity.typeTitle;
    }

    static AutoRelativeLayout getMoreParent(ExchangeCodeActivity activity) {
        return activity.moreParent;
    }

    static String getSrcCode(ExchangeCodeActivity activity) {
        return activity.srcCode;
    }

    /**
     * These setters are called only from the load callback, which is what fills the state that
     * submitCode and showExchangeSuccess depend on.
     */
    static void setBookType(ExchangeCodeActivity activity, String paidBookType) {
        activity.bookType = paidBookType;
    }

    static void setLevelName(ExchangeCodeActivity activity, String contentTitle) {
        activity.levelName = contentTitle;
    }

    static void setTypeTitle(ExchangeCodeActivity activity, String typeTitle) {
        activity.typeTitle = typeTitle;
    }

    /**
     * The raw List is stored as given; Arrays.asList supplies a fixed-size view of the response
     * array.
     */
    static void setCodes(ExchangeCodeActivity activity, List asList) {
        activity.codes = asList;
    }

    static void showConfirmDialogFor(ExchangeCodeActivity activity, SpannableString ss, String str, eActiveType activeType, String type) {
        activity.showConfirmDialog(ss, str, activeType, type);
    }

    /**
     * type and str become handleActiveResponse's type and code, in that order.
     */
    static void handleActiveResponseFor(ExchangeCodeActivity activity, NgActiveResponse response, Exception ex, eActiveType activeType, String type, String str) {
        activity.handleActiveResponse(response, ex, activeType, type, str);
    }

    static boolean isPaperActiveFor(ExchangeCodeActivity activity) {
        return activity.isPaperActive();
    }

    static boolean isRelatedPaperActiveFor(ExchangeCodeActivity activity) {
        return activity.isRelatedPaperActive();
    }

    static boolean isWatermelonWithoutCodeFor(ExchangeCodeActivity activity) {
        return activity.isWatermelonWithoutCode();
    }

    /**
     * receipt, result and str2 feed logPurchaseAction's status, resMsg and remark, in that order.
     */
    static void logPurchaseActionFor(ExchangeCodeActivity activity, String str, eActionType actionType, String receipt, String result, String str2, ResponseCallback responseCallback) {
        activity.logPurchaseAction(str, actionType, receipt, result, str2, responseCallback);
    }

    static void applyAmuseBackgroundFor(ExchangeCodeActivity activity) {
        activity.applyAmuseBackground();
    }
}
