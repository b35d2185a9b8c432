/*
 * Walks a view tree and uses reflection into Android internals to replace each view's existing
 * click listener, or an AbsListView's item-click listener, with a dynamic proxy. The proxy calls
 * the original listener, reports the view to AppRuntime analytics and logs the clicked view's
 * resource name. hookViews recurses from a root over visible views and skips ids added through
 * addIgnoredIds. installProxy marks each replaced view with the tag_proxy tag so it is not wrapped
 * twice. clearProxyTags removes those marks over a subtree so a later hookViews pass wraps the
 * listeners again.
 */
package app.ui.events;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quanevan.common.R;
import com.quanevan.common.app.AppRuntime;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ClickProxyInstaller {

    /**
     * A matching view id skips that view and its whole subtree in hookViews.
     */
    private List<Integer> ignoredIds = new ArrayList<>();
    private ClickProxyInstaller(){

    }

    private void installProxy(View v) {
        // The tag check keeps a proxy from being wrapped in another proxy, which would report each
        // click more than once.
        if (isProxied(v)) return;
        try {
            // List-type views get only their item-click listener replaced, read from AdapterView's
            // private field. Their plain click listener is left alone.
            if (v instanceof AbsListView) {
                Class AdapterViewCls = Class.forName("android.widget.AdapterView");
                Field mOnItemClickListener = AdapterViewCls.getDeclaredField("mOnItemClickListener");
                mOnItemClickListener.setAccessible(true);
                AdapterView.OnItemClickListener listener = (AdapterView.OnItemClickListener) mOnItemClickListener.get(v);
                // A view without a listener stays unmarked, so a later pass can wrap a listener
                // that is set afterwards.
                if (listener != null) {
                    mOnItemClickListener.set(v, createClickProxy(listener, v));
                    v.setTag(R.id.tag_proxy, "proxy");
                }
            } else {
                Class viewCls = Class.forName("android.view.View");
                Method getListenerInfo = viewCls.getDeclaredMethod("getListenerInfo");
                getListenerInfo.setAccessible(true);
                // When getListenerInfo returns null, the view is skipped and left unmarked.
                Object listenerInfo = getListenerInfo.invoke(v);
                if (listenerInfo != null) {
                    Class listenerInfoCls = Class.forName("android.view.View$ListenerInfo");
                    Field mOnClickListener = listenerInfoCls.getDeclaredField("mOnClickListener");
                    mOnClickListener.setAccessible(true);
                    View.OnClickListener clickListener = (View.OnClickListener) mOnClickListener.get(listenerInfo);
                    if (clickListener != null) {
                        mOnClickListener.set(listenerInfo, createClickProxy(clickListener, v));
                        v.setTag(R.id.tag_proxy, "proxy");
                    }
                }
            }
        }
        catch (Exception e) {

        }
    }

    public void clearProxyTags(View v) {
        if (v instanceof ViewGroup) {
            v.setTag(R.id.tag_proxy, null);
            ViewGroup layout = (ViewGroup) v;
            int nums = layout.getChildCount();
            for (int indx = 0; indx < nums; indx++) {
                View view = layout.getChildAt(indx);
                clearProxyTags(view);
            }
        } else {
            v.setTag(R.id.tag_proxy, null);
        }
    }

    public void hookViews(View v) {
        if (v == null) return;
        // A view that is not VISIBLE is skipped together with all its children; a GONE container
        // hides its whole subtree from the hook.
        if (v.getVisibility() != View.VISIBLE) return;
        if (ignoredIds.contains(v.getId())) return;
        // Containers are proxied too before recursion, since a layout can carry its own click
        // listener.
        if (v instanceof ViewGroup) {
            installProxy(v);
            ViewGroup layout = (ViewGroup) v;
            int nums = layout.getChildCount();
            for (int indx = 0; indx < nums; indx++) {
                View view = layout.getChildAt(indx);
                hookViews(view);
            }
        } else {
            installProxy(v);
        }
    }

    public Object createClickProxy(final Object onClickListener, final View view){
        final InvocationHandler hook = new InvocationHandler() {
            @SuppressLint("ResourceType")
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Log.e("CLICK ------>", "点击前");
                // The original listener runs first, and its return value is passed back unchanged.
                // Analytics runs only after it returns normally.
                Object res = method.invoke(onClickListener, args);
                AppRuntime.instance.analytics.onViewClicked(view);
                Log.e("CLICK ------>", "点击后");
                // Only views with a positive id are named, so a view without an id, whose id is
                // -1, is never looked up. Failures in the name lookup are swallowed.
                if(args != null && args.length > 0){
                    for(Object param : args){
                        if(param instanceof View){
                            try{
                                if(((View)param).getId() > 0) {
                                    String name = ((View) param).getContext().getResources().getResourceEntryName(((View) param).getId());
                                    Log.e("CLICK ------>", "点击了 View == " + name);
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }
                return res;
            }
        };

        // The proxy implements the interfaces that the listener's own class declares, so it can be
        // stored back into the listener field.
        return Proxy.newProxyInstance(onClickListener.getClass().getClassLoader(), onClickListener.getClass().getInterfaces(), hook);
    }

    /**
     * Ids already in the list are skipped. The method returns this, so calls can be chained, as in
     * create().addIgnoredIds(a, b).
     */
    public ClickProxyInstaller addIgnoredIds(int... id){
       for(int i = 0; i < id.length; i++){
          if(!ignoredIds.contains(id[i])){
              ignoredIds.add(id[i]);
          }
       }
       return this;
    }

    public static ClickProxyInstaller create(){
        return new ClickProxyInstaller();
    }

    /**
     * A null view counts as not proxied.
     */
    public boolean isProxied(View view){
        return view != null  && Objects.equals(view.getTag(R.id.tag_proxy), "proxy");
    }
}
