/*
 * Shows a picker with three option wheels above a row of eight toggle buttons for days; position 0
 * is an all-days button and positions 1 to 7 are single days. The nested builder gathers settings,
 * and build() hands it to the constructor, which copies every value and then calls initViews to
 * inflate the layout, style the top bar, configure an OptionsPicker and wire the day buttons.
 * Callers then fill the wheels with setItems and may preset days with setSelectedWeekDays.
 * Pressing submit sends the chosen day values and the three current wheel items to
 * OnSubmitListener; if no day is chosen, a toast is shown and the view stays open.
 */
package pickerdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helper.ViewStyleHelper;
import app.picker.CustomDecor;
import app.picker.PickerItem;
import app.util.ToastUtils;
import tracking.ClickTracker;
import pickerview.BasePickerView;
import pickerview.OptionsPicker;
import resource.SkinUtils;

public class RegularCyclePickerView<PICKER_DATA_TYPE,PICKER_OPTION_TYPE extends PickerItem<PICKER_DATA_TYPE>> extends BasePickerView implements View.OnClickListener{

    /**
     * Button captions, resolved through SkinUtils once when the class loads; position i labels
     * dayButtons[i] and pairs with weekDayValues[i], so both lists must keep eight entries in the
     * same order.
     */
    public static List<String> weekDayNames= Arrays.asList(new String[]{SkinUtils.getString(R.string.description_mt_tian)
            ,SkinUtils.getString(R.string.description_mzy)
            , SkinUtils.getString(R.string.description_mze)
            , SkinUtils.getString(R.string.description_mz_san)
            , SkinUtils.getString(R.string.description_mz_si)
            ,SkinUtils.getString(R.string.description_mzw)
            ,SkinUtils.getString(R.string.description_mzl)
            ,SkinUtils.getString(R.string.description_mzr)});
    /**
     * Value reported for each button position; position 0 (the all-days button) maps to -7 and
     * positions 1 to 7 map to 1 to 7. submitSelection and setSelectedWeekDays translate between
     * positions and values through this list.
     */
    public static List<Integer> weekDayValues= Arrays.asList(new Integer[]{-7,1,2,3,4,5,6,7});
    /**
     * Collects display and behaviour settings; each setter returns the builder for chaining, and
     * the outer constructor reads the private fields through the static accessors below.
     */
    public static class RegularCyclePickerBuilder<SELECT_TYPE,TYPE extends PickerItem<SELECT_TYPE>> {
        private Context context;// 上下文必须要传过来
        private OnSubmitListener<SELECT_TYPE,TYPE> submitListener;
        private String label3;
        private Typeface typeface;

        private String cancelText;// 取消按钮文字
        private String submitText;// 确认按钮文字
        private String titleText;// 标题文字
        private int submitTextColor;// 确认按钮文字颜色
        private int cancelTextColor;// 取消按钮文字颜色
        private int titleTextColor;// 标题文字颜色
        private int pickerBgColor;// 选择器背景
        private int topBarBgColor;// 标题栏背景
        /**
         * The layout must provide every id looked up in initViews and initDayButtons: tvTitle,
         * rv_topbar, btnSubmit, btnCancel, optionspicker, regular_view_root and regular_day_btn0
         * to regular_day_btn7.
         */
        private int layoutRes = R.layout.pickerview_regular_time_options;// 布局
        private int textButtonFontRes = R.dimen.text_button_normal_font;
        private int titleFontRes = R.dimen.text_dialog_title_font;
        /**
         * Passed unchanged to OptionsPicker.setDividerCount; 32 unless setDividerCount changes it.
         */
        private int dividerCount = 32;
        private boolean cyclic = true;// 循环与否
        private boolean linkage = true;// 联动与否
        private boolean centerLabel = true;
        private float lineSpacing=1.6f; // 换行间距
        private int selectedIndex1;
        private int selectedIndex2;
        private int selectedIndex3;
        /**
         * Public so a caller can assign it directly; the constructor copies it into decorView
         * before the views are built.
         */
        public ViewGroup container;//自定义控制视图
        private String label1, label2;

