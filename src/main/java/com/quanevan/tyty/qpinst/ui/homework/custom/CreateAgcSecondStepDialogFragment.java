/*
 * Full-screen dialog that asks for a name and passes it to a SaveListener, either to save only or
 * to save and publish. onCreateDialog shapes a transparent, undimmed, match-parent window.
 * onCreateView inflates the layout, and onViewCreated wires the buttons, hiding the publish button
 * when Permissions.canPublish is false. Both save handlers trim the text and reject an empty
 * result with a toast. Otherwise they call onSave with the matching publish flag. The dialog does
 * not dismiss itself after a save.
 */
package com.quanevan.tyty.qpinst.ui.homework.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import statusbar.StatusBarHelper;

import app.permission.Permissions;

import app.util.ToastUtils;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import resource.SkinUtils;

public class CreateAgcSecondStepDialogFragment extends AppCompatDialogFragment {
    /**
     * May stay null. In that case the save buttons still validate the name but then do nothing.
     */
    private SaveListener saveListener;
    private EditText nameEdit;

    public interface SaveListener {
        void onSave(String name, boolean publish);
    }

    /**
     * Whitespace-only input counts as empty: "   " trims to "", shows the toast and returns false.
     */
    private boolean validateName() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils.show(getContext(), R.string.description_qsrzpmc);
            return false;
        }
        return true;
    }

    private void initViews(View view) {
        view.findViewById(R.id.back_btn).setOnClickListener(v -> onBackClicked(v));
        nameEdit = view.findViewById(R.id.creation_name);
        ColorFiltButton btnSaveOnly = view.findViewById(R.id.btn_save_only);
        ColorFiltButton btnSaveAndPublish = view.findViewById(R.id.btn_save_and_publish);
        btnSaveAndPublish.setVisibility(Permissions.canPublish() ? View.VISIBLE : View.GONE);
        // When publishing is allowed, save-only gets the stroked shape and theme-coloured text
        // next to the publish button. When it is not, save-only is the only save button and gets
        // the solid shape with white text.
        btnSaveOnly.setBackground(SkinUtils.getDrawable(Permissions.canPublish() ? R.drawable.ls_qp_shape_stroke_radius_10px : R.drawable.ls_qp_shape_solid_radius_10));
        btnSaveOnly.setTextColor(SkinUtils.getColor(Permissions.canPublish() ? R.color.ls_new_color_theme : R.color.ls_color_white));
        btnSaveOnly.setOnClickListener(v -> onSaveClicked(v));
        btnSaveAndPublish.setOnClickListener(v -> onSaveAndPublishClicked(v));
    }

    private void onBackClicked(View v) {
        ClickTracker.onClick(v);
        this.dismiss();
    }

    private void onSaveClicked(View v) {
        ClickTracker.onClick(v);
        if (!validateName()) {
            return;
        }
        if (this.saveListener != null) {
            // The trimmed text is passed, so " Unit 3 " arrives as "Unit 3". publish is false here
            // and true in onSaveAndPublishClicked.
            saveListener.onSave(nameEdit.getText().toString().trim(), false);
        }
    }

    private void onSaveAndPublishClicked(View v) {
        ClickTracker.onClick(v);
        if (!validateName()) {
            return;
        }
        if (this.saveListener != null) {
            saveListener.onSave(nameEdit.getText().toString().trim(), true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.FullScreenDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // Clearing the dim flag and setting dimAmount to 0 leave the screen behind undimmed. The
        // zero decor padding and transparent background let the layout fill the whole window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);

        StatusBarHelper.setTransparent(window);
        // After the status bar is made transparent, a reported colour of 0 is replaced with the
        // activity's colorPrimaryDark.
        if (StatusBarHelper.getStatusBarColor(window) == 0) {
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_create_agc_second_step_dialog, container, false);
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }
}
