/*
 * Holds one media record as public fields, with three small derived checks. getID returns mediaId
 * for Identifiable, isFolder tests contentType against Folder, and hasAgeDesc tests whether
 * ageDesc has text. Flag and data pairs such as hasBookDetails and bookDetails are set
 * independently, and no method ties them together.
 */
package com.quanevan.service.media.model;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.user.model.SUser;

import callback.Identifiable;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体
 */
public class SMedia implements Identifiable {
	/**
	 * 媒体 ID
	 */
	public String mediaId;

	public String title;

	public String desc;

	/**
	 * 课程ID
	 */
	public String lessonId;
	/**
	 * 父节点ID
	 */
	public String parentId;

	/**
	 * 类型
	 */
	public String mediaType;
	/**
	 * 创建日期
	 */
	public String createDate;
	/**
	 * 内容类型
	 */
	public eContentType contentType;
	/**
	 * snapshot
	 */
	public String snapshotUrl;
	
	public String paidBookType;
	public String code;
    /** 原媒体code */
	public String srcCode;

	public int lessonCount;

	/**
	 * 媒体权限
	 */
	public String mediaPermission;

	public String remark;
    /** 年龄描述 */
	public String ageDesc;

    /** 有视频 */
	public boolean hasVideo;
	/** 有配音 */
	public boolean hasDubbing;

	/** 点读 */
	public String pointRead;

	public boolean showCopyright;
	
	public boolean hasBookDetails;
	/** 段落 */
	public List<BookDetail> bookDetails;

	public eOpenType openType;
	
	public eMediaStatus status;
	
	public boolean hasExam;
	
	public eBookType bookType;

	public String bookLevel;

	public boolean isPublic;

	public eVoiceAssessType voiceAssess;

	public int bookVersion;

	public int downloadCount;

	public boolean isActive;
	public String validDate;

	public ArrayList<SLesson> lessons;

	public SUser shareUser; //分享用户

	public String userId;

	public String instId;

	/**
	 * Explicitly false, which is the same as the field default; relatedValidDate below starts as
	 * an empty string, so it is non-null unless reassigned.
	 */
	public boolean isRelatedActive = false;

	public String relatedValidDate="";
	public String sourceContentId;

	//判断是否是文件夹
	public boolean isFolder() {
		// The enum is compared by identity, so a null contentType simply yields false.
		return eContentType.Folder == contentType;
	}

	@Override
	public String getID() {
		return mediaId;
	}
	//判断是否有ageDesc
	public boolean hasAgeDesc() {
		// TextUtils.isEmpty treats both null and an empty string as absent, so either one returns
		// false.
		return !TextUtils.isEmpty(ageDesc);
	}

}
