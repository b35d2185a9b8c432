/*
 * Helpers for HTTP Content-Type values and status codes. The MIME type is the text before the
 * first semicolon, and the charset is the text after "=" in the second segment. Image, audio and
 * video types are picked out by prefix, and a reason phrase is looked up in a fixed table.
 */
package app.util;

import java.util.Map;

public class HttpUtils {

    public static String extractCharset(String contentType) {
        if (contentType == null)
            return null;
        // Example: "text/html; charset=utf-8" splits into "text/html" and " charset=utf-8", and
        // the text after the first "=" gives "utf-8". Nothing is trimmed or unquoted, and only the
        // second segment is examined.
        String[] list = contentType.split(";");
        // "text/html" alone has one segment, so it returns null.
        if (list.length <= 1)
            return null;
        String end = list[1];
        if(end.contains("="))
            return end.substring(end.indexOf("=") + 1);
        return null;
    }

    public static String extractMimeType(String contentType) {
        // contentType is not null-checked here, so null throws NullPointerException. ";" splits
        // into an empty array because split drops trailing empty strings, which makes the result
        // null.
        String[] list = contentType.split(";");
        return list.length > 0 ? list[0] : null;
    }

    public static boolean isMediaType(String mimeType) {
        // The test is a case-sensitive prefix match on the whole string: "image/png" is true and
        // "Image/png" is false.
        return mimeType.startsWith("image")  || mimeType.startsWith("audio")
                || mimeType.startsWith("video");
    }

    /**
     * Map.ofEntries builds an immutable map; a code that is not listed, such as 429, is simply
     * absent.
     */
    private static Map<Integer, String> statusTexts = Map.ofEntries(
            Map.entry(100, "Continue"),
            Map.entry(101, "Switching Protocols"),
            Map.entry(200, "OK"),
            Map.entry(201, "Created"),
            Map.entry(202, "Accepted"),
            Map.entry(203, "Non-Authoritative Information"),
            Map.entry(204, "No Content"),
            Map.entry(205, "Reset Content"),
            Map.entry(206, "Partial Content"),
            Map.entry(300, "Multiple Choices"),
            Map.entry(301, "Moved Permanently"),
            Map.entry(302, "Found"),
            Map.entry(303, "See Other"),
            Map.entry(304, "Not Modified"),
            Map.entry(305, "Use Proxy"),
            Map.entry(306, "Unused"),
            Map.entry(307, "Temporary Redirect"),
            Map.entry(400, "Bad Request"),
            Map.entry(401, "Unauthorized"),
            Map.entry(402, "Payment Required"),
            Map.entry(403, "Forbidden"),
            Map.entry(404, "Not Found"),
            Map.entry(405, "Method Not Allowed"),
            Map.entry(406, "Not Acceptable"),
            Map.entry(407, "Proxy Authentication Required"),
            Map.entry(408, "Request Time-out"),
            Map.entry(409, "Conflict"),
            Map.entry(410, "Gone"),
            Map.entry(411, "Length Required"),
            Map.entry(412, "Precondition Failed"),
            Map.entry(413, "Request Entity Too Large"),
            Map.entry(414, "Request-URI Too Large"),
            Map.entry(415, "Unsupported Media Type"),
            Map.entry(416, "Requested range not satisfiable"),
            Map.entry(417, "ExpectationFailed"),
            Map.entry(418, "I\'m a teapot"),
            Map.entry(500, "Internal Server Error"),
            Map.entry(501, "Not Implemented"),
            Map.entry(502, "Bad Gateway"),
            Map.entry(503, "Service Unavailable"),
            Map.entry(504, "Gateway Time-out"),
            Map.entry(505, "HTTP Version not supported")
            );

    public static String getStatusText(int status) {
        // The int is boxed for the lookup, and an unlisted status returns null.
        return statusTexts.get(status);
    }
}
