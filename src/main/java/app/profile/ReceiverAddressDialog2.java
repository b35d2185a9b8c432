/*
 * A full-screen dialog that shows, and optionally edits, a receiver's name, mobile number, street
 * address and province-city-district region. Builder collects the settings, and applyBuilder
 * copies them into fields before onCreate reads them. onCreate styles the window, asks
 * AddressLoader for the region tree and fills the views. The region picker stores what the user
 * picks, and the confirm button checks the fields. When a callback is set, confirm passes it only
 * the values that differ from the starting ones; close, cancel and both callback completion
 * listeners dismiss the dialog.
 */
package app.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddressLoader;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import dialog.MessageDialog;
import address.AddressItem;
import pickerdialog.DatePickerDialogs;
import resource.SkinUtils;
import statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址编辑对话框
 * 全屏展示
 */
public class ReceiverAddressDialog2 extends BaseMvpDialog {

    /**
     * Region tree, nested by level, handed to the region picker; these start as empty lists and
     * are replaced when the loader's callback reaches onCityDataLoaded, so a picker opened before
     * that gets empty lists.
     */
    private List<AddressItem<String>> provinces = new ArrayList<>();
    private List<List<AddressItem<String>>> cities = new ArrayList<>();
    private List<List<List<AddressItem<String>>>> districts = new ArrayList<>();

    /**
     * Starting values from the Builder; they fill the views and are also the baseline submit
     * compares against to decide which values changed.
     */
    private String title;
    private String name;
    private String mobile;
    private String address;
    private String province;
    private String city;
    private String district;

    /**
     * Current region choice; it starts equal to the builder's province, city and district and is
     * overwritten by updateRegion when the user picks in the picker.
     */
    private String provinceSelected;
    private String citySelected;
    private String districtSelected;
    /**
     * An empty string means the confirm button shows the default confirm label.
     */
    private String okText = "";

    /**
     * When false, initViews makes the form read-only.
     */
    private boolean editable;

    /**
     * When null, the cancel button and region row are hidden and confirm only dismisses the
     * dialog.
     */
    private AddressCallback callback;

    /**
     * submit calls onPreSubmit and then submitAddress; each receives a listener that dismisses the
     * dialog when invoked.
     */
    public interface AddressCallback {
        void onPreSubmit(BooleanFinishListener listener);

        void submitAddress(String name,
                           String mobile,
                           String address,
                           String province,
                           String city,
                           String district,
                           BooleanFinishListener listener);
    }

    /**
     * No-op implementations of both methods, so a subclass overrides only the ones it needs.
     */
    public abstract static class EmptyAddressCallback implements AddressCallback {
        @Override
        public void onPreSubmit(BooleanFinishListener listener) {

        }

        @Override
        public void submitAddress(String name,
                                  String mobile,
                                  String address,
                                  String province,
                                  String city,
                                  String district,
                                  BooleanFinishListener listener) {

        }
    }

    /**
     * Private, so instances come only from Builder.show, always with the full-screen dialog theme.
     */
    private ReceiverAddressDialog2(BaseActivity context) {
        super(context, R.style.FullScreenDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receiver_address_fullscreen_port);

        // 设置全屏样式
        Window window = getWindow();
        // Dropping the dim, the decor padding and the default background lets the layout's own
        // content fill the whole window instead of sitting in a framed, dimmed dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // 设置状态栏
        ViewStyleHelper.setupDialogWindowDefault(this);
        StatusBarHelper.setTransparent(window);
        // A reported color of 0 is fully transparent, so the primary dark color is applied to keep
        // the status bar visible.
        if (StatusBarHelper.getStatusBarColor(window) == 0) {
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        }

        // The region lists are filled through the loader's callback, not returned here; initViews
        // does not need them until the picker is opened.
        loadCityData();
        initViews();
    }

    private void loadCityData() {
        // The application context is passed rather than the activity.
        new AddressLoader().loadAddresses(getActivity().getApplicationContext(), (addressItems, list, lists) -> {
            onCityDataLoaded(addressItems, list, lists);
        });
    }

