/*
 * Record of one HTTP call, filled in by LSHttpClient: method, URLs, request body and headers,
 * status and response headers. formatHeaders turns either header map into a single line of text.
 */
package com.quanevan.service.common;

import java.net.URL;
import java.util.List;
import java.util.Map;

import net.syvevex.MultipartBuilder;

public class RequestTrace {
    public String baseUrl;
    public String method;
    public String requestBody;
    public String responseCode;
    public String statusMessage;

    public URL url;

    /** Ping results for the request's host, set after a connection failure. */
    public String diagnosis;

    public Map<String, List<String>> requestHeaders;
    public Map<String, List<String>> responseHeaders;

    public MultipartBuilder listener;

    /**
     * Each entry with a non-null key and value list becomes "key -> value, "; two or more values
     * are wrapped as [a,b] and none as (). Example: {A:[x,y], B:[z], C:[]} gives "A -> [x,y], B ->
     * z, C -> (), ", trailing separator included. A null map gives an empty string.
     */
    public String formatHeaders(Map<String, List<String>> headers) {
        StringBuilder builder = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.append(entry.getKey());
                    builder.append(" -> ");
                    if (entry.getValue().size() > 1) {
                        builder.append('[');
                        builder.append(entry.getValue().get(0));
                        for (int i = 1; i < entry.getValue().size(); ++i) {
                            String str = entry.getValue().get(i);
                            builder.append(',');
                            builder.append(str);
                        }
                        builder.append(']');
                    } else if (entry.getValue().size() > 0) {
                        builder.append(entry.getValue().get(0));
                    } else {
                        builder.append("()");
                    }
                    builder.append(", ");
                }
            }
        }

        return builder.toString();
    }

    public String formatRequestHeaders() {
        return formatHeaders(requestHeaders);
    }

    public String formatResponseHeaders() {
        return formatHeaders(responseHeaders);
    }
}
