/*
 * Shows a right-anchored popup with two rows of three filter choices and writes the chosen pair
 * back to the page that opened it. show() inflates the layout, builds both option lists,
 * highlights the values the owner already holds, binds the clicks and dims the activity window.
 * Option clicks only update firstSelected or secondSelected. Save copies them into the owner and
 * refreshes it: a CourseManagerFragment receives them as min and max price, and a
 * CourseTimeCardListPage as card status and card type. Any dismissal restores the window alpha.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.course.manager.CourseManagerFragment;
import app.ui.fragment.RightBaseFragment2;

import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.CourseTimeCardListPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

/**
 * 课程筛选
 */
public class CourseFilterPopup {
    private Activity activity;
    private RightBaseFragment2 owner;

    /**
     * The two keys only need to differ; onOptionClick uses them to decide which selection field a
     * click writes.
     */
    private int firstGroupKey = 1;
    private int secondGroupKey = 2;
    /**
     * Index into the matching option list, from 0 to 2. It is kept across show() calls because
     * restoreSelection only overwrites it on a match.
     */
    private int firstSelected = 0;
    private int secondSelected = 0;

    /**
     * Rebuilt on every show() in the same order as priceIds and enableIds, so a list index equals
     * the stored filter value.
     */
    private List<FilterOption> firstOptions = new ArrayList<>();
    private List<FilterOption> secondOptions = new ArrayList<>();

    private ColorFilterTextView revertButton;
    private ColorFilterTextView saveButton;

    /**
     * Position in this array is the value saved for the first group, so the view at index 2 means
     * firstSelected = 2.
     */
    public static int[] priceIds = new int[]{
            R.id.tv_price_all,
            R.id.tv_price_yes,
            R.id.tv_price_no
    };

    public static int[] enableIds = new int[]{
            R.id.tv_enable_all,
            R.id.tv_enable_yes,
            R.id.tv_enable_no
    };

    public CourseFilterPopup(Activity activity, RightBaseFragment2 owner) {
        this.activity = activity;
        this.owner = owner;
    }

    /**
     * Changing the window attributes' alpha fades the whole activity behind the popup: 0.5 while
     * it is shown and 1.0 again on dismiss.
     */
    public void setWindowAlpha(float bgAlpha) {
        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // With a null parent the root's own layout params are ignored, so the popup size is given
        // explicitly to the PopupWindow below.
        View root = inflater.inflate(R.layout.pop_filter_course, null);

        initViews(root);

        // The last argument makes the popup focusable.
        PopupWindow filterPopup = new PopupWindow(root, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        // Must run after initViews because it reads the option lists that initViews fills.
        restoreSelection();

        bindClickListeners(filterPopup);

        filterPopup.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));

        // Anchored to the right edge of the owner's window with no offset.
        filterPopup.showAtLocation(owner.getRootView(), Gravity.RIGHT, 0, 0);     //两个参数指x和y的偏移量
        setWindowAlpha(0.5f);