    private void initViews() {
        View $close = findViewById(R.id.common_dialog_close);
        $close.setOnClickListener(v -> this.onCloseClick(v));
        TextView title_tv = findView(R.id.receiver_address_title_tv);
        title_tv.setText(title);
        EditText name_tv = findView(R.id.receiver_address_name_tv);
        EditText mobile_tv = findView(R.id.receiver_address_mobile_tv);
        EditText address_tv = findView(R.id.receiver_address_address_tv);
        TextView city_tv = findView(R.id.receiver_address_city_tv);
        ColorFiltButton confirm_btn = findView(R.id.receiver_addres_ok_btn);
        AutoRelativeLayout selectCityCon = findView(R.id.receiver_address_selectcity_container);
        View divider_below_address_city = findView(R.id.divider_below_address_city);
        // Tapping the region text opens the picker, which writes the chosen region back into this
        // same view.
        city_tv.setOnClickListener(v -> showCityPicker(city_tv, v));

        // Falls back to the default confirm label when okText is empty.
        confirm_btn.setText(okText.isEmpty() ? SkinUtils.getString(R.string.button_q_ding) : okText);
        name_tv.setText(name);
        mobile_tv.setText(mobile);
        address_tv.setText(address);
        // The region text is built only when a province is present, for example province "P", city
        // "C", district "D" shows "P-C-D"; otherwise the view keeps its layout text.
        if (!TextUtils.isEmpty(province)) {
            city_tv.setText(province + "-" + city + "-" + district);
        }

        // Emoji input is blocked only on the street address field.
        EditTextLimiter.blockEmoji(address_tv);
        // In read-only mode the hints are cleared and empty mobile or address fields show a
        // placeholder, so they do not look blank; the region row, which can't be changed, is hidden.
        if (!editable) {
            name_tv.setHint("");
            mobile_tv.setHint("");
            address_tv.setHint("");

            if (TextUtils.isEmpty(mobile)) {
                mobile_tv.setText(SkinUtils.getString(R.string.description_wtx));
            }
            if (TextUtils.isEmpty(address)) {
                address_tv.setText(SkinUtils.getString(R.string.description_wtx));
            }

            name_tv.setEnabled(false);
            mobile_tv.setEnabled(false);
            address_tv.setFocusable(false);
            address_tv.setCursorVisible(false);
            city_tv.setEnabled(false);
            selectCityCon.setVisibility(View.GONE);
            divider_below_address_city.setVisibility(View.GONE);
        }

        // Without a callback there is nothing to submit to, so cancel and region selection are
        // hidden and confirm just closes.
        if (callback == null) {
            findView(R.id.receiver_addres_cancel_btn).setVisibility(View.GONE);
            selectCityCon.setVisibility(View.GONE);
            divider_below_address_city.setVisibility(View.GONE);
        }

        // The region row is also hidden when userSession.logout() returns true.
        if (AppBootstrap.userSession.logout()) {
            selectCityCon.setVisibility(View.GONE);
            divider_below_address_city.setVisibility(View.GONE);
        }

        // The views are handed to submit so it reads their current text at click time.
        confirm_btn.setOnClickListener(v -> {
            submit(name_tv, mobile_tv, address_tv, selectCityCon, city_tv, v);
        });

        findView(R.id.receiver_addres_cancel_btn).setOnClickListener(v -> onCancelClick(v));
    }

    private void onCityDataLoaded(List<AddressItem<String>> provinces, List<List<AddressItem<String>>> cities, List<List<List<AddressItem<String>>>> districts) {
        this.provinces = provinces;
        this.cities = cities;
        this.districts = districts;
    }

    private void onCloseClick(View view) {
        tracking.ClickTracker.onClick(view);
        this.dismiss();
    }

    private void showCityPicker(TextView city_tv, View view) {
        tracking.ClickTracker.onClick(view);

        new DatePickerDialogs<String, AddressItem<String>>(getActivity())
                .setOnSelectListener((province, city, district, v) -> updateRegion(city_tv, province, city, district, v))
                .show(this.provinces, this.cities, this.districts, SkinUtils.getString(R.string.description_please_choose_city));
    }

    private void updateRegion(TextView city_tv, AddressItem<String> province, AddressItem<String> city, AddressItem<String> district, View v) {
        this.provinceSelected = province.getValue();
        this.citySelected = city.getValue();
        this.districtSelected = district.getValue();
        city_tv.setText(this.provinceSelected + "-" + this.citySelected + "-" + this.districtSelected);
    }

