/*
 * Keeps six lists of filter options for clock-in activities (grade, difficulty level, age,
 * duration, course type, grade range) and shows each list as a sliding sheet menu. The lists come
 * from a JSON template file. ensureTemplateLoaded must run first: it parses the file under the
 * app's resource directory, or downloads it when the file is absent or cannot be parsed, and then
 * parses the copy inside the download callback. Until that finishes the lists stay empty, so a
 * menu shows at most its "all" row. Each show method adds an optional "all" row and one row per
 * option, forwards clicks and dismissal to a FilterSelectListener, and preselects the row that
 * indexOfTitle finds for the caller's current title.
 */
package com.quanevan.tyty.common.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.social.model.ClockInActivityLevelFilteringResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import download2.ResultCallback;
import app.download3.DownloadResult;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.JsonFileUtils;

public class ClockInFilterManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ClockInFilterManager instance;
    /**
     * Name of the local copy, appended directly to AppBootstrap.appRuntime.resourceDir with no
     * separator added, so that directory string is expected to end with one.
     */
    private final String templateFileName = "clockInActivityTemplateFilterV2.json";

    /**
     * Each list starts empty and is later replaced by reference with the matching field of the
     * parsed template, not copied, so after loading a list is exactly what that response field
     * holds.
     */
    private List<ClockInActivityLevelFilteringResponse.Title> gradeList = new ArrayList<>();
    private List<ClockInActivityLevelFilteringResponse.Title> difficultyLevelList = new ArrayList<>();
    private List<ClockInActivityLevelFilteringResponse.Title> ageList = new ArrayList<>();
    private List<ClockInActivityLevelFilteringResponse.Title> durationList = new ArrayList<>();
    private List<ClockInActivityLevelFilteringResponse.Title> courseTypeList = new ArrayList<>();
    private List<ClockInActivityLevelFilteringResponse.Title> gradeRangeList = new ArrayList<>();

    /**
     * Creates the single shared instance lazily; the second null check inside the lock stops two
     * threads that both saw null from building two instances.
     */
    public static ClockInFilterManager getInstance() {
        if (instance == null) {
            synchronized (ClockInFilterManager.class) {
                if (instance == null) {
                    instance = new ClockInFilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a selected title to its row in the menu. With isShowAll, the "all" entry takes row 0
     * and every match moves down by one. Example: for [A, B, C] and "B" it returns 1, or 2 with
     * isShowAll. An empty title, a null list or no match gives 0 (the "all" row) or -1. Each
     * entry's title must not be null.
     */
    private int indexOfTitle(String title, List<ClockInActivityLevelFilteringResponse.Title> list, boolean isShowAll) {
        if (TextUtils.isEmpty(title) || list == null || list.size() <= 0) {
            return isShowAll ? 0 : -1;
        }
        for (int i = 0; i < list.size(); i++) {
            // When titles repeat, the first match wins.
            if (list.get(i).title.equals(title)) {
                return isShowAll ? i + 1 : i;
            }
        }
        return isShowAll ? 0 : -1;
    }

    /**
     * Reads the text through JsonFileUtils.readAssetOrFile with its flag passed as false, then
     * parses it with Gson. It returns null when parsing throws, and Gson also yields null for null
     * or empty text, so callers treat null as an unusable file.
     */
    private ClockInActivityLevelFilteringResponse parseTemplateFile(Context context, String fullPath, Class<ClockInActivityLevelFilteringResponse> clazz) {
        Gson gson = new Gson();
        String jsonString = JsonFileUtils.readAssetOrFile(context.getApplicationContext(), fullPath, false);
        ClockInActivityLevelFilteringResponse t = null;
        try {
            t = gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * An existing file is parsed at once on the calling thread. A missing file starts an
     * asynchronous download, so the lists may still be empty when this returns and fill in only
     * once the callback runs.
     */
    public void ensureTemplateLoaded(Context context) {
        String localPath = AppBootstrap.appRuntime.resourceDir;
        String fullPath = localPath + templateFileName;
        if (!FileUtils.exists(fullPath)) {
            downloadTemplate(context, fullPath);
        } else {
            loadLocalTemplate(context, fullPath);
        }
    }

    /**
     * Copies the six parsed lists into the fields. A null result or any exception while parsing is
     * treated as a corrupt file: it is deleted and fetched again, and the lists change only when
     * that download completes.
     */
    private void loadLocalTemplate(Context context, String fullPath) {
        try {
            ClockInActivityLevelFilteringResponse filteringResponse =
                    parseTemplateFile(context, fullPath, ClockInActivityLevelFilteringResponse.class);
            if (filteringResponse != null) {
                gradeList = filteringResponse.grade;
                difficultyLevelList = filteringResponse.difficultyLevel;
                ageList = filteringResponse.age;
                durationList = filteringResponse.duration;
                courseTypeList = filteringResponse.courseType;
                gradeRangeList = filteringResponse.gradeRange;
            } else {
                deleteAndRedownload(context, fullPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteAndRedownload(context, fullPath);
        }
    }

    /**
     * A failed delete is only logged, so the download is still attempted.
     */
    private void deleteAndRedownload(Context context, String fullPath) {
        try {
            FileUtils.deleteFile(fullPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadTemplate(context, fullPath);
    }

    /**
     * Returns immediately; the lists are replaced only inside the callback, and only when the
     * download succeeds and the copied file parses.
     */
    private void downloadTemplate(Context context, String fullPath) {
        String URL = "https://res.example/appdown/appRes/clockInActivity/2/clockInActivityTemplateFilter.json";
        AppBootstrap.storageManager.downloadUrl(URL, true, true, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                if (success) {
                    try {
                        // Copying to fullPath lets later ensureTemplateLoaded calls find the file
                        // and skip the download. A failed copy is only logged, and the parse below
                        // still reads fullPath.
                        FileUtils.copy(result.path, fullPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ClockInActivityLevelFilteringResponse filteringResponse =
                            parseTemplateFile(context, fullPath, ClockInActivityLevelFilteringResponse.class);
                    // A null parse leaves the earlier lists in place and starts no retry here. The
                    // next ensureTemplateLoaded call either downloads again when no file exists,
                    // or deletes and refetches a file that fails to parse.
                    if (filteringResponse != null) {
                        gradeList = filteringResponse.grade;
                        difficultyLevelList = filteringResponse.difficultyLevel;
                        ageList = filteringResponse.age;
                        durationList = filteringResponse.duration;
                        courseTypeList = filteringResponse.courseType;
                        gradeRangeList = filteringResponse.gradeRange;
                    }
                } else {
                    // On failure the result is only logged and the lists keep their earlier
                    // contents.
                    LSLogUtils.d(result);
                }
            }
        });
    }

    /**
     * Shared callback for every menu. onSelected receives the chosen option object, or, for the
     * "all" row, a new Title built from an empty string. onDismiss is forwarded from the popup's
     * dismiss listener.
     */
    public interface FilterSelectListener {
        void onSelected(ClockInActivityLevelFilteringResponse.Title title);

        void onDismiss();
    }

    /**
     * Short form with no "all" row, title resource 351 and the text style.
     */
    public void showCourseTypeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener) {
        showCourseTypeMenu(activity, selectedTitle, anchorView, listener, false, 351, true);
    }

    /**
     * Form with an optional "all" row, title resource 180 and the item style.
     */
    public void showCourseTypeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault) {
        showCourseTypeMenu(activity, selectedTitle, anchorView, listener, hasDefault, 180, false);
    }
    /**
     * Builds and shows the course-type menu. When hasDefault is set the "all" row comes first,
     * which is why indexOfTitle also gets hasDefault and shifts the preselected row down by one. A
     * click notifies the listener first; then, if the anchor is a SheetMenuControllerView, it
     * writes the chosen title into it, or a fixed label resource for the "all" row.
     */
    public void showCourseTypeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault, int titleRes, boolean isStyleTwo) {
        SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        if (hasDefault) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(new ClockInActivityLevelFilteringResponse.Title(""));
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(SkinUtils.getString(R.string.description_kclx));
                    }
                }
            });
        }
        // A null courseTypeList leaves the menu with only the "all" row, if any, and indexOfTitle
        // then returns 0 or -1.
        if (courseTypeList != null) {
            // Each row's click listener captures its own Title, so a click delivers that exact
            // object from the list.
            for (final ClockInActivityLevelFilteringResponse.Title title : courseTypeList) {
                sheetMenuBuilder.addItem(title.title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (listener != null) {
                            listener.onSelected(title);
                        }
                        if (anchorView instanceof SheetMenuControllerView) {
                            ((SheetMenuControllerView) anchorView).setText(title.title);
                        }
                    }
                });
            }
        }
        sheetMenuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        if (isStyleTwo) {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.textStyle);
        } else {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        }
        sheetMenuBuilder.setTitleRes(titleRes);
        sheetMenuBuilder.setActivityAndAnchor(activity, anchorView);
        // indexOfTitle returns -1 only when hasDefault is false and nothing matches; buildSlide
        // receives that value and the fixed 520 unchanged.
        sheetMenuBuilder.buildSlide(indexOfTitle(selectedTitle, courseTypeList, hasDefault), 520);
    }

    /**
     * Short form with no "all" row, title resource 351 and the text style.
     */
    public void showAgeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener) {
        showAgeMenu(activity, selectedTitle, anchorView, listener, false, 351, true);
    }

    /**
     * Age menu: rows, including the "all" row, only notify the listener and never change the
     * anchor's text, so the caller has to update any label itself.
     */
    public void showAgeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault, int titleRes, boolean isStyleTwo) {
        SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        if (hasDefault) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(new ClockInActivityLevelFilteringResponse.Title(""));
                    }
                }
            });
        }
        // ageList is iterated without a null check, so it must be non-null here; the same
        // precondition holds for the difficulty, duration, grade and grade-range lists below.
        for (final ClockInActivityLevelFilteringResponse.Title title : ageList) {
            sheetMenuBuilder.addItem(title.title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(title);
                    }
                }
            });
        }
        sheetMenuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        if (isStyleTwo) {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.textStyle);
        } else {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        }
        sheetMenuBuilder.setTitleRes(titleRes);
        sheetMenuBuilder.setActivityAndAnchor(activity, anchorView);
        sheetMenuBuilder.buildSlide(indexOfTitle(selectedTitle, ageList, hasDefault), 520);
    }

    /**
     * Short form with no "all" row, title resource 351 and the text style.
     */
    public void showDifficultyMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener) {
        showDifficultyMenu(activity, selectedTitle, anchorView, listener, false, 351, true);
    }
    /**
     * Form with an optional "all" row, title resource 180 and the item style.
     */
    public void showDifficultyMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault) {
        showDifficultyMenu(activity, selectedTitle, anchorView, listener, hasDefault, 180, false);
    }
    /**
     * Same flow as the course-type menu, but over difficultyLevelList, with the "all" row writing
     * its own fixed label resource to the anchor.
     */
    public void showDifficultyMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault, int titleRes, boolean isStyleTwo) {
        SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        if (hasDefault) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(new ClockInActivityLevelFilteringResponse.Title(""));
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(SkinUtils.getString(R.string.facility_value));
                    }
                }
            });
        }
        for (final ClockInActivityLevelFilteringResponse.Title title : difficultyLevelList) {
            sheetMenuBuilder.addItem(title.title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(title);
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(title.title);
                    }
                }
            });
        }
        sheetMenuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        if (isStyleTwo) {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.textStyle);
        } else {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        }
        sheetMenuBuilder.setTitleRes(titleRes);
        sheetMenuBuilder.setActivityAndAnchor(activity, anchorView);
        sheetMenuBuilder.buildSlide(indexOfTitle(selectedTitle, difficultyLevelList, hasDefault), 520);
    }

    /**
     * Duration menu, offered only in this form, with a fixed item style and title resource 180.
     * Row labels and the anchor text append the R.string.description_tian string to each option
     * title. indexOfTitle, however, compares against the bare title, so selectedTitle must be
     * passed without that suffix. Example: for an option titled "7", a selectedTitle of "7" finds
     * its row, but the displayed label with the suffix finds nothing.
     */
    public void showDurationMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault) {
        SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        if (hasDefault) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(new ClockInActivityLevelFilteringResponse.Title(""));
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(SkinUtils.getString(R.string.description_dkts));
                    }
                }
            });
        }
        for (final ClockInActivityLevelFilteringResponse.Title title : durationList) {
            sheetMenuBuilder.addItem(title.title + SkinUtils.getString(R.string.description_tian), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(title);
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(title.title + SkinUtils.getString(R.string.description_tian));
                    }
                }
            });
        }
        sheetMenuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        sheetMenuBuilder.setTitleRes(180);
        sheetMenuBuilder.setActivityAndAnchor(activity, anchorView);
        sheetMenuBuilder.buildSlide(indexOfTitle(selectedTitle, durationList, hasDefault), 520);
    }

    /**
     * Short form with no "all" row, title resource 351 and the text style.
     */
    public void showGradeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener) {
        showGradeMenu(activity, selectedTitle, anchorView, listener, false, 351, true);
    }
    /**
     * Form with an optional "all" row, title resource 180 and the item style.
     */
    public void showGradeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault) {
        showGradeMenu(activity, selectedTitle, anchorView, listener, hasDefault, 180, false);
    }

    /**
     * Same flow as the course-type menu, but over gradeList, with the "all" row writing its own
     * fixed label resource to the anchor.
     */
    public void showGradeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault, int titleRes, boolean isStyleTwo) {
        SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        if (hasDefault) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(new ClockInActivityLevelFilteringResponse.Title(""));
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(SkinUtils.getString(R.string.button_nian_ji));
                    }
                }
            });
        }
        for (final ClockInActivityLevelFilteringResponse.Title title : gradeList) {
            sheetMenuBuilder.addItem(title.title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(title);
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(title.title);
                    }
                }
            });
        }
        sheetMenuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        if (isStyleTwo) {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.textStyle);
        } else {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        }
        sheetMenuBuilder.setTitleRes(titleRes);
        sheetMenuBuilder.setActivityAndAnchor(activity, anchorView);
        sheetMenuBuilder.buildSlide(indexOfTitle(selectedTitle, gradeList, hasDefault), 520);
    }

    /**
     * Short form with no "all" row, title resource 351 and the text style.
     */
    public void showGradeRangeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener) {
        showGradeRangeMenu(activity, selectedTitle, anchorView, listener, false, 351, true);
    }

    /**
     * Form with an optional "all" row, title resource 180 and the item style.
     */
    public void showGradeRangeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault) {
        showGradeRangeMenu(activity, selectedTitle, anchorView, listener, hasDefault, 180, false);
    }
    /**
     * Same flow as the course-type menu, but over gradeRangeList. That list comes from the
     * template's gradeRange field, separate from gradeList, so the two menus can hold different
     * options.
     */
    public void showGradeRangeMenu(Activity activity, String selectedTitle, final View anchorView, final FilterSelectListener listener, boolean hasDefault, int titleRes, boolean isStyleTwo) {
        SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        if (hasDefault) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(new ClockInActivityLevelFilteringResponse.Title(""));
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(SkinUtils.getString(R.string.title_grade_stage));
                    }
                }
            });
        }
        for (final ClockInActivityLevelFilteringResponse.Title title : gradeRangeList) {
            sheetMenuBuilder.addItem(title.title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelected(title);
                    }
                    if (anchorView instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchorView).setText(title.title);
                    }
                }
            });
        }
        sheetMenuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        if (isStyleTwo) {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.textStyle);
        } else {
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        }
        sheetMenuBuilder.setTitleRes(titleRes);
        sheetMenuBuilder.setActivityAndAnchor(activity, anchorView);
        sheetMenuBuilder.buildSlide(indexOfTitle(selectedTitle, gradeRangeList, hasDefault), 520);
    }

}