        // Runs on every dismissal, whether from Save or from touching outside, so the dim never
        // outlives the popup.
        filterPopup.setOnDismissListener(this::restoreWindowAlpha);
    }

    private void initViews(View root) {
        // 价格选项
        firstOptions.clear();
        // The text list and the id array are read by the same index, so both must have the same
        // length, or get(i) throws.
        List<String> firstTexts = Arrays.asList(SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_shi), SkinUtils.getString(R.string.button_fou));
        for (int i = 0; i < priceIds.length; i++) {
            ColorFilterTextView tv = root.findViewById(priceIds[i]);
            FilterOption option = new FilterOption(tv, firstTexts.get(i));
            firstOptions.add(option);
        }
        secondOptions.clear();
        List<String> secondTexts = Arrays.asList(SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_shi), SkinUtils.getString(R.string.button_fou));
        for (int i = 0; i < enableIds.length; i++) {
            ColorFilterTextView tv = root.findViewById(enableIds[i]);
            FilterOption option = new FilterOption(tv, secondTexts.get(i));
            secondOptions.add(option);
        }

        // 恢复默认、保存
        revertButton = root.findViewById(R.id.cftvRevert);
        saveButton = root.findViewById(R.id.cftvSave);
    }

    /**
     * Both selections return to index 0, but every option is drawn unselected because isReset
     * skips the highlight.
     */
    public void reset(){
        firstSelected = 0;
        secondSelected = 0;
        updateOptionStyles(null, firstOptions,true);
        updateOptionStyles(null, secondOptions,true);
    }

    /**
     * For each index, compares it with the owner's stored value and highlights the match. If the
     * owner returns 1, the second option is highlighted and the field becomes 1. A value outside 0
     * to 2 matches nothing, so no option is highlighted and the previous selection stays.
     */
    private void restoreSelection() {
        for (int i = 0; i < firstOptions.size(); i++) {
            // Owners of any other type leave both selections and their styles unchanged.
            if (owner instanceof CourseManagerFragment){
                if (((CourseManagerFragment) owner).getMinPrice() == i) {
                    firstSelected = ((CourseManagerFragment) owner).getMinPrice();
                    updateOptionStyles(firstOptions.get(i).view, firstOptions, false);
                }
            }else if (owner instanceof CourseTimeCardListPage){
                if (((CourseTimeCardListPage) owner).getCardStatus() == i) {
                    firstSelected = ((CourseTimeCardListPage) owner).getCardStatus();
                    updateOptionStyles(firstOptions.get(i).view, firstOptions, false);
                }
            }
        }

        for (int i = 0; i < secondOptions.size(); i++) {
            if (owner instanceof CourseManagerFragment){
                if (((CourseManagerFragment) owner).getMaxPrice() == i) {
                    secondSelected = ((CourseManagerFragment) owner).getMaxPrice();
                    updateOptionStyles(secondOptions.get(i).view, secondOptions, false);
                }
            }else if (owner instanceof CourseTimeCardListPage){
                if (((CourseTimeCardListPage) owner).getCardType() == i) {
                    secondSelected = ((CourseTimeCardListPage) owner).getCardType();
                    updateOptionStyles(secondOptions.get(i).view, secondOptions, false);
                }
            }
        }
    }

    /**
     * The save listener captures this popup instance so it can dismiss it after saving.
     */
    private void bindClickListeners(PopupWindow popupWindow) {
        bindOptionListeners(firstOptions, firstGroupKey);
        bindOptionListeners(secondOptions, secondGroupKey);

        revertButton.setOnClickListener(this::onRevertClick);
        saveButton.setOnClickListener(v -> onSaveClick(popupWindow, v));
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    private void onRevertClick(View view) {
        ClickTracker.onClick(view);

        reset();
    }

    /**
     * The owner's values are set before onRefresh so the refresh reads the new filters; the popup
     * closes last.
     */
    private void onSaveClick(PopupWindow popupWindow, View view) {
        ClickTracker.onClick(view);

        if (owner instanceof CourseManagerFragment){
            ((CourseManagerFragment) owner).setMinPrice(firstSelected);
            ((CourseManagerFragment) owner).setMaxPrice(secondSelected);
        }else if (owner instanceof CourseTimeCardListPage){
            ((CourseTimeCardListPage) owner).setCardStatus(firstSelected);
            ((CourseTimeCardListPage) owner).setCardType(secondSelected);
        }

        owner.onRefresh();
        popupWindow.dismiss();
    }

    /**
     * pos was captured when the listener was bound, and the clicked view is the one that gets
     * highlighted.
     */
    private void onOptionClick(int groupKey, int pos, List<FilterOption> filterOptions, View view) {
        ClickTracker.onClick(view);
        if (groupKey == firstGroupKey) {
            firstSelected = pos;
        } else if (groupKey == secondGroupKey) {
            secondSelected = pos;
        }

        updateOptionStyles(view, filterOptions, false);
    }

    /**
     * Options are matched by view identity. A null view with isReset false also leaves every
     * option unselected.
     */
    private void updateOptionStyles(View view, List<FilterOption> options, boolean isReset) {
        for (int i = 0; i < options.size(); i++) {
            if (isReset){
                SkinUtils.setViewBackground(options.get(i).view, R.drawable.bg_edit_text_sex_land);
                SkinUtils.setTextColor(options.get(i).view, R.color.ls_warning_fliter_color);
            } else if (options.get(i).view == view) {
                SkinUtils.setViewBackground(options.get(i).view, R.drawable.bg_s_theme_color_c_25);
                SkinUtils.setTextColor(options.get(i).view, R.color.ls_color_white);
            } else {
                SkinUtils.setViewBackground(options.get(i).view, R.drawable.bg_edit_text_sex_land);
                SkinUtils.setTextColor(options.get(i).view, R.color.ls_warning_fliter_color);
            }
        }
    }

    private void bindOptionListeners(List<FilterOption> options, int groupKey) {
        for (int i = 0; i < options.size(); i++) {
            // Copied into an effectively final local so each lambda keeps its own index rather
            // than the loop counter.
            int pos = i;
            options.get(i).view.setOnClickListener(v -> onOptionClick(groupKey, pos, options, v));
        }
    }

    /**
     * Pairs an option view with its label text; as an inner class it keeps a reference to the
     * popup.
     */
    public class FilterOption {
        ColorFilterTextView view;
        String label;

        public FilterOption(ColorFilterTextView view, String label) {
            this.view = view;
            this.label = label;
        }
    }
}
