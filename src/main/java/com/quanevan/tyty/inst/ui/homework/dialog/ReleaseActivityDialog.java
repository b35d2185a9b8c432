/*
 * A dialog with three start options: create, quick create and my template library. Each tap is
 * tracked, plays the click sound and is forwarded to the matching Listener method. Choosing an
 * option does not close the dialog; only the close button closes it, and that button plays no
 * sound. With no listener set, the option taps play the sound and do nothing else.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

public class ReleaseActivityDialog extends CommonDialog {

    private BaseActivity activity;
    private ImageView closeButton6;
    private AutoLinearLayout createLayout;
    private AutoConstraintLayout createLayout2;
    private AutoLinearLayout templateLibraryLayout;
    private ReleaseActivityDialog.Listener listener;

    public ReleaseActivityDialog(BaseActivity activity) {
        super(activity);
        // The owning activity is also recorded on the Dialog itself through setOwnerActivity.
        setOwnerActivity(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDismissOnRootClick(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selected_release_activity);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // Views must be found first, because bindCloseButton uses closeButton6, which is assigned
        // in initViewsAndListeners.
        initViewsAndListeners();
        bindCloseButton();
    }

    private void bindCloseButton() {
        closeButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onClose();
            }
        });
    }


    private void initViewsAndListeners() {
        closeButton6 = findViewById(R.id.dialog_class_sn_close_btn);

        createLayout = findViewById(R.id.layout_create);
        createLayout2 = findViewById(R.id.layout_create2);
        templateLibraryLayout = findViewById(R.id.layout_my_template_library);

        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AppBootstrap.soundManager.playClick();

                if (listener != null) {
                    listener.onCreateClicked();
                }
            }
        });

        createLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AppBootstrap.soundManager.playClick();

                if (listener != null) {
                    listener.onQuickCreateClicked();
                }
            }
        });

        templateLibraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AppBootstrap.soundManager.playClick();

                if (listener != null) {
                    listener.onTemplateLibraryClicked();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The dialog calls these methods but does not close itself afterwards; that is up to the
     * implementer.
     */
    public interface Listener {
        void onQuickCreateClicked();
        void onTemplateLibraryClicked();
        void onCreateClicked();
    }
}
