/*
 * Runs the activation-code flow for a paid book item. Paper, origin and the request keys
 * (exchangeTag, contentType, srcCode) come from the launching intent or from setPaperInfo, and
 * every service call sends them. loadData fetches the user's codes, shows a hint through the
 * ExchangeView listener, and uses createHandler to build a book-type-specific delegate; later
 * showActiveConfirm calls go to that delegate. fetchCodeInfo looks up one code and builds a
 * colored confirmation message that depends on its activation type. activateCode then submits the
 * code, shows the outcome and writes an action log.
 */
package com.quanevan.tyty.common.activity.exchangeCode;

import android.text.SpannableString;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.NgActiveCodeInfo;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.NgCodeInfoResponse;
import com.quanevan.service.media.model.NgCodeResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.service.media.model.eActiveType;
import com.quanevan.service.media.model.eSubType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.tools.DateUtils;

import activecode.BindExchangeDialog;
import activecode.EssentialExchangeDialog;
import activecode.ExchangeDialog;
import activecode.ExchangeView;
import activecode.GroupExchangeDialog;
import activecode.LevelExchangeDialog;
import activecode.ManagerExchangeDialog;
import activecode.NoCodeExchangeDialog;

import app.helper.StringUtils2;
import app.helper.SpanHelper;

import java.util.ArrayList;
import java.util.Arrays;

import resource.SkinUtils;

/**
 * Base handler, and also the fallback delegate: createHandler returns a new instance of this class
 * when no book-type check matches.
 */
public class ExchangeCodeHandler extends SuperExchangeBase {
    public ExchangeCodeHandler(BaseActivity activity, ExchangeView listener) {
        super(activity, listener);
    }

    /**
     * Form used by createHandler, which passes the response's paidBookType through to the
     * superclass.
     */
    public ExchangeCodeHandler(BaseActivity activity, String bookType, ExchangeView listener) {
        super(activity, bookType, listener);
    }

    protected final String explainType = "NationalGeographicExplain";

    /**
     * True only when a paper exists, its relatedValidDate is non-empty and isRelatedActive is set.
     * showLevelTip uses it to pick the related-course message for the "NationalGeographicExplain"
     * code type.
     */
    private boolean hasRelatedValidActive() {
        return paper != null && !TextUtils.isEmpty(paper.relatedValidDate) && paper.isRelatedActive;
    }

    /**
     * Drops the LessonDB cache entry for each id. A null array does nothing, so callers can pass
     * response ids without checking them first.
     */
    private void clearLessonCaches(String[] codes) {
        if (codes == null) return;
        for (String gradeCode : codes) {
            LessonDB.clearCache(gradeCode);
        }
    }

    /**
     * A null paper, an empty validDate or a false isActive all count as inactive. showLevelTip and
     * showBindLectureTip both use this result.
     */
    protected boolean isPaperActive() {
        return paper != null && !StringUtils2.isEmpty(paper.validDate) && paper.isActive;
    }
    /**
     * Starts as Level and is overwritten only by fetchCodeInfo, so it reflects the last code
     * looked up. activateCode reads it to choose typeTitle (for Category) or levelName for the
     * success text.
     */
    protected eActiveType activeType = eActiveType.Level;

    /**
     * loadData calls this after every response, successful or not, so levelId may still hold an
     * earlier value.
     */
    protected void logActiveCode() {
        AliLogBase log = new AliLogBase(eLogTopic.infoCollection, "active_code");
        log.addLog("bookType", levelId);
        ServiceRegistry.downloadService.uploadLog(log);
    }

    /**
     * Stays null until loadData gets a successful response. While it is null, showActiveConfirm
     * uses the superclass behavior.
     */
    protected ExchangeCodeHandler delegate;

    /**
     * A missing activeCodes array becomes an empty list, so codes is never null after this call.
     * Arrays.asList gives a fixed-size list backed by the response array.
     */
    public void applyResponse(NgCodeResponse response) {
        levelId = response.paidBookType;
        levelName = response.contentTitle;
        typeTitle = response.typeTitle;
        if (response.activeCodes == null) {
            codes = new ArrayList<>();
        } else {
            codes = Arrays.asList(response.activeCodes);
        }
    }

