package com.quanevan.tyty.inst.ui.course.deal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.quanevan.service.order.model.SOrderArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import app.util.GsonUtils;
import resource.SkinUtils;

/** J105: an order goes for review only with its contract photos and number: without photos it is refused and nothing is sent. */
public class AuditingActivityTest extends JobTest {

    @Test
    public void refusesAReviewWithoutContractPhotos() throws Exception {
        signIn();
        SUser user = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        SOrderArgu arg = new SOrderArgu();
        arg.userId = "s1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditingActivity.class);
        IntentUtils.putJsonExtra(intent, new AccountActivity.IntentOrders(user, arg, new LinkedHashMap<>(), MyOrderInfo.Companion.getOrderType_Purchase()));
        AuditingActivity<?, ?> a = Robolectric.buildActivity(AuditingActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edit_auditing_num)).setText("HT-2020-01");
        ViewFinder.tap(a.getWindow().getDecorView(), SkinUtils.getString(R.string.button_tjsh));
        assertEquals(SkinUtils.getString(R.string.description_htfjbnwk), ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(sent("POST /order/services/rest/order/buyCourse"));
    }
}
