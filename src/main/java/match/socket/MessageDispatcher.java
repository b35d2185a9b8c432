/*
 * Splits each received message into a header and a body at a marker and dispatches the parsed body
 * through the inherited ResultDispatcher. The header JSON before the marker is parsed into
 * HeaderBase. Its st field selects both the dispatch key and the body class: Start, Ready and Join
 * have their own body types, while Stop, Complete, Retry and Question use ResponseBaseBody.
 */
package match.socket;

import com.google.gson.Gson;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.FindPeerResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeaderBase;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchJoinResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;

import app.net.PendingCallback;
import app.net.ResultDispatcher;

public class MessageDispatcher extends ResultDispatcher implements PendingCallback<String> {

    /**
     * With no body text the key is still dispatched, with a null object.
     */
    private void deliver(String bizData, eSocketType key, Class<?> clazz) {
        Object responseObject = null;
        if (bizData != null) {
            responseObject = new Gson()
                    .fromJson(bizData, clazz);
        }

        this.dispatch(key, responseObject);
    }

    @Override
    public void onSuccess(final String response) {
        // With no marker, indexOf returns -1 and substring(0, -1) throws, so every message must
        // carry the marker.
        final int i = response.indexOf("$_header_$");
        // parse header first
        String headerJsonString = response.substring(0, i);
        String bizDataString = null;
        // 10 is the length of the header delimiter
        if (i + 10 < response.length()) {
            bizDataString = response.substring(i + 10);
        } else {
            LSLogUtils.d("response has no body data");
        }

        HeaderBase header = new Gson().fromJson(headerJsonString, HeaderBase.class);

        // Gson returns null for empty header text; such messages, and headers without st, are
        // dropped without dispatch.
        if (header == null || header.st == null) {
            return;
        }

        // send back to caller by access the body data
        switch (header.st) {
            case Start:
                this.deliver(bizDataString, eSocketType.Start, MatchResponse.Body.class);
                break;
            case Ready:
                this.deliver(bizDataString, eSocketType.Ready, FindPeerResponse.Body.class);
                break;
            case Join:
                this.deliver(bizDataString, eSocketType.Join, MatchJoinResponse.Body.class);
                break;
            case Stop:
                this.deliver(bizDataString, eSocketType.Stop, ResponseBaseBody.class);
                break;
            case Complete:
                this.deliver(bizDataString, eSocketType.Complete, ResponseBaseBody.class);
                break;
            case Retry:
                this.deliver(bizDataString, eSocketType.Retry, ResponseBaseBody.class);
                break;
            case Question:
                this.deliver(bizDataString, eSocketType.Question, ResponseBaseBody.class);
                break;
            default:
                LSLogUtils.d("handler was not deal with the response");
                break;
        }
    }

    @Override
    public void onError(Exception ex) {

    }
}
