/*
 * Hosts the editing screen for the controller passed in the intent. onCreate reads the controller
 * from the kEditDelegate extra and builds a header titled by it. It then creates a
 * DoTaskContentView from the controller's content and type and gives the controller that view's
 * manager before attaching the view. Back presses and the header close button are ignored while
 * recording; otherwise the controller's onClickBack may consume them. The submit button forwards
 * to onClickSave.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskContentView;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.header.TabbarCallback;

import tracking.ClickTracker;

public class EditAgcActivity extends ViewBaseActivity {

    private iEditAgcController controller;
    private DoTaskContentView contentController;

    @Override
    public void onBackPressed() {
        if (contentController != null && contentController.isRecordingNow()) {
            return;
        }

        if (controller != null && controller.onClickBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes at once when the extras or the controller are missing, since the steps below all
        // depend on the controller.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        controller = (iEditAgcController) getIntent().getExtras().getSerializable("kEditDelegate");
        if(controller == null){
            finish();
            return;
        }

        HeaderBaseView header = new HeaderBarTitle(controller.getTitle());
        setHeaderWithBinder(header);

        header.setClickListener(new TabbarCallback() {
            @Override
            public void onDismiss2() {
                if (contentController != null && contentController.isRecordingNow()) {
                    return;
                }
                EditAgcActivity.this.onBackPressed();
            }
        });

        /*
         *body
         */
        contentController = new DoTaskContentView(this, controller.getAgcContent(), controller.getContentType());
        // Must run before submit can be pressed, because the controller's save path reaches the
        // page model through the references set here.
        controller.initController(this, contentController.getContentManagerPublic());
        contentController.setEditController(controller);
        contentController.attachTo(createFrameContainer());

        header.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);

        //保存
        controller.getSaveImg();
        header.addStringButton(R.string.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                controller.onClickSave();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
