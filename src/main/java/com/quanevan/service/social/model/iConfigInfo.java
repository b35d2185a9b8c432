package com.quanevan.service.social.model;

/**
 * One extended institution setting; each kind of setting is its own class.
 */
public interface iConfigInfo {
}