    /**
     * The checks run in a fixed order and the first match wins, so a type that satisfied two
     * predicates would get the earlier handler. Every result shares this handler's activity and
     * listener. Any other type falls back to a plain ExchangeCodeHandler.
     */
    protected ExchangeCodeHandler createHandler(String paidBookType, ExchangeView listener) {
        if (PaidBookTypeConstant.isNGbook(paidBookType)) {
            return new ExchangeDialog(activity, paidBookType, listener);
        } else if (PaidBookTypeConstant.isBigCat(paidBookType)) {
            return new EssentialExchangeDialog(activity, paidBookType, listener);
        } else if (PaidBookTypeConstant.isHaiMaKnight(paidBookType)) {
            return new BindExchangeDialog(activity, paidBookType, listener);
        } else if (PaidBookTypeConstant.isAmuseLearn(paidBookType)) {
            return new LevelExchangeDialog(activity, paidBookType, listener);
        } else if (PaidBookTypeConstant.isFreePaidBook(paidBookType)) {
            return new GroupExchangeDialog(activity, paidBookType, listener);
        } else if (PaidBookTypeConstant.isHmKeTang(paidBookType)) {
            return new NoCodeExchangeDialog(activity, paidBookType, listener);
        } else if (PaidBookTypeConstant.isWatermelon(paidBookType)) {
            return new WatermelonExchangeHandler(activity, paidBookType, listener);
        } else if (PaidBookTypeConstant.isOxford(paidBookType)) {
            return new ManagerExchangeDialog(activity, paidBookType, listener);
        } else {
            return new ExchangeCodeHandler(activity, paidBookType, listener);
        }
    }

    /**
     * levelName is always replaced. exchangeTag, contentType and srcCode are copied only when
     * paper is non-null, so a null paper keeps the earlier request keys.
     */
    public void setPaperInfo(Paper paper, String contentTitle, eActiveOrigin activeOrigin) {
        this.levelName = contentTitle;
        this.paper = paper;
        this.activeOrigin = activeOrigin;
        if (paper != null) {
            this.exchangeTag = paper.contentId;
            this.contentType = paper.contentType;
            this.srcCode = paper.srcCode;
        }
    }

    @Override
    public void showActiveConfirm(String code) {
        if (delegate != null) {
            delegate.showActiveConfirm(code);
        } else {
            super.showActiveConfirm(code);
        }
    }

    @Override
    public void loadData() {
        // The loading indicator is dismissed first thing in the callback, so it also goes away
        // when the request fails.
        activity.showLoadingOnUi();
        ServiceRegistry.bookService.getActiveCodes(exchangeTag, contentType, srcCode, new ServiceCallback<NgCodeResponse>() {
            @Override
            public void onResult(NgCodeResponse r, Exception e) {
                activity.dismissLoading();
                if (ErrorHandler.handleErrorWithMessage(activity, r, e, "")) {

                    // Applies the response to this handler first, so the levelName passed to the
                    // delegate on the next lines is already the response's contentTitle.
                    applyResponse(r);

                    // Order matters: the delegate gets the paper context, then the onDelegateReady
                    // hook runs, then applyResponse overwrites levelId, levelName, typeTitle and
                    // codes with the response values.
                    delegate = createHandler(r.paidBookType, listener);
                    delegate.setPaperInfo(paper, levelName, activeOrigin);
                    delegate.onDelegateReady();
                    delegate.applyResponse(r);

                    // Stays 0 when there are no codes, and is the count passed to showMessage.
                    int realCodeLength = 0;
                    CharSequence codeMessage;
                    // Example: one code gives buildOneCodeHint(that code); three codes give
                    // buildNgCodeHint(3, ...) and realCodeLength 3. In both cases the first code
                    // is prefilled through showResult.
                    if (r.activeCodes != null && r.activeCodes.length > 0) {
                        if (r.activeCodes.length == 1) {
                            codeMessage = delegate.buildOneCodeHint(r.activeCodes[0], r.hasBindPaidLecture);
                        } else {
                            codeMessage = delegate.buildNgCodeHint(r.activeCodes.length, r.hasBindPaidLecture);
                        }
                        realCodeLength = r.activeCodes.length;
                        listener.showResult(r.activeCodes[0], SkinUtils.getString(R.string.description_please_select_or_input_code));
                    } else {
                        // No available codes, so the delegate explains what to do instead.
                        codeMessage = delegate.buildExchangedHint(r.hasBindPaidLecture);
                    }
                    listener.showMessage(codeMessage, realCodeLength);
                }
                logActiveCode();
            }
        });
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        // Reads the "paper" and "activeOrigin" serializable extras after the superclass has read
        // its own, then copies the request keys the same way setPaperInfo does.
        paper = (Paper) activity.getIntent().getSerializableExtra("paper");
        activeOrigin = (eActiveOrigin) activity.getIntent().getSerializableExtra("activeOrigin");
        if (paper != null) {
            this.exchangeTag = paper.contentId;
            this.contentType = paper.contentType;
            this.srcCode = paper.srcCode;
        }
    }

