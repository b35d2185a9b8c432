/*
 * Edits an address as three region names plus a free-text detail line, and reports them to an
 * AddressListener on save. The constructor stores the starting values and starts loading region
 * data through AddressLoader, whose callback fills the three nested lists that feed the picker.
 * onCreate fills the views from the stored values and wires the buttons. A picker choice
 * overwrites province, city and district and updates the selector text. Save passes those fields
 * and the trimmed detail text to the listener, then dismisses.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.Utils.AddressLoader;

import java.util.ArrayList;
import java.util.List;

import address.AddressItem;

import pickerdialog.DatePickerDialogs;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

public class AddressEditDialog extends Dialog{

    /**
     * These start empty, so the picker gets non-null lists even before the loader calls back.
     * setRegionData then replaces them wholesale.
     */
    private List<AddressItem<String>> provinces = new ArrayList<>();
    private List<List<AddressItem<String>>> cities = new ArrayList<>();
    private List<List<List<AddressItem<String>>>> districts = new ArrayList<>();

    /**
     * The constructor seeds these. Afterwards province, city and district are overwritten with the
     * names of picked items.
     */
    private String province;
    private String city;
    private String district;
    private String detailAddress;
    private AddressListener listener;
    private BaseActivity activity;
    private ColorFilterTextView citySelector;
    private EditText detailInput;

    public interface AddressListener {
        void onAddressSaved(String provinceId,String cityId,String districtId,String detailAddress);
    }

    public AddressEditDialog(BaseActivity c, String provinceId,String cityId,String districtId,String detailAddress, AddressListener listener){
        super(c, R.style.DiscoverDialog);
        this.activity=c;
        this.listener = listener;
        this.province=provinceId;
        this.city=cityId;
        this.district=districtId;
        this.detailAddress=detailAddress;
        // Loading starts here, before onCreate, so the lists may already be filled when the user
        // first opens the picker.
        loadRegions();
    }

    /**
     * Opens a picker over the lists as they are now. If the loader has not called back yet, the
     * picker receives the initial empty lists.
     */
    private void showRegionPicker() {
        new DatePickerDialogs<String, AddressItem<String>>(activity).setOnSelectListener((yearId, monthId, dayId, datePicker) -> onRegionPicked(yearId, monthId, dayId, datePicker))
                .show(provinces, cities, districts, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_please_choose_city));
    }

    private void loadRegions() {

        new AddressLoader().loadAddresses(activity.getApplicationContext(), (provinces, cities, districts) -> setRegionData(provinces, cities, districts));
    }


    /**
     * Receives the three picked items in order and keeps each item's name, not an id. These names
     * are what onSaveClick later passes to onAddressSaved. It writes to citySelector, which
     * onCreate assigns; the picker is opened only from that view's click handler.
     */
    private void onRegionPicked(AddressItem yearId, AddressItem monthId, AddressItem dayId, View v) {
        province=yearId.getName();
        city=monthId.getName();
        district=dayId.getName();
        citySelector.setText(province + "-"+ city + "-" + district);
    }

    private void setRegionData(List<AddressItem<String>> provinces,List<List<AddressItem<String>>> cities,List<List<List<AddressItem<String>>>> districts){
        this.provinces=provinces;
        this.cities=cities;
        this.districts=districts;
    }

    private void onSelectCityClick(View v) {
        ClickTracker.onClick(v);
        showRegionPicker();
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * Saving requires a province; city and district are not checked separately. The listener is
     * called without a null check, so the constructor must receive a non-null one. The detail text
     * is trimmed, so input of only spaces is saved as empty.
     */
    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        if(TextUtils.isEmpty(province)) {
            ToastUtils.showLongToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qxzssq));
            return;
        }
        listener.onAddressSaved(province,city,district,detailInput.getText().toString().trim());
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quanevan.tyty.inst.R.layout.dialog_edit_home_layout);
        // 设置弹框标题
        setTitle(SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_txjtzz));
        // 设置小标题
        TextView descTip = (TextView) findViewById(com.quanevan.tyty.inst.R.id.tv_xxdz);
        // Strips both ASCII and full-width colons from the label text.
        descTip.setText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_xxdz_sub).replaceAll(":","").replaceAll("：",""));
        //省市按钮
        citySelector = (ColorFilterTextView) findViewById(com.quanevan.tyty.inst.R.id.cftvSelectCity);
        //详细地址输入
        detailInput = (EditText) findViewById(com.quanevan.tyty.inst.R.id.etDetailAddress);
        // A null or empty province shows the description_qxzssq prompt. Otherwise the stored names
        // are joined with hyphens, the same format onRegionPicked writes.
        if(TextUtils.isEmpty(province)) citySelector.setText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_qxzssq));
        else citySelector.setText(province+"-"+city+"-"+district);
        if(!TextUtils.isEmpty(detailAddress)) detailInput.setText(detailAddress);
        // 设置头部小标题
        TextView tvLocation = (TextView) findViewById(com.quanevan.tyty.inst.R.id.tv_location);
        tvLocation.setText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_location).replaceAll("：","").replaceAll(":",""));
        //选择省市区
        citySelector.setOnClickListener(this::onSelectCityClick);
        //取消按钮
        View cancelDilog = findViewById(com.quanevan.tyty.inst.R.id.dialog_top_right_cancel_btn);
        cancelDilog.setOnClickListener(this::onCancelClick);
        // 保存按钮
        View saveInfo = findViewById(com.quanevan.tyty.inst.R.id.dialog_save_info_btn);
        saveInfo.setOnClickListener(this::onSaveClick);
        ViewStyleHelper.setupDialogWindowDefault(this);
    }

}
