package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The people who applied to join the institution (ApplicantListView), opened from the home page's application
 * notice and from the organization schema.
 */
public class AccessApplicationListActivity_V extends SubviewSplitActivityPort {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccessApplicationListActivity_V.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideLeftLayout();
        setPlainTitle(SkinUtils.getString(R.string.title_apply_list));
        setContentPage(new ApplicantListView(getHostActivity()));
        getSubviewController().setContentPadding(0, 0, 0, 0);
    }
}
