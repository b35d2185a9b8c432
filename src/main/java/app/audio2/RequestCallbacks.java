/*
 * Sends a sub-stream status for a ticket through the ticket service and turns the asynchronous
 * reply into a single boolean for the caller's listener.
 */
package app.audio2;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;

import callback.BooleanFinishListener;

public class RequestCallbacks {
    private static void notifyResult(BooleanFinishListener callback, ServiceResponse response, Exception e){
        if(callback != null){
            // Success needs no exception, a non-null response and its success flag; if any of
            // these fails, the listener gets false.
            boolean success = e == null && response != null && response.isSucess();
            callback.onFinish(success);
        }
    }

    public static void sendRequest(String ticketID, boolean status, BooleanFinishListener callback){
        ServiceRegistry.ticketService.setSubStream(ticketID, status, (serviceResponse, e)->{
            notifyResult(callback, serviceResponse, e);
        });
    }
}
