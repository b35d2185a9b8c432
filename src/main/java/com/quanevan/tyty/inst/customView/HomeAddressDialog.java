/*
 * Shows a dialog where the user picks a province, city and district from a cascading picker and
 * types a detail address, then hands all four strings to a listener on confirm. The constructor
 * stores any prefilled values and asks AddressLoader for area data, whose callback fills the three
 * lists the picker shows. onCreate fills the views from the stored fields. Picker selections
 * overwrite those fields, and confirm reads them back together with the edit box's trimmed text.
 */
package com.quanevan.tyty.inst.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddressLoader;

import app.util.ToastUtils;
import app.version.VersionSwitch;

import pickerdialog.DatePickerDialogs;

import address.AddressItem;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class HomeAddressDialog extends CommonDialog
{
    private OnAddressChosenListener addressListener;
    private String province;
    private String city;
    private String district;
    private ColorFilterTextView selectCityView;
    private EditText detailAddressEdit;
    /**
     * These start as empty lists so the picker always gets non-null lists until setAreaData
     * replaces all three.
     */
    private List<AddressItem<String>> provinceList = new ArrayList<>();
    private List<List<AddressItem<String>>> cityList = new ArrayList<>();
    private List<List<List<AddressItem<String>>>> districtList = new ArrayList<>();
    private String detailAddress;

    public HomeAddressDialog(BaseActivity activity,String province,String city,String district,String detailAddress,OnAddressChosenListener addressListener){
        super(activity);
        this.addressListener = addressListener;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detailAddress = detailAddress;

        // Data is requested as soon as the dialog is built, and the result arrives through the
        // setAreaData method reference.
        loadAreaData();
    }

    private void loadAreaData(){
        new AddressLoader().loadAddresses(getActivity().getApplicationContext(),this::setAreaData);
    }
    /**
     * Picker callback that stores the chosen values and shows them joined by hyphens, so values A,
     * B and C display as "A-B-C", the same format onCreate uses for prefilled values.
     */
    private void onAreaSelected(AddressItem<String> province, AddressItem<String> city, AddressItem<String> district, View view) {
        this.province = province.getValue();
        this.city = city.getValue();
        this.district = district.getValue();

        selectCityView.setText(this.province+ "-" +this.city+ "-" +this.district);
    }
    /**
     * The loader's lists replace the fields wholesale, and the next showCityPicker call passes
     * them to the picker.
     */
    private void setAreaData(List<AddressItem<String>> province, List<List<AddressItem<String>>> city, List<List<List<AddressItem<String>>>> district) {
        this.provinceList = province;
        this.cityList = city;
        this.districtList = district;
    }

    private void onConfirmClick(View v){
        ClickTracker.onClick(v);

        // Only province is checked, and an empty or null value shows the same prompt text the
        // select view starts with, leaving the dialog open.
        if (TextUtils.isEmpty(province)){
            ToastUtils.showLongToast(getActivity(), SkinUtils.getString(R.string.description_qxzssq));
            return;
        }

        // The detail text is trimmed, so spaces the user types at either end are dropped.
        // detailAddressEdit is assigned in onCreate, so this needs the dialog to have been
        // created.
        addressListener.onAddressChosen(province,city,district,detailAddressEdit.getText().toString().trim());

        dismiss();
    }
    private void onCityClick(View v){
        ClickTracker.onClick(v);
        showCityPicker();

    }
    private void onCancelClick(View v){
        ClickTracker.onClick(v);
        dismiss();
    }
    private void showCityPicker(){

        new DatePickerDialogs<String, AddressItem<String>>(getActivity()).setOnSelectListener(this::onAreaSelected).
                show(provinceList,cityList,districtList, SkinUtils.getString(R.string.description_please_choose_city));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VersionSwitch picks one of two layouts by flag, and both must contain cftvSelectCity and
        // etDetailAddress for the lookups below.
        inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_home_address, R.layout.dialog_home_address_port));
        setTitleText(SkinUtils.getString(R.string.button_txjtzz));
        setCloseVisible(false);

        selectCityView = (ColorFilterTextView) findViewById(R.id.cftvSelectCity);

        detailAddressEdit = findViewById(R.id.etDetailAddress);

        // Without a prefilled province the view shows the prompt. Otherwise it shows the stored
        // triple in the hyphen format onAreaSelected writes.
        if (TextUtils.isEmpty(this.province)){
            selectCityView.setText(SkinUtils.getString(R.string.description_qxzssq));
        }else {
            selectCityView.setText(province+ "-" +city+ "-" +district);
        }

        if (!TextUtils.isEmpty(detailAddress)){
            detailAddressEdit.setText(detailAddress);
        }

        selectCityView.setOnClickListener(this::onCityClick);


        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCancelClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onConfirmClick);


    }

    @Override
    public boolean needsFixedWidth() {return true; }

    /**
     * Width in dp, which takes effect because needsFixedWidth returns true.
     */
    @Override
    public int getFixedWidthDp() {
        return 640;
    }

    public interface OnAddressChosenListener{

        void onAddressChosen(String province, String city, String district, String detailAddress);

    }
}
