package com.quanevan.tyty.inst.Utils;

/**
 * The process-wide screen-to-screen store of CacheManager2 (getInstance, put, get, clear) under
 * the name the portrait main screen uses.
 */
public class CacheManager extends CacheManager2 {
}
