/*
 * Collects a base URL, path segments and query parameters, and renders them into a URL string that
 * stays cached until something changes. Parameters are stored with a leading '&', and build turns
 * the first one into '?' only when the base URL has no query yet.
 */
package request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {
    protected String baseUrl;
    protected StringBuilder query = new StringBuilder();

    public UrlBuilder(String url) {
        this.baseUrl = url;
    }

    public void appendParam(String key, String value) {
        // ignore null or empty values
        if (value == null || value.isEmpty()) {
            return;
        }

        query.append("&");
        query.append(key);
        query.append("=");
        try {
            // Only the value is form-encoded as UTF-8, so a space becomes '+'; the key is appended
            // as given.
            query.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // should never get here, as UTF-8 *must* be supported
            e.printStackTrace();
        }
        cachedUrl = null;
    }

    private String cachedUrl;
    public void appendPath(String uri) {
        // Each call adds one '/'-separated segment: base B and segment a give B/a.
        baseUrl += "/" + uri;
        cachedUrl = null;
    }
    public String build() {
        if (cachedUrl == null) {
            StringBuilder sb = new StringBuilder(baseUrl);
            // Example: base B with query "&k=v&x=y" renders B?k=v&x=y, skipping the leading '&';
            // base B?p=1 renders B?p=1&k=v&x=y.
            if (query.length() > 0 && baseUrl.indexOf('?') < 0) {
                sb.append('?').append(query, 1, query.length());
            } else {
                sb.append(query);
            }
            cachedUrl = sb.toString();
        }
        return cachedUrl;
    }

    public void appendIntParam(String key, int value) {
        appendParam(key, Integer.toString(value));
    }

    public void invalidateCache() {
        // Clears the cached string so the next build recomputes it.
        this.cachedUrl = null;
    }
}
