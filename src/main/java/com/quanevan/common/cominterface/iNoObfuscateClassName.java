package com.quanevan.common.cominterface;

/**
 * Marks a class whose name is written out (log topics), so a shrinker must keep it.
 */
public interface iNoObfuscateClassName {
}
