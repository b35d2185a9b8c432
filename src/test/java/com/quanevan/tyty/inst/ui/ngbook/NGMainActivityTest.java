package com.quanevan.tyty.inst.ui.ngbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J154: a paid series shelf opened for one book asks for that book; its activate button opens the exchange-code screen
 * for that book (the purchase check stays: the book opens only through the exchange).
 */
public class NGMainActivityTest extends JobTest {
    @Test
    public void activateOpensTheExchangeForTheBook() throws Exception {
        signIn();
        reply("media/services/rest/media/m9", "{\"code\":1,\"message\":\"not activated\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NGMainActivity.class)
                .putExtra("kContentId", "m9").putExtra("kPaidBookType", "Big_Cat_Grading");
        NGMainActivity screen = Robolectric.buildActivity(NGMainActivity.class, intent).setup().get();
        awaitSent("GET /media/services/rest/media/m9 ");
        for (int i = 0; i < 5; i++) idle();

        screen.findViewById(R.id.active_btn).performClick();
        Intent exchange = nextScreen(screen);
        assertEquals(ExchangeCodeActivity_V2.class.getName(), exchange.getComponent().getClassName());
        assertEquals("m9", ((Paper) exchange.getSerializableExtra("paper")).mediaId);
    }
}
