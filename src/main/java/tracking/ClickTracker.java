package tracking;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import analytics.ViewTextProvider;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto-track hooks: the listeners, fragments and web views of the app call these static methods
 * at the point where the analytics SDK's build-time weaving put them. Each hook records one event
 * with the properties that analytics.EventTracker fills (ls_app_viewType, ls_app_affiliated_page,
 * ls_app_view_name) and writes it to the log under the "埋点" tag. The web hooks also do the load
 * that they stand in for: the URL goes into the web view or web helper they are given.
 */
public final class ClickTracker {

    private static final String TAG = "埋点";

    public static final String EVENT_CLICK = "ls_app_event_click";
    public static final String EVENT_PAGE_SHOW = "ls_app_event_page_show";
    public static final String EVENT_PAGE_HIDE = "ls_app_event_page_hide";
    public static final String EVENT_LOAD_URL = "ls_app_event_load_url";

    private ClickTracker() {
    }

    // ---- clicks ----

    public static void onClick(View view) {
        recordView(EVENT_CLICK, view, null);
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        recordItem(parent, view, position);
    }

    public static void trackItemClick(AdapterView<?> parent, View view, int position, long id) {
        recordItem(parent, view, position);
    }

    public static void track(AdapterView<?> parent, View view, int position, long id) {
        recordItem(parent, view, position);
    }

    public static void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        recordItem(parent, view, position);
    }

    public static void track(DialogInterface dialog, int which) {
        JSONObject prop = new JSONObject();
        put(prop, "ls_app_viewType", dialog == null ? "" : dialog.getClass().getSimpleName());
        put(prop, "ls_app_view_name", "button" + which);
        record(EVENT_CLICK, prop);
    }

    // ---- check states ----

    public static void onCheckedChanged(CompoundButton button, boolean checked) {
        recordView(EVENT_CLICK, button, checked);
    }

    public static void onCheckedChanged(RadioGroup group, int checkedId) {
        View checkedView = group == null ? null : group.findViewById(checkedId);
        recordView(EVENT_CLICK, checkedView != null ? checkedView : group, true);
    }

    // ---- focus ----

    public static void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is a user action; losing it follows from another one.
        if (hasFocus) {
            recordView(EVENT_CLICK, view, null);
        }
    }

    // ---- seek bars ----

    public static void onStopTrackingTouch(SeekBar seekBar) {
        JSONObject prop = new JSONObject();
        if (seekBar != null) {
            put(prop, "ls_app_progress", seekBar.getProgress());
        }
        recordView(EVENT_CLICK, seekBar, prop);
    }

    // ---- fragments: a page shows on resume, hides on pause, and follows hidden/visible hints ----

    public static void onFragmentResume(Object fragment) {
        recordPage(EVENT_PAGE_SHOW, fragment);
    }

    public static void onFragmentPause(Object fragment) {
        recordPage(EVENT_PAGE_HIDE, fragment);
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        recordPage(hidden ? EVENT_PAGE_HIDE : EVENT_PAGE_SHOW, fragment);
    }

    public static void onFragmentUserVisibleHint(Object fragment, boolean visible) {
        recordPage(visible ? EVENT_PAGE_SHOW : EVENT_PAGE_HIDE, fragment);
    }

    // ---- web views: load the URL into the view or helper, then record it ----

    public static void loadUrl(android.webkit.WebView webView, String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
        recordUrl(webView, url);
    }

    public static void loadUrl(com.tencent.smtt.sdk.WebView webView, String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
        recordUrl(webView, url);
    }

    /**
     * For the app's web helpers (X5WebHelper, WebViewController, review panels ...): each has a
     * public loadUrl(String) that shows its loading state and hands the URL to its web view.
     */
    public static void loadUrl(Object webHolder, String url) {
        if (webHolder instanceof android.webkit.WebView) {
            loadUrl((android.webkit.WebView) webHolder, url);
            return;
        }
        if (webHolder instanceof com.tencent.smtt.sdk.WebView) {
            loadUrl((com.tencent.smtt.sdk.WebView) webHolder, url);
            return;
        }
        if (webHolder != null) {
            try {
                Method load = webHolder.getClass().getMethod("loadUrl", String.class);
                load.invoke(webHolder, url);
            } catch (Exception e) {
                Log.w(TAG, "no loadUrl(String) on " + webHolder.getClass().getName(), e);
            }
        }
        recordUrl(webHolder, url);
    }

    public static void loadDataWithBaseURL(android.webkit.WebView webView, String baseUrl, String data,
                                           String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public static void loadDataWithBaseURL(com.tencent.smtt.sdk.WebView webView, String baseUrl, String data,
                                           String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Progress of a page load, reported from a WebChromeClient. Only the finished load is recorded.
     */
    public static void trackProgress(Object chromeClient, Object webView, int progress) {
        if (progress == 100) {
            String url = null;
            if (webView instanceof android.webkit.WebView) {
                url = ((android.webkit.WebView) webView).getUrl();
            } else if (webView instanceof com.tencent.smtt.sdk.WebView) {
                url = ((com.tencent.smtt.sdk.WebView) webView).getUrl();
            }
            JSONObject prop = new JSONObject();
            put(prop, "ls_app_url", url == null ? "" : url);
            put(prop, "ls_app_progress", progress);
            record("ls_app_event_page_loaded", prop);
        }
    }

    // ---- recording ----

    private static void recordItem(AdapterView<?> parent, View view, int position) {
        JSONObject prop = new JSONObject();
        put(prop, "ls_app_position", position);
        if (parent != null) {
            put(prop, "ls_app_parent", parent.getClass().getSimpleName());
        }
        recordView(EVENT_CLICK, view != null ? view : parent, prop);
    }

    private static void recordView(String event, View view, Object extra) {
        JSONObject prop = extra instanceof JSONObject ? (JSONObject) extra : new JSONObject();
        if (extra instanceof Boolean) {
            put(prop, "ls_app_checked", extra);
        }
        if (view != null) {
            put(prop, "ls_app_viewType", view.getClass().getSimpleName());
            put(prop, "ls_app_affiliated_page", pageOf(view.getContext()));
            put(prop, "ls_app_view_name", nameOf(view));
        }
        record(event, prop);
    }

    private static void recordPage(String event, Object page) {
        JSONObject prop = new JSONObject();
        put(prop, "ls_app_affiliated_page", page == null ? "" : page.getClass().getSimpleName());
        record(event, prop);
    }

    private static void recordUrl(Object webHolder, String url) {
        JSONObject prop = new JSONObject();
        put(prop, "ls_app_viewType", webHolder == null ? "" : webHolder.getClass().getSimpleName());
        put(prop, "ls_app_url", url == null ? "" : url);
        record(EVENT_LOAD_URL, prop);
    }

    private static void record(String event, JSONObject prop) {
        Log.d(TAG, event + " " + prop);
    }

    /**
     * The page is the activity that the view's context wraps, by simple class name.
     */
    static String pageOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        return c == null ? "" : c.getClass().getSimpleName();
    }

    /**
     * The view name in EventTracker's order (it has no id mapping here): the view's text, else the id's
     * entry name, else "".
     */
    static String nameOf(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                return text.toString();
            }
        } else if (view instanceof ViewTextProvider) {
            String text = ((ViewTextProvider) view).getVolcengViewText();
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        int id = view.getId();
        if (id > 0 && view.getResources() != null) {
            try {
                return view.getResources().getResourceEntryName(id);
            } catch (Exception ignored) {
                // ids made in code have no entry name
            }
        }
        return "";
    }

    private static void put(JSONObject prop, String key, Object value) {
        try {
            prop.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }
}
