/*
 * Landscape variant of the data-center page. It reuses the parent's loading flow but changes the
 * route and the layout, releases the portrait lock and turns off skinning.
 */
package com.quanevan.tyty.inst.activity.data;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.R;

import app.helper.UrlParams;

public class DataStatisticsWebHorizontalActivity extends DataStatisticsWebActivity {

    @Override
    public String getWebUrl() {

        String host = AppGlobals.serviceUrls.WeworkBaseUrl;
        // Only the route differs from the parent's address, so the same app parameters are
        // appended.
        String url = host + "/#/dataCenterHorizontal?";
        return UrlParams.buildAppUrl(url, AppGlobals.serviceUrls.getStartUpServer(), true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return false;
    }
}
