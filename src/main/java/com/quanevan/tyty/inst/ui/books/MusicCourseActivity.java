package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabSubview;
import com.quanevan.tyty.inst.ui.mine.InnerCoursewareSubview;

import ui.subview.PageNavigator;

/**
 * The music scores and courses of the teaching material (MusicCourseGroupTabSubview), for the
 * institution or for a class, or one folder of them (InnerCoursewareSubview). Folders opened inside
 * go on this screen's own page stack.
 */
public class MusicCourseActivity extends BaseActivity {

    private static final String KEY_SHOW_MUSIC = "showMusicTab";
    private static final String KEY_GROUP = "groupInfo";
    private static final String KEY_SHOW_CLASS_DATA = "showClassData";
    private static final String KEY_SHOW_SEARCH = "showSearch";
    private static final String KEY_CAN_ADD_FOLDER = "canAddFolder";
    private static final String KEY_FOLDER = "folderPaper";
    private static final String KEY_AGC_TYPE = "agcType";
    private static final String KEY_CONTENT_ID = "contentId";
    private static final String KEY_SHOW_MY_UPLOAD = "showMyUpload";

    private PageNavigator pages;

    /** The institution's material, under the given tab titles. */
    public static void start(BaseActivity activity, String[] tabs, boolean showMusicTab) {
        start(activity, tabs, showMusicTab, null, true, false, false, false);
    }

    /**
     * The material of group (the institution's when null). The tab page names its own tabs, so the
     * titles and isAgc are not read.
     */
    public static void start(BaseActivity activity, String[] tabs, boolean showMusicTab, SGroupInfo group, boolean showClassData,
                             boolean showSearch, boolean canAddFolder, boolean isAgc) {
        Intent intent = new Intent(activity, MusicCourseActivity.class);
        intent.putExtra(KEY_SHOW_MUSIC, showMusicTab);
        intent.putExtra(KEY_GROUP, group);
        intent.putExtra(KEY_SHOW_CLASS_DATA, showClassData);
        intent.putExtra(KEY_SHOW_SEARCH, showSearch);
        intent.putExtra(KEY_CAN_ADD_FOLDER, canAddFolder);
        activity.startActivity(intent);
    }

    public static void startForGroup(BaseActivity activity, String[] tabs, boolean showMusicTab, SGroupInfo group, boolean showClassData,
                                     boolean showSearch, boolean canAddFolder, boolean isAgc) {
        start(activity, tabs, showMusicTab, group, showClassData, showSearch, canAddFolder, isAgc);
    }

    public static void launch(BaseActivity activity, String[] tabs, boolean showMusicTab, SGroupInfo group, boolean showClassData,
                              boolean showSearch, boolean canAddFolder, boolean isAgc) {
        start(activity, tabs, showMusicTab, group, showClassData, showSearch, canAddFolder, isAgc);
    }

    public static void startWithFilters(BaseActivity activity, String[] tabs, boolean showMusicTab, boolean isAgc) {
        start(activity, tabs, showMusicTab, null, true, false, false, isAgc);
    }

    /**
     * One folder (paper) of the material, of the agc type; the title and the cover come with the
     * folder, and showCreateItem is not read by the folder page.
     */
    public static void start(BaseActivity activity, boolean isFolder, String title, String contentId, eAgcType agcType, String snapshotUrl,
                             boolean showCreateItem, boolean showSearch, SGroupInfo group, boolean showMyUpload, Paper folder) {
        Intent intent = new Intent(activity, MusicCourseActivity.class);
        intent.putExtra(KEY_FOLDER, folder);
        intent.putExtra(KEY_AGC_TYPE, agcType);
        intent.putExtra(KEY_CONTENT_ID, contentId);
        intent.putExtra(KEY_GROUP, group);
        intent.putExtra(KEY_SHOW_SEARCH, showSearch);
        intent.putExtra(KEY_SHOW_MY_UPLOAD, showMyUpload);
        activity.startActivity(intent);
    }

    public static void startWithFolder(BaseActivity activity, boolean isFolder, String title, String contentId, eAgcType agcType, String snapshotUrl,
                                       boolean showCreateItem, boolean showSearch, SGroupInfo group, boolean showMyUpload, Paper folder) {
        start(activity, isFolder, title, contentId, agcType, snapshotUrl, showCreateItem, showSearch, group, showMyUpload, folder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        pages = new PageNavigator(this);
        pages.createViewIn(root);

        Intent intent = getIntent();
        SGroupInfo group = (SGroupInfo) intent.getSerializableExtra(KEY_GROUP);
        Paper folder = (Paper) intent.getSerializableExtra(KEY_FOLDER);
        if (folder != null) {
            InnerCoursewareSubview.Parameter parameter = new InnerCoursewareSubview.Parameter();
            parameter.folderPaper = folder;
            parameter.mAgcType = (eAgcType) intent.getSerializableExtra(KEY_AGC_TYPE);
            parameter.mCoursewareId = intent.getStringExtra(KEY_CONTENT_ID);
            parameter.mClassGroupInfo = group;
            parameter.mSubviewStock = pages;
            parameter.isShowMyUpload = intent.getBooleanExtra(KEY_SHOW_MY_UPLOAD, false);
            pages.pushSubview(new InnerCoursewareSubview(this, parameter));
        } else {
            MusicCourseGroupTabSubview.Parameter parameter = new MusicCourseGroupTabSubview.Parameter();
            parameter.mClassGroupInfo = group;
            parameter.mSubviewStock = pages;
            parameter.mShowMusicTab = intent.getBooleanExtra(KEY_SHOW_MUSIC, parameter.mShowMusicTab);
            // class data is a group's; with no group the pages list the institution's material
            parameter.mIsShowClassData = group != null && intent.getBooleanExtra(KEY_SHOW_CLASS_DATA, true);
            parameter.mShowSearchBtn = intent.getBooleanExtra(KEY_SHOW_SEARCH, false);
            parameter.mCanAddFolder = intent.getBooleanExtra(KEY_CAN_ADD_FOLDER, false);
            pages.pushSubview(new MusicCourseGroupTabSubview(this, parameter));
        }
    }
}
