/*
 * Gathers star awards from the album service's setStar call and reports them as one total to one
 * callback. enqueueListen sends a 5-star listen award for each new key built from contentId and
 * duration, and holds the key in pendingKeys until the reply arrives. Each reply adds its award to
 * accumulated and replaces message. flushIfIdle delivers the batch once no reply is pending and a
 * callback is set, whichever of these happens last. submitRecord sends a 30-star award straight to
 * its own callback, outside this batching.
 */
package com.quanevan.tyty.common.model.user;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.LinkedList;

import review.EventCodes;

public class StarQueue {
    private int accumulated;
    private ResultCallback callback;
    /**
     * Holds the message of the latest reply, so a later success or failed reply replaces an
     * earlier day-limit message with null.
     */
    private String message;
    private LinkedList<String> pendingKeys;
    /**
     * A key already in this list is ignored until a flush clears the list, so each contentId and
     * duration pair is awarded at most once per batch.
     */
    private ArrayList<String> submittedKeys = new ArrayList();

    public interface ResultCallback {
        void onResult(int i, String str);
    }

    public StarQueue() {
        LinkedList linkedList = new LinkedList();
        this.pendingKeys = linkedList;
        this.callback = null;
        this.message = null;
    }

    /**
     * While a reply is outstanding or no callback is set, results keep adding up. The callback is
     * dropped after delivery, so each setCallback gets at most one result.
     */
    private void flushIfIdle() {
        if (this.pendingKeys.size() == 0 && this.callback != null) {
            this.callback.onResult(this.accumulated, this.message);
            this.callback = null;
            this.submittedKeys.clear();
            this.accumulated = 0;
            this.message = null;
        }
    }

    public void enqueueListen(String contentId, eContentType contentType, int duration, boolean readRole) {
        // Example: contentId "c7" with duration 120 gives the key "c7120".
        final String str = new StringBuilder(contentId).append(duration).toString();
        if (!this.submittedKeys.contains(str)) {
            this.submittedKeys.add(str);
            this.pendingKeys.add(str);
            submitArgu(SStarArgu.createListen(contentId, contentType, readRole), 5, new ResultCallback() {
                public void onResult(int result, String message) {
                    // A zero award still removes the key, so the batch can finish.
                    if (result > 0) {
                        StarQueue.this.accumulated = StarQueue.this.accumulated + result;
                    }
                    StarQueue.this.message = message;
                    StarQueue.this.pendingKeys.remove(str);
                    StarQueue.this.flushIfIdle();
                }
            });
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
        // Covers the case where every reply came back before a callback was set; an empty queue
        // delivers 0 and null at once.
        flushIfIdle();
    }

    public void submitRecord(String contentId, eContentType contentType, ResultCallback callback) {
        submitArgu(SStarArgu.createRecord(contentId, contentType), 30, callback);
    }

    /**
     * Success awards starCount. A day-limit reply awards 0 and passes on the server message. A
     * null response awards 0 with no message and sends no event.
     */
    private void submitArgu(SStarArgu argu, final int starCount, final ResultCallback onResult) {
        ServiceRegistry.albumService.setStar(argu, new ResponseCallback<SetStarResponse>() {
            public void onResult(SetStarResponse response, Exception e) {
                if (response != null) {
                    String message = null;
                    int resultStar = 0;
                    if (response.isSucess()) {
                        resultStar = starCount;
                    } else if (response.isExceedDayLimit()) {
                        message = response.message;
                    }
                    if (onResult != null) {
                        onResult.onResult(resultStar, message);
                    }
                    // Sent 1000 ms after any non-null reply, even one that awarded 0.
                    AppBootstrap.appRuntime.eventBus.sendEventDelayed(EventCodes.USER_INFO_CHANGED, null, 1000);
                } else if (onResult != null) {
                    onResult.onResult(0, null);
                }
            }
        });
    }
}