        private int textOffset1,textOffset2,textOffset3;
        private int paddingRes;
        private boolean showLabel1=false,showLabel2=false,showLabel3=false;
        private int visibleItems;
        private WheelView.DividerType dividerType;
        private float textSizeScale;
        private int offsetY;
        private int offsetX;
        /**
         * Stays false unless setCancelable is called; the outer isCancelable returns this value.
         */
        private boolean cancelable;
        private int textSize;
        private int textColor;
        private int dividerColor;
        private int itemSpacing;

        /**
         * The context is used both for the base view and for inflating the layout; a null listener
         * is allowed, in which case submitting only dismisses.
         */
        public RegularCyclePickerBuilder(Context context, OnSubmitListener<SELECT_TYPE,TYPE> listener) {
            this.context = context;
            this.submitListener = listener;
        }
        /**
         * 前三个参数分别代表列1、列2、列3 是否显示标签
         */
        public RegularCyclePickerBuilder setShowLabels(boolean label1,boolean label2,boolean label3) {
            this.showLabel1=label1;
            this.showLabel2=label2;
            this.showLabel3=label3;
            return this;
        }
        /**
         * 选中的上中下三个item项
         */
        public RegularCyclePickerBuilder setSelectedIndices(int index1, int index2, int index3) {
            this.selectedIndex1 = index1;
            this.selectedIndex2 = index2;
            this.selectedIndex3 = index3;
            return this;
        }

        /**
         * Static accessors read by the outer constructor, each returning one builder field
         * unchanged.
         */
        static String getLabel3(RegularCyclePickerBuilder builder) {
            return builder.label3;
        }

        static int getLayoutRes(RegularCyclePickerBuilder builder) {
            return builder.layoutRes;
        }

        static float getLineSpacing(RegularCyclePickerBuilder builder) {
            return builder.lineSpacing;
        }

        static boolean isLinkage(RegularCyclePickerBuilder builder) {
            return builder.linkage;
        }

        static int getSelectedIndex1(RegularCyclePickerBuilder builder) {
            return builder.selectedIndex1;
        }

        static int getSelectedIndex2(RegularCyclePickerBuilder builder) {
            return builder.selectedIndex2;
        }

        static int getSelectedIndex3(RegularCyclePickerBuilder builder) {
            return builder.selectedIndex3;
        }

        static OnSubmitListener getSubmitListener(RegularCyclePickerBuilder builder) {
            return builder.submitListener;
        }

        static int getOffsetX(RegularCyclePickerBuilder builder) {
            return builder.offsetX;
        }

        static int getOffsetY(RegularCyclePickerBuilder builder) {
            return builder.offsetY;
        }

        static int getTextOffset1(RegularCyclePickerBuilder builder) {
            return builder.textOffset1;
        }

        static int getTextOffset3(RegularCyclePickerBuilder builder) {
            return builder.textOffset3;
        }

        static int getTextOffset2(RegularCyclePickerBuilder builder) {
            return builder.textOffset2;
        }

        static int getTopBarBgColor(RegularCyclePickerBuilder builder) {
            return builder.topBarBgColor;
        }

        static int getPickerBgColor(RegularCyclePickerBuilder builder) {
            return builder.pickerBgColor;
        }

        static int getCancelTextColor(RegularCyclePickerBuilder builder) {
            return builder.cancelTextColor;
        }

        static int getSubmitTextColor(RegularCyclePickerBuilder builder) {
            return builder.submitTextColor;
        }

        static int getTitleTextColor(RegularCyclePickerBuilder builder) {
            return builder.titleTextColor;
        }

        static int getDividerCount(RegularCyclePickerBuilder builder) {
            return builder.dividerCount;
        }

