/*
 * Turns an app type code and an industry type into the folder where the app keeps its data.
 * getExternalDataFolder gives a folder name under the app's external files folder, and
 * getStorageDataFolder gives a full path under the shared storage root. Both apply the same
 * defaults and the same switch, so for one input they end in the same folder name. The paths are
 * built once when the class loads.
 */
package com.quanevan.tyty.inst.app;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.app.eIndustryType;

import java.io.File;

public class DataFolders {

    /**
     * Each path is the storage root, a separator, the folder name and a trailing separator; qpPath
     * and qpPathAlt, like klxtPath and klxtPathAlt, hold equal strings.
     */
    public static String instPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "tyty_inst"+File.separator;
    public static String klxtPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "klxt"+File.separator;
    public static String qpPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "qp"+File.separator;
    public static String qpPathAlt = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "qp"+File.separator;
    public static String tytyPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tyty" + File.separator;
    public static String seedlinkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Seedlink" + File.separator;
    public static String storyInstPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "story_inst"+File.separator;
    public static String klxtPathAlt = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "klxt"+File.separator;

    /**
     * Bare names matching the last segment of the paths above, used for the app-specific folder.
     */
    public static String instFolderName = "tyty_inst";
    public static String klxtFolderName = "klxt";
    public static String qpFolderName = "qp";
    public static String qpFolderNameAlt = "qp";
    public static String tytyFolderName = "tyty";
    public static String seedlinkFolderName = "Seedlink";
    public static String storyInstFolderName = "story_inst";
    public static String klxtFolderNameAlt = "klxt";

    /**
     * Example: appType "" and industry "" default to "4" and Education, giving "<external
     * files>/tyty_inst/"; appType "6" with a non-Education industry gives ".../qp/". A code no
     * case matches leaves folder empty, so the result ends in two separators.
     */
    public static String getExternalDataFolder(Context context, String appType, String strIndustryType){
        Log.d("hy", "getDataFolder appType == " + appType + " industryType == " + strIndustryType);
        // isEmpty covers both null and "", so either one falls back to the default.
        if(TextUtils.isEmpty(appType)){
            appType = "4";
            Log.d("hy", "getDataFolder appType == null");
        }
        if(TextUtils.isEmpty(strIndustryType)){
            strIndustryType = eIndustryType.Education.toString();
            Log.d("hy", "getDataFolder industryType == null");
        }
        String folder = "";
        // After the defaults appType can't be null, which a switch on String needs.
        switch (appType){
            case "7":
                folder = DataFolders.tytyFolderName;
                break;
            case "11":
                folder = DataFolders.seedlinkFolderName;
                break;
            case "9":
                folder = DataFolders.storyInstFolderName;
                break;
            case "6":
                // Only an exact match with Education's string picks klxt; every other industry,
                // such as EnterpriseTraining, gets qp.
                if (strIndustryType.equals(eIndustryType.Education.toString())) {
                    folder = DataFolders.klxtFolderName;
                } else {
                    folder = DataFolders.qpFolderNameAlt;
                }
                break;
            case "17":
                folder = DataFolders.klxtFolderNameAlt;
                break;
            case "4":
                if (strIndustryType.equals(eIndustryType.Education.toString())) {
                    folder = DataFolders.instFolderName;
                } else {
                    folder = DataFolders.qpFolderName;
                }
                break;
        }
        return context.getExternalFilesDir(null).getAbsolutePath()+ File.separator + folder+File.separator;
    }

    /**
     * Same mapping as above but returns the prebuilt shared-storage path, so "7" gives
     * ".../tyty/"; a code no case matches returns an empty string.
     */
    public static String getStorageDataFolder(String appType, String strIndustryType){
        Log.d("hy", "getDataFolder appType == " + appType + " industryType == " + strIndustryType);
        if(TextUtils.isEmpty(appType)){
            appType = "4";
            Log.d("hy", "getDataFolder appType == null");
        }
        if(TextUtils.isEmpty(strIndustryType)){
            strIndustryType = eIndustryType.Education.toString();
            Log.d("hy", "getDataFolder industryType == null");
        }
        String folder = "";
        switch (appType){
            case "7":
                folder = DataFolders.tytyPath;
                break;
            case "11":
                folder = DataFolders.seedlinkPath;
                break;
            case "9":
                folder = DataFolders.storyInstPath;
                break;
            case "6":
                if (strIndustryType.equals(eIndustryType.Education.toString())) {
                    folder = DataFolders.klxtPath;
                } else {
                    folder = DataFolders.qpPathAlt;
                }
                break;
            case "17":
                folder = DataFolders.klxtPathAlt;
                break;
            case "4":
                if (strIndustryType.equals(eIndustryType.Education.toString())) {
                    folder = DataFolders.instPath;
                } else {
                    folder = DataFolders.qpPath;
                }
                break;
        }
        return folder;
    }
}
