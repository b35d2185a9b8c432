/*
 * Extends the input dialog with a drop-down that chooses what the typed text searches for. In
 * default mode the menu offers book and lesson; after enableStudentMode it offers student and
 * class. Picking an item updates the spinner label, stores the type in searchType and tells the
 * registered listener. onCreate styles the spinner for the current language and then builds the
 * menu, so mode and listener must be set before the dialog is created.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.device.SizeUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

public class SearchTypeDialog extends InputDialog {

    public interface OnSearchTypeChangedListener {
        void onSearchTypeChanged(eSearchType type);
    }

    /** The confirm listener under the callback name the book lists implement. */
    public interface SearchListener extends InputDialog.ConfirmListener {
        void search(String keywords);

        @Override
        default void onConfirm(String input) {
            search(input);
        }
    }

    private OnSearchTypeChangedListener searchTypeListener;
    private SheetMenuControllerOtherStyleView spinner;
    /**
     * Starts as book, matching the non-student default text. Enabling student mode sets it to
     * student, matching that menu's default text.
     */
    eSearchType searchType = eSearchType.book;
    private boolean studentMode;

    public SearchTypeDialog(BaseActivity activity, String title, String hint, String defaultString, InputDialog.ConfirmListener confirmListener) {
        super(activity, title, hint, defaultString, confirmListener);
        // Turns off the inherited input length check, so any keyword length is accepted.
        setCheckLength(false);
    }

    /**
     * Keeps the hint in the inherited field and shows it on the edit box at once.
     */
    public void setSearchHint(String hintString) {
        this.hint = hintString;
        editText.setHint(hint);
    }

    /**
     * The branch is chosen once, when onCreate builds the menu, so later mode changes do not alter
     * it. Each item calls searchTypeListener with no null check, so a listener must be set before
     * the user can pick.
     */
    private void showSearchTypeMenu() {
        if (studentMode) {
            new SheetMenuDialog.SheetMenuBuilder()
                    .addItem(SkinUtils.getString(R.string.title_x_yuan), v -> {
                        ClickTracker.onClick(v);
                        spinner.setText(R.string.title_x_yuan);
                        searchType = eSearchType.student;
                        searchTypeListener.onSearchTypeChanged(searchType);
                    })
                    .addItem(SkinUtils.getString(R.string.title_b_ji_ban), v -> {
                        ClickTracker.onClick(v);
                        spinner.setText(R.string.title_b_ji_ban);
                        searchType = eSearchType.the_class;
                        searchTypeListener.onSearchTypeChanged(searchType);
                    }).setClickListener(v -> {
                ClickTracker.onClick(v);
                searchType = eSearchType.student;
            })
                    .setDefaultText(SkinUtils.getString(R.string.title_x_yuan))
                    .setActivityAndAnchor(getActivity(), spinner)
                    .setKeepOpen(true)
                    .setAutoDismiss(false)
                    .setStyle(LSSheetMenu.Style.itemStyle)
                    .setCheckableValue(AppBootstrap.kidsSetting.language == eLan.en ? SizeUtils.scaleHeight(220) : SizeUtils.scaleHeight(140))
                    .setGravity(LSSheetMenu.PopwindowGravity.Left)
                    .setDimBackground(true)
                    .buildAndShow();
        } else {
            new SheetMenuDialog.SheetMenuBuilder()
                    .addItem(SkinUtils.getString(R.string.title_k_ben), v -> {
                        ClickTracker.onClick(v);
                        spinner.setText(R.string.title_k_ben);
                        searchType = eSearchType.book;
                        searchTypeListener.onSearchTypeChanged(searchType);
                    })
                    .addItem(SkinUtils.getString(R.string.title_k_jian), v -> {
                        ClickTracker.onClick(v);
                        spinner.setText(R.string.title_k_jian);
                        searchType = eSearchType.lesson;
                        searchTypeListener.onSearchTypeChanged(searchType);
                    }).setClickListener(v -> {
                ClickTracker.onClick(v);
                searchType = eSearchType.book;
            })
                    .setDefaultText(SkinUtils.getString(R.string.title_k_ben))
                    .setActivityAndAnchor(getActivity(), spinner)
                    .setKeepOpen(true)
                    .setAutoDismiss(false)
                    .setStyle(LSSheetMenu.Style.itemStyle)
                    .setCheckableValue(AppBootstrap.kidsSetting.language == eLan.en ? SizeUtils.scaleHeight(220) : SizeUtils.scaleHeight(140))
                    .setGravity(LSSheetMenu.PopwindowGravity.Left)
                    .setDimBackground(true)
                    .buildAndShow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinner = (SheetMenuControllerOtherStyleView) findView(R.id.dialog_spinner);
        spinner.setArrowHidden(false);
        spinner.setTextColor(R.color.ls_new_color_main);
        spinner.setspinnerIcon(R.drawable.drop_down_arrow_icon);
        // Chinese gets a 35 by 35 scaled icon and the normal content font; other languages get a
        // 25 by 25 icon with a 3-unit left margin and the t6 font.
        if (AppBootstrap.kidsSetting.language == eLan.ch) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(35), AppBootstrap.appRuntime.dimenScaler.scaleX(35));
            spinner.setspinnerIconParam(layoutParams);
            spinner.setTextSize(R.dimen.text_content_normal_font);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(25), AppBootstrap.appRuntime.dimenScaler.scaleX(25));
            layoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(3);
            spinner.setspinnerIconParam(layoutParams);
            spinner.setTextSize(R.dimen.font_text_t6);
        }

        showSearchTypeMenu();
    }

    /**
     * The layout supplied here must hold the dialog_spinner view that onCreate looks up.
     */
    @Override
    public void chooseLayout() {
        setContentView(R.layout.dialog_seach);
    }

    /**
     * Call before the dialog is shown: onCreate reads studentMode when it builds the menu, and
     * searchType is set to student to match that menu's default label.
     */
    public void enableStudentMode() {
        studentMode = true;
        searchType = eSearchType.student;
    }

    public void setSearchTypeListener(OnSearchTypeChangedListener searchTypeListener) {
        this.searchTypeListener = searchTypeListener;
    }
}