        static int getTextButtonFontRes(RegularCyclePickerBuilder builder) {
            return builder.textButtonFontRes;
        }

        static int getTitleFontRes(RegularCyclePickerBuilder builder) {
            return builder.titleFontRes;
        }

        static String getCancelText(RegularCyclePickerBuilder builder) {
            return builder.cancelText;
        }

        static String getSubmitText(RegularCyclePickerBuilder builder) {
            return builder.submitText;
        }

        static String getTitleText(RegularCyclePickerBuilder builder) {
            return builder.titleText;
        }

        static int getPaddingRes(RegularCyclePickerBuilder builder) {
            return builder.paddingRes;
        }

        static boolean isCyclic(RegularCyclePickerBuilder builder) {
            return builder.cyclic;
        }

        static Context getContext(RegularCyclePickerBuilder builder) {
            return builder.context;
        }

        static CustomDecor getCustomDecor(RegularCyclePickerBuilder builder) {
            return null;
        }

        static boolean isShowLabel1(RegularCyclePickerBuilder builder) {
            return builder.showLabel1;
        }

        static boolean isShowLabel2(RegularCyclePickerBuilder builder) {
            return builder.showLabel2;
        }

        static boolean isShowLabel3(RegularCyclePickerBuilder builder) {
            return builder.showLabel3;
        }

        static int getVisibleItems(RegularCyclePickerBuilder builder) {
            return builder.visibleItems;
        }

        static WheelView.DividerType getDividerType(RegularCyclePickerBuilder builder) {
            return builder.dividerType;
        }

        static float getTextSizeScale(RegularCyclePickerBuilder builder) {
            return builder.textSizeScale;
        }

        static Typeface getTypeface(RegularCyclePickerBuilder builder) {
            return builder.typeface;
        }

        static boolean isCenterLabel(RegularCyclePickerBuilder builder) {
            return builder.centerLabel;
        }

        static boolean isCancelable(RegularCyclePickerBuilder builder) {
            return builder.cancelable;
        }

        static String getLabel1(RegularCyclePickerBuilder builder) {
            return builder.label1;
        }

        static String getLabel2(RegularCyclePickerBuilder builder) {
            return builder.label2;
        }

        /**
         * Stored here and later reported by the view's isCancelable override.
         */
        public RegularCyclePickerBuilder setCancelable(boolean res) {
            this.cancelable = res;
            return this;
        }
        public RegularCyclePickerBuilder setDividerCount(int res) {
            this.dividerCount = res;
            return this;
        }

