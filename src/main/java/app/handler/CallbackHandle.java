/*
 * Keeps a strong reference to a registered callback so the dispatcher's weak reference stays alive
 * while the handle does; cancel drops both, so the dispatcher removes that entry on its next
 * message.
 */
package app.handler;

/**
 *事件处理的句柄
 */
public class CallbackHandle {
    CallbackDispatcher.Entry entry ;

    public CallbackHandle(CallbackDispatcher.Entry e){
        this.entry = e;
        if(e!=null){
            callback = e.callbackRef.get();
        }
    }

    public void cancel(){
        callback = null;
        if(entry!=null){
            entry.callbackRef.clear();
        }
    }

    private Callback callback;

}
