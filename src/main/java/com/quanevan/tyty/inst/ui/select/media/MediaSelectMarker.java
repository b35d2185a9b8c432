/*
 * Declares an empty interface with no methods to implement.
 */
package com.quanevan.tyty.inst.ui.select.media;

public interface MediaSelectMarker {}
