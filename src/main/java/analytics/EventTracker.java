/*
 * Reports analytics events through the AppLog SDK and resolves readable page and view names for
 * them. init starts the SDK and builds a ViewMapper, and setParams supplies the base properties.
 * Each call that reaches AppLog first checks isReady, which needs both a non-empty app id and
 * params. Click tracking uses fillViewProperties to resolve a view's page and name, then sends a
 * fixed click event. The other track methods merge custom key-value pairs into the base
 * properties. timeEvent and track share a map of start times, so a tracked event can carry how
 * long it took.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import model.catalog.Catalog;

import com.quanevan.common.UI.activity.BaseActivity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UriConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据打点：事件上报，以及按 xml 映射表查找 view 所属页面和名称。
 */

public class EventTracker {

    /**
     * Log tag taken from the runtime class's simple name, so a subclass logs under its own name.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Set through setParams; while it is null, isReady is false and nothing is sent.
     */
    private EventParams params;
    /**
     * Created in init only by the call that starts AppLog. If that never happens it stays null,
     * and getPageName and getViewName then return empty strings.
     */
    private ViewMapper viewMapper;

    /**
     * Stored by init even when empty, so that isReady can reject an empty id.
     */
    private String appId;

    /** When each timed event started (elapsed-realtime milliseconds), until it is tracked. */
    private final Map<String, Long> eventStartTimes = new HashMap<>();

    /**
     * Collects custom string properties that the track methods copy into an event's JSON object.
     * add returns this so calls can be chained, and a repeated key keeps its last value.
     */
    public static final class EventProperties {
        private HashMap<String, String> properties;

        public EventProperties() {
            properties = new HashMap<>();
        }

        /**
         * Returns the builder's own map, not a copy, for putCustomProperties to iterate.
         */
        static HashMap getProperties(EventProperties eps) {
            return eps.properties;
        }

        /**
         * Set event custom properties
         */
        public EventProperties add(String key, String value) {
            properties.put(key, value);
            return this;
        }
    }

