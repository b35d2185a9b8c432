/*
 * Shows an image loaded from the given url in a dialog that dims the window behind it to 60% and
 * closes from its close button.
 */
package ui.qrdialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CommonDialog;

import tracking.ClickTracker;

public class ParentQrCodeDialog extends CommonDialog {

    private ImageView qrCodeImage;
    private ImageView closeButton;
    private String url;

    public ParentQrCodeDialog(BaseActivity context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, otherwise the two image views are not found.
        setContentView(R.layout.parent_qr_code_dialog);

        // dimAmount only takes effect once the changed attributes are written back with
        // setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.60f;
        getWindow().setAttributes(params);

        qrCodeImage = (ImageView) findView(R.id.qr_code_iv);
        closeButton = (ImageView) findView(R.id.close_iv);

        // Glide is tied to the owning activity and loads the url given to the constructor.
        Glide.with(getActivity()).load(url).into(qrCodeImage);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is passed to ClickTracker before the dialog is dismissed.
                ClickTracker.onClick(v);
                dismiss();
            }
        });

    }
}
