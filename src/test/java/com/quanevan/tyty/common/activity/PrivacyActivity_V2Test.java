package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The page named by key_show (here the service policy) opens on the web server, with the app's name and code; back closes it. */
public class PrivacyActivity_V2Test extends JobTest {

    @Test
    public void showsTheNamedPolicyPage() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity_V2.class).putExtra("key_show", "servicePolicy");
        PrivacyActivity_V2 a = Robolectric.buildActivity(PrivacyActivity_V2.class, open).setup().get();
        String url = shadowOf(ViewFinder.first(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        String prefix = AppGlobals.serviceUrls.WeworkBaseUrl + "/#/servicePolicy?";
        assertTrue(url, url.startsWith(prefix));
        String query = new String(Base64.decode(url.substring(prefix.length()), Base64.NO_WRAP));
        assertTrue(query, query.startsWith("name=") && query.contains("&code="));

        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.back_btn)));
        a.findViewById(R.id.back_btn).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
