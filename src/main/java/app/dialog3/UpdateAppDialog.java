/*
 * Shows an update prompt with the current and latest version, a content text and two labelled
 * buttons. Callers fill the fields through chained setters before the dialog is shown, because
 * onCreate is the only place the fields are read into the views. Each button click is tracked,
 * then dismisses the dialog, then calls the caller's listener if one was given.
 */
package app.dialog3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class UpdateAppDialog extends BaseMvpDialog {

    private String currentVersion;
    private String latestVersion;
    private String contentText;
    private String titleText;
    private String leftButtonText;
    private String rightButtonText;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public UpdateAppDialog(BaseActivity activity) {
        super(activity);
    }

    /**
     * Each setter only stores its value and returns this, so calls can be chained before showing.
     */
    public UpdateAppDialog setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    public UpdateAppDialog setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
        return this;
    }

    public UpdateAppDialog setContent(String content) {
        this.contentText = content;
        return  this;
    }

    /**
     * A null listener is allowed; the click then only tracks and dismisses.
     */
    public UpdateAppDialog setLeftButton(final String leftButtonText, final View.OnClickListener leftClickListener) {
        this.leftButtonText = leftButtonText;
        this.leftClickListener = leftClickListener;
        return this;
    }

    public UpdateAppDialog setRightButton(final String rightButtonText, final View.OnClickListener rightClickListener) {
        this.rightButtonText = rightButtonText;
        this.rightClickListener = rightClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the findViewById calls below, which look up views
        // inside it.
        setContentView(R.layout.dialog_update_app_port);

        ViewStyleHelper.setupDialogWindowDefault(this);

        View containerView = findViewById(R.id.dialog_main_layout);
        // Replaces the container background with a solid drawable built from the white color
        // resource.
        Drawable drawable = ShapeDrawableUtils.createSolidDrawable(30, R.color.ls_color_white);
        containerView.setBackground(drawable);

        TextView titleTv = (TextView) findViewById(R.id.common_dialog_title);
        if (!TextUtils.isEmpty(titleText)) {
            titleTv.setText(titleText);
        }

        TextView versionTv = (TextView) findViewById(R.id.dialog_current_version);
        // A null version string leaves this view empty rather than failing.
        versionTv.setText(currentVersion);

        TextView latestVersionTv = (TextView) findViewById(R.id.dialog_latest_version);
        latestVersionTv.setText(latestVersion);

        TextView contentTv = (TextView) findViewById(R.id.dialog_content);
        contentTv.setText(contentText);

        ColorFiltButton leftButton = (ColorFiltButton) findViewById(R.id.common_dialog_left_button);
        leftButton.setText(leftButtonText);
        // The button is wired to onLeftClick rather than to the caller's listener, so tracking and
        // dismissal happen even when no listener was set.
        leftButton.setOnClickListener(this::onLeftClick);

        ColorFiltButton rightButton = (ColorFiltButton) findViewById(R.id.common_dialog_right_button);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(this::onRightClick);

    }

    private void onLeftClick(View view) {
        ClickTracker.onClick(view);
        // The dialog is already dismissed when the caller's listener runs.
        dismiss();
        if (leftClickListener != null) {
            leftClickListener.onClick(view);
        }
    }

    private void onRightClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
        if (rightClickListener != null) {
            rightClickListener.onClick(view);
        }
    }
}
