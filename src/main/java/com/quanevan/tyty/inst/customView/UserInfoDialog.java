/*
 * Edits a prospective user's profile (avatar, gender, name, birthday, phone, school, grade,
 * address) and sends it as an EditIntendUserInfoArgu to workService. The main form shares the
 * window with three sub-panels (avatar, grade, address) that are swapped by visibility, and the
 * flags showingGradePanel and showingAddressPanel make the save button commit the open panel
 * instead of submitting the form. Grade and address each keep two copies: a value changed inside
 * the panel and a committed value copied on save, and only committed values are submitted.
 * onCreate binds views, then listeners, then fills fields from intendUser and starts loading
 * region data for the address picker.
 */
package com.quanevan.tyty.inst.customView;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.user.model.EditIntendUserInfoArgu;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.Utils.AddressLoader;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;

import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import pickerdialog.DatePickerDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import address.AddressItem;

import tracking.ClickTracker;

import resource.SkinUtils;

public class UserInfoDialog extends Dialog {

    private BaseActivity activity;
    /**
     * Its avatar field is overwritten after a successful upload, so a later save sends the new
     * url.
     */
    private final SIntendUser intendUser;

    private AutoLinearLayout userInfoContent;
    private AutoRelativeLayout avatarContent;
    private DisguiseImageView avatarImage;
    private AutoRelativeLayout boyOption;
    private ImageView boySelected;
    private AutoRelativeLayout girlOption;
    private ImageView girlSelected;
    private EditText nickNameEdit;
    private TextView birthdayText;
    private EditText phoneEdit;
    private EditText schoolEdit;
    private TextView gradeText;
    private TextView addressText;
    private TextView takePhotoText;
    private TextView localPhotoText;
    private ColorFiltButton saveButton;
    private ImageView cancelButton;
    private AutoLinearLayout contentBack;
    private ViewStub gradeStub;
    private ViewStub addressStub;

    /**
     * Set by showGradePanel and cleared by resetPanels; onConfirm reads it first.
     */
    private boolean showingGradePanel;
    /**
     * Committed grade: getSubtitle is shown and getDetail is sent. It stays null until a grade is
     * confirmed in this dialog, so an untouched grade is never written to the request.
     */
    private CourseItem selectedGrade;
    /**
     * Item tapped in the grade panel but not yet confirmed; resetPanels leaves it set.
     */
    private CourseItem pendingGrade;
    private boolean showingAddressPanel;
    // Address values that are submitted on save
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    // Address values picked in the address panel, committed on confirm
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;
    /**
     * Holds "1" for the boy option, "2" for the girl option, "0" when neither is chosen.
     */
    private String gender;
    /**
     * Empty when no birthday is known; otherwise yyyy-MM-dd once picked here.
     */
    private String birthdayValue = "";
    /**
     * Parallel lists for the picker: provinces, cities per province, districts per city. They stay
     * empty until the loader callback replaces them.
     */
    private List<AddressItem<String>> provinceList = new ArrayList<>();
    private List<List<AddressItem<String>>> cityList = new ArrayList<>();
    private List<List<List<AddressItem<String>>>> districtList = new ArrayList<>();

    /**
     * Both address copies start from the stored user, so saving without touching the address
     * resends the stored values.
     */
    public UserInfoDialog(BaseActivity context, SIntendUser intendUser) {
        super(context, R.style.DiscoverDialog);
        activity = context;
        this.intendUser = intendUser;
        selectedProvince = intendUser.province;
        province = selectedProvince;
        selectedCity = intendUser.city;
        city = selectedCity;
        selectedDistrict = intendUser.district;
        district = selectedDistrict;
        detailedAddress = intendUser.detailedAddress;
        birthdayValue = TextUtils.isEmpty(intendUser.birthday) ? "" : intendUser.birthday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_intend_user_info);

