/*
 * Offers a choice between taking a new photo and picking a stored image, and passes the resulting
 * string value to the callback given at construction. onCreate inflates the layout, applies the
 * default window style, looks up the views and then attaches their click handlers, in that order
 * because the handlers are set on the looked-up views. The back button, back text and cancel
 * button only dismiss. Both photo actions start their request, dismiss at once, and deliver the
 * result later through callbacks that use the stored activity and callback rather than the
 * dialog's views.
 */
package app.dialog5;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import app.util.PermissionHelper;
import callback.ValueCallback2;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.SkinDialog;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import tracking.ClickTracker;

/**
 * 来源选择对话框
 */
public class PhotoSourceDialog extends SkinDialog {
    private final BaseActivity activity;
    private ImageView backButton;
    private TextView backText;
    private TextView takePhotoText;
    private TextView localPhotoText;
    private ImageView cancelButton;

    /**
     * May be null; both result paths check it before forwarding, so with a null callback the image
     * value is simply dropped.
     */
    private ValueCallback2<String> callback;

    public PhotoSourceDialog(BaseActivity context, ValueCallback2<String> callback) {
        super(context);
        this.callback = callback;
        this.activity = context;
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        dismissDialog();
    }

    private void onBackTextClick(View view) {
        ClickTracker.onClick(view);
        dismissDialog();
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dismissDialog();
    }

    private void onTakePhotoClick(View view) {
        ClickTracker.onClick(view);
        // The dialog is dismissed right after this request; onCameraPermissionResult needs only
        // the activity and callback fields, so it still works when the result arrives after the
        // dialog has closed.
        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                granted -> onCameraPermissionResult(granted));
        dismiss();
    }

    private void onLocalPhotoClick(View view) {
        ClickTracker.onClick(view);
        // Uses the stored activity rather than the dialog as the host, so the pick can finish
        // after the dismiss on the next line.
        MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).pickImage(activity, new ValueCallback2<String>() {
            @Override
            public void onValue(String value) {
                if (callback != null) {
                    callback.onValue(value);
                }
            }
        });
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_header);
        ViewStyleHelper.setupDialogWindowDefault(this);
        findViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        backText.setOnClickListener(view -> onBackTextClick(view));
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        takePhotoText.setOnClickListener(view -> onTakePhotoClick(view));
        localPhotoText.setOnClickListener(view -> onLocalPhotoClick(view));
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backText = (TextView) findViewById(R.id.tv_back);
        takePhotoText = (TextView) findViewById(R.id.tv_take_photo);
        localPhotoText = (TextView) findViewById(R.id.tv_local_photo);
        cancelButton = (ImageView) findViewById(R.id.dialog_top_right_cancel_btn);
    }

    private void dismissDialog() {
        dismiss();
    }

    // 摄影机权限获取完成回调
    private void onCameraPermissionResult(boolean granted) {
        // When the permission is refused nothing is started and the callback is never called.
        if (granted) {
            MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).takePhoto(activity, new ValueCallback2<String>() {
                @Override
                public void onValue(String value) {
                    if (callback != null) {
                        callback.onValue(value);
                    }
                }
            });
        }
    }

    private BaseActivity getActivity() {
        return activity;
    }
}
