/*
 * Holds ServiceRunnable requests in a blocking queue that a single worker thread drains in order,
 * sleeping one second after each run. submit wraps a request's callback so that a failed result
 * puts the request into the queue through enqueue, while a success goes to the caller's callback.
 * Queued requests are processed only after startWorker has run.
 */
package app.task;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.utils.LSLogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {
    final String tag = TaskQueue.class.getName();
    LinkedBlockingQueue<ServiceRunnable> queue = new LinkedBlockingQueue<ServiceRunnable>();
    private static volatile TaskQueue instance;
    private Thread worker;

    /**
     * Double-checked locking with the volatile field gives one shared queue.
     */
    public static TaskQueue getInstance(){
        if(instance == null){
            synchronized (TaskQueue.class) {
                if (instance == null) {
                    instance = new TaskQueue();
                }
            }
        }
        return instance;
    }
    public void startWorker(){
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop never exits; an interrupt during take or sleep is printed and the loop
                // continues.
                while(true){
                    try {
                        LSLogUtils.dTag(tag,"开始处理队列-》");
                        ServiceRunnable runnable = queue.take();
                        LSLogUtils.dTag(tag,"从队列里获取runnable"+runnable.toString());
                        runnable.run();
                        LSLogUtils.dTag(tag,"runnable"+runnable.toString()+"被执行完毕休息1S");
                        // The one-second pause spaces out consecutive runs, including repeated
                        // attempts of the same failed request.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        worker.start();
    }

    /**
     * 重试机制
     */
    private void enqueue(ServiceRunnable request){
        // Null requests are dropped; put on this unbounded queue does not wait for capacity.
        if(request == null)return;
        try {
            LSLogUtils.dTag(tag,"添加队列"+request.toString());
            queue.put(request);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public void submit(final ServiceRunnable request, final ResponseCallback callback){
        if(request == null)return;
        request.setCallback(new ServiceCallback() {
            @Override
            public void onResult(Object result, Exception exception) {
                LSLogUtils.dTag(tag,"runnable"+request.toString()+"请求结果："+ String.valueOf(exception==null));
                // On failure the caller's callback is not called; the request is queued again for
                // the worker to rerun.
                if(exception != null){
                    enqueue(request);
                    return;
                }
                callback.onResult(result, exception);
            }
        });
    }

}