    private void submit(EditText name_tv, EditText mobile_tv, EditText address_tv, AutoRelativeLayout selectCityCon, TextView city_tv, View clickedView) {
        tracking.ClickTracker.onClick(clickedView);
        // Any of the three text fields being empty stops submission with a toast. In read-only
        // mode, empty mobile or address fields hold placeholder text, so they pass this check.
        if (AppUtils.isTextEmpty(name_tv) || AppUtils.isTextEmpty(mobile_tv) || AppUtils.isTextEmpty(address_tv)) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_complete_receive_info));
            return;
        }

        // A region is required only while its row is visible; a hidden row lets an empty region
        // through.
        if (selectCityCon.getVisibility() == View.VISIBLE && TextUtils.isEmpty(city_tv.getText().toString())) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_complete_receive_info));
            return;
        }

        if (callback != null) {
            // onPreSubmit is called and submitAddress follows right after, without waiting for
            // this listener; whichever listener is invoked first dismisses the dialog.
            callback.onPreSubmit(success -> onPreSubmitDone(clickedView, success));

            // Unchanged values are sent as null, for example starting name "Li" with the field
            // still "Li" gives null, while "Wang" is sent as "Wang".
            String name = name_tv.getText().toString().equals(this.name) ? null : name_tv.getText().toString();
            // In read-only mode an empty starting mobile or address means the field shows the
            // placeholder, so that text is treated as unchanged and sent as null rather than as a
            // real value.
            String mobile = mobile_tv.getText().toString().equals(this.mobile) || (!editable && TextUtils.isEmpty(this.mobile)) ? null : mobile_tv.getText().toString();
            String address = address_tv.getText().toString().equals(this.address) || (!editable && TextUtils.isEmpty(this.address)) ? null : address_tv.getText().toString();

            String whichProvince = null;
            String whichCity = null;
            String whichDistrict = null;
            // Each region level is compared separately: starting "P-C-D" with picker choice
            // "P-C2-D2" sends province null, city "C2" and district "D2".
            if (!TextUtils.isEmpty(city_tv.getText().toString())) {
                whichProvince = this.provinceSelected.equals(this.province) ? null : this.provinceSelected;
                whichCity = this.citySelected.equals(this.city) ? null : this.citySelected;
                whichDistrict = this.districtSelected.equals(this.district) ? null : this.districtSelected;
            }

            // The callback decides when to finish; calling the listener dismisses the dialog
            // whatever the success flag says.
            callback.submitAddress(name, mobile, address, whichProvince, whichCity, whichDistrict, success -> onSubmitDone(clickedView, success));
        } else {
            dismissWith(clickedView, null);
        }
    }

    private void onCancelClick(View view) {
        tracking.ClickTracker.onClick(view);
        dismissWith(view, null);
    }

    /**
     * The success flag is ignored; the dialog is dismissed either way.
     */
    private void onPreSubmitDone(final View view, boolean success) {
        dismissWith(view, null);
    }

    /**
     * As with pre-submit, the dialog closes whether or not submission succeeded.
     */
    private void onSubmitDone(final View view, boolean success) {
        dismissWith(view, null);
    }

    /**
     * Both the view and the listener are ignored; every caller ends up in a plain dismiss.
     */
    private void dismissWith(View view, MessageDialog.ClickListener listener) {
        this.dismiss();
    }

    /**
     * Collects the dialog settings through chained setters; every setter returns this builder.
     */
    public static final class Builder {
        private String title;
        private String name;
        private String mobile;
        private String address;
        private String province;
        private String city;
        private String district;

        private String provinceValue;
        private String cityValue;
        private String districtValue;

        private boolean editable;

        private String okText = "";

        private AddressCallback callback;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        /**
         * The value is stored both as the starting province and as the current choice, so if the
         * user never opens the picker, submit finds them equal and sends null. setCity and
         * setDistrict work the same way.
         */
        public Builder setProvince(String province) {
            this.province = province;
            this.provinceValue = this.province;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            this.cityValue = this.city;
            return this;
        }

        public Builder setDistrict(String district) {
            this.district = district;
            this.districtValue = this.district;
            return this;
        }

        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder setCallback(AddressCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Creates the dialog and copies the settings into it before returning it; onCreate reads
         * those fields, so they must be in place before the dialog's views are built.
         */
        public ReceiverAddressDialog2 show(BaseActivity activity) {
            ReceiverAddressDialog2 dialog = new ReceiverAddressDialog2(activity);
            dialog.applyBuilder(this);
            return dialog;
        }
    }

    /**
     * Copies every builder field; the selected region fields take the builder's value fields,
     * which mirror the starting region.
     */
    private void applyBuilder(Builder builder) {
        this.title = builder.title;
        this.name = builder.name;
        this.mobile = builder.mobile;
        this.address = builder.address;
        this.province = builder.province;
        this.city = builder.city;
        this.district = builder.district;

        this.provinceSelected = builder.provinceValue;
        this.citySelected = builder.cityValue;
        this.districtSelected = builder.districtValue;

        this.editable = builder.editable;

        this.okText = builder.okText;

        this.callback = builder.callback;
    }
}