    /**
     * Sent with every activeCode request; it stays null when no origin extra or setPaperInfo value
     * was given.
     */
    protected eActiveOrigin activeOrigin;

    @Override
    protected void recordAction(String activeCode, eActionType actionType, String status, String resMeg, String remark, ResponseCallback callback) {
        // Builds one description string of comma-prefixed key=value pairs with the current time,
        // tagged by levelId and the action type.
        ServiceRegistry.downloadService.uploadActionLog(eLogTopic.infoCollection, levelId, actionType.toString(), " ,contentId=" + exchangeTag + " ,contentType=" + contentType + " ,time=" + DateUtils.getCurrentDateTime() + " ,code=" + activeCode + " ,actionType=" + actionType + " ,status=" + status + " ,resMeg=" + resMeg + " ,remark=" + remark);
    }

    @Override
    protected boolean exchangeCodes(String[] bookIds) {
        return exchangeResult(bookIds);
    }

    /** Handles the activated ids; the exchange dialogs add their own check on top. */
    protected boolean exchangeResult(String[] bookIds) {
        // Posts the activated ids on the app event bus under event code 77, then clears their
        // lesson caches. This base version always reports success.
        AppBootstrap.appRuntime.eventBus.post(77, bookIds);
        clearLessonCaches(bookIds);
        return true;
    }

    @Override
    public void onResult(String code, final String element) {
        // The listener's submit goes directly to activation here; subclasses override this to
        // activate differently.
        activateCode(code, element);
    }