        // initViews must run first because bindListeners and fillUserInfo use the fields it
        // assigns.
        initViews();
        bindListeners();
        fillUserInfo();
        loadCityData();
        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.mdialog_title_tv);

        userInfoContent = (AutoLinearLayout) findViewById(R.id.dialog_user_info_content);
        avatarContent = (AutoRelativeLayout) findViewById(R.id.dialog_avatar_concent);
        avatarImage = (DisguiseImageView) findViewById(R.id.head_img);
        boyOption = (AutoRelativeLayout) findViewById(R.id.user_info_boy);
        boySelected = (ImageView) findViewById(R.id.select_boy);
        girlOption = (AutoRelativeLayout) findViewById(R.id.user_info_girl);
        girlSelected = (ImageView) findViewById(R.id.select_girl);
        nickNameEdit = (EditText) findViewById(R.id.tv_nick_name);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        phoneEdit = (EditText) findViewById(R.id.tv_phone);
        schoolEdit = (EditText) findViewById(R.id.et_school);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        addressText = (TextView) findViewById(R.id.tv_address);
        takePhotoText = (TextView) findViewById(R.id.tv_take_photo);
        localPhotoText = (TextView) findViewById(R.id.tv_local_photo);
        saveButton = (ColorFiltButton) findViewById(R.id.dialog_save_info_btn);

        cancelButton = (ImageView) findViewById(R.id.dialog_top_right_cancel_btn);
        contentBack = (AutoLinearLayout) findViewById(R.id.dialog_content_back);
        gradeStub = (ViewStub) findViewById(R.id.grade_stub);
        addressStub = (ViewStub) findViewById(R.id.address_stub);

        // Stubs are inflated at once so the grade recycler and the address fields already exist
        // for later findViewById calls; after inflation, ViewStub.setVisibility is forwarded to
        // the inflated view, which is how resetPanels and the show methods hide and show these
        // panels.
        gradeStub.setLayoutResource(R.layout.dialog_select_grade);
        gradeStub.inflate();
        gradeStub.setVisibility(View.GONE);
        addressStub.setLayoutResource(R.layout.dialog_home_address);
        addressStub.inflate();
        addressStub.setVisibility(View.GONE);

        SkinUtils.setViewBackground(titleText, R.drawable.dialog_bg_ls_white_new_top_radius);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        contentBack.setOnClickListener(view -> onBackToInfoClick(view));
        avatarImage.setOnClickListener(view -> onAvatarClick(view));
        takePhotoText.setOnClickListener(view -> onTakePhotoClick(view));
        localPhotoText.setOnClickListener(view -> onLocalPhotoClick(view));
        boyOption.setOnClickListener(view -> onBoySelected(view));
        girlOption.setOnClickListener(view -> onGirlSelected(view));
        gradeText.setOnClickListener(view -> onGradeClick(view));
        // Lets a long address scroll inside its TextView.
        addressText.setMovementMethod(ScrollingMovementMethod.getInstance());
        addressText.setOnClickListener(view -> onAddressClick(view));
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showBirthdayPicker(birthdayValue);
            }
        });
        saveButton.setOnClickListener(view -> onConfirmClick(view));

    }

    private void fillUserInfo() {
        avatarImage.setSourceUrl(intendUser.avatar);
        nickNameEdit.setText(intendUser.studentName);
        phoneEdit.setText(intendUser.phone);
        // Dashes become slashes for display, so yyyy-MM-dd reads as yyyy/MM/dd; an empty birthday
        // shows "-".
        birthdayText.setText(!TextUtils.isEmpty(intendUser.birthday) ? intendUser.birthday.replace("-", "/") : "-");
        gradeText.setText(intendUser.gradeDesc);
        schoolEdit.setText(intendUser.school);
        addressText.setText(intendUser.detailedAddress);

        // The gender value is turned into text first, so a numeric 2 and the string "2" match
        // alike; any value other than 1 or 2 falls through to "0".
        if (TextUtils.equals(String.valueOf(intendUser.gender), "2")) {
            setGenderStyle(R.drawable.edit_box_bg8, View.GONE, R.drawable.dialog_bg_pink_text_content_stroke_style_60, View.VISIBLE);
            gender = "2";
        } else if (TextUtils.equals(String.valueOf(intendUser.gender), "1")) {
            setGenderStyle(R.drawable.dialog_bg_blue_text_content_stroke_style_60, View.VISIBLE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
            gender = "1";
        } else {
            setGenderStyle(R.drawable.edit_box_bg8, View.GONE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
            gender = "0";
        }
    }

    /**
     * Both options are restyled together so the two backgrounds and check marks always agree.
     */
    private void setGenderStyle(int boyBg, int boyCheckVisible, int girlBg, int girlCheckVisible) {
        SkinUtils.setViewBackground(boyOption, boyBg);
        boySelected.setVisibility(boyCheckVisible);
        SkinUtils.setViewBackground(girlOption, girlBg);
        girlSelected.setVisibility(girlCheckVisible);
    }

    /**
     * Returns to the main form from any panel and clears both panel flags; it does not discard
     * pending panel values.
     */
    private void resetPanels() {
        userInfoContent.setVisibility(View.VISIBLE);
        avatarContent.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        contentBack.setVisibility(View.GONE);
        gradeStub.setVisibility(View.GONE);
        addressStub.setVisibility(View.GONE);
        showingGradePanel = false;
        showingAddressPanel = false;
    }

    private void loadCityData() {
        // Region lists arrive through the callback; until then the address picker is shown with
        // empty lists.
        new AddressLoader().loadAddresses(activity.getApplicationContext(), (provinces, cities, districts) -> onCityDataLoaded(provinces, cities, districts));
    }

    /**
     * Raw List parameters are assigned to the typed fields unchecked.
     */
    private void onCityDataLoaded(List provinces, List cities, List districts) {
        provinceList = provinces;
        cityList = cities;
        districtList = districts;
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onAddressClick(View view) {
        ClickTracker.onClick(view);
        showAddressSelector();
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        onConfirm();
    }

    private void onBackToInfoClick(View view) {
        ClickTracker.onClick(view);
        resetPanels();
    }

    private void onAvatarClick(View view) {
        ClickTracker.onClick(view);
        showAvatarPanel();
    }

    private void onTakePhotoClick(View view) {
        ClickTracker.onClick(view);
        // The camera opens only from the permission callback.
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, granted -> onCameraPermission(granted));
    }

    /**
     * Product17 builds use MediaSelector. Others pick through ImageUtils with a 1:1 crop. Both
     * paths end in uploadAvatar.
     */
    private void onLocalPhotoClick(View view) {
        ClickTracker.onClick(view);
        if (AppBootstrap.isProduct17()) {
            MediaSelector.getInstance()
                    .setOptions(MediaSelector.defaultOptions())
                    .pickImage(activity, path -> uploadAvatar(path));
            return;
        }
        ImageUtils.pickImage(1, 1,
                ImageUtils.getCropSize(1, 1),
                activity, path -> uploadAvatar(path));
    }

    private void onBoySelected(View view) {
        ClickTracker.onClick(view);
        setGenderStyle(R.drawable.dialog_bg_blue_text_content_stroke_style_60, View.VISIBLE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
        gender = "1";
    }

    private void onGirlSelected(View view) {
        ClickTracker.onClick(view);
        setGenderStyle(R.drawable.edit_box_bg8, View.GONE, R.drawable.dialog_bg_pink_text_content_stroke_style_60, View.VISIBLE);
        gender = "2";
    }

    private void onGradeClick(View view) {
        ClickTracker.onClick(view);
        showGradeSelector();
    }

    /**
     * Without a grade list from the app runtime, nothing opens.
     */
    private void showGradeSelector() {
        List<EnumItemBean> gradeTypes = AppBootstrap.appRuntime.gradeList;
        if (gradeTypes == null) {
            return;
        }
        // Each EnumItemBean becomes a CourseData (title, type as subtitle, id). Each child becomes
        // a CourseItem whose title holds the id, subtitle the display title and detail the type,
        // so the adapter keys selection by id, the form shows the subtitle and the server receives
        // the detail.
        ArrayList<CourseData> grades = new ArrayList<>();
        for (int i = 0; i < gradeTypes.size(); i++) {
            CourseData courseData = new CourseData();
            courseData.setTitle(gradeTypes.get(i).title);
            courseData.setSubtitle(gradeTypes.get(i).type);
            courseData.setId(gradeTypes.get(i).id);
            ArrayList<CourseItem> item = new ArrayList<>();
            for (int j = 0; j < gradeTypes.get(i).child.size(); j++) {
                CourseItem courseItem = new CourseItem();
                courseItem.setSubtitle(gradeTypes.get(i).child.get(j).title);
                courseItem.setDetail(gradeTypes.get(i).child.get(j).type);
                courseItem.setTitle(gradeTypes.get(i).child.get(j).id);
                item.add(courseItem);
            }
            courseData.setItems(item);
            grades.add(courseData);
        }

        // A fresh adapter is set on every opening, so an unconfirmed highlight from an earlier
        // visit is replaced by the committed grade.
        RecyclerView gradeRecycler = (RecyclerView) findViewById(R.id.rvSelectGradeGroup);
        // An empty string is passed when no grade has been committed yet.
        String defaultGrade = selectedGrade == null ? "" : selectedGrade.getTitle();
        AdapterSelectGradeGroup adapter = new AdapterSelectGradeGroup(activity, grades, defaultGrade);
        gradeRecycler.setAdapter(adapter);
        gradeRecycler.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setListener(grade -> onGradeSelected(adapter, grade));

        showGradePanel();
    }

    private void showGradePanel() {
        userInfoContent.setVisibility(View.GONE);
        gradeStub.setVisibility(View.VISIBLE);
        contentBack.setVisibility(View.VISIBLE);
        showingGradePanel = true;
    }

    /**
     * The save button is hidden here, so no panel flag is needed; the back control or the end of
     * an upload leaves this panel.
     */
    private void showAvatarPanel() {
        userInfoContent.setVisibility(View.GONE);
        avatarContent.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
        contentBack.setVisibility(View.VISIBLE);
    }

    /**
     * Only the pending grade changes here; selectedGrade is set when save is pressed.
     */
    private void onGradeSelected(AdapterSelectGradeGroup adapter, CourseItem grade) {
        adapter.setSelectedGrade(grade.getTitle());
        pendingGrade = grade;
    }

    /**
     * These views live in the inflated address stub, and the ids come from the inst R class.
     */
    private void showAddressSelector() {
        ColorFilterTextView savedCity = (ColorFilterTextView) findViewById(com.quanevan.tyty.inst.R.id.cftvSelectCity);
        TextView detailAddress = (EditText) findViewById(com.quanevan.tyty.inst.R.id.etDetailAddress);
        // The label shows the picked province, city and district joined with "-" whenever the
        // committed city is non-empty.
        if (!StringUtils2.isEmpty(city)) {
            savedCity.setText(selectedProvince + "-" + selectedCity + "-" + selectedDistrict);
        }
        if (!TextUtils.isEmpty(detailedAddress)) {
            detailAddress.setText(detailedAddress);
        }
        // The listener is replaced on every opening and captures the current label view.
        savedCity.setOnClickListener(view -> showAddressPicker(savedCity, view));

        showAddressPanel();
    }

    private void showAddressPanel() {
        userInfoContent.setVisibility(View.GONE);
        addressStub.setVisibility(View.VISIBLE);
        contentBack.setVisibility(View.VISIBLE);
        showingAddressPanel = true;
    }

    /**
     * Changes only the picked copies; the committed province, city and district are set on save.
     */
    private void onAddressSelected(ColorFilterTextView savedCity, AddressItem<String> province, AddressItem<String> city, AddressItem<String> district, View view) {
        selectedProvince = province.getName();
        selectedCity = city.getName();
        selectedDistrict = district.getName();
        savedCity.setText(selectedProvince + "-" + selectedCity + "-" + selectedDistrict);
    }

    private void showAddressPicker(ColorFilterTextView savedCity, View view) {
        ClickTracker.onClick(view);
        // The picker gets the three region lists and returns one item from each level.
        new DatePickerDialogs<String, AddressItem<String>>(activity).setOnSelectListener((province, city, district, v) -> onAddressSelected(savedCity, province, city, district, v)).show(provinceList, cityList, districtList, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_please_choose_city));
    }

    // The save button confirms the open grade or address panel, otherwise submits the form
    private void onConfirm() {
        if (showingGradePanel) {
            resetPanels();
            if (pendingGrade != null) {
                selectedGrade = pendingGrade;
                // The text update is posted to run later on the UI thread instead of being applied
                // inline.
                gradeText.post(() -> updateGradeText());
            }
            return;
        }
        if (showingAddressPanel) {
            // Picked values are committed here, with null turned into "".
            province = TextUtils.isEmpty(selectedProvince) ? "" : selectedProvince;
            city = TextUtils.isEmpty(selectedCity) ? "" : selectedCity;
            district = TextUtils.isEmpty(selectedDistrict) ? "" : selectedDistrict;
            EditText inputAddress = (EditText) findViewById(com.quanevan.tyty.inst.R.id.etDetailAddress);
            // If the field cannot be found, detailedAddress keeps its previous value.
            if (inputAddress != null) {
                String input = inputAddress.getText().toString();
                // The region text is prefixed unless the input already starts with it: with
                // province "A", city "B" and district "C", input "Road 5" becomes "ABCRoad 5",
                // while "ABCRoad 5" is kept as it is.
                String prefix = province + city + district;
                detailedAddress = input.startsWith(prefix) ? input : prefix + input;
            }
            resetPanels();
            addressText.post(() -> updateAddressText());
            return;
        }
        // No panel is open, so the form is validated and sent.
        saveIntendUserInfo();
    }

    private void showBirthdayPicker(String birthday) {
        int year;
        int month;
        int day;
        // With no birthday stored or chosen in this dialog, the picker opens on the date from
        // DateUtils.getDateFields(-1).
        if (TextUtils.isEmpty(birthday) || TextUtils.equals(birthday, "-")) {
            // getDateFields gives a 1-based month, while the picker takes the 0-based Calendar
            // month that the else branch reads, hence the minus one.
            year = DateUtils.getDateFields(-1)[0];
            month = DateUtils.getDateFields(-1)[1] - 1;
            day = DateUtils.getDateFields(-1)[2];
        } else {
            // Shorter strings, such as yyyy-MM, get "-01" appended so the parser receives a full
            // date.
            if (birthday.length() < 10) {
                birthday = birthday + "-01";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.instance.parseDate(birthday));
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // The second date triple is always the getDateFields(-1) date, with its month also
        // converted to 0-based.
        DatePickerDialogs.showDatePicker(activity, "",
                year, month, day,
                DateUtils.getDateFields(-1)[0], DateUtils.getDateFields(-1)[1] - 1, DateUtils.getDateFields(-1)[2],
                (date, view) -> onBirthdayPicked(date, view));
    }

    private void onCameraPermission(boolean granted) {
        // A denied permission ends silently, with no message shown.
        if (!granted) {
            return;
        }

        // Capture is cropped at a 1:1 ratio, the same ratio the gallery path uses outside
        // Product17 builds.
        ImageUtils.capturePhoto(1, 1,
                ImageUtils.getCropSize(1, 1),
                activity, path -> uploadAvatar(path));
    }

    private void uploadAvatar(String imgPath) {
        // A null path shows a toast instead of starting an upload.
        if (imgPath != null) {
            ShowPercentProgress percentProgress = new ShowPercentProgress(getContext());
            percentProgress.showProgress();
            // The progress dialog's own callback drives the percentage display, and completion
            // goes to onAvatarUploaded.
            ServiceRegistry.uploadService.upload(imgPath, percentProgress.getCallback(), (success, url) -> onAvatarUploaded(percentProgress, imgPath, success, url));
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In both outcomes it closes the progress dialog, returns to the main form and deletes the
     * local image file.
     */
    private void onAvatarUploaded(ShowPercentProgress percentProgress, String imgPath, boolean success, String url) {
        percentProgress.dismissProgress();
        if (success) {
            intendUser.avatar = url;
            avatarImage.setSourceUrl(url);
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
        }
        resetPanels();
        FileUtils.deleteFile(new File(imgPath), true);
    }

    private void onBirthdayPicked(Date date, View view) {
        setBirthday(date);
    }

    private void setBirthday(Date date) {
        // Stored as yyyy-MM-dd, both for the request and to open the picker on this date next
        // time.
        String dateStr = DateUtils.instance.formatDateWithPattern(date, "yyyy-MM-dd");
        birthdayValue = dateStr;
        birthdayText.setText(!TextUtils.isEmpty(birthdayValue) ? birthdayValue.replace("-", "/") : "-");
    }

    /**
     * The loading indicator belongs to the host activity, not to this dialog.
     */
    private void showLoading() {
        activity.showLoadingOnUi();
    }

    private void hideLoading() {
        activity.dismissLoading();
    }

    private void updateGradeText() {
        gradeText.setText(selectedGrade.getSubtitle());
    }

    private void updateAddressText() {
        addressText.setText(detailedAddress);
    }

    /**
     * Validation stops before the loading indicator appears: the trimmed nickname must be
     * non-empty and the phone must pass isValidPhoneNumber, otherwise a toast is shown.
     */
    private void saveIntendUserInfo() {
        String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(activity, SkinUtils.getString(R.string.description_qsrnc), Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (!IntentUtils.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();
        EditIntendUserInfoArgu argu = new EditIntendUserInfoArgu();
        // Address fields come from the committed copies, not from the values picked in the panel;
        // the school text is sent untrimmed.
        argu.id = intendUser.id;
        argu.studentName = nickName;
        argu.phone = phone;
        argu.province = province;
        argu.city = city;
        argu.district = district;
        argu.detailedAddress = detailedAddress;
        argu.birthday = birthdayValue;
        argu.gender = gender;
        argu.avatar = intendUser.avatar;
        argu.school = schoolEdit.getText().toString();
        argu.detailedAddress = detailedAddress;

        // Without a committed grade, argu.grade keeps whatever default the argument class gives
        // it.
        if (selectedGrade != null) {
            argu.grade = selectedGrade.getDetail();
        }

        ServiceRegistry.workService.editIntendUserInfo(argu, (response, error) -> onInfoSaved(response, error));
    }

    private void onInfoSaved(ServiceResponse response, Exception exception) {
        hideLoading();
        // Only when the checker returns true are the fields refilled from intendUser and an event
        // posted; the dialog is dismissed either way.
        if (ResponseChecker.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_alert_user_info))) {
            fillUserInfo();
            // Posts event code 99 with a null payload on the app event bus.
            AppBootstrap.appRuntime.eventBus.post(99, null);
        }
        dismiss();
    }

}
