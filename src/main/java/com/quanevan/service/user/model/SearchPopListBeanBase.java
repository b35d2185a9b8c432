package com.quanevan.service.user.model;

/**
 * An entry of the search pop-up list: the text it shows.
 */
public interface SearchPopListBeanBase {
    String getShowText();
}
