/*
 * Screen for choosing the skin color. start opens it, and onCreate builds its header and content.
 * The header title is a span made of a setting label followed by a tip, and the header also gets a
 * mode-dependent back icon and a save button. That save button is passed to
 * SkinColorSettingFragment, which draws its view into a frame container.
 */
package com.quanevan.tyty.inst.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.institution.SkinColorSettingFragment;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import resource.SkinUtils;
import app.helper.FixedWidthSpan;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;

public class SkinColorSettingActivity extends ViewBaseActivity {

    private SkinColorSettingFragment colorHelper;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SkinColorSettingActivity.class);
        activity.startActivity(intent);

    }

    private void initView() {
        String string1 = SkinUtils.getString(R.string.description_setting_zts);
        String tips = SkinUtils.getString(R.string.description_setting_szhqxsyyhsx);
        // The leading space separates the tip from the label when the two are joined.
        tips = " " + tips;
        String result = string1 + tips;

        // The scaled small-font size, passed to SpanHelper.iconFirst below.
        int resHeight = ViewStyleHelper.getScaledDimen(getHostActivity(),R.dimen.text_content_small_font);

        FixedWidthSpan fixedWidthSpan = new FixedWidthSpan(AppBootstrap.appRuntime.dimenScaler.scaleX(20));

        // Gets the whole text and the tip part, a fixed-width span of 20 scaled units, a color
        // picked by version mode, and the height above.
        SpannableString tipSpan = SpanHelper.iconFirst(result, tips, fixedWidthSpan,
                VersionSwitch.pickIntByMode(SkinUtils.getColor(R.color.ls_new_color_assist), SkinUtils.getColor(R.color.ls_new_color_main)), resHeight);


        HeaderBaseView header = new HeaderBarTitle(tipSpan);

        setHeaderWithBinder(header);

        header.setCloseButtonIcon(VersionSwitch.pickIntByMode(R.drawable.ls_new_style_back_btn, R.drawable.ls_new_back_icon));
        ColorFiltButton saveBtn = header.addStringButton(R.string.button_b_cun);
        // Any header click closes the screen.
        header.setClickListener(()-> closeActivity());

        // The fragment gets the save button so it can wire up saving itself.
        colorHelper = new SkinColorSettingFragment(getHostActivity(),saveBtn);
        colorHelper.createViewIn(createFrameContainer());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // Called after the view is built in initView.
        setBackgroundDisabled(true);

    }

    private void closeActivity(){
        finish();
    }

}
