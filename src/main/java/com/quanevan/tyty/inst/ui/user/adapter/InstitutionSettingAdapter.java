/*
 * Binds each InstitutionSettingBean row: the title goes into either the subtitle view or the main
 * title view, the value gets an optional skin color, and the row shows either a toggle track or an
 * icon. The toggle's on/off state is read from the session's institution config, chosen by the
 * row's type.
 */
package com.quanevan.tyty.inst.ui.user.adapter;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.bean.InstitutionSettingBean;
import com.quanevan.tyty.inst.ui.user.bean.eInstitutionSettingType;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.List;

import resource.SkinUtils;

public class InstitutionSettingAdapter extends BaseQuickAdapter<InstitutionSettingBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, InstitutionSettingBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvSubTitle = helper.getView(R.id.tv_sub_title);
        // One of the two title views is always cleared, so a recycled row never shows a stale
        // title.
        if (item.showSubTitle) {
            tvSubTitle.setText(item.title);
            tvTitle.setText("");
        } else {
            tvSubTitle.setText("");
            tvTitle.setText(item.title);
        }
        TextView tvValue = helper.getView(R.id.tv_value);
        tvValue.setText(item.value);
        // On the first bind, the layout's original value colors are stored on the view under the
        // tv_value tag key, so a recycled view that had an override can get them back.
        if (tvValue.getTag(R.id.tv_value) == null) {
            tvValue.setTag(R.id.tv_value, tvValue.getTextColors());
        }
        // Zero means no override, so the layout's text color is restored.
        if (item.valueThemeColor != 0) {
            tvValue.setTextColor(SkinUtils.getColor(item.valueThemeColor));
        } else {
            tvValue.setTextColor((ColorStateList) tvValue.getTag(R.id.tv_value));
        }

        AutoFrameLayout switchEnableRegisterFrameLayout = helper.getView(R.id.switch_enable_register);
        helper.o(R.id.switch_enable_register);
        View switchView = helper.getView(R.id.switch_enable_register_view);
        View icon = helper.getView(R.id.user_info_items_icon);
        // The switch and the icon are never both visible: a row shows one or the other.
        switchEnableRegisterFrameLayout.setVisibility(item.hasSwitch? View.VISIBLE : View.GONE);
        icon.setVisibility(item.hasSwitch? View.GONE : View.VISIBLE);
        updateSwitch(switchEnableRegisterFrameLayout,switchView, item);
    }

    /**
     * Maps the row type to a config flag. WORDS_CANNOT_MANUAL_MASTERED is inverted, so the switch
     * shows on when that flag is false, and any other type shows off. It runs for every row, even
     * when the switch is hidden.
     */
    public void updateSwitch(AutoFrameLayout switchEnableRegisterFrameLayout, View switchView, InstitutionSettingBean item){
        boolean open;
        eInstitutionSettingType type = item.type;
        if (type == eInstitutionSettingType.REGISTRY_SETTINGS){
            open = AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration;
        }else if (type == eInstitutionSettingType.REGISTRY_SETTINGS_SUB){
            //是否需要审核
            open = AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview;
        }else if (type == eInstitutionSettingType.LEAVE_SETTINGS){
            open = AppBootstrap.userSession.institution.instExtendConfig.leaveNeedReviewed;
        } else if (type == eInstitutionSettingType.WORDS_CANNOT_MANUAL_MASTERED) {
            open = !AppBootstrap.userSession.institution.instExtendConfig.wordsCannotManualMastered;
        } else {
            open = false;
        }
        setSwitchState(switchEnableRegisterFrameLayout,switchView,open);
    }

    /**
     * On gives the theme track and pushes the knob right; off gives the gray track and puts it
     * left. Calling setLayoutParams again makes the new gravity take effect.
     */
    public void setSwitchState(AutoFrameLayout switchEnableRegisterFrameLayout, View switchView, boolean open){
        SkinUtils.setBackground(switchEnableRegisterFrameLayout,open ? R.drawable.gray_track_theme : R.drawable.gray_track_f2f2f2);
        AutoFrameLayout.LayoutParams layoutParams = (AutoFrameLayout.LayoutParams) switchView.getLayoutParams();
        layoutParams.gravity = open ? Gravity.RIGHT : Gravity.LEFT;
        switchView.setLayoutParams(layoutParams);
    }

    /**
     * Every row inflates institution_setting_item_layout.
     */
    public InstitutionSettingAdapter( @Nullable List<InstitutionSettingBean> data) {
        super(R.layout.institution_setting_item_layout, data);
    }
}
