/*
 * Runs the screen for editing a course's basic info (title, description, lecture count, cover and
 * price options), with EditCourseTypePresenter holding the data and calling back through
 * CourseView. Callers launch it with start (an SCourseArgu JSON extra) or startForLectureType (an
 * eLectureType JSON extra), and the result code is turned into a boolean for their listener.
 * onCreate reads both extras into fields before super.onCreate, and createPresenter passes them
 * on. initView wires the views from the presenter's course args, and showCharges flattens the
 * price list into header and row entries in one shared list behind ChargeAdapter. Saving applies
 * the typed text, then hands the picked cover, kept in ivCover's tag, to the presenter. Existing
 * series courses are shown read-only.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.CreateLectureBook;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeAdapter;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeEntry;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeListParam;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.course.CourseView;
import app.course2.CoursePriceOption;
import app.helper.StringUtils2;
import app.version.VersionSwitch;
import tracking.ClickTracker;

public class EditCourseTypeActivity_V extends BaseMVPActivity<CourseView, EditCourseTypePresenter> implements CourseView {

    /**
     * Request code that onActivityResult matches before it reads the "chargeList" extra.
     */
    private static final int CHANGE_CHARGE_MODE_REQUEST_CODE = 1;
    private eLectureType lectureType;
    private RoundImageView ivCover;
    private EditText etDesc;
    private EditText etTitle;
    private TextView tvDescLimit;

    private RecyclerView rvChargeList;
    private ChargeAdapter chargeAdapter;
    /**
     * Header and price entries for the charge list. showCharges clears and refills this same
     * instance, and ChargeAdapter is built on it, so a notify call is enough to redraw.
     */
    private List<ChargeEntry> chargeEntries;
    private ColorFiltButton btnChargeSetting;

    private TextView tvNoPrice;
    private AutoLinearLayout llChargeContainer;

    /**
     * Filled from the intent in onCreate, then replaced in initView by presenter.getCourseArgu().
     */
    private SCourseArgu courseArgu;

    /**
     * True only for a seriesCourses open type with a non-empty id. It drives the read-only layout
     * and whether tvNoPrice appears.
     */
    private boolean isSeriesCourse;


    /**
     * 8 units passed through the app's horizontal dimension scaler, computed once when the
     * activity object is built.
     */
    private final int listSpacing = AppBootstrap.appRuntime.dimenScaler.scaleX(8);


    /**
     * Tapping the outer container takes focus away from both text fields.
     */
    private void clearEditFocus(View view){
        ClickTracker.onClick(view);
        etTitle.clearFocus();
        etDesc.clearFocus();
    }
    private void onCoverClick(View view){
        ClickTracker.onClick(view);
        chooseCover();
    }
    private void onHelpClick(View view){
        ClickTracker.onClick(view);
        // The message is the presenter's lecture type description, fetched through getDialogTitle.
        // The single button only dismisses the dialog.
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                .setMessage(getDialogTitle())
                .setMessageTextSizeRes(R.dimen.font_text_t4)
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), button -> dismissDialog(dialog, button))
                .setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.show();
    }
    /**
     * An empty field counts as 0; other text must parse as an int. No upper bound is applied
     * here.
     */
    private static void increaseCount(EditText count, View view){
        ClickTracker.onClick(view);
        String text = count.getText().toString().trim();
        int number = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        count.setText(String.valueOf(number+1));
    }
    /**
     * The picked image path is kept as the view's tag. uploadCover reads it back on save, and
     * clearPickedCover sets it to null.
     */
    private void setCover(String cover){
        ivCover.setTag(cover);
        AppBootstrap.contentObserver.displayImage(cover, ivCover, false);
    }
    /**
     * A null list only updates the no-price hint and returns, leaving the entries, the button text
     * and the list visibility as they were.
     */
    private void showCharges(List<CoursePrice> priceList) {
        updateNoPriceView(priceList);
        if (priceList == null){
            return;
        }

        // A non-empty list switches the button to its edit label. An empty list switches it to the
        // other label.
        updateChargeButton(priceList.size() > 0);
        // An empty list clears any earlier entries and hides the list before returning.
        if (priceList.size() == 0) {
            this.chargeEntries.clear();
            if (chargeAdapter != null) {
                chargeAdapter.notifyDataSetChanged();
            }
            rvChargeList.setVisibility(View.GONE);
            return;
        }

        List<ChargeEntry> chargeEntries;
        chargeEntries = this.chargeEntries;
        // Clears the shared field list through a local alias, so the adapter that already holds it
        // sees the new content.
        chargeEntries.clear();

        List<ChargeEntry> ordinaryList = new ArrayList<>();
        List<ChargeEntry> monthList = new ArrayList<>();
        List<ChargeEntry> dayList = new ArrayList<>();

        // Each price is bucketed by getPriceType, and any type other than ordinary, month or day
        // is dropped. The third CoursePriceOption argument is 1, 2 or 3 depending on the type.
        for (CoursePrice price : priceList) {

            switch (price.getPriceType()) {
                case ordinary:
                    CoursePriceOption op = new CoursePriceOption(ePeriodType.ordinary, price, 1);
                    ordinaryList.add(new ChargeEntry(op));
                    break;
                case month:
                    CoursePriceOption op2 = new CoursePriceOption(ePeriodType.month, price, 2);
                    monthList.add(new ChargeEntry(op2));
                    break;
                case day:
                    CoursePriceOption op3 = new CoursePriceOption(ePeriodType.day, price, 3);
                    dayList.add(new ChargeEntry(op3));
                    break;
                default:
                    break;
            }
        }


        // Sections always come out in the order ordinary, month, day, each led by a header entry
        // (true, null, type), and empty buckets get no header. Two month prices and one day price
        // give [month header, month 0, month 1, day header, day 0].
        if (ordinaryList.size() > 0) {
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.ordinary));
            addChargeSection(ordinaryList);
        }
        if (monthList.size() > 0) {
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.month));
            addChargeSection(monthList);
        }
        if (dayList.size() > 0) {
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.day));
            addChargeSection(dayList);
        }

        // The adapter and layout manager are created on the first non-empty list only. Later calls
        // reuse them, because the adapter already holds chargeEntries.
        if (chargeAdapter == null) {
            chargeAdapter = new ChargeAdapter(chargeEntries);
            rvChargeList.setAdapter(chargeAdapter);
            rvChargeList.setLayoutManager(new LinearLayoutManager(this));
        } else {
            chargeAdapter.notifyDataSetChanged();
        }


        // Shows the list again if an earlier empty price list hid it.
        if (rvChargeList.getVisibility() != View.VISIBLE) {
            rvChargeList.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Resets the shared MediaSelector, applies its default options, and sends the picked image to
     * setCover.
     */
    private void chooseCover() {
        MediaSelector.getInstance().reset()
                .setOptions(MediaSelector.defaultOptions())
                .pickImage(getHostActivity(), this::setCover);
    }
    /**
     * Applies the enabled look and the clickability together, so the two never disagree.
     */
    private void setButtonEnabled(ColorFiltButton button, boolean enabled){
        button.setCustomEnable(enabled);
        button.setCanClickable(enabled);
    }

    /**
     * The no-price hint appears only for a series course with a null or empty price list. Every
     * other case hides it.
     */
    private void updateNoPriceView(List<CoursePrice> priceList) {
        if (priceList == null || priceList.isEmpty()) {
            if (isSeriesCourse){
                tvNoPrice.setVisibility(View.VISIBLE);
            }else {
                tvNoPrice.setVisibility(View.GONE);
            }
        } else {
            tvNoPrice.setVisibility(View.GONE);
        }
    }


    /**
     * The course travels as a JSON extra. The listener, if not null, gets true only when the
     * activity ends with RESULT_OK, for example after finishSaved.
     */
    public static void start(BaseActivity activity, SCourseArgu course, BooleanFinishListener listener){
        Intent intent = new Intent(activity, EditCourseTypeActivity_V.class);
        AppUtils.putJsonExtra(intent, course);
        activity.startActivityWithCallback(intent, (int resultCode, Intent data) -> {
            onChooserResult(listener, resultCode, data);
        });
    }
    /**
     * The back button is bound before the null check, so it still finishes the screen when the
     * presenter has no course args and the rest of setup is skipped.
     */
    private void initView() {
        int backBtn = R.id.back_btn;
        findView2(backBtn).setOnClickListener(this::onBackClick);

        courseArgu = presenter.getCourseArgu();
        if (courseArgu == null){
            return;
        }

        isSeriesCourse = eCourseOpenType.seriesCourses.equals(courseArgu.openType) && !TextUtils.isEmpty(courseArgu.id);

        // Any course with an id counts as already existing. isSeriesCourse adds the series
        // open-type check on top of this.
        boolean isRepost = !TextUtils.isEmpty(courseArgu.id);

        chargeEntries = new ArrayList<>();

        TextView courseEditTv = (TextView) findView2(R.id.course_edit_tv);
        TextView tvOptionalCover = (TextView) findView2(R.id.tv_optional_cover);
        ImageView ivSmartCourseCover = (ImageView) findView2(R.id.iv_smart_course_cover);

        rvChargeList = (RecyclerView) findView2(R.id.rv_charge_list);
        rvChargeList.setNestedScrollingEnabled(false);

        btnChargeSetting = (ColorFiltButton) findView2(R.id.btn_goto_charge_setting);
        ivCover = (RoundImageView) findView2(R.id.course_cover);
        etDesc = (EditText) findView2(R.id.course_desc);
        tvDescLimit = (TextView) findView2(R.id.course_desc_limit);
        etTitle = (EditText) findView2(R.id.create_course_title);

        etTitle.setText(courseArgu.title);
        etDesc.setText(courseArgu.desc);
        tvDescLimit.setHint(SkinUtils.getString(R.string.description_qsrbzxxcxxjgly));

        tvNoPrice = (TextView) findView2(R.id.tv_no_price);
        llChargeContainer = (AutoLinearLayout) findView2(R.id.ll_charge_contarin);

        courseEditTv.setText(presenter.getTitleText());
        // The title is capped at 30 characters and ignoreCount does nothing with the lengths. The
        // description is capped at 100 characters, and updateDescCount shows its "current/max"
        // counter.
        EditTextLimiter.forEditText(etTitle)
                .setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz))
                .setMaxLength(30, (maxLength, currentLength) -> ignoreCount(maxLength, currentLength));
        EditTextLimiter.forEditText(etDesc)
                .setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz))
                .setMaxLength(100, (maxLength, currentLength) -> updateDescCount(maxLength, currentLength));
        // Shows the counter before any typing. A 12-character description gives "12/100".
        tvDescLimit.setText(String.format("%s/%s", etDesc.getText() == null ? "" : etDesc.getText().toString().length(), 100));

        TextView courseTypeNameTv = (TextView) findView2(R.id.create_course_type_name);
        String lectureTypeDesc = SkinUtils.getEnumText(courseArgu.lectureType);
        courseTypeNameTv.setText(!TextUtils.isEmpty(lectureTypeDesc) ? lectureTypeDesc : "");

        AutoFrameLayout coverContainer = (AutoFrameLayout) findView2(R.id.course_cover_container);
        ImageView iv_create_course_type_help = (ImageView) findView2(R.id.iv_create_course_type_help);
        View container = findView2(R.id.create_course_container);


        container.setOnClickListener(this::clearEditFocus);
        coverContainer.setOnClickListener(this::onCoverClick);
        iv_create_course_type_help.setOnClickListener(this::onHelpClick);

        EditText countNumber = (EditText) findView2(R.id.course_number_et);
        countNumber.setText(presenter.getNumberText());

        // The minus button clamps at 0. The plus button has no bound of its own, and the field is
        // bound to a limit helper given 1000.
        View subCount = (ColorFiltImageView) findView2(R.id.minus_btn);
        ((ColorFiltImageView) findView2(R.id.add_btn)).setOnClickListener(view -> increaseCount(countNumber, view));
        subCount.setOnClickListener(view -> decreaseCount(countNumber, view));


        ColorFiltButton editBooksButton = (ColorFiltButton) findView2(R.id.course_edit_books);
        editBooksButton.setOnClickListener(view -> onEditBooksClick(countNumber, view));
        // The edit-books button starts enabled according to presenter.isLectureCountSet(). After
        // that, onInputChanged enables it only while the count text is non-empty.
        setButtonEnabled(editBooksButton, presenter.isLectureCountSet());
        NumberInputUtils.bindNumberLimit(getHostActivity(), countNumber, 1000, false, content -> onInputChanged(editBooksButton,content));

        // Replaces the onBackClick listener set earlier on the same button. Both record the click
        // and finish.
        findView2(backBtn).setOnClickListener(this::onCloseClick);
        ColorFiltButton btnSave = (ColorFiltButton) findView2(R.id.save_course_model);
        btnSave.setOnClickListener(view -> onSaveClick(countNumber, view));


        btnChargeSetting.setOnClickListener(this::onChargeSettingClick);


        if (courseArgu != null){
            showCharges(courseArgu.coursePrices);
        }

        // For a series course the title, description, cover and count are disabled, and the charge
        // and save buttons are hidden. The cover shows a fixed drawable, the snapshot goes to the
        // separate smart-cover image, and the books button is relabelled for viewing lectures.
        if (isSeriesCourse){
            etTitle.setEnabled(false);
            etDesc.setEnabled(false);
            findViewById(R.id.iv_edit_course_title).setVisibility(View.GONE);
            btnChargeSetting.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            SkinUtils.setImageResource(ivCover,R.drawable.ls_course_opw_course_bg_cover_phone);
            if (TextUtils.isEmpty(courseArgu.snapshotUrl)){
                SkinUtils.setImageResource(ivSmartCourseCover, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg,R.drawable.ls_course_default_bg_portrait));
            }else{
                AppBootstrap.contentObserver.displayImageWithFallback(courseArgu.snapshotUrl, ivSmartCourseCover, R.drawable.img_opw_book_error);
            }
            coverContainer.setEnabled(false);
            countNumber.setEnabled(false);
            editBooksButton.setText(SkinUtils.getString(R.string.description_look_for_lecture));
            ivSmartCourseCover.setVisibility(View.VISIBLE);
        }else{
            // An existing non-series course loads its snapshot straight into ivCover, falling back
            // to a default drawable picked by VersionSwitch. A new course only shows the save
            // button and leaves the other views as the layout declares them.
            if (isRepost){
                ivSmartCourseCover.setVisibility(View.GONE);
                btnChargeSetting.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(courseArgu.snapshotUrl)){
                    SkinUtils.setImageResource(ivCover,VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg,R.drawable.ls_course_default_bg_portrait));
                }else{
                    AppBootstrap.contentObserver.displayImageWithFallback(courseArgu.snapshotUrl,ivCover,VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg,R.drawable.ls_course_default_bg_portrait));
                }
            }else{
                btnSave.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Same result handling as start, but the intent carries only the lecture type, for creating a
     * course of that type.
     */
    public static void startForLectureType(BaseActivity activity, eLectureType type, BooleanFinishListener listener){

        Intent intent = new Intent(activity, EditCourseTypeActivity_V.class);
        AppUtils.putJsonExtra(intent, type);
        activity.startActivityWithCallback(intent, (int resultCode, Intent data) -> {
            onLectureResult(listener, resultCode, data);
        });
    }

    /**
     * Each entry's count becomes its position within the section, and its index becomes the
     * section size. Three month prices get counts 0, 1 and 2, each with index 3, and are appended
     * after the header that showCharges already added.
     */
    private void addChargeSection(List<ChargeEntry> list) {
        int index = list.size();
        for (int i = 0; i < index; i++) {
            ChargeEntry entry = list.get(i);
            ((CoursePriceOption) entry.t).setCount(i);
            ((CoursePriceOption) entry.t).setIndex(list.size());
            chargeEntries.add(entry);
        }
    }
    /**
     * A progress dialog is created only when a cover path was picked. Otherwise the presenter
     * receives a null cover and a null progress.
     */
    private void uploadCover(){
        String cover = (ivCover.getTag() == null) ? null : (String) ivCover.getTag();
        final ShowPercentProgress progress = TextUtils.isEmpty(cover)?null:new ShowPercentProgress(getHostActivity());
        presenter.saveWithSnapshot(cover, progress);
    }
    /**
     * Empty text counts as 0, and the result never goes below 0: "5" becomes "4", "0" stays "0".
     * Non-numeric text makes Integer.parseInt throw.
     */
    private static void decreaseCount(EditText count, View view) {
        ClickTracker.onClick(view);
        String text = count.getText().toString().trim();
        int number = (TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text)) - 1;
        if (number < 0) {
            number = 0;
        }
        count.setText(String.valueOf(number));
    }
    /**
     * Passes the raw count text to the presenter, which answers through onCourseArgsResult.
     */
    private void onEditBooksClick(EditText numberView, View view){
        ClickTracker.onClick(view);
        presenter.confirmCount(numberView.getText().toString());
    }
    private void onBackClick(View view){
        ClickTracker.onClick(view);
        finish();
    }

    /**
     * The title, description and count text go to the presenter first, then uploadCover starts the
     * save.
     */
    private void onSaveClick(EditText numberView, View view){
        ClickTracker.onClick(view);
        presenter.applyBasicInfo(AppUtils.getInputText(etTitle), AppUtils.getInputText(etDesc), AppUtils.getInputText(numberView));
        uploadCover();
    }


    /**
     * Opens the charge settings with the presenter's current prices. Only a RESULT_OK with a
     * non-null "chargeList" extra updates both the presenter and the list, so a cancel leaves them
     * unchanged.
     */
    private void onChargeSettingClick(View view) {
        ClickTracker.onClick(view);
        ChargeModeSettingActivity.start(this,SettingPriceForCourseDetail.newCreator(presenter.getCoursePrices()),new ActivityResultDispatcher.ResultCallback(){
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ChargeListParam priceList = (ChargeListParam) data.getSerializableExtra("chargeList");
                    if (priceList != null) {
                        presenter.setCoursePrices(priceList.getCoursePrices());
                        refreshCharges(EditCourseTypeActivity_V.this,priceList.getCoursePrices());
                    }
                }
            }
        });

    }

    private void onCloseClick(View view){
        ClickTracker.onClick(view);
        finish();
    }


    /*************************************************
     Override
     ******************************/
    @Override
    public void finishSaved() {
        setResult(RESULT_OK);
        finish();
    }
    @Override
    public void clearPickedCover() {
        // With the tag cleared, a later save sends no cover and shows no progress dialog.
        ivCover.setTag(null);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read only when the result is OK and the request code matches.
        if (resultCode == RESULT_OK && requestCode == CHANGE_CHARGE_MODE_REQUEST_CODE) {
            ChargeListParam priceList = (ChargeListParam) data.getSerializableExtra("chargeList");
            if (priceList != null) {
                presenter.setCoursePrices(priceList.getCoursePrices());

                showCharges(priceList.getCoursePrices());
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both extras are read into fields before super.onCreate, and createPresenter passes these
        // fields to the presenter.
        this.lectureType = AppUtils.getJsonExtraByClass(getIntent(), eLectureType.class);

        this.courseArgu = AppUtils.getJsonExtraByClass(getIntent(), SCourseArgu.class);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_course_type_port);
        initView();
    }
    @Override
    public void showSnapshotUploadLoading() {
        showLoadingOnUi();
    }
    @Override
    public void onCourseArgsResult(SCourseArgu courseArgu, int count) {
        // While creating, this opens book creation with the count and the existing lectures, and
        // the chosen books go back to the presenter with the same count. Otherwise it opens book
        // editing for the course id.
        if (isLectureBookEditable()) {
            CreateLectureBook.launch(getHostActivity(), count, courseArgu.lectureArr, (books) -> {
                onBooksSelected(count, books);
            });
        } else {
            EditBooksParameter.edit(getHostActivity(), courseArgu.id, count);
        }
    }
    @Override
    public void openCourseDetail(CourseParam param) {
        CourseOutlineActivity.start(getHostActivity(), param);
    }
    @Override
    public void hideSnapshotUploadLoading() {
        dismissLoading();
    }
    @Override
    protected EditCourseTypePresenter createPresenter() {
        return new EditCourseTypePresenter(lectureType, courseArgu);
    }
    ///private



    private void updateDescCount(int max, int current) {
        // Formats the description counter, so 40 of 100 characters reads "40/100".
        tvDescLimit.setText(String.format("%s/%s", current, max));
    }
    private static void dismissDialog(MessageDialog dialog, View view){dialog.dismiss();}
    /**
     * Limit callback for the title, which deliberately shows no counter.
     */
    private static void ignoreCount(int max, int current){}
    private String getDialogTitle(){
        return presenter.getLectureTypeDesc();
    }
    private void onBooksSelected(int count, List lectureList) {
        presenter.setLectureList(count, lectureList);
    }
    /**
     * A null listener is skipped. Any result other than RESULT_OK reports false.
     */
    private static void onChooserResult(BooleanFinishListener listener, int resultCode, Intent data) {
        if (listener != null) listener.onFinish(resultCode == RESULT_OK);
    }
    /**
     * Static entry used by the anonymous charge-setting callback to redraw the list on this
     * instance.
     */
    static void refreshCharges(EditCourseTypeActivity_V self, List<CoursePrice> priceList){
        self.showCharges(priceList);
    }
    private void updateChargeButton(boolean hasChange){
        // A true flag selects the edit label. A false flag selects the other label.
        btnChargeSetting.setText(SkinUtils.getString( hasChange ? R.string.button_go_edit:R.string.button_qsz));
    }
    private boolean isLectureBookEditable(){
        // Books can be built here only while the presenter reports that the course is being
        // created.
        return presenter.isCreating();
    }
    private static void onLectureResult(BooleanFinishListener listener, int resultCode, Intent intent) {
        if (listener != null) listener.onFinish(resultCode == RESULT_OK);
    }
    private void onInputChanged(ColorFiltButton button, String content){
        // Fires on each change to the count text, re-enabling the edit-books button when text
        // returns and disabling it when the field is cleared.
        setButtonEnabled(button, !StringUtils2.isEmpty(content));
    }
}
