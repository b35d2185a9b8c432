/*
 * Builds a two-page template screen: page 0 is a TemplateGridFragment and page 1 a
 * WorkcellTemplateGridView, each with its own template-management and lock buttons in the header.
 * Both controllers get the same workcell type, clock-in flag and group from the intent. Picking a
 * tab shows that page's button pair, hides the other pair and switches page.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.handler.Callback;

import resource.SkinUtils;

public class MyWorkTemplateGridActivity extends HeaderTopMenuActivity {

    private SGroupInfo groupInfo;
    private eWorkcellType workcellType;
    private boolean fromClockIn;

    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置workcellType
        String workcellTypeString = getIntent().getStringExtra("workcellType");
        // An absent or empty extra leaves workcellType null; a name that matches no eWorkcellType
        // constant makes valueOf throw IllegalArgumentException.
        if (!TextUtils.isEmpty(workcellTypeString)) {
            workcellType = eWorkcellType.valueOf(workcellTypeString);
        }

        fromClockIn = getIntent().getBooleanExtra("clockInActivitiesInlet", false);

        groupInfo = AppUtils.getJsonExtraByClass(getIntent(), SGroupInfo.class);

        setTabTitles(SkinUtils.getString(R.string.my_template), SkinUtils.getString(R.string.institutional_template));

        // The four header buttons must exist before the controllers are built, since each
        // controller receives its own pair; both pairs share the same two labels, so only
        // visibility tells them apart.
        myTemplateButton = this.getHeader().addStyledButton(SkinUtils.getString(R.string.template_management), R.dimen.spinner_2_length_w);
        myLockButton = this.getHeader().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        institutionTemplateButton = this.getHeader().addStyledButton(SkinUtils.getString(R.string.template_management), R.dimen.spinner_2_length_w);
        institutionLockButton = this.getHeader().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);

        myTemplateController = new TemplateGridFragment(MyWorkTemplateGridActivity.this, groupInfo, workcellType, myTemplateButton, myLockButton, fromClockIn);
        institutionTemplateController = new WorkcellTemplateGridView(MyWorkTemplateGridActivity.this, groupInfo, workcellType, institutionTemplateButton, institutionLockButton, fromClockIn);
        // switchTab pairs index 0 with the my* buttons and any other index with the institution*
        // buttons, so this add order has to match the order of the tab titles.
        addPage(this.myTemplateController);
        addPage(this.institutionTemplateController);

        getHeader().getListView().setOnItemClickListener((view, position) -> {
            switchTab(view, position);
        });

        // Runs after the buttons are created; it hides only the institution pair and leaves the
        // my* pair as addStyledButton made it.
        resetTabs();

        // message 33: close the page when it has no group
        registerCallback(33, new Callback() {
            @Override
            public void onMessage(int msgId, Object param) {
                // The page closes on message 33 only when no group was read from the intent; with
                // a group it ignores the message.
                if (groupInfo == null) {
                    finish();
                }
            }
        });
    }

    private void switchTab(View view, int tabIndex) {
        if (tabIndex == 0) {
            myLockButton.setVisibility(View.VISIBLE);
            myTemplateButton.setVisibility(View.VISIBLE);
            institutionLockButton.setVisibility(View.GONE);
            institutionTemplateButton.setVisibility(View.GONE);
        } else {
            institutionLockButton.setVisibility(View.VISIBLE);
            institutionTemplateButton.setVisibility(View.VISIBLE);
            myLockButton.setVisibility(View.GONE);
            myTemplateButton.setVisibility(View.GONE);
        }
        switchToPage(tabIndex);
    }

    private void resetTabs(){
        switchToPage(0);
        institutionLockButton.setVisibility(View.GONE);
        institutionTemplateButton.setVisibility(View.GONE);
    }


    private ColorFiltButton myLockButton;
    private ColorFiltButton myTemplateButton;
    private ColorFiltButton institutionTemplateButton;
    private ColorFiltButton institutionLockButton;

    private TemplateGridFragment myTemplateController;
    private WorkcellTemplateGridView institutionTemplateController;
}
