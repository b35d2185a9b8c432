/*
 * Screen for picking AI sparring scenarios to turn into homework tasks. launch puts a serializable
 * listener creator into the intent; onCreate rebuilds the homework object from it, passes its
 * multipleChoice setting to the selection view and wires the footer's confirm button. On confirm
 * the selected scenarios go to createTasksFromSelection, whose result calls finishWithResult, and
 * that returns RESULT_OK with the homework's data only on success.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.media.MediaSelectMarker;
import com.quanevan.tyty.inst.ui.select.media.SelectAITaskCreateHomework;

import app.footer.FooterBar;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;

import java.util.Map;

public class AiTaskSelectActivity extends ViewBaseActivity {
    private iActivityListenerCreator<SelectAITaskCreateHomework> listenerCreator;//配置数据源
    private SelectAITaskCreateHomework homework;
    private AiSparringSelectView selectView;

    private ColorFiltButton confirmButton;

    private void finishWithResult(boolean isOk) {
        // On failure the screen stays open and no result is set.
        if (isOk) {
            Intent resultData = new Intent();
            if (this.homework != null) {
                // The homework object writes its own result extras into the intent.
                this.homework.onIntentResult(resultData);
            }

            setResult(Activity.RESULT_OK, resultData);
            finish();
        }
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // The map of selected scenarios is handed on as it is, with finishWithResult as the
        // completion callback.
        Map selection = selectView.selectedScenarios;
        homework.createTasksFromSelection(selection, this::finishWithResult);
    }

    public static void launch(BaseActivity activity, iActivityListenerCreator<MediaSelectMarker> listenerCreator, ActivityResultDispatcher.ResultCallback resultHandler) {
        Intent intent = new Intent(activity, AiTaskSelectActivity.class);
        // onCreate needs this extra: it calls create on whatever it reads under this key.
        if (listenerCreator != null) {
            intent.putExtra("kActivityLisstenerCreator", listenerCreator);
        }

        activity.startActivityWithCallback(intent, resultHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderWithBinder(new HeaderBarTitle(R.string.title_aiduilian, true));
        FooterBar footer = new FooterBar();
        setBottomWithProvider(footer);
        confirmButton = footer.addTextButton(SkinUtils.getString(R.string.button_w_cheng));
        // The key must match the one written in launch, spelling included.
        listenerCreator = (iActivityListenerCreator<SelectAITaskCreateHomework>) getHostActivity().getIntent().getSerializableExtra("kActivityLisstenerCreator");
        homework = listenerCreator.create(getHostActivity().getHostContext());

        // The homework's multipleChoice setting is passed to the selection view.
        selectView = new AiSparringSelectView(this, homework.getParameter().multipleChoice);

        selectView.createViewIn(this.createFrameContainer());
        setParentBackgroundColor(R.color.ls_new_color_bg);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
