/*
 * Sends analytics events to Umeng's MobclickAgent under one fixed event id. The Context is held
 * only weakly, so a logger kept by a screen does not keep that screen alive. Every send checks the
 * reference first and does nothing once the Context is gone. Each send method takes one of three
 * forms: the event id as its own label, a caller's label, or a one-entry key/value map, which can
 * also carry a number.
 */
package app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class EventLogger {

    private WeakReference<Context> contextRef;
    private String eventId;

    public EventLogger(Context context, String eventId){
        contextRef = new WeakReference<>(context);
        this.eventId = eventId;
    }

    public static EventLogger create(Context context, String eventId){
        return new EventLogger(context, eventId);
    }

    /**
     * The event id is the context's simple class name; an activity class LoginActivity gives the
     * id LoginActivity.
     */
    public static EventLogger forContext(Context context){
        return create(context, context.getClass().getSimpleName());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 对外接口
    ///////////////////////////////////////////////////////////////////////////

    public void report(){
        Context context = contextRef.get();
        if (context != null){
            // The event id is also sent as the label.
            MobclickAgent.onEvent(context, eventId, eventId);
        }
    }

    public void reportLabel(String label){
        Context context = contextRef.get();
        if (context != null){
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public void reportMap(String key, String value){
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);

        Context context = contextRef.get();
        if (context != null){
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

    /**
     * eValue is sent as the numeric measure, together with the map, through onEventValue.
     */
    public void reportMapValue(String key, String value, int eValue){
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);

        Context context = contextRef.get();
        if (context != null){
            MobclickAgent.onEventValue(context, eventId, map, eValue);
        }
    }

    // The names the screens call on their logger: a labelled action, a keyed action, or the
    // page's own event when it opens.

    public void track(String label){
        reportLabel(label);
    }

    public void log(String label){
        reportLabel(label);
    }

    public void onEvent(String label){
        reportLabel(label);
    }

    public void log(String key, String value){
        reportMap(key, value);
    }

    public void init(){
        report();
    }

    public void setup(){
        report();
    }

    public void apply(){
        report();
    }

    public void begin(){
        report();
    }

    public void onPageStart(){
        report();
    }
}
