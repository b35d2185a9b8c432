/*
 * Shows one book's screen under a header whose title is the book title plus an optional validity
 * suffix. The header's right side gets a sale or buy entry, a second entry that calls
 * presenter.purchaseBook, and an enshrine toggle button. onCreate reads the media id, title and
 * valid date from the intent, builds the header, and then hands the content area to an
 * IntoBookView. That view can later push a new date back through a lambda that rebuilds the title.
 * Each onStart re-queries the enshrine state, and both that query and the toggle end in
 * updateEnshrineButton.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.qpinst.ui.attainment.IntoBookActivityPort;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBaseView;

//进书首页
public class IntoBookActivity extends HeaderTopMenuActivity {

    /**
     * Created in setupButtons during onCreate, before onStart first runs queryEnshrine, so
     * updateEnshrineButton finds it set.
     */
    private ColorFiltButton saveButton;
    /**
     * Assigned in onCreate after setupButtons has run; the header listeners read it only when
     * tapped.
     */
    private IntoBookView presenter;
    private String title;
    /**
     * Mirrors saveButton's label. Only updateEnshrineButton writes it, and the save click reads it
     * to choose between removing and adding.
     */
    private boolean isEnshrined;
    private String mediaId;
    private String validDate;

    /**
     * When handleResponse returns false, the button keeps its current state.
     */
    private void queryEnshrine() {
        showLoadingOnUi();
        ServiceRegistry.questionService.signEnshrine(mediaId, (enshrine, e) -> {
            dismissLoading();
            if (ErrorHandler.handleResponse(activity, enshrine, e, "", false, true)) {
                updateEnshrineButton(enshrine.hasEnshrine);
            }
        });
    }

    /**
     * A null or empty date returns the bare title. Otherwise the first ten characters of validDate
     * follow a localized prefix inside full-width brackets. The part from title.length() on, the
     * bracketed subtitle, is passed with white and the scaled mini font size. A date shorter than
     * ten characters makes substring throw.
     */
    private SpannableString buildTitle(String validDate) {
        if (TextUtils.isEmpty(validDate)) {
            return new SpannableString(title);
        }
        String subTitle = SkinUtils.getString(R.string.title_sub_dqkcyxq) + validDate.substring(0, 10);
        String totalTitle = title + "（" + subTitle + "）";
        return SpanHelper.sizeAndColorFirst(totalTitle, totalTitle.substring(title.length()),
                Color.WHITE, ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.text_button_name_mini_font));
    }

    private void setupButtons() {
        setHeaderTitle(buildTitle(validDate));

        HeaderBaseView headerBinder = getHeader();

        // Either the mall check or the user-type check alone turns the sale entry off.
        boolean showSaleLayout = true;
        if (!AppBootstrap.subjectModelConfig.hasShoppingMall() || AppBootstrap.subjectModelConfig.hasAiChinese()) {
            showSaleLayout = false;
        }
        if (AppBootstrap.userSession.isTrialUser() || AppBootstrap.userSession.isGuestUser()) {
            showSaleLayout = false;
        }

        final boolean finalShowSaleLayout = showSaleLayout;

        View saleLayout = headerBinder.addRightLayout(R.layout.layout_sale_button);
        TextView saleTV = saleLayout.findViewById(R.id.tv_book_list_sale);
        boolean isMine = AppBootstrap.userSession.canSellBook();
        // The sale label appears only when the user can sell and the sale layout is enabled.
        // openMallForBook receives the same flag, so the label and the action match.
        saleTV.setText(SkinUtils.getString(isMine && finalShowSaleLayout ? R.string.button_sale : R.string.description_buy));
        // Chinese picks the t4 font dimen and any other language picks t6; the second entry uses
        // the same rule.
        saleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(saleTV.getContext(),
                        AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
        saleLayout.setVisibility(View.VISIBLE);

        saleLayout.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            presenter.openMallForBook(finalShowSaleLayout);
        });

        View possessLayout = headerBinder.addRightLayout(R.layout.layout_sale_button);
        TextView possessTV = possessLayout.findViewById(R.id.tv_book_list_sale);
        possessTV.setText(SkinUtils.getString(R.string.button_d_huan));
        possessTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(possessTV.getContext(),
                        AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
        ImageView possessIV = possessLayout.findViewById(R.id.iv_book_list_sale);
        SkinUtils.setImageResource(possessIV, R.drawable.ls_oxford_exchange_icon);

        possessLayout.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            presenter.purchaseBook();
        });

        // Starts with the same string that updateEnshrineButton shows for the not-enshrined state,
        // until queryEnshrine answers.
        saveButton = headerBinder.addRightButton(R.string.button_s_cang);
        saveButton.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            // An enshrined book is removed through updateFavorite, and any other book is added
            // through addEnshrine with "0". After either call succeeds, the button flips and event
            // 114 is posted on the app event bus.
            if (isEnshrined) {
                showLoadingOnUi();
                ServiceRegistry.questionService.updateFavorite(mediaId, (response, e) -> {
                    dismissLoading();
                    if (ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.button_qxs_cang), true, true)) {
                        updateEnshrineButton(false);
                        AppBootstrap.appRuntime.eventBus.sendMessage(114, null);
                    }
                });
            } else {
                showLoadingOnUi();
                ServiceRegistry.questionService.addEnshrine(mediaId, "0", (response, e) -> {
                    dismissLoading();
                    if (ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.button_s_cang), true, true)) {
                        updateEnshrineButton(true);
                        AppBootstrap.appRuntime.eventBus.sendMessage(114, null);
                    }
                });
            }
        });
    }

    private void updateEnshrineButton(boolean isEns) {
        isEnshrined = isEns;
        saveButton.setText(SkinUtils.getString(isEnshrined ? R.string.button_ysc : R.string.button_s_cang));
    }

    public static void launch(Context context, String mediaId, String title) {
        launch(context, mediaId, title, null);
    }

    public static void launch(Context context, String mediaId, String title, String validDate) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(IntoBookActivity.class, IntoBookActivityPort.class));
        intent.putExtra("MEDIA_ID_KEY", mediaId);
        intent.putExtra("TITLE_KEY", title);
        // A null or empty date is left out, so onCreate reads null and buildTitle shows the bare
        // title.
        if (!TextUtils.isEmpty(validDate)) {
            intent.putExtra("VALID_DATE_KEY", validDate);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaId = getIntent().getStringExtra("MEDIA_ID_KEY");
        title = getIntent().getStringExtra("TITLE_KEY");
        validDate = getIntent().getStringExtra("VALID_DATE_KEY");
        setupButtons();
        // The callback runs each date string it receives through buildTitle and replaces the
        // header title.
        setContentSubview(presenter = new IntoBookView(activity, mediaId,
                t -> setHeaderTitle(buildTitle(t))));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen re-reads the enshrine state.
        queryEnshrine();
    }

    public interface TitleListener {
        void onTitle(String title);
    }
}
