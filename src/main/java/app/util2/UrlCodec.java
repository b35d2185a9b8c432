package app.util2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a value for a URL query string (UTF-8, form encoding). Null becomes "".
 */
public class UrlCodec {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
