package com.quanevan.tyty.inst.ui.LearnWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.books.MainMenuPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The dictation home shows a book's elements as tabs and the words of the one picked, lesson by lesson; the
 * words a finger picks are counted, open in the dictation's word dialog and, through its Listen and countdown, go to
 * the listen screen, which reads them one after another and opens the results.
 */
public class LWordMainActivityTest extends JobTest {
    @Test
    public void showsTheElementsAndThePickedOnesWords() throws Exception {
        signIn();
        String words = AppGlobals.serviceUrls.DictionaryServiceBaseUrl.replaceFirst("^https?://[^/]+/", "") + "/word/Chinese/";
        reply(words + "Element/b1", "{\"code\":0,\"chineseElements\":[{\"elementId\":\"e1\",\"elementName\":\"Unit one\"},{\"elementId\":\"e2\",\"elementName\":\"Unit two\"}]}");
        // each word's voice, which the stand-in serves
        String voices = AppGlobals.serviceUrls.BaseUrl + "voice/";
        reply("voice/shan.mp3", "sound");
        reply("voice/shui.mp3", "sound");
        reply(words + "Book/Words/e2", "{\"code\":0,\"words\":[{\"lessonId\":\"11\",\"chineseWords\":[{\"id\":1,\"word\":\"shan\",\"wordDescVoiceUrl\":\"" + voices + "shan.mp3\"},"
                + "{\"id\":2,\"word\":\"shui\",\"wordDescVoiceUrl\":\"" + voices + "shui.mp3\"}]}]}");
        reply("social/services/rest/social/BindBook", "{\"code\":0,\"contentId\":\"b1\"}");
        // the home's Dictation module opens the book bound for dictation
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainMenuPresenter(home).openChineseDictation();
        Intent toDictation = nextScreen(home);
        LWordMainActivity dictation = Robolectric.buildActivity(LWordMainActivity.class, toDictation).setup().get();
        View root = dictation.getWindow().getDecorView();
        awaitSent("GET /" + words + "Element/b1");
        for (int i = 0; i < 100 && ViewFinder.withText(root, "Unit two") == null; i++) idle();
        // the first element is picked at once
        awaitSent("GET /" + words + "Book/Words/e1");

        ViewFinder.tap(root, "Unit two");
        awaitSent("GET /" + words + "Book/Words/e2");
        RecyclerView list = dictation.findViewById(R.id.recycle_right_layout);
        for (int i = 0; i < 100 && !ViewFinder.texts(list).contains("shui"); i++) idle();
        // the lesson's row (its number) and its words under it
        assertEquals("1|shan||shui||", ViewFinder.texts(list));

        // a finger picks both words: the home counts them
        fingerTap(dictation, ViewFinder.withText(list, "shan"));
        idle();
        fingerTap(dictation, ViewFinder.withText(list, "shui"));
        idle();
        TextView count = awaitOnScreen(root, "Selected words: 2");
        // the count opens the dialog with the words picked
        fingerTap(dictation, count);
        Dialog picked = ViewFinder.shownDialogWith("Selected words: 2");
        View listen = picked.findViewById(R.id.to_listen_text);
        awaitOnScreen(picked.getWindow().getDecorView(), "shui");
        assertTrue(ViewFinder.onScreen(listen) && listen.isEnabled());
        // the countdown shows while the start prompt (3 s, on the looper's clock) plays; the prompt's end opens the listen
        // screen (a prompt longer than the countdown would open it twice: the countdown's end and the prompt's)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        fingerTap(picked, listen);
        assertTrue(ViewFinder.onScreen(ViewFinder.shownDialogWith("Skip (7)").findViewById(R.id.slip)));
        Intent next = nextScreen(dictation);
        assertEquals(LwordListenActivity.class.getName(), next.getComponent().getClassName());
        String given = next.getStringExtra("KWordList");
        assertTrue(given, given.contains("\"word\":\"shan\"") && given.contains("\"word\":\"shui\""));
        // the listen screen fetches the words' voices and reads them in turn (each twice, 6 s between words, the
        // dictation's settings), each voice a short sound; after the last word the results open
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        reply("media/services/rest/word/Chinese/Book/usage/record", "{\"code\":0,\"contentId\":\"9\",\"contentType\":\"Dictation\"}");
        LwordListenActivity listening = Robolectric.buildActivity(LwordListenActivity.class, next).setup().get();
        View listenRoot = listening.getWindow().getDecorView();
        awaitOnScreen(listenRoot, "1 / 2");
        for (int i = 0; i < 300 && ViewFinder.onScreenWithText(listenRoot, "2 / 2") == null; i++) idle();
        awaitOnScreen(listenRoot, "2 / 2");
        Intent results = nextScreen(listening);
        assertEquals(DictationAchievementActivity.class.getName(), results.getComponent().getClassName());

        // the dictation's end, left with Back, hands the home an empty selection (message 87): nothing is picked
        DictationAchievementActivity done = Robolectric.buildActivity(DictationAchievementActivity.class, results).setup().get();
        done.onBackPressed();
        awaitOnScreen(root, "Selected words: 0");

        // a second dictation in the same app run, of the other unit's words, plays its own prompt: at its end one listen
        // screen opens, with these words (the first dictation's prompt once ran its end again: the first words' screen)
        reply(words + "Book/Words/e1", "{\"code\":0,\"words\":[{\"lessonId\":\"12\",\"chineseWords\":[{\"id\":3,\"word\":\"tian\"},{\"id\":4,\"word\":\"di\"}]}]}");
        ViewFinder.tap(root, "Unit one");
        for (int i = 0; i < 100 && !ViewFinder.texts(list).contains("tian"); i++) idle();
        fingerTap(dictation, ViewFinder.withText(list, "tian"));
        idle();
        fingerTap(dictation, ViewFinder.withText(list, "di"));
        fingerTap(dictation, awaitOnScreen(root, "Selected words: 2"));
        picked = ViewFinder.shownDialogWith("Selected words: 2");
        listen = picked.findViewById(R.id.to_listen_text);
        awaitOnScreen(picked.getWindow().getDecorView(), "tian");
        assertTrue(ViewFinder.onScreen(listen) && listen.isEnabled());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        fingerTap(picked, listen);
        assertTrue(ViewFinder.onScreen(ViewFinder.shownDialogWith("Skip (7)").findViewById(R.id.slip)));
        // till past the countdown's end (8 s on the looper's clock), the words of each listen screen the dictation opened
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            idle();
            for (Intent started; (started = shadowOf(dictation).getNextStartedActivity()) != null; ) {
                if (started.getComponent().getClassName().equals(LwordListenActivity.class.getName())) opened.add(parcelled(started));
            }
        }
        StringBuilder lists = new StringBuilder();
        for (Intent screen : opened) lists.append(screen.getStringExtra("KWordList"));
        assertEquals(lists.toString(), 1, opened.size());
        given = lists.toString();
        assertTrue(given, given.contains("\"word\":\"tian\"") && given.contains("\"word\":\"di\"") && !given.contains("shan"));
        listening = Robolectric.buildActivity(LwordListenActivity.class, opened.get(0)).setup().get();
        awaitOnScreen(listening.getWindow().getDecorView(), "1 / 2");
    }

    /** A unit with no words, picked after one with words, shows none of that unit's words. */
    @Test
    public void aUnitWithNoWordsShowsNoneOfTheLastUnitsWords() throws Exception {
        signIn();
        String words = AppGlobals.serviceUrls.DictionaryServiceBaseUrl.replaceFirst("^https?://[^/]+/", "") + "/word/Chinese/";
        reply(words + "Element/b1", "{\"code\":0,\"chineseElements\":[{\"elementId\":\"e1\",\"elementName\":\"Unit one\"},{\"elementId\":\"e2\",\"elementName\":\"Unit two\"}]}");
        reply(words + "Book/Words/e1", "{\"code\":0,\"words\":[{\"lessonId\":\"11\",\"chineseWords\":[{\"id\":1,\"word\":\"shan\"}]}]}");
        reply(words + "Book/Words/e2", "{\"code\":0,\"words\":[]}");
        reply("social/services/rest/social/BindBook", "{\"code\":0,\"contentId\":\"b1\"}");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainMenuPresenter(home).openChineseDictation();
        LWordMainActivity dictation = Robolectric.buildActivity(LWordMainActivity.class, nextScreen(home)).setup().get();
        View root = dictation.getWindow().getDecorView();
        awaitOnScreen(root, "shan");
        ViewFinder.tap(awaitOnScreen(root, "Unit two"), "Unit two");
        awaitSent("GET /" + words + "Book/Words/e2");
        for (int i = 0; i < 50 && ViewFinder.onScreenWithText(root, "shan") != null; i++) idle();
        assertEquals("the first unit's word is still on screen", null, ViewFinder.onScreenWithText(root, "shan"));
    }

    /**
     * A word taken out in the word dialog (its delete) leaves the dictation: Listen dictates only the words the
     * dialog still shows.
     */
    @Test
    public void aWordDeletedInTheDialogIsNotDictated() throws Exception {
        signIn();
        String words = AppGlobals.serviceUrls.DictionaryServiceBaseUrl.replaceFirst("^https?://[^/]+/", "") + "/word/Chinese/";
        reply(words + "Element/b1", "{\"code\":0,\"chineseElements\":[{\"elementId\":\"e1\",\"elementName\":\"Unit one\"}]}");
        String voices = AppGlobals.serviceUrls.BaseUrl + "voice/";
        reply("voice/shan.mp3", "sound");
        reply("voice/shui.mp3", "sound");
        reply(words + "Book/Words/e1", "{\"code\":0,\"words\":[{\"lessonId\":\"11\",\"chineseWords\":[{\"id\":1,\"word\":\"shan\",\"wordDescVoiceUrl\":\"" + voices + "shan.mp3\"},"
                + "{\"id\":2,\"word\":\"shui\",\"wordDescVoiceUrl\":\"" + voices + "shui.mp3\"}]}]}");
        reply("social/services/rest/social/BindBook", "{\"code\":0,\"contentId\":\"b1\"}");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainMenuPresenter(home).openChineseDictation();
        LWordMainActivity dictation = Robolectric.buildActivity(LWordMainActivity.class, nextScreen(home)).setup().get();
        View root = dictation.getWindow().getDecorView();
        awaitSent("GET /" + words + "Book/Words/e1");
        RecyclerView list = dictation.findViewById(R.id.recycle_right_layout);
        for (int i = 0; i < 100 && !ViewFinder.texts(list).contains("shui"); i++) idle();
        fingerTap(dictation, ViewFinder.withText(list, "shan"));
        idle();
        fingerTap(dictation, ViewFinder.withText(list, "shui"));
        idle();
        fingerTap(dictation, awaitOnScreen(root, "Selected words: 2"));
        Dialog picked = ViewFinder.shownDialogWith("Selected words: 2");
        View pickedRoot = picked.getWindow().getDecorView();
        // the delete on shan's cell takes it out of the dialog
        View cell = awaitOnScreen(pickedRoot, "shan");
        while (cell.findViewById(R.id.delete_btn) == null) cell = (View) cell.getParent();
        View delete = cell.findViewById(R.id.delete_btn);
        assertTrue(ViewFinder.onScreen(delete) && delete.isEnabled());
        // the dialog draws as a device draws it: the delete takes a finger only inside what it drew
        pickedRoot.draw(new Canvas(Bitmap.createBitmap(pickedRoot.getWidth(), pickedRoot.getHeight(), Bitmap.Config.ARGB_8888)));
        fingerTap(picked, delete);
        awaitOnScreen(pickedRoot, "Selected words: 1");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        View listen = picked.findViewById(R.id.to_listen_text);
        assertTrue(ViewFinder.onScreen(listen) && listen.isEnabled());
        fingerTap(picked, listen);
        Intent next = nextScreen(dictation);
        assertEquals(LwordListenActivity.class.getName(), next.getComponent().getClassName());
        String given = next.getStringExtra("KWordList");
        assertTrue(given, given.contains("\"word\":\"shui\"") && !given.contains("shan"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        LwordListenActivity listening = Robolectric.buildActivity(LwordListenActivity.class, next).setup().get();
        awaitOnScreen(listening.getWindow().getDecorView(), "1 / 1");
    }
}
