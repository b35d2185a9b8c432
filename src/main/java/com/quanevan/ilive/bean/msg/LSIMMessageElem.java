package com.quanevan.ilive.bean.msg;

/**
 * One element of an IM message.
 */
public abstract class LSIMMessageElem {
}
