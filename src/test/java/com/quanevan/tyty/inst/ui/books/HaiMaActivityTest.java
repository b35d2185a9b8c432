package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J159: the HaiMa course lists its story books, a tapped book's cell opens it (the book is fetched), and its buy button opens the mall for the HaiMa books. */
public class HaiMaActivityTest extends JobTest {
    @Test
    public void listsTheBooksAndOpensTheMall() throws Exception {
        signIn();
        reply("social/services/rest/share/Papers/Hmketang_Book", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"mediaId\":\"m7\",\"title\":\"Dolphins\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HaiMaActivity.class).putExtra("KEY_CURRENT_PAPER_ID", "p1");
        HaiMaActivity screen = Robolectric.buildActivity(HaiMaActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/share/Papers/Hmketang_Book ");
        // the user opens a book by tapping its cell (cover and title)
        ViewFinder.tap(awaitOnScreen(root, "Dolphins"), "Dolphins");
        awaitSent("GET /media/services/rest/media/m7 ");

        awaitOnScreen(root, "Buy");
        ViewFinder.tap(root, "Buy");
        Intent mall = nextScreen(screen);
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        assertTrue(String.valueOf(mall.getExtras()), String.valueOf(mall.getExtras()).contains("Hmketang_Book"));
    }
}
