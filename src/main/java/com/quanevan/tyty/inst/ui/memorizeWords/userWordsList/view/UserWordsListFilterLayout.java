/*
 * Builds the filter bar above a user's word list: five FilterButtons, each opening a sheet menu of
 * fixed enum options, plus a title line and an external colour icon. Each choice is kept in a
 * field and written back as that button's title. Time range, mastery state and source choices are
 * also pushed to the OnFilterChangeListener, while type and order choices are only stored.
 * setOptionButton picks, by list type, which buttons, icon and title appear and how the list's
 * RecyclerView is padded and clipped.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.eQueryMyWordsSourceEnum;
import com.quanevan.service.social.model.eReciteWordLexiconGraspJoinType;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.beans.eQueryUserWordsOrderEnum;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.beans.eQueryUserWordsTimeRangeEnum;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.beans.eQueryUserWordsTypeEnum;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Arrays;

import resource.SkinUtils;

import tracking.ClickTracker;

public class UserWordsListFilterLayout extends AutoRelativeLayout {

    protected FilterButton typeButton;
    protected FilterButton timeOrderButton;
    protected FilterButton timeRangeButton;
    protected FilterButton stateButton;
    protected FilterButton sourceButton;
    private TextView titleView;

    /**
     * The first entry of each options array is the starting selection and the button's starting
     * title, and the array order is the row order in its menu.
     */
    private eQueryUserWordsTypeEnum[] typeOptions = new eQueryUserWordsTypeEnum[]{eQueryUserWordsTypeEnum.AddTime,
            eQueryUserWordsTypeEnum.LetterOrder,
    };
    private eQueryUserWordsTypeEnum selectedType = typeOptions[0];

    private eQueryUserWordsOrderEnum[] orderOptions = new eQueryUserWordsOrderEnum[]{eQueryUserWordsOrderEnum.TimePositiveSequence,
            eQueryUserWordsOrderEnum.TimeReverseOrder,
    };
    private eQueryUserWordsOrderEnum selectedOrder = orderOptions[0];

    private eQueryUserWordsTimeRangeEnum[] timeRangeOptions = new eQueryUserWordsTimeRangeEnum[]{eQueryUserWordsTimeRangeEnum.All,
            eQueryUserWordsTimeRangeEnum.Recently7Day,
            eQueryUserWordsTimeRangeEnum.Recently3Day,
    };
    private eQueryUserWordsTimeRangeEnum selectedTimeRange = timeRangeOptions[0];
    private eReciteWordLexiconGraspJoinType[] graspOptions = new eReciteWordLexiconGraspJoinType[]{eReciteWordLexiconGraspJoinType.All,
            eReciteWordLexiconGraspJoinType.manually,
            eReciteWordLexiconGraspJoinType.grasp,
    };
    private eReciteWordLexiconGraspJoinType selectedGrasp = graspOptions[0];

    /**
     * Source starts at inUseStudyPlan rather than All only because it is listed first.
     */
    private eQueryMyWordsSourceEnum[] sourceOptions = new eQueryMyWordsSourceEnum[]{eQueryMyWordsSourceEnum.inUseStudyPlan,
            eQueryMyWordsSourceEnum.All,
    };
    private eQueryMyWordsSourceEnum selectedSource = sourceOptions[0];

    public UserWordsListFilterLayout(Context context) {
        this(context, null);
    }

    /**
     * Each button handler logs the click, then hands its own button to showOptionsMenu, which
     * picks the option set by comparing that reference.
     */
    private void onTypeButtonClick(View v) {
        ClickTracker.onClick(v);
        showOptionsMenu(typeButton);
    }

    private void onTimeOrderButtonClick(View v) {
        ClickTracker.onClick(v);
        showOptionsMenu(timeOrderButton);
    }

    private void onTimeRangeButtonClick(View v) {
        ClickTracker.onClick(v);
        showOptionsMenu(timeRangeButton);
    }

    private void onStateButtonClick(View v) {
        ClickTracker.onClick(v);
        showOptionsMenu(stateButton);
    }

    private void onSourceButtonClick(View v) {
        ClickTracker.onClick(v);
        showOptionsMenu(sourceButton);
    }

    /**
     * Builds and shows a sheet menu for the given button, matched by reference against the five
     * button fields; a button that matches none gets a menu with no rows. Each row's listener
     * captures its enum option, stores it, retitles the button and folds the arrow back.
     */
    private void showOptionsMenu(FilterButton button) {

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();

        // Index of the current selection, passed to buildWithOffset so the menu opens at that row.
        int currentSelectBtn = 0;

        if (button == typeButton) {

            // With the default AddTime selected this gives 0; once LetterOrder has been picked it
            // gives 1.
            currentSelectBtn = Arrays.asList(typeOptions).indexOf(selectedType);
            for (eQueryUserWordsTypeEnum option : typeOptions) {

                builder.addItem(option.getText(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        selectedType = option;

                        typeButton.setFilterTitle(option.getText());
                        button.setButtonStatus(false);
                    }
                });
            }

        } else if (button == timeOrderButton) {

            currentSelectBtn = Arrays.asList(orderOptions).indexOf(selectedOrder);
            for (eQueryUserWordsOrderEnum option : orderOptions) {

                builder.addItem(option.getText(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        selectedOrder = option;

                        timeOrderButton.setFilterTitle(option.getText());
                        button.setButtonStatus(false);
                    }
                });
            }
        } else if (button == timeRangeButton) {

            currentSelectBtn = Arrays.asList(timeRangeOptions).indexOf(selectedTimeRange);
            for (eQueryUserWordsTimeRangeEnum option : timeRangeOptions) {

                builder.addItem(option.getText(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        selectedTimeRange = option;

                        timeRangeButton.setFilterTitle(option.getText());
                        button.setButtonStatus(false);

                        // The listener field is read when a row is tapped, not when the menu is
                        // built, so a listener set while the menu is open still gets the change.
                        if (listener != null) {
                            listener.onTimeRangeChanged(selectedTimeRange);
                        }
                    }
                });
            }
        } else if (button == stateButton) {

            currentSelectBtn = Arrays.asList(graspOptions).indexOf(selectedGrasp);
            for (eReciteWordLexiconGraspJoinType option : graspOptions) {

                builder.addItem(option.getText(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        selectedGrasp = option;

                        stateButton.setFilterTitle(option.getText());
                        button.setButtonStatus(false);

                        if (listener != null) {
                            listener.onGraspChanged(selectedGrasp);
                        }
                    }
                });
            }
        } else if (button == sourceButton) {

            currentSelectBtn = Arrays.asList(sourceOptions).indexOf(selectedSource);
            for (eQueryMyWordsSourceEnum option : sourceOptions) {

                builder.addItem(option.getText(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        selectedSource = option;

                        sourceButton.setFilterTitle(option.getText());
                        button.setButtonStatus(false);

                        if (listener != null) {
                            listener.onSourceChanged(selectedSource);
                        }
                    }
                });
            }
        }

        // indexOf returns -1 when the stored value is not in the array, and an unmatched button
        // leaves 0; both cases open the menu at row 0.
        if (currentSelectBtn < 0) {
            currentSelectBtn = 0;
        }

        // Folding the arrow on dismiss covers closing the menu without picking a row; a picked row
        // also sets it to false, so running both gives the same result.
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                button.setButtonStatus(false);
            }
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The title resource passed depends only on whether the app language is English.
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 310 : 230);

        // The view's context must be an Activity here, or the cast throws ClassCastException; the
        // button is the anchor the menu is placed against.
        builder.setActivityAndAnchor((Activity) getContext(), button);
        builder.buildWithOffset(currentSelectBtn);

        // The arrow flips open only after the menu is built, and stays so until a row is picked or
        // the menu is dismissed.
        button.setButtonStatus(true);
    }

    /**
     * colorIcon is null until setOptionButton stores it, which it does before calling
     * configureLayout, the only reader.
     */
    private ColorFiltImageView colorIcon;
    private boolean iconHidden;

    /**
     * Chooses a layout preset by list type, testing the list-type checks in order so the first
     * match wins. When iconHidden is true the icon is hidden whatever the preset asks.
     */
    public void setOptionButton(String listType, ColorFiltImageView iconImgView, RecyclerView recyclerView, boolean iconHidden) {
        colorIcon = iconImgView;
        this.iconHidden = iconHidden;

        // For an error-words list this shows the time range button, the icon and the bar, sets its
        // description as the title, and gives the list a scaled top padding of 10 with clipping
        // on. Learned and reviewing lists hide the bar, show only the icon, leave the title empty
        // and turn clipping off.
        if (eWordListType.isUnknownWords(listType)) {
            //生词本
            configureLayout(recyclerView, GONE, GONE, GONE, VISIBLE, GONE, GONE, GONE, R.string.description_shengcibiao, 10, true, true);
        } else if (eWordListType.isErrorWords(listType)) {
            // 错词本
            configureLayout(recyclerView, GONE, GONE, VISIBLE, VISIBLE, GONE, GONE, VISIBLE, R.string.description_cuocibiao, 10, true, true);
        } else if (eWordListType.isLearnedWords(listType)) {
            //已学词汇
            configureLayout(recyclerView, GONE, GONE, GONE, VISIBLE, GONE, GONE, GONE, -1, 10, false, false);
        } else if (eWordListType.isReviewingWords(listType)) {
            //正在复习
            configureLayout(recyclerView, GONE, GONE, GONE, VISIBLE, GONE, GONE, GONE, -1, 10, false, false);
        } else if (eWordListType.isGraspWords(listType)) {
            // 已掌握
            configureLayout(recyclerView, GONE, GONE, GONE, VISIBLE, VISIBLE, VISIBLE, VISIBLE, R.string.description_word_mastered, 10, true, true);
        } else {
            // A type matching none of the checks hides the bar and the icon and uses 20 rather
            // than 10 as the top padding.
            configureLayout(recyclerView, GONE, GONE, GONE, GONE, GONE, GONE, GONE, -1, 20, false, false);
        }
    }

    /**
     * Applies one preset: visibility for each button, the external icon and this whole bar, then
     * the title text and the list's top padding and clipping. The arguments are positional and
     * mostly adjacent ints, so swapping two visibility values still compiles.
     */
    private void configureLayout(RecyclerView recyclerView, int timeOrderButtonVisibility, int typeButtonVisibility, int timeRangeVisibility, int colorIconVisibility,
                                 int stateButtonVisibility, int sourceButtonVisibility, int visibility, int titleResId, int paddingTop, boolean clipToPadding, boolean clipChildren) {
        timeOrderButton.setVisibility(timeOrderButtonVisibility);
        typeButton.setVisibility(typeButtonVisibility);
        timeRangeButton.setVisibility(timeRangeVisibility);
        if (iconHidden) {
            // 不显示 icon
            colorIcon.setVisibility(GONE);
        } else {
            colorIcon.setVisibility(colorIconVisibility);
        }
        stateButton.setVisibility(stateButtonVisibility);
        sourceButton.setVisibility(sourceButtonVisibility);
        setVisibility(visibility);
        // A titleResId of -1 means no title, clearing the text rather than keeping the previous
        // preset's title.
        String title = "";
        if (titleResId != -1) {
            title = SkinUtils.getString(titleResId);
        }
        titleView.setText(title);
        // Only the top padding is set, after scaling through dimenScaler.scaleX; left, right and
        // bottom are forced to 0.
        recyclerView.setPadding(0, AppBootstrap.appRuntime.dimenScaler.scaleX(paddingTop), 0, 0);
        recyclerView.setClipToPadding(clipToPadding);
        recyclerView.setClipChildren(clipChildren);

    }

    public UserWordsListFilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated layout must hold the title id and all five button ids, since each looked-up
     * view is used at once.
     */
    public UserWordsListFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.user_words_list_filter_layout, this);

        this.titleView = this.findViewById(R.id.title);

        typeButton = this.findViewById(R.id.type_filter_button);
        typeButton.setFilterTitle(typeOptions[0].getText());
        typeButton.setOnClickListener(this::onTypeButtonClick);

        timeOrderButton = this.findViewById(R.id.time_order_filter_button);
        timeOrderButton.setFilterTitle(orderOptions[0].getText());
        timeOrderButton.setOnClickListener(this::onTimeOrderButtonClick);

        timeRangeButton = this.findViewById(R.id.time_range_filter_button);
        timeRangeButton.setFilterTitle(timeRangeOptions[0].getText());
        timeRangeButton.setOnClickListener(this::onTimeRangeButtonClick);

        stateButton = this.findViewById(R.id.state_filter_button);
        stateButton.setFilterTitle(graspOptions[0].getText());
        stateButton.setOnClickListener(this::onStateButtonClick);

        sourceButton = this.findViewById(R.id.source_filter_button);
        sourceButton.setFilterTitle(sourceOptions[0].getText());
        sourceButton.setOnClickListener(this::onSourceButtonClick);
    }

    /**
     * Stays null until setListener; every notify site checks for null, so changes made before a
     * listener is set are not reported later.
     */
    private OnFilterChangeListener listener;

    public void setListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only three of the five filters report through this interface; type and order choices stay in
     * this view's private fields.
     */
    public interface OnFilterChangeListener {
        void onTimeRangeChanged(eQueryUserWordsTimeRangeEnum timeRange);

        void onSourceChanged(eQueryMyWordsSourceEnum source);

        void onGraspChanged(eReciteWordLexiconGraspJoinType grasp);
    }
}
