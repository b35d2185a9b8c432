/*
 * Lets the user edit a mailing address inside a dialog. onCreate fills the fields from the shared
 * session profile and starts an asynchronous load of province, city and district lists for the
 * area picker. Save validates the input, sends it to the user service, writes the accepted values
 * back into the session profile and then notifies SaveCallback. The province, city and district
 * fields are shared by the prefill, the picker callback and the save step. Until the loader
 * callback fires, the picker receives the empty lists created at field declaration.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.Utils.AddressLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import address.AddressItem;

import pickerdialog.DatePickerDialogs;
import pickerdialog.PickerDialog;

import callback.BooleanFinishListener;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import app.session.UserSession;

import resource.SkinUtils;

import tracking.ClickTracker;

public class EditAddressDialog extends Dialog implements View.OnClickListener {

    /**
     * Set from AppBootstrap.userSession in onCreate and read only there to prefill the form.
     */
    private UserSession profile;
    /**
     * Chosen region names. They are filled together by the prefill or by the picker, so checking
     * province alone on save also covers city and district.
     */
    private String province, city, district;
    /**
     * Non-null empty lists until loadAreaData's callback swaps in the loaded ones, so an early tap
     * on the area field opens a picker with nothing to choose rather than passing nulls.
     */
    private List<AddressItem<String>> provinces = new ArrayList<>();
    private List<List<AddressItem<String>>> cities = new ArrayList<>();
    private List<List<List<AddressItem<String>>>> districts = new ArrayList<>();

    private BaseActivity activity;
    private TextView addressNameText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private EditText addressEdit;  // 详细地址编辑，
    /**
     * Optional; when it is null, a successful save only dismisses the dialog.
     */
    private SaveCallback saveCallback;

    public EditAddressDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
    }

    /**
     * The callback replaces the list references instead of filling the existing lists, so a picker
     * opened earlier keeps the old empty lists.
     */
    private void loadAreaData() {
        AddressLoader addressLoader = new AddressLoader();
        addressLoader.loadAddresses(activity.getApplicationContext(), new AddressLoader.AddressCallback() {
            @Override
            public void onAddressesLoaded(List<AddressItem<String>> provincesList, List<List<AddressItem<String>>> citiesList, List<List<List<AddressItem<String>>>> districtsList) {
                provinces = provincesList;
                cities = citiesList;
                districts = districtsList;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quanevan.tyty.inst.R.layout.dialog_edit_address_layout);
        // Must be assigned before the prefill below, which dereferences profile.profile without a
        // null check.
        profile = AppBootstrap.userSession;

        TextView nick = findViewById(com.quanevan.tyty.inst.R.id.tv_nick);
        // Both full-width and ASCII colons are stripped from each label string, so text ending in
        // "：" or ":" is shown without the trailing colon.
        nick.setText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_shr_sub).replaceAll("：", "").replaceAll(":", ""));
        TextView number = findViewById(com.quanevan.tyty.inst.R.id.tv_number);
        number.setText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_lxdh_sub).replaceAll("：", "").replaceAll(":", ""));
        TextView szdq = findViewById(com.quanevan.tyty.inst.R.id.tv_szdq);
        szdq.setText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_location).replaceAll("：", "").replaceAll(":", ""));
        TextView shdz = findViewById(com.quanevan.tyty.inst.R.id.tv_shdz);
        shdz.setText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_shdz_sub).replaceAll("：", "").replaceAll(":", ""));

        findViewById(com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn).setOnClickListener(this);
        addressNameText = findViewById(com.quanevan.tyty.inst.R.id.tv_address_name);
        addressNameText.setOnClickListener(this);
        nameEdit = findViewById(R.id.edit_address_name);
        phoneEdit = findViewById(R.id.edit_phone);
        areaText = findViewById(R.id.tv_area);
        addressEdit = findViewById(R.id.edit_detailed_address);

        // Both views get the same name. A stored name shows as read-only text, and tapping it
        // switches to the edit field, which already holds that name.
        nameEdit.setText(profile.profile.receiveName);
        addressNameText.setText(profile.profile.receiveName);
        if (!TextUtils.isEmpty(profile.profile.receiveName)) {
            nameEdit.setVisibility(View.GONE);
            addressNameText.setVisibility(View.VISIBLE);
        } else {
            nameEdit.setVisibility(View.VISIBLE);
            addressNameText.setVisibility(View.GONE);
        }

        phoneEdit.setText(profile.profile.receiveMobile);
        // All three parts are required to prefill. If province is set but city is empty, the
        // prompt text is shown and the fields stay null, so save demands a new pick.
        if (TextUtils.isEmpty(profile.profile.province) || TextUtils.isEmpty(profile.profile.city) || TextUtils.isEmpty(profile.profile.district)) {
            areaText.setText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qxzssq));
        } else {
            province = profile.profile.province;
            city = profile.profile.city;
            district = profile.profile.district;
            areaText.setText(profile.profile.province + "-" + profile.profile.city + "-" + profile.profile.district);
        }
        addressEdit.setText(profile.profile.receiveAddress);
        areaText.setOnClickListener(this);
        findViewById(com.quanevan.tyty.inst.R.id.dialog_save_info_btn).setOnClickListener(this);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // Called last, after the views are wired, so the loader callback only ever touches the
        // list fields.
        loadAreaData();
    }

    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn) {
            dismiss();
        } else if (id == com.quanevan.tyty.inst.R.id.tv_area) {
            // A new picker is built on each tap and handed the current list references and a
            // prompt title.
            new DatePickerDialogs<String, AddressItem<String>>(activity)
                    .setOnSelectListener(new PickerDialog.PickerListener<String, AddressItem<String>>() {

                        @Override
                        public void onPicked(AddressItem<String> provincePick, AddressItem<String> cityPick, AddressItem<String> districtPick, View flowView) {
                            // Overwrites all three fields at once and shows them as
                            // province-city-district.
                            province = provincePick.getName();
                            city = cityPick.getName();
                            district = districtPick.getName();
                            areaText.setText(province + "-" + city + "-" + district);
                        }
                    })
                    .show(provinces, cities, districts, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_please_choose_city));
        } else if (id == com.quanevan.tyty.inst.R.id.dialog_save_info_btn) {
            // Input is trimmed, so whitespace-only entries count as empty. The name is read from
            // nameEdit even while it is hidden, which works because the prefill puts the name
            // there too.
            String name = nameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String address = addressEdit.getText().toString().trim();
            // Checks run in the order name, phone, province, address. The first failure shows a
            // toast and returns without saving. The phone is only checked for emptiness.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showLongToast(getContext(), SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qsrshrxm));
                return;
            }

            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showLongToast(getContext(), SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_please_input_valid_phone_number));
                return;
            }
            if (TextUtils.isEmpty(province)) {
                ToastUtils.showLongToast(getContext(), SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qxzssq));
                return;
            }
            if (TextUtils.isEmpty(address)) {
                ToastUtils.showLongToast(getContext(), SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qsrdzxx));
                return;
            }
            // finishListener is invoked only on the success path in saveAddress, so on failure the
            // dialog stays open and SaveCallback is not called.
            saveAddress(name, phone, address, province, city, district, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (saveCallback != null) {
                        saveCallback.onSaved();
                    }
                    dismiss();
                }
            });

        } else if (id == com.quanevan.tyty.inst.R.id.tv_address_name) {
            // Swaps the read-only name for the editor, puts the cursor after the last character
            // and raises the keyboard.
            nameEdit.setVisibility(View.VISIBLE);
            addressNameText.setVisibility(View.GONE);
            int additionalLength = nameEdit.getText().toString().length();
            nameEdit.setSelection(additionalLength);
            showKeyboard();
        }
    }

    /**
     * Focusability is enabled before requestFocus so the edit field can take focus. The keyboard
     * is requested only if the system service is available.
     */
    private void showKeyboard() {
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(nameEdit, 0);
        }
    }

    // 修改用户返邮地址信息，receiveName receiveMobile receiveAddress province city district
    private void saveAddress(final String receiveName, final String receiveMobile, final String receiveAddress, final String provinceV, final String cityV, final String districtV, final BooleanFinishListener finishListener) {
        // Only non-null arguments are added, so a null value leaves that key out of the request
        // and that profile field unchanged.
        Map<String, String> valueMap = new HashMap<>();
        if (receiveName != null) valueMap.put("receiveName", receiveName);
        if (receiveMobile != null) valueMap.put("receiveMobile", receiveMobile);
        if (receiveAddress != null) {
            // Embedded newlines are removed, so "Room 1\nBlock 2" is sent as "Room 1Block 2".
            if (receiveAddress.contains("\n")) {
                valueMap.put("receiveAddress", receiveAddress.replaceAll("\n", ""));
            } else {
                valueMap.put("receiveAddress", receiveAddress);
            }
        }
        if (provinceV != null) valueMap.put("province", provinceV);
        if (cityV != null) valueMap.put("city", cityV);
        if (districtV != null) valueMap.put("district", districtV);
        // The loading indicator is shown before the request and dismissed first in the callback,
        // whatever the outcome.
        activity.showLoadingOnUi();
        ServiceRegistry.userService.updateAddress(valueMap, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse s, Exception e) {
                activity.dismissLoading();
                // A true result from handleError is treated as success. Only then is the profile
                // updated, with the same values that were sent, persisted and reported. Otherwise
                // nothing further happens.
                if (ErrorHandler.handleError(activity, s, e)) {
                    if (receiveName != null) AppBootstrap.userSession.profile.receiveName = receiveName;
                    if (receiveMobile != null) AppBootstrap.userSession.profile.receiveMobile = receiveMobile;
                    if (receiveAddress != null) {
                        if (receiveAddress.contains("\n")) {
                            AppBootstrap.userSession.profile.receiveAddress = receiveAddress.replaceAll("\n", "");
                        } else {
                            AppBootstrap.userSession.profile.receiveAddress = receiveAddress;
                        }
                    }
                    if (provinceV != null) AppBootstrap.userSession.profile.province = provinceV;
                    if (cityV != null) AppBootstrap.userSession.profile.city = cityV;
                    if (districtV != null) AppBootstrap.userSession.profile.district = districtV;
                    AppBootstrap.userSession.profile.save();
                    finishListener.onFinish(true);
                }
            }
        });
    }

    /**
     * Invoked after a successful save and just before the dialog dismisses itself.
     */
    public interface SaveCallback {
        void onSaved();
    }
}
