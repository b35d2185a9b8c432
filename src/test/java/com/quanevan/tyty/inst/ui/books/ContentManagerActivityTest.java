package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.apppages.model.ManagerModuleSubDataResponse;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.MetronomeActivty;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingSelectActivity;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.util.GsonUtils;

/**
 * A teacher's teaching content opens on the school tab beside the mine tab, with the teaching modules the main menu's
 * tile fetched that the user's subject has (its settings file, assets/subjectmode) and the school has turned on.
 */
public class ContentManagerActivityTest extends JobTest {
    /** The template's modules: the three read-together ones (read together, love with words, great pictures), dubbing, the metronome. */
    private static final String MODULES = "{\"code\":0,\"subassemblys\":[{\"itemTitle\":\"Read together\",\"moduleActionType\":\"aiReadTogether\","
            + "\"sourceType\":\"system\"},{\"itemTitle\":\"Love with words\",\"moduleActionType\":\"loveWithWord\",\"sourceType\":\"system\"},"
            + "{\"itemTitle\":\"Great pictures\",\"moduleActionType\":\"greatPicture\",\"sourceType\":\"system\"},"
            + "{\"itemTitle\":\"Video dubbing\",\"moduleActionType\":\"dubing\",\"sourceType\":\"system\"},"
            + "{\"itemTitle\":\"Metronome\",\"moduleActionType\":\"metronome\",\"sourceType\":\"system\"}]}";

    /** The school has all three modules; the teaching management tile opens the content manager with them. */
    private ContentManagerActivity openTeachingManagement() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\","
                + "\"hasDubbingCategory\":true,\"instExtendConfig\":{\"hasLoveWithWord\":true,\"hasGreatPicture\":true}}}");
        signIn();
        // the teaching management tile of the main menu (MainMenuPresenter.addTeachingManageEntry) asks for the
        // template's sub-modules and opens the content manager with the reply
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentManagerActivity.class)
                .putExtra("from", "teachmaterialmanagement").putExtra("from_title", "Teaching management");
        IntentUtils.putJsonExtra(intent, GsonUtils.fromJson(MODULES, ManagerModuleSubDataResponse.class));
        return Robolectric.buildActivity(ContentManagerActivity.class, intent).setup().get();
    }

    @Test
    public void schoolTabListsTheTeachingModules() throws Exception {
        // this build's start gives the user the English subject
        ContentManagerActivity screen = openTeachingManagement();
        View root = screen.getWindow().getDecorView();
        // the school tab beside the mine tab, and the English modules in its grid; great pictures are art's
        awaitOnScreen(root, "School");
        awaitOnScreen(root, "Mine");
        awaitOnScreen(root, "Read together");
        awaitOnScreen(root, "Love with words");
        assertNull("an art module is shown to an English teacher", ViewFinder.onScreenWithText(root, "Great pictures"));
        assertNull("a music module is shown to an English teacher", ViewFinder.onScreenWithText(root, "Metronome"));

        // love with words asks for its categories and opens them
        reply("social/services/rest/social/AmuseLearnCategories", "{\"code\":0,\"hasmore\":true,\"categories\":[{\"id\":\"51\",\"title\":\"Word games\"}]}");
        reply("social/services/rest/folder/Category/books/51", "{\"code\":0,\"papers\":[{\"id\":\"p5\",\"title\":\"Rhyme time\"}]}");
        ViewFinder.tap(root, "Love with words");
        assertTrue(awaitSent("GET /social/services/rest/social/AmuseLearnCategories").contains("actionType=loveWithWord"));
        Intent words = nextScreen(screen);
        assertEquals(AmuseLearnActivity.class.getName(), words.getComponent().getClassName());
        View wordsRoot = Robolectric.buildActivity(AmuseLearnActivity.class, words).setup().get().getWindow().getDecorView();
        awaitOnScreen(wordsRoot, "Word games");
        awaitOnScreen(wordsRoot, "Rhyme time");

        // the module's card opens the read-together books where the teacher left off (the last one read)
        ViewFinder.tap(root, "Read together");
        awaitSent("GET /social/services/rest/achievements/PaidBook/ClownReadingHouse");
        assertEquals(NGMainActivity_V2.class.getName(), nextScreen(screen).getComponent().getClassName());

        // English's video dubbing opens the dubbing picker: the school's dubbing categories and the first one's videos
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"61\",\"title\":\"Cartoon dubbing\"}]}");
        reply("social/services/rest/share/Shares/61", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"mediaId\":\"m1\",\"title\":\"The lion's song\"}]}");
        ViewFinder.tap(root, "Video dubbing");
        Intent dubbing = nextScreen(screen);
        assertEquals(VideoDubbingSelectActivity.class.getName(), dubbing.getComponent().getClassName());
        View dubbingRoot = Robolectric.buildActivity(VideoDubbingSelectActivity.class, dubbing).setup().get().getWindow().getDecorView();
        awaitOnScreen(dubbingRoot, "Cartoon dubbing");
        awaitOnScreen(dubbingRoot, "The lion's song");
    }

    @Test
    public void artTeacherSeesGreatPictures() throws Exception {
        startWithSubject("art");
        try {
            ContentManagerActivity screen = openTeachingManagement();
            View root = screen.getWindow().getDecorView();
            awaitOnScreen(root, "Read together");
            awaitOnScreen(root, "Great pictures");
            assertNull("an English module is shown to an art teacher", ViewFinder.onScreenWithText(root, "Love with words"));
            ViewFinder.tap(root, "Great pictures");
            assertEquals(GreatPictureActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        } finally {
            // the next test starts as this build's start leaves the user: English
            AppBootstrap.setSubjectModel(eSubjectType.english);
        }
    }

    @Test
    public void musicTeacherOpensTheMetronome() throws Exception {
        startWithSubject("music");
        // the host plays no sound file: each of the metronome's tick players gets a length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        try {
            ContentManagerActivity screen = openTeachingManagement();
            View root = screen.getWindow().getDecorView();
            awaitOnScreen(root, "Read together");
            awaitOnScreen(root, "Metronome");
            assertNull("English's dubbing is shown to a music teacher", ViewFinder.onScreenWithText(root, "Video dubbing"));
            assertNull("an art module is shown to a music teacher", ViewFinder.onScreenWithText(root, "Great pictures"));
            // the metronome opens (at the tempo last used), its start button ready
            ViewFinder.tap(root, "Metronome");
            Intent metronome = nextScreen(screen);
            assertEquals(MetronomeActivty.class.getName(), metronome.getComponent().getClassName());
            View metronomeRoot = Robolectric.buildActivity(MetronomeActivty.class, metronome).setup().get().getWindow().getDecorView();
            awaitOnScreen(metronomeRoot, "Start");
        } finally {
            AppBootstrap.setSubjectModel(eSubjectType.english);
        }
    }
}
