/*
 * Binds a tab layout into public fields, filling the base class's cursorButton and tabButton with
 * views found by id, along with the tab container and two red-dot text views. inflateTabView
 * inflates a layout into a new vertical, top-aligned LinearLayout and returns the inflated child,
 * not the wrapper. setTextAutoFit switches the tab button's size-to-fit on or off and, when it is
 * on, bounds its text size.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.R;

import app.helper.ViewStyleHelper;

public class TabHolder extends TabViewHolderBase {

    public View rootView;
    public View tabView;
    public TextView reddotBigView;
    public TextView reddotOnlyView;

    public static View inflateTabView(Context context, int layoutId) {
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.TOP);
        // Inflating against ll without attaching gives the child LinearLayout params; addView then
        // makes ll its parent.
        View view = LayoutInflater.from(context).inflate(layoutId, ll, false);
        ll.addView(view);
        return view;
    }

    public TabHolder(View rootView) {
        this.rootView = rootView;

        tabView = rootView.findViewById(R.id.tab_view);
        cursorButton = (Button) rootView.findViewById(R.id.tab_cursor);
        tabButton = (ColorFiltButton) rootView.findViewById(R.id.tab_btn);
        reddotBigView = (TextView) rootView.findViewById(R.id.tab_btn_reddot_big);
        reddotOnlyView = (TextView) rootView.findViewById(R.id.tab_btn_reddot_only);
    }

    public void setTextAutoFit(boolean autofit) {
        tabButton.setSizeToFit(autofit);
        if (autofit) {
            // remember the original text size
            if (originalTextSize == 0) originalTextSize = tabButton.getTextSize();
            tabButton.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getTitleTextSize(tabButton.getContext()));
            // Text can shrink to 10 px and grow up to the title size given by ViewStyleHelper.
            tabButton.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        }
    }

    private float originalTextSize;


}
