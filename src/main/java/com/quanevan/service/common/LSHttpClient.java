/*
 * Performs one HTTP call over HttpURLConnection and returns the response body as text, recording
 * request and response details in a RequestTrace as it goes. post, put, get and delete all go
 * through execute, which sends the caller's headers plus fixed JSON and close headers, writes a
 * body only for POST and PUT, and reads either the normal or the error stream. Status 200 and 401
 * return the body; any other status throws LSHttpException carrying it. Each call also passes the
 * response Date header to the app's server clock.
 */
package com.quanevan.service.common;

import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;

import dns.HttpDnsHelper;
import resource.SkinUtils;

public class LSHttpClient {
    private static String TAG = LSHttpClient.class.getSimpleName();
    /**
     * Used for both connect and read timeouts; 90 seconds unless setTimeout changes it.
     */
    private int timeout = 90 * 1000; // ms

    protected RequestTrace response = new RequestTrace();

    public enum HttpMode {
        POST, DELETE, GET, PUT;

        public boolean suportOutput() {
            return this == POST || this == PUT;
        }
    }

    // Fields
    private String url;

    public LSHttpClient(String theUrl) {
        super();
        url = theUrl;
        response.baseUrl = theUrl;
    }

    private String toErrorJson(int code, String msg) {
        ServiceResponse response = new ServiceResponse();
        response.code = code;
        response.message = msg;

        Gson json = new Gson();
        String s = json.toJson(response);

        return s;
    }

    public String execute(String theJson, HttpMode mode, List<Header> headers, MultipartEntity mp) throws LSHttpException, IOException {

        response.requestBody = theJson;
        response.method = mode.toString();

        InputStream is = null;
        int statusCode = -1;
        Log.v(TAG, mode.toString() + url);

        HttpURLConnection connection = HttpDnsHelper.openConnection2(url);
        OutputStream os;
        // From here url holds the URL the opened connection reports, while the trace's baseUrl
        // keeps the one given to the constructor.
        url = connection.getURL().toString();

        connection.setReadTimeout(timeout);
        connection.setConnectTimeout(timeout);

        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setDoOutput(mode.suportOutput());

        connection.setRequestMethod(mode.toString());
        // 不自动跟随重定向
        connection.setInstanceFollowRedirects(false);

        if (headers != null) {
            for (Header header : headers) {
                connection.setRequestProperty(header.name, header.value);
            }
        }
        // Set after the caller's headers, so these two replace any caller value under the same
        // names.
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Connection", "close");


        // Captured before connect, since request properties can no longer be read once the
        // connection is open.
        response.requestHeaders = connection.getRequestProperties();
        response.url = connection.getURL();

        connection.connect();

        try {
            // A null body with POST or PUT sends nothing; get and delete pass an empty string, but
            // their modes never write.
            if (mode.suportOutput() && theJson != null) {
                os = connection.getOutputStream();
                os.write(theJson.getBytes()); // body
                os.flush();
                os.close();
            }

            try {
                statusCode = connection.getResponseCode();
            } catch (IOException e) {
                statusCode = connection.getResponseCode();
                e.printStackTrace();
            }
            response.responseCode = String.valueOf(statusCode);


            // Any non-200 status reads the error stream, which can be null when the server sent no
            // body.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }
            response.responseHeaders = connection.getHeaderFields();
            // 同步服务器时间
            AppRuntime.instance.serverClock.setServerTime(connection.getDate());

            if (is != null) {
                theJson = readStream(is);
            } else {
                // A 200 with no stream becomes a ServiceResponse JSON with code -9998 and a
                // no-data message; any other status with no stream becomes an empty string,
                // returned for 401 and thrown inside LSHttpException otherwise.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    theJson = toErrorJson(-9998, SkinUtils.getString(R.string.message_tst_has_no_data));
                } else {
                    theJson = "";
                }
            }

            if ((statusCode != HttpURLConnection.HTTP_OK) && (statusCode != HttpURLConnection.HTTP_UNAUTHORIZED)) {
                throw new LSHttpException(statusCode, theJson);
            }
        } finally {
            // Runs even when the status check throws, so the connection is closed on every path
            // once inside the try.
            connection.disconnect();
        }

        return theJson;
    }

    /**
     * Reads the whole stream as UTF-8. A read failure partway is printed and thrown on to the
     * caller.
     */
    String readStream(InputStream is) throws IOException {

        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        // Read the contents of the body.
        StringBuilder builder = new StringBuilder();
        char[] buf = new char[1024];

        int len = 0;
        try {
            while ((len = br.read(buf)) > 0) {
                builder.append(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        String body = builder.toString();

        return body;
    }

    public String post(String theJson, List<Header> headers) throws LSHttpException, IOException {
        return execute(theJson, HttpMode.POST, headers, null);
    }

    public String delete(List<Header> headers) throws LSHttpException, IOException {
        return execute("", HttpMode.DELETE, headers, null);
    }

    public String get(List<Header> headers) throws IOException, LSHttpException {
        return execute("", HttpMode.GET, headers, null);
    }

    public String put(String theJson, List<Header> headers) throws IOException, LSHttpException {
        return execute(theJson, HttpMode.PUT, headers, null);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public RequestTrace getResponse() {
        return this.response;
    }
}
