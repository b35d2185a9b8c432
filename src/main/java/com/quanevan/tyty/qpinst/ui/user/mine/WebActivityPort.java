/*
 * A web page activity whose title view shows the given title only when that title is non-empty.
 */
package com.quanevan.tyty.qpinst.ui.user.mine;

import android.text.TextUtils;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;

public class WebActivityPort extends WebNoTitleActivity {

    @Override
    protected void applyTitle(String title) {
        TextView titleView = (TextView) findView2(R.id.tv_title);
        // A null or empty title leaves the current text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
