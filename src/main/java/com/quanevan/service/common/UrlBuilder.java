/*
 * Builds request URLs from a base URL, path segments and URL-encoded query parameters. Each kept
 * parameter is recorded twice: appended to a running query string used by getUrl, and stored as a
 * name/value pair used by buildUrl. getUrl puts first a serino counter shared by all instances and
 * caches the result until a parameter or path is added or resetCachedUrl is called. buildUrl
 * rebuilds on every call and carries no counter.
 */
package com.quanevan.service.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 拼接url
 */
public class UrlBuilder {
    protected String baseUrl;
    /**
     * Every entry starts with "&", which fits because getUrl puts "?serino=" first.
     */
    protected StringBuilder queryBuilder = new StringBuilder();

    private List<QueryParam> queryParams = new ArrayList<>();

    /**
     * 初始化url
     *
     * @param baseUrl 基础url
     */
    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Result of getUrl. Any change sets it to null, so the next call rebuilds it and takes a new
     * serial number.
     */
    private String cachedUrl;

    /**
     * 拼接参数
     *
     * @param name  键
     * @param value 值
     */
    public void addParam(String name, String value) {
        // Null or empty values are dropped entirely, so their name is not sent either.
        if (value != null && !value.isEmpty()) {
            queryBuilder.append("&");
            queryBuilder.append(name);
            queryBuilder.append("=");

            String urlEncode = "";
            try {
                urlEncode = URLEncoder.encode(value, "UTF-8");
                queryBuilder.append(urlEncode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            queryParams.add(new QueryParam(name, urlEncode));
            cachedUrl = null;
        }
    }

    /**
     * 拼接路径
     */
    public void appendPath(String verb) {
        // Segments are joined with "/", e.g. base "api" and verb "list" give "api/list".
        baseUrl = baseUrl + "/" + verb;
        cachedUrl = null;
    }

    /**
     * 拼接url
     *
     * @return baseUrl?name=value&name=value
     */
    public String buildUrl() {
        StringBuilder builder = new StringBuilder(baseUrl);

        for (int i = 0; i < queryParams.size(); i++) {
            QueryParam p = queryParams.get(i);
            // The first pair opens with "?", the rest with "&"; values are already encoded.
            builder.append(i == 0 ? "?" : "&");
            builder.append(p.name);
            builder.append("=" + p.value);
        }

        return builder.toString();
    }

    /**
     * Static, so numbers keep counting across all builders. It advances only when getUrl rebuilds,
     * not on cached calls.
     */
    private static int serialCounter = 0;

    public String getUrl() {
        if (cachedUrl == null) {
            cachedUrl = new StringBuilder(baseUrl)
                    .append("?serino=").append(++serialCounter)
                    .append(queryBuilder)
                    .toString();
        }
        return cachedUrl;
    }

    class QueryParam {
        public String name;
        public String value;

        public QueryParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public void addIntParam(String name, int userId) {
        addParam(name, Integer.toString(userId));
    }

    public void resetCachedUrl() {
        cachedUrl = null;
    }
}