        public RegularCyclePickerBuilder setVisibleItems(int res) {
            this.visibleItems = res;
            return this;
        }
        public RegularCyclePickerBuilder setDividerType(WheelView.DividerType res) {
            this.dividerType = res;
            return this;
        }
        public RegularCyclePickerBuilder setTextSizeScale(float res) {
            this.textSizeScale = res;
            return this;
        }
        public RegularCyclePickerBuilder setTextButtonFontRes(@DimenRes int res) {
            this.textButtonFontRes = res;
            return this;
        }
        public RegularCyclePickerBuilder setOffsetX(int res) {
            this.offsetX = res;
            return this;
        }
        public RegularCyclePickerBuilder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }
        /**
         * Text size of the wheels, in pixels.
         */
        public RegularCyclePickerBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }
        /**
         * Passed straight to OptionsPicker.setTextColor; unlike the button, title and background
         * colors, a value of 0 gets no default substituted.
         */
        public RegularCyclePickerBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
        /**
         * Passed straight to OptionsPicker.setDividerColor with no zero fallback.
         */
        public RegularCyclePickerBuilder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }
        public RegularCyclePickerBuilder setItemSpacing(int itemSpacing) {
            this.itemSpacing = itemSpacing;
            return this;
        }
        public RegularCyclePickerBuilder setTitleText(String title) {
            this.titleText = title;
            return this;
        }
        /**
         * Constructing the view inflates and configures everything at once, so all settings must
         * be made before this call.
         */
        public RegularCyclePickerView<SELECT_TYPE,TYPE> build() {
            return new RegularCyclePickerView<SELECT_TYPE,TYPE>(this);
        }


    }

    /**
     * Unselects all eight buttons, the all-days button included, and restyles each one; does
     * nothing if the buttons have not been wired yet.
     */
    public void clearDaySelection(){
        if(dayButtons!=null){
            for (int i=0;i<dayButtons.size();i++){
                ColorFiltButton colorFiltButton=dayButtons.get(i);
                colorFiltButton.setSelected(false);
                updateDayButtonStyle(colorFiltButton);
            }
        }
    }
    /**
     * Reads the three current wheel items, then collects the values of the selected day buttons in
     * position order. Example: buttons 2 and 5 selected gives [2, 5]. If the all-days button is
     * selected, the loop stops at position 0, so the list is just [-7]. The three items are taken
     * as positions 0 to 2 of the OptionsPicker result, and clickView comes from BasePickerView.
     */
    public void submitSelection(){
        if(submitListener!=null){
            ArrayList<PICKER_OPTION_TYPE> all= optionsPicker.getSelectedOptions();
            ArrayList<Integer> selectedDays=new ArrayList<>();
            for (int i=0;i<dayButtons.size();i++){
                if(dayButtons.get(i).isSelected()){
                    selectedDays.add(weekDayValues.get(i));
                    if(i==0){
                        break;
                    }
                }
            }
            // With no day selected, the method returns before dismiss, so the user stays in the
            // picker after the toast.
            if(selectedDays.isEmpty()){
                ToastUtils.showLongToast(this.submitButton.getContext(), SkinUtils.getString(R.string.message_select_circulate_way));
                return;
            }
            this.submitListener.onSubmit(selectedDays,all.get(0),all.get(1),all.get(2),clickView);
        }
        // Runs after a successful submit, and also directly when no listener is set; in that case
        // the empty-day check is skipped.
        dismiss();
    }


    /**
     * Pushes the three stored indices to the wheels; the null check covers calls made before
     * initViews has created the picker.
     */
    private void applySelectedIndex() {
        if(this.optionsPicker!=null){
            optionsPicker.setCurrentItems(selectedIndex1,selectedIndex2,selectedIndex3);
        }
    }
    /**
     * Applies the stored indices after loading the lists, so a selection set earlier through the
     * builder or setSelectedIndices takes effect against the new data.
     */
    public void setItems(List<PICKER_OPTION_TYPE> optionItemList1, List<PICKER_OPTION_TYPE> optionItemList2, List<PICKER_OPTION_TYPE> optionItemList3) {
        optionsPicker.setOptionItems(optionItemList1,optionItemList2,optionItemList3);
        applySelectedIndex();
    }
    /**
     * Only the first two wheels change; selectedIndex3 keeps its earlier value and is reapplied as
     * it is.
     */
    public void setSelectedIndices(int index1, int index2) {
        selectedIndex1=index1;
        selectedIndex2=index2;
        applySelectedIndex();
    }

    /**
     * Created in initViews over the optionspicker container; it owns the three wheels and supplies
     * the items read by submitSelection.
     */
    OptionsPicker<PICKER_DATA_TYPE,PICKER_OPTION_TYPE> optionsPicker;

    /**
     * These initial values are overwritten by the constructor with the builder's values.
     */
    private int textButtonFontRes = R.dimen.text_button_normal_font;
    private int titleFontRes = R.dimen.text_dialog_title_font;
    private float lineSpacing=1.6f;

    private OnSubmitListener<PICKER_DATA_TYPE,PICKER_OPTION_TYPE> submitListener;

    private String cancelText;// 取消按钮文字
    private String submitText;// 确认按钮文字
    private String titleText;// 标题文字
    private int submitTextColor;// 确认按钮文字颜色
    private int cancelTextColor;// 取消按钮文字颜色
    private int titleTextColor;// 标题文字颜色
    private int pickerBgColor;// 选择器背景
    private int topBarBgColor;// 标题栏背景
    private int layoutRes;// 布局
    private int dividerCount;
    private boolean cyclic;// 循环与否
    private boolean linkage;// 联动与否
    private boolean centerLabel;
    private int selectedIndex1;
    private int selectedIndex2;
    private int selectedIndex3;
    private String label1, label2, label3;
    private int textOffset1,textOffset2,textOffset3;
    private int paddingRes;
    private boolean showLabel1=false,showLabel2=false,showLabel3=false;
    private int visibleItems;
    private WheelView.DividerType dividerType;
    private float textSizeScale;
    private int offsetY;
    private int offsetX;
    private Typeface typeface;
    private boolean cancelable;
    private int textSize;
    private int textColor;
    private int dividerColor;
    private int itemSpacing;

    /**
     * Every field is copied from the builder before initViews, because initViews and the
     * OptionsPicker setup read these fields rather than the builder.
     */
    public RegularCyclePickerView(RegularCyclePickerBuilder builder) {
        super(RegularCyclePickerBuilder.getContext(builder));
        this.submitListener = RegularCyclePickerBuilder.getSubmitListener(builder);
        this.submitText = RegularCyclePickerBuilder.getSubmitText(builder);
        this.cancelText = RegularCyclePickerBuilder.getCancelText(builder);
        this.titleText = RegularCyclePickerBuilder.getTitleText(builder);
        this.submitTextColor = RegularCyclePickerBuilder.getSubmitTextColor(builder);
        this.cancelTextColor = RegularCyclePickerBuilder.getCancelTextColor(builder);
        this.titleTextColor = RegularCyclePickerBuilder.getTitleTextColor(builder);
        this.pickerBgColor = RegularCyclePickerBuilder.getPickerBgColor(builder);
        this.topBarBgColor = RegularCyclePickerBuilder.getTopBarBgColor(builder);

        this.textButtonFontRes = RegularCyclePickerBuilder.getTextButtonFontRes(builder);
        this.titleFontRes = RegularCyclePickerBuilder.getTitleFontRes(builder);

        this.dividerCount = RegularCyclePickerBuilder.getDividerCount(builder);
        this.showLabel1 = RegularCyclePickerBuilder.isShowLabel1(builder);
        this.showLabel2 = RegularCyclePickerBuilder.isShowLabel2(builder);
        this.showLabel3 = RegularCyclePickerBuilder.isShowLabel3(builder);
        this.cyclic = RegularCyclePickerBuilder.isCyclic(builder);
        this.linkage = RegularCyclePickerBuilder.isLinkage(builder);
        this.centerLabel = RegularCyclePickerBuilder.isCenterLabel(builder);
        this.label1=RegularCyclePickerBuilder.getLabel1(builder);
        this.label2=RegularCyclePickerBuilder.getLabel2(builder);
        this.label3=RegularCyclePickerBuilder.getLabel3(builder);
        this.typeface = RegularCyclePickerBuilder.getTypeface(builder);

        this.selectedIndex1 = RegularCyclePickerBuilder.getSelectedIndex1(builder);
        this.selectedIndex2 = RegularCyclePickerBuilder.getSelectedIndex2(builder);
        this.selectedIndex3 = RegularCyclePickerBuilder.getSelectedIndex3(builder);
        this.textOffset1 = RegularCyclePickerBuilder.getTextOffset1(builder);
        this.textOffset2 = RegularCyclePickerBuilder.getTextOffset2(builder);
        this.textOffset3 = RegularCyclePickerBuilder.getTextOffset3(builder);
        this.offsetX = RegularCyclePickerBuilder.getOffsetX(builder);
        this.offsetY = RegularCyclePickerBuilder.getOffsetY(builder);
        this.visibleItems = RegularCyclePickerBuilder.getVisibleItems(builder);
        this.textSizeScale = RegularCyclePickerBuilder.getTextSizeScale(builder);
        this.lineSpacing=RegularCyclePickerBuilder.getLineSpacing(builder);

        RegularCyclePickerBuilder.getCustomDecor(builder);
        this.layoutRes = RegularCyclePickerBuilder.getLayoutRes(builder);
        this.cancelable = RegularCyclePickerBuilder.isCancelable(builder);
        this.dividerType = RegularCyclePickerBuilder.getDividerType(builder);
        this.paddingRes = RegularCyclePickerBuilder.getPaddingRes(builder);
        // decorView is a base-class field; it is assigned before initViews runs.
        decorView = builder.container;
        this.textSize = builder.textSize;
        this.textColor = builder.textColor;
        this.dividerColor = builder.dividerColor;
        this.itemSpacing = builder.itemSpacing;
        // Called last, so all settings above are already in place when the views are styled.
        initViews(RegularCyclePickerBuilder.getContext(builder));
    }
    private ColorFiltButton allDayButton;
    private ColorFiltButton dayButton1;
    private ColorFiltButton dayButton2;
    private ColorFiltButton dayButton3;
    private ColorFiltButton dayButton4;
    private ColorFiltButton dayButton5;
    private ColorFiltButton dayButton6;
    private ColorFiltButton dayButton7;
    /**
     * Holds the eight buttons in the same order as weekDayNames and weekDayValues; position 0 is
     * allDayButton.
     */
    private List<ColorFiltButton> dayButtons;
    /**
     * Selects the all-days button only when every single-day button is selected. Example: days 1
     * to 7 all selected turns it on, and deselecting day 4 turns it off. Null entries are skipped
     * rather than counted as unselected.
     */
    private void syncAllDayButton() {
        if (allDayButton == null || dayButtons == null) {
            return;
        }
        boolean allSelected = true;
        // Starts at 1 so the all-days button's own state is not part of the test.
        for (int i = 1; i < dayButtons.size(); i++) {
            ColorFiltButton button = dayButtons.get(i);
            if (button != null && !button.isSelected()) {
                allSelected = false;
                break;
            }
        }
        allDayButton.setSelected(allSelected);
        updateDayButtonStyle(allDayButton);
    }

    /**
     * Needs the inflated layout; initViews calls it as its final step.
     */
    private void initDayButtons(){
        // The root's listener only records the tap with ClickTracker.
        findViewById(R.id.regular_view_root).setOnClickListener(v -> onRootClick(v));
        allDayButton=(ColorFiltButton)findViewById(R.id.regular_day_btn0);
        dayButton1=(ColorFiltButton)findViewById(R.id.regular_day_btn1);
        dayButton2=(ColorFiltButton)findViewById(R.id.regular_day_btn2);
        dayButton3=(ColorFiltButton)findViewById(R.id.regular_day_btn3);
        dayButton4=(ColorFiltButton)findViewById(R.id.regular_day_btn4);
        dayButton5=(ColorFiltButton)findViewById(R.id.regular_day_btn5);
        dayButton6=(ColorFiltButton)findViewById(R.id.regular_day_btn6);
        dayButton7=(ColorFiltButton)findViewById(R.id.regular_day_btn7);
        this.dayButtons=Arrays.asList(allDayButton,dayButton1,dayButton2,dayButton3,dayButton4,dayButton5,dayButton6,dayButton7);
        for(int i=0;i<dayButtons.size();i++){
            ColorFiltButton colorFiltButton=dayButtons.get(i);
            colorFiltButton.setText(weekDayNames.get(i));
            // Each lambda captures the button of its own iteration, so onDayButtonClick receives
            // the same button as the clicked view.
            colorFiltButton.setOnClickListener(v-> onDayButtonClick(colorFiltButton,v));
        }
    }

    /**
     * The steps run in this order: base setup, inflation of layoutRes into contentContainer,
     * lookup and styling of the top bar, creation of the OptionsPicker, and finally the day
     * buttons.
     */
    private void initViews(Context context) {
        initCyclic(cyclic);
        initPadding(paddingRes);
        init();
        initEvents();
        //添加布局中的控件
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Must come before every findViewById below, since those views exist only after the layout
        // is inflated.
        mInflater.inflate(layoutRes, contentContainer);
        this.titleView = (TextView) findViewById(R.id.tvTitle);
        topBar = (RelativeLayout) findViewById(R.id.rv_topbar);
        this.submitButton = (Button) findViewById(R.id.btnSubmit);
        this.cancelButton = (Button) findViewById(R.id.btnCancel);
        // These tags are what onClick compares to choose between submit, title and cancel
        // handling.
        titleView.setTag("title");
        submitButton.setTag("submit");
        cancelButton.setTag("cancel");
        titleView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // 确定和取消按钮
        submitButton.setText(TextUtils.isEmpty(submitText)? SkinUtils.getString(R.string.button_q_ding) : submitText);
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? SkinUtils.getString(R.string.button_q_xiao) : cancelText);
        titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
        // A color of 0 means unset and is replaced by the base class default through resolveColor;
        // as a result, a fully transparent black cannot be chosen for these colors.
        submitButton.setTextColor(this.submitTextColor == 0 ? resolveColor(submitButton.getContext(), defaultButtonTextColor): this.submitTextColor);
        cancelButton.setTextColor(this.cancelTextColor == 0 ? resolveColor(cancelButton.getContext(), defaultButtonTextColor)
                : this.cancelTextColor);
        titleView.setTextColor(this.titleTextColor == 0 ? resolveColor(titleView.getContext(), defaultTitleColor)
                : this.titleTextColor);
        topBar.setBackgroundColor(this.topBarBgColor == 0 ? resolveColor(topBar.getContext(), defaultTopBarColor)
                : this.topBarBgColor);

        ViewStyleHelper.setTextSizeFromDimen(this.submitButton.getContext(),submitButton,textButtonFontRes);
        ViewStyleHelper.setTextSizeFromDimen(this.cancelButton.getContext(),cancelButton,textButtonFontRes);
        ViewStyleHelper.setTextSizeFromDimen(this.titleView.getContext(),titleView,titleFontRes);
        titleView.setText(titleText);

        //转轮
        final LinearLayout arroutPickerContainer = (LinearLayout) findViewById(R.id.optionspicker);
        arroutPickerContainer.setBackgroundColor(this.pickerBgColor == 0 ? resolveColor(arroutPickerContainer.getContext(), defaultPickerBgColor)
                : this.pickerBgColor);
        // The linkage flag is given to OptionsPicker here at construction time; the remaining
        // wheel settings follow as setters.
        optionsPicker = new OptionsPicker<PICKER_DATA_TYPE,PICKER_OPTION_TYPE>(arroutPickerContainer,linkage);
        optionsPicker.setDividerCount(dividerCount);
        optionsPicker.setLabels(label1, label2, label3);
        optionsPicker.setTextOffsets(textOffset1,textOffset2,textOffset3);
        optionsPicker.setShowLabels(showLabel1,showLabel2,showLabel3);
        optionsPicker.setTypeface(typeface);
        setCyclic(cyclic);
        if(titleView != null) {
            titleView.setText(this.titleText);
        }
        optionsPicker.setVisibleItems(visibleItems);

        optionsPicker.setDividerType(dividerType);
        optionsPicker.setTextSizeScale(textSizeScale);
        optionsPicker.setLineSpacing(lineSpacing);
        optionsPicker.setOffsetY(offsetY);
        optionsPicker.setOffsetX(offsetX);
        optionsPicker.setCenterLabel(centerLabel);
        optionsPicker.setTextSize(textSize);
        optionsPicker.setTextColor(textColor);
        optionsPicker.setDividerColor(dividerColor);
        optionsPicker.setItemSpacing(itemSpacing);
        // Wired last, after the wheels, so all eight buttons exist before any day-selection method
        // can use dayButtons.
        initDayButtons();
    }

    /**
     * Toggles the tapped button and restyles it. Tapping the all-days button copies its new state
     * to the seven day buttons, so turning it on selects days 1 to 7 and turning it off clears
     * them. Tapping a single day re-derives the all-days state instead, so selecting the last
     * missing day also turns the all-days button on.
     */
    private void onDayButtonClick(ColorFiltButton colorFiltButton,View view) {
        ClickTracker.onClick(view);
        view.setSelected(!view.isSelected());
        updateDayButtonStyle(colorFiltButton);
        if(view==allDayButton){
            for (int i=1;i<dayButtons.size();i++){
                ColorFiltButton button=dayButtons.get(i);
                button.setSelected(view.isSelected());
                updateDayButtonStyle(button);
            }
        }else {
            syncAllDayButton();
        }
    }


    /**
     * The selected state alone decides the text color and background; call this after every
     * setSelected so the look matches the state.
     */
    private void updateDayButtonStyle(ColorFiltButton colorFiltButton) {
        boolean isSelect = colorFiltButton.isSelected();
        colorFiltButton.setTextColor(SkinUtils.getColor( isSelect? R.color.ls_color_theme_blue: R.color.ls_new_color_sub_main));
        colorFiltButton.setBackground(SkinUtils.getDrawable(isSelect? R.drawable.bg_regular_select_data_btn_selected: R.drawable.bg_rugular_select_data_btn_unselect));
    }

    /**
     * Starts from a cleared selection, so earlier choices do not carry over.
     */
    public void setSelectedWeekDays(List<Integer> selectedDays) {
        clearDaySelection();
        if(selectedDays!=null&&dayButtons!=null){
            // Any seven-element list selects all eight buttons, the all-days button included,
            // without looking at the values themselves.
            if(selectedDays.size()==7){
                for (int i=0;i<dayButtons.size();i++){
                    ColorFiltButton button=dayButtons.get(i);
                    button.setSelected(true);
                    updateDayButtonStyle(button);
                }
            }else {
                for (Integer dayVal:selectedDays){
                    // Each value must appear in weekDayValues; indexOf returns -1 otherwise, and
                    // get(-1) throws. A lone -7 selects only the all-days button, because the
                    // seven day buttons are not synced here.
                    int i=weekDayValues.indexOf(dayVal);
                    ColorFiltButton button=dayButtons.get(i);
                    button.setSelected(true);
                    updateDayButtonStyle(button);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        String tag = (String) v.getTag();
        if (tag.equals("submit")) {
            submitSelection();
        }else if (tag.equals("title")){

        } else {
            dismiss();
        }
    }
    /**
     * Only records the tap for tracking; no other state changes.
     */
    private static void onRootClick(View view){
        ClickTracker.onClick(view);
    }




    private Button submitButton, cancelButton;
    private TextView titleView;
    private RelativeLayout topBar;

    /**
     * selectedDays is either [-7] when all-days is chosen, or the chosen values from 1 to 7 in
     * button order. The three options are the current wheel items, and v is the base class's
     * clickView.
     */
    public interface OnSubmitListener<SELECT_TYPE, TYPE extends PickerItem<SELECT_TYPE>> {
        void onSubmit(List<Integer> selectedDays, TYPE option1, TYPE option2, TYPE option3, View v);
    }

    /**
     * Replaces the listener taken from the builder; submitSelection reads whichever listener is
     * set at submit time.
     */
    public void setSubmitListener(OnSubmitListener<PICKER_DATA_TYPE,PICKER_OPTION_TYPE> submitListener) {
        this.submitListener = submitListener;
    }


    /**
     * Returns the flag from the builder, which is false unless setCancelable(true) was called.
     */
    @Override
    public boolean isCancelable() {
        return this.cancelable;
    }

}