    protected void activateCode(final String code, final String element) {
        ServiceRegistry.bookService.activeCode(contentType, exchangeTag, code, activeOrigin, new ServiceCallback<NgActiveResponse>() {
            @Override
            public void onResult(NgActiveResponse r, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, r, e, "")) {
                    // Category codes describe a whole type, so they use typeTitle; other types use
                    // the level name.
                    String name = (activeType == eActiveType.Category) ? typeTitle : levelName;
                    CharSequence message = buildExchangeSuccessText(name, element);
                    // Shows the result dialog with the activated book ids.
                    showResultDialog(message, r.activeBookIds);
                    recordAction(code, eActionType.purchaseAfter, "success", "", "", null);
                } else {
                    // On failure the remark combines the server code and message as
                    // "code_message".
                    recordAction(code, eActionType.purchaseAfter, "fail", r.message, r.code + "_" + r.message, null);
                }
            }
        });
    }

    @Override
    public String getExchangeTag() {
        // Returns srcCode, not the exchangeTag field.
        return srcCode;
    }

    protected String typeTitle;

    protected Paper paper;
    protected String srcCode;

    /**
     * Empty hook that loadData calls on the delegate after setPaperInfo and before applyResponse.
     * At that point paper and activeOrigin are set, but codes and titles still hold the values
     * given to setPaperInfo.
     */
    protected void onDelegateReady() {

    }

    /**
     * Picks one of four templates: the "NationalGeographicExplain" type or any other type, each
     * crossed with whether the relevant paper activation is present. The active templates format
     * levelName twice. levelName is passed as the text to color, and the active non-explain case
     * also passes the formatted sub-message.
     */
    protected void showLevelTip(final String code, NgActiveCodeInfo activeCodeInfo) {
        SpannableString hintMessage;
        if ("NationalGeographicExplain".equals(activeCodeInfo.type)) {
            if (hasRelatedValidActive()) {
                hintMessage = SpanHelper.colorFirstOccurrences(
                        String.format(
                                SkinUtils.getString(R.string.description_single_level_essential_course_has_active_message)
                                , levelName, levelName), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), levelName);
            } else {
                hintMessage = SpanHelper.colorFirstOccurrences(
                        String.format(
                                SkinUtils.getString(R.string.description_single_level_has_no_active_essential_course_message)
                                , levelName), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), levelName);
            }
        } else {
            if (isPaperActive()) {
                hintMessage = SpanHelper.colorFirstOccurrences(
                        String.format(
                                SkinUtils.getString(R.string.description_single_level_has_active_message)
                                , levelName, levelName), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), levelName,
                        String.format(
                                SkinUtils.getString(R.string.description_single_level_sub_message)
                                , levelName));
            } else {
                hintMessage = SpanHelper.colorFirstOccurrences(
                        String.format(
                                SkinUtils.getString(R.string.description_single_level_has_no_active_message)
                                , levelName), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), levelName);
            }
        }
        // The confirmation carries the code plus its activeType and type, so the confirm step
        // knows what is being activated.
        showConfirmDialog(hintMessage, code, activeCodeInfo.activeType, activeCodeInfo.type);
    }

    /**
     * hasActiveContent chooses between the "something already active" and "nothing active"
     * templates. HMEighthGrade and HMNinthGrade replace typeTitle with the grade label; for
     * example, HMNinthGrade with no active content formats and colors the ninth-grade string.
     */
    protected void showCategoryTip(final String code, eSubType subType, NgActiveCodeInfo activeCodeInfo, boolean hasActiveContent) {
        SpannableString hintMessage;
        if (hasActiveContent) {
            if (subType == eSubType.HMEighthGrade) {
                hintMessage = SpanHelper.colorFirstOccurrences(
                        String.format(
                                SkinUtils.getString(R.string.description_all_level_has_something_active_message)
                                , SkinUtils.getString(R.string.description_eighth_grade)), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_eighth_grade), SkinUtils.getString(R.string.description_all_level_sub_message));
            } else if (subType == eSubType.HMNinthGrade) {
                hintMessage = SpanHelper.colorFirstOccurrences(
                        String.format(
                                SkinUtils.getString(R.string.description_all_level_has_something_active_message)
                                , SkinUtils.getString(R.string.description_ninth_grade)), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_ninth_grade), SkinUtils.getString(R.string.description_all_level_sub_message));
            } else {
                hintMessage = SpanHelper.colorFirstOccurrences(String
                                .format(SkinUtils.getString(R.string.description_all_level_has_something_active_message), typeTitle),
                        SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color),
                        typeTitle,
                        SkinUtils.getString(R.string.description_all_level_sub_message));
            }
        } else {
            String name = typeTitle;
            if (subType == eSubType.HMEighthGrade) {
                name = SkinUtils.getString(R.string.description_eighth_grade);
            } else if (subType == eSubType.HMNinthGrade) {
                name = SkinUtils.getString(R.string.description_ninth_grade);
            }

            hintMessage = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_all_level_has_no_active_message), name), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), name);
        }
        showConfirmDialog(hintMessage, code, activeCodeInfo.activeType, activeCodeInfo.type);
    }

    protected void showBindLectureTip(final String code, NgCodeInfoResponse r) {
        SpannableString hintMessage;
        // The assignments run in order and the last one wins. Paper active alone gives hb, lecture
        // active alone gives jjk, both give hb_jjk. If neither is active, the empty string is
        // never used, because the else branch runs.
        String displayString = "";
        if (isPaperActive()) {
            displayString = SkinUtils.getString(R.string.description_ng_hb);
        }
        if (r.paidLectureHasActive) {
            displayString = SkinUtils.getString(R.string.description_ng_jjk);
        }

        if (isPaperActive() && r.paidLectureHasActive) {
            displayString = SkinUtils.getString(R.string.description_ng_hb_jjk);
        }

        if (isPaperActive() || r.paidLectureHasActive) {
            // This branch colors every occurrence of levelName; the other messages color only the
            // first occurrences.
            hintMessage = SpanHelper.colorAllOccurrences(String.format(
                    SkinUtils.getString(R.string.description_essential_course_and_book_has_something_active_message)
                    , levelName, displayString), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), levelName);
        } else {
            hintMessage = SpanHelper.colorFirstOccurrences(
                    String.format(
                            SkinUtils.getString(R.string.description_single_level_has_no_active_essential_course_and_book_message)
                            , levelName), SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), levelName);
        }
        // r.activeCodeInfo is dereferenced here; fetchCodeInfo calls this only after checking that
        // it is non-null.
        showConfirmDialog(hintMessage, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
    }

    public void fetchCodeInfo(final String code) {
        activity.showLoadingOnUi();
        ServiceRegistry.bookService.getCodeInfo(code, contentType, exchangeTag, new ServiceCallback<NgCodeInfoResponse>() {
            @Override
            public void onResult(NgCodeInfoResponse r, Exception e) {
                activity.dismissLoading();
                // On error the method returns early; the loading indicator was already dismissed
                // just above.
                if (!ErrorHandler.handleErrorWithMessage(activity, r, e, "")) return;

                NgActiveCodeInfo activeCodeInfo = r.activeCodeInfo;

                // A null info or null activeType shows nothing and leaves activeType unchanged.
                // Types other than Level, Category and BindLecture also show no dialog.
                if (activeCodeInfo != null && activeCodeInfo.activeType != null) {
                    activeType = activeCodeInfo.activeType;
                    if (activeType == eActiveType.Level) {
                        showLevelTip(code, activeCodeInfo);
                    } else if (activeType == eActiveType.Category) {
                        showCategoryTip(code, r.subType, activeCodeInfo, r.hasActiveContent);
                    } else if (activeType == eActiveType.BindLecture) {
                        showBindLectureTip(code, r);
                    }
                }
            }
        });
    }
}