    /**
     * Copies each custom property into prop, replacing any base property with the same key. A null
     * builder leaves prop unchanged. A JSONException is printed, and the copy stops at that entry,
     * skipping the rest.
     */
    public static void putCustomProperties(JSONObject prop, EventProperties customProperties) {
        if (customProperties != null) {
            try {

                EventProperties.getProperties(customProperties).entrySet();
                for (Map.Entry e : (Set<Map.Entry>) EventProperties.getProperties(customProperties).entrySet()) {
                    prop.put((String) e.getKey(), e.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the title of the mapping whose name equals activityName, or an empty string when
     * there is no mapper or no match. Unlike ViewMapper.getPageName, it does not check for an
     * empty name first.
     */
    public String getPageName(String activityName) {
        ViewMapper mapper = viewMapper;
        if (mapper == null) {
            return "";
        }
        Catalog pagePath = mapper.findMapping(activityName);
        if (pagePath == null) {
            return "";
        }
        return pagePath.getTitle();
    }

    /**
     * Delegates to the mapper, so the _scene_ trimming and empty-name handling of
     * ViewMapper.getViewName apply here.
     */
    public String getViewName(String activityName, String viewName) {
        ViewMapper mapper = viewMapper;
        if (mapper == null) {
            return "";
        }
        return mapper.getViewName(activityName, viewName);
    }

    /**
     * init analytics SDK
     *
     * @param context   necessary
     * @param appId     app id
     * @param url       VolcEngine url
     */
    public void init(Context context, String appId, String url) {
        // The id is stored before the empty check, so an empty id leaves the tracker not ready
        // until init runs again.
        this.appId = appId;
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Once AppLog has started, later init calls skip this block, so only the first successful
        // call configures the SDK and creates viewMapper.
        if (!AppLog.hasStarted()) {
            InitConfig config = new InitConfig(appId, url);
            // The url argument goes into InitConfig, while the report domain is set here
            // separately.
            config.setUriConfig(UriConfig.createByDomain("https://gator.volces.com", null));
            config.setAutoTrackEnabled(true);
            config.setLogEnable(false);
            config.setAbEnable(true);

            AppLog.setEncryptAndCompress(true);
            AppLog.init(context, config);
            AppLog.start();
            viewMapper = new ViewMapper(context);
        }
    }

    public boolean isReady() {
        // The app id is checked first, so a missing id is the one logged when params are also
        // missing.
        if (TextUtils.isEmpty(this.appId)) {
            Log.d(tag, "无效 mAppId");
            return false;
        }
        if (params == null) {
            Log.d(tag, "埋点参数实体类  未初始化");
            return false;
        }
        return true;
    }

    public void flush() {
        if (!isReady()) {
            return;
        }
        // Passes the app id held by params, not the one given to init, to AppLog.h.
        AppLog.h(params.getAppId());
    }

    public void setUserId(String uid) {
        if (!isReady()) {
            return;
        }
        AppLog.setUserUniqueID(uid);
    }

    /**
     * Writes the view's class name, page and view name into prop. Returns true only when both
     * names are non-empty; otherwise it returns false, though ls_app_viewType may already have
     * been written.
     */
    public boolean fillViewProperties(View v, JSONObject prop) {
        if (!isReady()) {
            return false;
        }
        if (v == null) {
            return false;
        }
        try {
            prop.put("ls_app_viewType", v.getClass().getSimpleName());
            Context context = v.getContext();
            if (context != null) {
                String activityName = "";

                // Any context that is not an Activity is cast to ContextThemeWrapper, and the
                // class of its base context names the page. A context of another type throws, is
                // caught below, and the method returns false.
                if (context instanceof Activity) {
                    activityName = context.getClass().getSimpleName();
                } else {
                    activityName = ((ContextThemeWrapper) context).getBaseContext().getClass().getSimpleName();
                }

                String viewName = "";
                // A view without an id has View.NO_ID (-1), so both id > 0 tests skip the resource
                // lookups.
                final int id = v.getId();

                // 一般view 能获取到id是第一优先级的
                if (id > 0 && context.getResources() != null) {
                    // First choice is the mapped value for this page and the view's resource entry
                    // name, so an entry such as btn_submit becomes whatever the mapping gives it.
                    try {
                        String name = context.getResources().getResourceEntryName(id);
                        if (!TextUtils.isEmpty(name)) {
                            viewName = viewMapper.getViewName(activityName, name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 获取不到id才走第二优先级的处理方式
                if (TextUtils.isEmpty(viewName)) {
                    // Second choice is the view's own text. An AbsListView keeps an empty name and
                    // falls through to its raw id, and a ViewTextProvider supplies its own text.
                    if (v instanceof TextView) {
                        CharSequence text = ((TextView) v).getText();
                        if (!TextUtils.isEmpty(text)) {
                            viewName = text.toString();
                        }
                    } else if (v instanceof AbsListView) {
                        viewName = "";
                    } else if (v instanceof ViewTextProvider) {
                        viewName = ((ViewTextProvider) v).getVolcengViewText();
                    }
                }

                // 第1 第2 优先级 没获取到，则获取到id 填viewName
                if (id > 0 && context.getResources() != null && TextUtils.isEmpty(viewName)) {
                    try {
                        String name = context.getResources().getResourceEntryName(id);
                        if (!TextUtils.isEmpty(name)) {
                            viewName = name;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A mapped page title, when there is one, replaces the class name.
                String pageName = viewMapper != null ? viewMapper.getPageName(activityName) : "";
                if (!TextUtils.isEmpty(pageName)) {
                    activityName = pageName;
                }

                // BaseActivity 自己提供的页面名称优先
                if (context instanceof BaseActivity) {
                    // A BaseActivity's own page name overrides even the mapped title. If it
                    // returns empty, the check below makes the method return false.
                    BaseActivity baseActivity = (BaseActivity) context;
                    activityName = baseActivity.getPageName();
                }

                if (TextUtils.isEmpty(activityName) || TextUtils.isEmpty(viewName)) {
                    return false;
                }

                prop.put("ls_app_affiliated_page", activityName);
                prop.put("ls_app_view_name", viewName);

                // 打印输出日志
                Log.e("埋点", "key_ViewType：" + v.getClass().getSimpleName() + " , key_AffiliatedPage：" + activityName + " , key_viewName：" + viewName);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 自定义打点
     *
     */
    public void track(String event, EventProperties customEventProperties) {

        if (!isReady()) {
            return;
        }
        // Unlike trackWithParams, this path attaches event_duration from timeEvent and calls
        // AppLog.k directly, outside any try block.
        JSONObject jsonObject = params.getBaseProperties();
        putCustomProperties(jsonObject, customEventProperties);
        // Runs after the custom properties are added, so a timed event's duration replaces any
        // custom event_duration key.
        putEventDuration(event, jsonObject);
        AppLog.k(event, jsonObject);
    }

    /**
     * Starts timing the event: when it is next tracked, the seconds since now go with it as
     * "event_duration".
     */
    public void timeEvent(String event) {
        // Timing the same event again replaces the earlier start time.
        synchronized (eventStartTimes) {
            eventStartTimes.put(event, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Removes the start time, so one timeEvent is measured by only one track. The duration is in
     * seconds from elapsedRealtime, which wall-clock changes do not affect: a start at 10000 ms
     * tracked at 12500 ms gives 2.5. Events that were never timed get no event_duration.
     */
    private void putEventDuration(String event, JSONObject prop) {
        Long start;
        synchronized (eventStartTimes) {
            start = eventStartTimes.remove(event);
        }
        if (start != null) {
            try {
                prop.put("event_duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void trackEvent(String event, JSONObject prop) {

        if (!isReady()) {
            return;
        }
        try {
            // Exceptions from AppLog.f are printed and swallowed, so a failed report never reaches
            // the caller.
            AppLog.f(event, prop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackWithParams(String event, EventProperties customEventProperties) {

        if (!isReady()) {
            return;
        }
        // Sends the base plus custom properties through trackEvent. Any pending timeEvent for this
        // name stays in the map, because only track reads it.
        JSONObject jsonObject = params.getBaseProperties();
        putCustomProperties(jsonObject, customEventProperties);
        trackEvent(event, jsonObject);
    }

    public void trackClick(View v) {
        if (!isReady()) {
            return;
        }
        JSONObject jsonObject = params.getBaseProperties();
        // No click event is sent when the page name or the view name cannot be resolved.
        if (!fillViewProperties(v, jsonObject)) {
            return;
        }
        trackEvent("ls_app_event_click", jsonObject);
    }

    /**
     * 没找到view 的话，处理一下文本.
     *
     */
    public void trackTextClick(Activity activity, String text) {
        // Empty text sends nothing. The TextView is never shown; it only lets fillViewProperties
        // see the activity as its context and the text as its name, since it has no id.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView v = new TextView(activity);

        // Looks up the name through the app-wide tracker instance rather than this one. A mapped
        // value replaces the raw text when this activity has an id entry matching the text.
        String s = com.quanevan.common.app.AppRuntime.instance.eventTracker.getViewName(activity.getClass().getSimpleName(), text);

        if (!TextUtils.isEmpty(s)) {
            v.setText(s);
        } else {
            v.setText(text);
        }
        trackClick(v);
    }

    // activity light tracker by text
    public void trackActivityText(Activity activity, String text) {
        // Same off-screen TextView approach as trackTextClick, but with no mapping lookup and no
        // empty-text check. Empty text therefore ends with fillViewProperties returning false.
        TextView textView = new TextView(activity);
        textView.setText(text);
        trackClick(textView);
    }

    public void trackPageShow(EventProperties customProperties) {
        // Page-show, page-switch and task-card events differ only in the fixed event name they
        // send through trackWithParams.
        trackWithParams("ls_app_event_page_show", customProperties);
    }


    public void trackPageSwitch(EventProperties customProperties) {
        trackWithParams("ls_app_event_page_switch", customProperties);
    }

    public void trackEvaluateTaskCard(EventProperties customProperties) {
        trackWithParams("ls_app_event_evaluate_task_card", customProperties);
    }

    public void setParams(EventParams params) {
        // May be called before or after init; isReady needs both to have happened.
        this.params = params;
    }
}
