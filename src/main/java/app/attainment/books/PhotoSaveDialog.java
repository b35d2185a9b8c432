/*
 * Shows the institution's wechatProgUrl image and, when one is set, its title from the user
 * session. A long press shares that URL, and a tap on the root view logs the click and dismisses.
 * onCreate also registers an activity callback for request code 48: null data gives a failure
 * toast, otherwise the data is treated as a Uri, announced to the media scanner and confirmed with
 * a success toast.
 */
package app.attainment.books;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.share.ShareUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class PhotoSaveDialog extends BaseMvpDialog {
    /**
     * Copied from the session while the view is set up; when null, a long press does nothing.
     */
    private String progUrl;

    public PhotoSaveDialog(@NonNull BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the setup calls, which look up views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_save);
        setCanceledOnTouchOutside(true);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initWechatProgView();
        bindSaveCallback();
        bindClickListeners();
    }

    private void bindSaveCallback() {
        getActivity().registerCallback(48, (requestCode, data) -> onSaveResult(requestCode, data));
    }

    private void bindClickListeners() {
        findView(R.id.rl_root).setOnClickListener(v -> onCloseClick(v));
    }

    private void initWechatProgView() {
        ImageView iv = (ImageView) findView(R.id.min_long_iv);
        iv.setLongClickable(true);
        iv.setOnLongClickListener(v -> {
            return onImageLongClick(v);
        });
        TextView title = (TextView) findView(R.id.min_d_tv);
        // The title is replaced only when non-empty; otherwise the layout's own text stays.
        AppBootstrap.contentObserver.displayImage(AppBootstrap.userSession.institution.wechatProgUrl, iv);
        this.progUrl = AppBootstrap.userSession.institution.wechatProgUrl;
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgTitle)) {
            title.setText(AppBootstrap.userSession.institution.wechatProgTitle);
        }
    }

    private boolean onImageLongClick(View view) {
        if (this.progUrl != null) {
            ShareUtils.shareCollect(getActivity(), this.progUrl);
        }
        // Returning false leaves the long click unconsumed, so other long-click handling can still
        // run.
        return false;
    }

    private void onSaveResult(int requestCode, Object data) {
        if (data == null) {
            getActivity().showLongToast(SkinUtils.getString(R.string.message_tst_save_failed));
        } else {
            // Any non-null data must be a Uri; another type would throw ClassCastException here.
            Uri uri = (Uri) data;
            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the saved file so
            // gallery apps can list it.
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getActivity().sendBroadcast(mediaScannerIntent);
            getActivity().showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
        }
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        this.dismiss();
    }
}
