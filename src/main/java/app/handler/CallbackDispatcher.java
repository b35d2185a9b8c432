/*
 * Delivers events to registered callbacks on the thread of this Handler's Looper. Senders post a
 * Message with a code and an optional object; handleMessage calls onMessage on each live callback
 * registered for that code. Callbacks are held weakly, so an entry whose callback was collected or
 * cleared by CallbackHandle.cancel is dropped during the next dispatch.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CallbackDispatcher extends Handler{


   private ArrayList<Entry> entries = new ArrayList<Entry>();
   private boolean dispatching = false;   //dispatching状态
   private ArrayList<Entry> pendingEntries = new ArrayList<Entry>();   //分发期间注册的回调
   private int nextId = 0;  //回调编号

   /**
    * 注册回调
    * @param what code
    * @param callback the callback
    * @return handle
    */
   public CallbackHandle register(int what , app.handler.Callback callback){
	   // Ids start at 1 and grow with each registration, so every entry gets its own id.
	   Entry e = new Entry(++nextId,what,callback);
	   if(dispatching){//分发中，放入等待 pendings 中,统一处理
		   pendingEntries.add(e);
	   }
	   else{
		   entries.add(e);//正常添加到list中等待分发
	   }
	   return new CallbackHandle(e);
   }
   
   public void sendWhat(int what){
	   Message msg = Message.obtain();
	   msg.what = what;
	   this.sendMessage(msg);
   }

   public void sendWithObject(int what , Object obj){
	   Message msg = Message.obtain();
	   msg.what = what;
	   msg.obj = obj;
	   this.sendMessage(msg);
   }
   
   // The names other callers use for sendWithObject: each posts what with obj to the listeners.

   public void dispatch(int what , Object obj){
	   sendWithObject(what, obj);
   }

   public void notifyEvent(int what , Object obj){
	   sendWithObject(what, obj);
   }

   public void postEvent(int what , Object obj){
	   sendWithObject(what, obj);
   }

   public void sendEvent(int what , Object obj){
	   sendWithObject(what, obj);
   }

   /**
    * delay is in milliseconds, as Handler.sendMessageDelayed expects.
    */
   public void sendDelayed(int what , Object obj, int delay){
	   Message msg = Message.obtain();
	   msg.what = what;
	   msg.obj = obj;
       this.sendMessageDelayed(msg, delay);
   }
   
   @Override
   public void handleMessage(Message msg){
	   // Dead entries are gathered here and removed after the loop, because changing entries while
	   // iterating it would throw ConcurrentModificationException.
	   ArrayList<Entry> removelist = new ArrayList<Entry>();
	   dispatching = true;//正在分发
	   for(Entry entry : this.entries){
		   app.handler.Callback callback = entry.callbackRef.get();
		   if(callback == null){//回调为空添加remove list
			   removelist.add(entry);
		   }
		   else{
			   // The callback receives its registration id rather than msg.what, so one callback
			   // registered for several codes can tell them apart.
			   if(entry.what == msg.what)callback.onMessage(entry.id, msg.obj);//cmd 相等 分发
		   }
	   }	   
	   // Callbacks registered from inside onMessage join only now, so they miss the message being
	   // dispatched.
	   for(Entry entry : this.pendingEntries){//把标记为pending 的添加
		   entries.add(entry);
	   }
	   this.pendingEntries.clear();
	   for(Entry entry : removelist){//移除回调事件为空的
		   this.entries.remove(entry);
	   }	   
	   dispatching = false;
   }
   
    public class Entry{
    	int id;
    	int what;
    	WeakReference<app.handler.Callback> callbackRef;
    	  Entry(int myid , int mywhat , app.handler.Callback callback){
    		this.id = myid;
    		this.what = mywhat;
    		this.callbackRef = new WeakReference<app.handler.Callback>(callback);
    	}
    }
   
  
}
