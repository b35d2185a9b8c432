/*
 * Once the layout is ready it only calls resetShowMode; all other behavior comes from
 * OpusGridPage.
 */
package app.obvarex;

import com.quanevan.common.UI.activity.BaseActivity;

public class SimpleOpusFragment extends OpusGridPage {

    public SimpleOpusFragment(BaseActivity activity) {
        super(activity);

    }

    @Override
    public void onLayoutReady() {
        resetShowMode();
    }
}
