package com.quanevan.common.cominterface;

/**
 * Marks a class whose field names are read by reflection (stored rows, settings, JSON), so a
 * shrinker must keep them.
 */
public interface iNoObfuscateMember {
}
