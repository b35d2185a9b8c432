package com.quanevan.tyty.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppEnvironment;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.qpinst.activity.UserLoginRegistPortActivity;

import app.util.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.device.ScreenHelper;
import app.helper.ClickThrottle;
import app.util.GsonUtils;
import classroom.ThrottledClickListener;
import github.chrisbanes.photoview.PhotoView;
import io.AutoLayoutConfig;
import standin.BackendStandIn;

/**
 * What the job tests share: the backend stand-in on this machine (the app's base URL points at it), the replies it
 * gives, the requests it got, and the signed-in state that a log-in leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public abstract class JobTest {
    protected static final String PHONE = "13800000000";
    /** The log-in reply's user (a teacher of institution 100); the profile reply says the same. */
    protected static final String USER = "{\"userId\":\"u1\",\"username\":\"" + PHONE + "\",\"mobile\":\"" + PHONE
            + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"role\":\"groupTeacher\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File replies;
    private File log;
    private BackendStandIn backend;
    private boolean tablet;
    private final Set<AudioRecord> microphoneUsers = ConcurrentHashMap.newKeySet();

    @Before
    public void startBackend() throws Exception {
        // a main screen's v4 template takes the device for a tablet (a static): each test starts as the app does
        tablet = AppBootstrap.isTablet;
        // the portrait app's flag is the app's saved setting, which a screen a test opened may change after the test: each
        // test starts as the tablet app, and a phone test sets it itself
        AppBootstrap.setPortraitApp(false);
        // the layout's sizes were read once, from the first test's screen and design (see stopBackend): this app run
        // reads them from its own
        AutoLayoutConfig.getInstance().init(RuntimeEnvironment.getApplication());
        replies = tmp.newFolder("replies");
        log = new File(tmp.getRoot(), "requests.log");
        backend = new BackendStandIn(0, replies.toPath(), log.toPath()).start();
        // the device is on a network (the start keeps that as the app's online mode)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the device's microphone: silence at its own pace while it records, nothing once stopped (Robolectric's own gives
        // sound at once and for ever: a recording a test leaves running filled the disk once the app's folders existed)
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            {
                microphoneUsers.add(record);
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) return AudioRecord.ERROR_INVALID_OPERATION;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        // an open of the test before may still hold the app's one-open-at-a-time lock (what frees it came after that
        // test ended); this start is a new app run
        Field lockHeld = AppEnvironment.OpenLock.class.getDeclaredField("held");
        lockHeld.setAccessible(true);
        ((java.util.Map<?, ?>) lockHeld.get(AppBootstrap.appSettings.openLock)).clear();
        // so may the app's three times of the last tap (statics, on the real clock): a test's tap less than a second
        // after the last test's is dropped as a double tap
        for (Class<?> throttle : new Class<?>[]{ClickThrottle.class, ThrottledClickListener.class, AppUtils.class}) {
            Field lastClick = throttle.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        }
        // so may the loading dialog's count of shows not yet dismissed (a test can end before a dismissal runs): above 0,
        // no loading dialog shows over the screen while a list loads, as one does from the start
        loadingCount().set(AppBootstrap.appSettings.progressDialog, 0);
        // the app's server switch: every service URL follows the base URL
        AppGlobals.initUrlsWithBaseUrl(backend.baseUrl());
        // what the log-in's follow-up calls read: the user's institution and profile
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{}}}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + "}");
    }

    @After
    public void stopBackend() throws Exception {
        // the app's static state outlives a test. The stand-in stops first, so a list still loading page after page
        // gets an error and stops; then the app's one open-lock (a list's load holds it until its reply) is let go,
        // and the user signs out, as the app does, for the next test.
        backend.stop();
        // a recording the test left running (a failed test ends before its stop) is let go: once the test's microphone
        // is reset, Robolectric's gives sound at once and for ever, which the recorder's thread would write on
        for (AudioRecord record : microphoneUsers) record.release();
        microphoneUsers.clear();
        Object probe = new Object();
        for (int i = 0; i < 40 && !AppBootstrap.appSettings.openLock.tryLock(probe); i++) idle();
        AppBootstrap.appSettings.openLock.unlock(probe);
        AppBootstrap.logout();
        AppBootstrap.isTablet = tablet;
        // the next test is a new app run: the settings its start reads are its own (the app keeps the first test's
        // preferences in a static cache), and it starts on the phone design (a QP subject's start on the tablet turns
        // the design to the pad's, AppUtils.applySubjectType)
        Field prefs = PreferenceHelper.class.getDeclaredField("prefsCache");
        prefs.setAccessible(true);
        ((java.util.Map<?, ?>) prefs.get(null)).clear();
        // and the live time left that the app keeps for a whole run (the last test's user's) is fetched afresh
        Field liveTime = app.lecture2.SurplusLessonManager.class.getDeclaredField("lessonResponse");
        liveTime.setAccessible(true);
        liveTime.set(app.lecture2.SurplusLessonManager.getInstance(), null);
        ScreenHelper.setPadMode(false);
    }

    /** The stand-in answers a request for this path (no leading slash) with this JSON. */
    protected void reply(String path, String json) throws Exception {
        File f = new File(replies, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The stand-in answers a request for this path (no leading slash) with a small PNG of this one colour. */
    protected void replyPicture(String path, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        File f = new File(replies, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), png.toByteArray());
    }

    /** How many request lines start with this. */
    protected long requests(String start) throws Exception {
        return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8).stream().filter(l -> l.startsWith(start)).count() : 0;
    }

    /** The last request line (method, path, query, body) that starts with this, or null. */
    protected String sent(String start) throws Exception {
        String found = null;
        if (!log.exists()) return null;
        for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(start)) found = line;
        }
        return found;
    }

    /** Runs the main looper until the stand-in has got a request that starts with this; returns its line. */
    protected String awaitSent(String start) throws Exception {
        for (int i = 0; i < 300; i++) {
            String line = sent(start);
            if (line != null) return line;
            idle();
        }
        throw new AssertionError("no request " + start + " in the stand-in's log");
    }

    /**
     * The stand-in answers every page of a list alike. A list asks for its next page as soon as the first comes in
     * (it held fewer than asked), so once the first page of this path is in the log, later pages get this reply, as a
     * server's last page is. The main looper is not run meanwhile, so the next page is not asked for before.
     */
    protected void lastPageAfterFirst(String path, String json) throws Exception {
        for (int i = 0; i < 100 && sent("GET /" + path + " ") == null; i++) Thread.sleep(50);
        reply(path, json);
    }

    /** The start's startup reply gives the user this subject, as a school of that subject's does. */
    protected void startWithSubject(String subject) throws Exception {
        reply("user/services/rest/user/Startup", "{\"code\":0,\"subject\":\"" + subject + "\"}");
        boolean[] started = {false};
        BaseActivity splash = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // the splash goes online, then loads the startup
        AppBootstrap.appSettings.fetchOnlineMode(online -> IntentUtils.loadStartup(splash, true, true, ok -> started[0] = ok));
        for (int i = 0; i < 100 && !started[0]; i++) idle();
        assertTrue("the start's startup did not finish", started[0]);
    }

    /** Starts the app at its splash with a template whose home grid holds this module (and the others given), and taps the module's icon. */
    protected MainPersonalizeActivity openHomeWith(String actionType, String title, String otherModules) throws Exception {
        // the home's areas are kept for the app run; this test is a new run
        MainDataHelper.clearCache();
        signIn();
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"hasUsing\":true,\"id\":\"t1\","
                + "\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        // the v3.1 home's grid: the template's middle areas and their modules
        reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"areas\":[{\"areaId\":1,\"areaType\":\"mySchool\","
                + "\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"" + actionType + "\",\"sourceType\":\"system\",\"itemTitle2\":\"" + title + "\"}" + otherModules + "]}]}}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        awaitSent("GET /template/inst/app/getUsingTemplateInfo");
        idle();

        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, toMain).setup().get();
        // the home fills its areas once its first load (the achievements) is back; the module's cell shows its title
        View cell = (View) awaitOnScreen(main.getWindow().getDecorView(), title).getParent();
        View icon = cell.findViewById(R.id.imageview);
        assertTrue("the module's icon isn't on screen", ViewFinder.onScreen(icon));
        icon.performClick();
        return main;
    }

    /** The media player plays this audio URL, once the cache keeps its file, as a sound of this length. */
    protected static void cachedAudioLasts(String audio, int ms) {
        ShadowMediaPlayer.MediaInfo sound = new ShadowMediaPlayer.MediaInfo(ms, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String local = AppBootstrap.storageManager.getLocalPath(audio);
            return local != null && source.equals(DataSource.toDataSource(local)) ? sound : null;
        });
    }

    /** Signs in as the log-in screen does when the server accepts the log-in reply's user. */
    protected static void signIn() throws InterruptedException {
        // the start (the splash) has gone online before the log-in
        AppBootstrap.appSettings.fetchOnlineMode(online -> { });
        AuthResponse response = GsonUtils.fromJson("{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}", AuthResponse.class);
        AppBootstrap.saveAuthResponse(response);
        AppBootstrap.onLoginSuccess(response);
        // the log-in's follow-up: the user's institution (its settings) from the stand-in
        boolean[] loaded = {false};
        AppBootstrap.userSession.refreshInstitution((r, e) -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) idle();
    }

    /** A student logs in on the phone's log-in screen with their number and password, as the launcher leaves it. */
    protected void logInAsStudentOnPhone() throws Exception {
        String student = USER.replace("groupTeacher", "groupMember");
        reply("user/services/rest/center/Login", "{\"code\":0,\"token\":\"token-2\",\"user\":" + student + "}");
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + student + "}");
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        Activity login = Robolectric.buildActivity(UserLoginRegistPortActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_username_edittext)).setText(PHONE);
        ((EditText) login.findViewById(R.id.input_password_edittext)).setText("pass1234");
        CompoundButton agree = login.findViewById(R.id.login_checkbox);
        if (agree != null && agree.isShown()) agree.setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        nextScreen(login);
    }

    /** The log-in's follow-up that loads the user's profile (roles, campuses, granted functions): loads it and waits for it. */
    protected static void loadProfile() throws InterruptedException {
        boolean[] loaded = {false};
        AppBootstrap.userSession.loadProfile((r, e) -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) idle();
    }

    /** Lets the main looper run for a moment (the stand-in answers on other threads). */
    protected static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Runs the main looper until a text under root is where the user sees it (ViewFinder.onScreen); fails if it never is. */
    protected static TextView awaitOnScreen(View root, CharSequence text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            TextView shown = ViewFinder.onScreenWithText(root, text);
            if (shown != null) return shown;
            idle();
        }
        throw new AssertionError("\"" + text + "\" is not on screen; the screen reads " + ViewFinder.texts(root));
    }

    /**
     * Runs the main looper until no load that shows the loading dialog is in flight, as a user waits for the dialog to
     * go before tapping again (a list drops a load asked for while its last one runs).
     */
    protected static void awaitLoaded() throws Exception {
        Field loadingCount = loadingCount();
        idle();
        for (int i = 0; i < 100 && (int) loadingCount.get(AppBootstrap.appSettings.progressDialog) > 0; i++) idle();
    }

    /** Runs the main looper until the screen's own loading dialog is gone, as the user waits for it before acting. */
    protected static void awaitScreenLoaded(Activity screen) throws InterruptedException {
        app.dialog4.LoadingDialogManager loading = org.robolectric.util.ReflectionHelpers.getField(screen, "loadingHelper");
        for (int i = 0; i < 100 && loading.isShowing(); i++) idle();
    }

    /** The loading dialog's count of shows not yet dismissed: above 0 while a load that shows it runs. */
    private static Field loadingCount() throws NoSuchFieldException {
        Field count = AppEnvironment.ActivityLoading.class.getDeclaredField("count");
        count.setAccessible(true);
        return count;
    }

    /** Scrolls the columns that hold the view until all of it is in the window, as the user's finger does. */
    protected static void scrollIntoView(View v) throws InterruptedException {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
    }

    /**
     * Runs the main looper until a page of the pager shows its picture (the first view of this class in the page) where
     * the user sees it (ViewFinder.onScreen), once a page turn (at most 600 ms) is over; returns it, fails if none is.
     * The host draws no frames, so the turn is run as each frame's draw runs it (computeScroll).
     */
    protected static <T extends View> T awaitPageShown(ViewPager pager, Class<T> picture) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            pager.computeScroll();
            for (int c = 0; i >= 10 && c < pager.getChildCount(); c++) {
                T shown = ViewFinder.first(pager.getChildAt(c), picture);
                if (ViewFinder.onScreen(shown)) return shown;
            }
        }
        throw new AssertionError("no page of the pager shows its picture on screen");
    }

    /** Runs the main looper until the activity starts another screen; the intent comes back as a device delivers it (parcelled). */
    protected static Intent nextScreen(Activity a) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return parcelled(next);
        }
        throw new AssertionError(a.getClass().getName() + " started no screen");
    }

    /** The intent as the next screen gets it on a device: its extras written to a Parcel and read back. */
    protected static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    /** The window draws as the device draws it: a view that takes a tap only inside the bounds it last drew (an image button) then takes a finger. */
    protected static void drawWindow(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger's tap (down, up) at the middle of a view the user sees, through the screen's or dialog's window. */
    protected static void fingerTap(Window.Callback screen, View v) throws InterruptedException {
        fingerTap(screen, v, 0.5f);
    }

    /** A finger's tap (down, up) on a view, at the given share of its width from its left, half way down. */
    protected static void fingerTap(Window.Callback screen, View v, float across) throws InterruptedException {
        fingerTap(screen::dispatchTouchEvent, v, across);
    }

    /** The same tap through what takes a window's touches: a popup's, its root view's dispatchTouchEvent. */
    protected static void fingerTap(java.util.function.Predicate<MotionEvent> window, View v, float across) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * across, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.test(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Draws a line across the middle of a page the user sees with a finger's drag (down, moves, up), through the screen's
     * window as a finger's touches go.
     */
    protected static void dragAcross(Activity screen, View page) throws InterruptedException {
        assertTrue("the page to write on is not on screen", ViewFinder.onScreen(page));
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float y = at[1] + page.getHeight() / 2f;
        float from = at[0] + page.getWidth() / 4f;
        float to = at[0] + page.getWidth() * 3 / 4f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    /** Taps a video task's title under root: its lesson is fetched and its player opens, the lesson's title on screen. */
    protected void playsTappedVideoTask(Activity screen, View root, String title, String lessonId) throws Exception {
        ViewFinder.tap(awaitOnScreen(root, title), title);
        awaitSent("GET /media/services/rest/lesson/" + lessonId + " ");
        Intent play = nextScreen(screen);
        assertEquals(TxVideoPLayerActivity.class.getName(), play.getComponent().getClassName());
        TxVideoPLayerActivity player = Robolectric.buildActivity(TxVideoPLayerActivity.class, play).setup().get();
        awaitOnScreen(player.getWindow().getDecorView(), title);
    }

    /** Taps a read task's title under root: its lesson (two pages, with audio) is fetched and its picture book opens and stays open, its first page on screen. */
    protected PhotoShowActivity showsTappedReadTask(Activity screen, View root, String title, String lessonId) throws Exception {
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("media/services/rest/lesson/" + lessonId, "{\"code\":0,\"lessons\":[{\"lessonId\":\"" + lessonId + "\",\"title\":\"" + title + "\",\"lessonVersion\":1,"
                + "\"photoUrls\":[\"" + base + "pages/p1.png\",\"" + base + "pages/p2.png\"],\"texts\":[\"Page one\",\"Page two\"],\"times\":[2000,4000],"
                + "\"audioUrl\":\"" + base + "audio/" + lessonId + ".mp3\"}]}");
        replyPicture("pages/p1.png", Color.BLUE);
        replyPicture("pages/p2.png", Color.RED);
        ViewFinder.tap(awaitOnScreen(root, title), title);
        awaitSent("GET /media/services/rest/lesson/" + lessonId + " ");
        Intent book = nextScreen(screen);
        assertEquals(PhotoShowActivity.class.getName(), book.getComponent().getClassName());
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, book).setup().get();
        // the screen loads the task's lesson, then shows its pages: the first is on screen
        for (int i = 0; i < 100 && !show.isFinishing() && show.findViewById(R.id.photoshow_imagesViewPager) == null; i++) idle();
        assertFalse("the picture book closed at once", show.isFinishing());
        // the first page draws its fetched picture (a caller's test runs in native graphics mode to read its pixels)
        PhotoView page = awaitPageShown(show.findViewById(R.id.photoshow_imagesViewPager), PhotoView.class);
        for (int i = 0; i < 100 && !(page.getDrawable() instanceof BitmapDrawable); i++) idle();
        assertTrue("the first page's picture is an empty box", page.getDrawable() instanceof BitmapDrawable);
        Bitmap drawn = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals("not the first page's picture", Color.BLUE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        return show;
    }

    /** A page's saved comment as the comment page stores it: its page index and the picture of what was written on it. */
    protected static String savedPage(int index, String layer) {
        return "{\"index\":" + index + ",\"content\":" + GsonUtils.toJson("{\"images\":{\"layer\":\"" + layer + "\"},\"annotations\":[]}") + "}";
    }

    /** The colour at the centre of a page as it is drawn. */
    protected static int centreColour(View page) {
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }
}
