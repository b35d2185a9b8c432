/*
 * ServiceRunnable subclass whose setJsonBody serializes any object with Gson and stores the JSON
 * text as the request body.
 */
package request;

import com.google.gson.Gson;

public class JsonRequest<RESPONSE_TYPE> extends ServiceRunnable {
    Gson gson = new Gson();

    public JsonRequest(String uri1, String uri2, Class responseClass) {
        super(uri1, uri2, responseClass);
    }

    public void setJsonBody(Object json){
        String js = gson.toJson(json);
        setBody(js);
    }
}
