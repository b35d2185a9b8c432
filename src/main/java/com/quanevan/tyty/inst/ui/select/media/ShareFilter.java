/*
 * Declares a one-method test that accepts or rejects an SShare, given its source and a listener.
 */
package com.quanevan.tyty.inst.ui.select.media;

import app.select.ShareSource;

import callback.BooleanFinishListener;

import com.quanevan.service.social.model.SShare;

public interface ShareFilter { boolean accept(SShare s, ShareSource src, BooleanFinishListener sp); }
