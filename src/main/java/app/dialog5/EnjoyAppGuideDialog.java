/*
 * Shows a guide dialog with a skinned picture and a close image. The static helper builds and
 * shows it in one call, and tapping the close image records the click and dismisses the dialog.
 */
package app.dialog5;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

public class EnjoyAppGuideDialog extends BaseMvpDialog {

    public static void showGuide(BaseActivity activity) {
        EnjoyAppGuideDialog dialog = new EnjoyAppGuideDialog(activity);
        dialog.show();
    }

    public EnjoyAppGuideDialog(@NonNull BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_guide_to_enjoy_app_layout);
        ViewStyleHelper.setupDialogWindowDefault(this);

        // The picture is set through SkinUtils only after setContentView, because the view exists
        // only once the layout is inflated.
        ImageView topBg = (ImageView) findView(R.id.guide_enjoy_close_bg);
        SkinUtils.setImageResource(topBg, R.drawable.ls_guide_enjoy_pic);

        ((ColorFiltImageView) findView(R.id.guide_enjoy_close_img)).setOnClickListener(this::onCloseClicked);
    }

    /**
     * Records the tap and then closes the dialog; nothing is reported back to the caller.
     */
    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);

        dismiss();
    }
}
