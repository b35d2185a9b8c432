package com.quanevan.tyty.inst.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The chat with a trial user shows who they are beside the chat (name, age, city) and, for a trial, its dates; a regular member's has none. */
public class ChatToTrialUserActivityTest extends JobTest {
    @Test
    public void trialUserIsShownWithTheTrialDates() throws Exception {
        signIn();
        SUser trial = user(eGroupRole.groupTrial);
        ChatToTrialUserActivity chat = Robolectric.buildActivity(ChatToTrialUserActivity.class, new Intent().putExtra("USER_INFO", trial)).setup().get();
        assertEquals("Ann's mum", text(chat, R.id.nick_name));
        assertEquals("6 years old", text(chat, R.id.age));
        assertEquals("Hangzhou", text(chat, R.id.city));
        assertEquals("2026-05-01", text(chat, R.id.trial_start));
        assertEquals("2026-05-31", text(chat, R.id.trial_end));

        ChatToTrialUserActivity member = Robolectric.buildActivity(ChatToTrialUserActivity.class, new Intent().putExtra("USER_INFO", user(eGroupRole.groupMember))).setup().get();
        assertEquals(View.GONE, member.findViewById(R.id.trial_start).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.trial_end).getVisibility());
    }

    private static SUser user(eGroupRole role) {
        SUser user = new SUser();
        user.role = role;
        user.nickname = "Ann";
        user.nicknameNote = "Ann's mum";
        user.hxUsername = "hx-ann";
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.YEAR, -6);
        born.add(java.util.Calendar.DAY_OF_MONTH, -1);
        user.birthday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(born.getTime());
        user.location = new SLocation();
        user.location.city = "Hangzhou";
        user.trialStart = "2026-05-01";
        user.trialEnd = "2026-05-31";
        return user;
    }

    private static String text(ChatToTrialUserActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }
}
