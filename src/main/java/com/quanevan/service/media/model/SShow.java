/*
 * Holds one show record with its content, target content, lesson, author and visibility fields.
 * getID returns id for Identifiable, and a copy constructor duplicates an existing show field by
 * field.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.user.model.SUser;

import callback.Identifiable;

import java.io.Serializable;

public class SShow implements Serializable, Identifiable {
	public eContentType contentType;

	public String id; // showId

	public String title; // show 标题

	public String date; // 日期

	public String mediaId;

	public String contentId;

	public String targetContentId;

	public eContentType targetContentType;

	public String lessonId; // 课程ID

	public SUser user; // 作者

	public boolean isPublic; // 是否公开

	public String snapshotUrl; // 快照
	
	public eMediaStatus status;

	public eOpenMode openMode; // 打开方式
	
	public SShow() {
	}

	/**
	 * Copies every field from showItem by assignment; passing null throws a NullPointerException
	 * on the first read.
	 */
	public SShow(SShow showItem) {
		this.contentType = showItem.contentType;
		this.id = showItem.id;
		this.title = showItem.title;
		this.date = showItem.date;
		this.lessonId = showItem.lessonId;
		this.mediaId = showItem.mediaId;
		this.isPublic = showItem.isPublic;
		this.snapshotUrl = showItem.snapshotUrl;
		this.status = showItem.status;

		// Only the reference is copied, so both shows share the same SUser object.
		this.user = showItem.user;
		this.contentId = showItem.contentId;
		this.targetContentId = showItem.targetContentId;
		this.targetContentType = showItem.targetContentType;
		this.openMode = showItem.openMode;
	}

	@Override
	public String getID() {
		return this.id;
	}
}
