package com.quanevan.tyty.inst.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.GsonUtils;

/** In the chat with a teacher, beside the teacher's column, a typed message sent goes to the teacher and shows in the chat. */
public class ChatToTeacherActivityTest extends JobTest {
    @Test
    public void aTypedMessageIsSentToTheTeacher() throws Exception {
        signIn();
        SUser teacher = GsonUtils.fromJson("{\"userId\":\"t1\",\"nickname\":\"Tina\",\"hxUsername\":\"hx-tina\"}", SUser.class);
        ChatToTeacherActivity chat = Robolectric.buildActivity(ChatToTeacherActivity.class, new Intent().putExtra("USER_INFO", teacher)).setup().get();
        idle();
        View screen = chat.getWindow().getDecorView();
        View send = ViewFinder.onScreenWithText(screen, "Send");
        assertTrue("no Send on screen", send != null && send.isEnabled());
        EditText input = ViewFinder.first((View) send.getParent(), EditText.class);
        assertTrue("the message box is not on screen", ViewFinder.onScreen(input));
        // the chat stands in the right area, beside the teacher's column
        View column = chat.findViewById(R.id.nick_name);
        int[] columnAt = new int[2], inputAt = new int[2];
        column.getLocationInWindow(columnAt);
        input.getLocationInWindow(inputAt);
        assertTrue("the chat is in the teacher's column", inputAt[0] >= columnAt[0] + column.getWidth());

        input.setText("When is the next lesson?");
        ViewFinder.tap(screen, "Send");
        idle();
        EMMessage sent = EMChatManager.getInstance().getConversation("hx-tina").getLastMessage();
        assertEquals("hx-tina", sent.getTo());
        assertEquals("When is the next lesson?", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals("", input.getText().toString());
        // the chat service here takes no message: the message shows in the chat, marked not sent
        awaitOnScreen(screen, "When is the next lesson?\nMessage send failed");
    }
}
