package layout;

import android.content.res.Resources;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.device.SizeUtils;

/**
 * Layout parameters shared by the header builders.
 */
public final class HeaderParams {
    private HeaderParams() {
    }

    /**
     * An icon button in a header row: the big round button size, with the left and top margins of
     * the other header buttons.
     */
    public static LinearLayout.LayoutParams iconButtonParams() {
        Resources res = AppBootstrap.appContext.getResources();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SizeUtils.scaleHeight(res.getDimensionPixelOffset(R.dimen.button_circular_big_w)),
                SizeUtils.scaleWidth(res.getDimensionPixelOffset(R.dimen.button_circular_big_h)));
        params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(res.getDimensionPixelOffset(R.dimen.button_screen_left_right_margin)),
                AppBootstrap.appRuntime.dimenScaler.scaleY(res.getDimensionPixelOffset(R.dimen.button_top_margin_top)), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        return params;
    }
}
