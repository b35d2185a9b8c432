/*
 * Read-state filter: read, unread, or both.
 */
package com.quanevan.service.social.model.course;

public enum eReadType {
    readed,
    unread,
    all;
}
