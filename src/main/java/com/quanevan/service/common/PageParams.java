/*
 * Start position and item count, added to the inherited response fields.
 */
package com.quanevan.service.common;

public class PageParams extends ServiceResponse {
    public int startPos;
    public int count;
}
