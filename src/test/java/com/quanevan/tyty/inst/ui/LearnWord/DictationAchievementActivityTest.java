package com.quanevan.tyty.inst.ui.LearnWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.dialog4.LoadingDialogManager;

/**
 * Finishing a dictation submits its record (the words and their lessons), opens the reward and, once that
 * returns, sets the star for the new record; checking an old record submits nothing.
 */
public class DictationAchievementActivityTest extends JobTest {
    private static final String WORDS = "[{\"parentId\":\"5\",\"id\":51,\"word\":\"mountain\"},{\"parentId\":\"5\",\"id\":52,\"word\":\"river\"}]";

    @Test
    public void submitsTheRecordAndSetsTheStar() throws Exception {
        signIn();
        reply("media/services/rest/word/Chinese/Book/usage/record", "{\"code\":0,\"contentId\":\"9\",\"contentType\":\"Dictation\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictationAchievementActivity.class).putExtra("KWordList", WORDS);
        DictationAchievementActivity screen = Robolectric.buildActivity(DictationAchievementActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        String record = awaitSent("POST /media/services/rest/word/Chinese/Book/usage/record");
        assertTrue(record, record.contains("\"charIds\":[5]") && record.contains("\"wordIds\":[51,52]"));
        Intent reward = nextScreen(screen);
        assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());

        shadowOf(screen).receiveResult(reward, Activity.RESULT_OK, null);
        String star = awaitSent("POST /social/services/rest/achievements/Star");
        assertTrue(star, star.contains("\"starType\":\"Dictation\",\"contentId\":\"9\""));
    }

    @Test
    public void aFailedSubmitLeavesTheScreenUsable() throws Exception {
        signIn();
        reply("media/services/rest/word/Chinese/Book/usage/record", "{\"code\":1,\"message\":\"server busy\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictationAchievementActivity.class).putExtra("KWordList", WORDS);
        DictationAchievementActivity screen = Robolectric.buildActivity(DictationAchievementActivity.class, intent).setup().get();
        awaitSent("POST /media/services/rest/word/Chinese/Book/usage/record");
        LoadingDialogManager loading = ReflectionHelpers.getField(screen, "loadingHelper");
        for (int i = 0; i < 30 && loading.isShowing(); i++) idle();
        assertFalse("the loading stays over the words after the failed submit", loading.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void checkingARecordSubmitsNothing() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictationAchievementActivity.class)
                .putExtra("KWordList", WORDS).putExtra("Check", true).putExtra("ContentId", "9");
        DictationAchievementActivity screen = Robolectric.buildActivity(DictationAchievementActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++) idle();
        assertNull(sent("POST /media/services/rest/word/"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // the record's share button is there to tap
        assertTrue(ViewFinder.onScreen(screen.findViewById(R.id.dictation_share_btn)));
        // and the record's words are listed under the score
        awaitOnScreen(screen.getWindow().getDecorView(), "river");
    }
}
