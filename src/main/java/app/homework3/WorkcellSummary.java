/*
 * Builds one-line text summaries of homework items from task settings and shares.
 * summarizeWorkcell groups an item's task settings by task type and passes the groups to
 * joinTaskSummary, which lists the type names when there are several, or lists media or task
 * titles for a single type. joinShareTitles lists share titles in the same way. No state is kept
 * between calls; title lists skip any title whose addition pushes the text past 200 characters.
 */
package app.homework3;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

public class WorkcellSummary {


    /**
     * Null or empty input gives empty text. Settings keep their original order within each type
     * bucket; HashMap key order does not matter because joinTaskSummary sorts when there are
     * several types.
     */
    public static String summarizeWorkcell(SWorkcell workcell){
        if(workcell == null || workcell.taskSettings == null || workcell.taskSettings.isEmpty()){
            return "";
        }
        Map<eTaskType, List<STaskSetting>> taskSettingHashMap = new HashMap<>();
        for(STaskSetting taskSetting : workcell.taskSettings){
            List<STaskSetting> settings = taskSettingHashMap.get(taskSetting.taskType);
            if(settings == null) {
                settings = new ArrayList<>();
                taskSettingHashMap.put(taskSetting.taskType, settings);
            }
            settings.add(taskSetting);
        }

        List<eTaskType> typeList = new ArrayList<>(taskSettingHashMap.keySet());
        // Always summarizes as a plan, so the serial branch of joinTaskSummary is not reached from
        // here.
        return joinTaskSummary(eWorkcellType.plan, typeList, taskSettingHashMap);
    }

    /**
     * An empty list gives empty text. Otherwise the result is the type name, a full-width colon,
     * then the non-null titles separated by 、.
     */
    public static String joinShareTitles(eTaskType type, List<SShare> shares){
        StringBuilder builder = new StringBuilder();
        if(shares.size() == 0){
            return "";
        }
        builder.append(SkinUtils.getEnumText(type)).append("：");

        for(SShare share : shares){
            if(share.title == null){
                continue;
            }
            builder.append(share.title);
            // Over-limit titles are dropped, not cut: with 195 chars ending in 、 and a 10-char
            // title, length hits 205, the delete goes back to 194, and the next append restores
            // 195, so later shorter titles may still fit.
            if(builder.length() > 200){
                builder.delete(builder.length() - share.title.length() - 1, builder.length());
            }
            builder.append("、");
        }
        // Removes the trailing 、; if every title was null, it removes the colon instead.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    public static String joinTaskSummary(eWorkcellType workcellType, List<eTaskType> typeList, Map<eTaskType, List<STaskSetting>> taskSettingHashMap){
        if(typeList == null || typeList.size() == 0){
            return "";
        }

        StringBuilder builder = new StringBuilder();

        if(typeList.size() > 1) {
            // Sorts the caller's list in place by enum declaration order, so the same set of types
            // always prints in the same order.
            Collections.sort(typeList);

            for (eTaskType taskType : typeList) {
                builder.append(SkinUtils.getEnumText(taskType)).append("、");
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append(SkinUtils.getString(R.string.description_comprehensive_task));
        }
        else{
            eTaskType taskType = typeList.get(0);
            List<STaskSetting> taskSettings = taskSettingHashMap.get(taskType);
            if(taskSettings == null || taskSettings.size() == 0){
                return "";
            }

            // Without this prefix the builder can still be empty below, which is why the length
            // checks guard the trailing-separator removal.
            if(!AppBootstrap.subjectModelConfig.isSimpleHomework())
                builder.append(SkinUtils.getEnumText(taskType)).append("：");

            if(workcellType == eWorkcellType.serial) {
                for (STaskSetting taskSetting : taskSettings) {
                    if(taskSetting.mediaTitle == null)
                        continue;

                    builder.append(taskSetting.mediaTitle);
                    if (builder.length() > 200) {
                        builder.delete(builder.length() - taskSetting.mediaTitle.length() - 1, builder.length());
                    }
                    builder.append("、");
                }
                if (builder.length() > 0)
                    builder.deleteCharAt(builder.length() - 1);
            }
            else{
                if(taskType == eTaskType.video || taskType == eTaskType.custom || taskType == eTaskType.examinationPaper){
                    for (STaskSetting taskSetting : taskSettings) {
                        if(taskSetting.taskTitle == null)
                            continue;

                        builder.append(taskSetting.taskTitle);
                        if (builder.length() > 200) {
                            builder.delete(builder.length() - taskSetting.taskTitle.length() - 1, builder.length());
                        }
                        builder.append("、");
                    }
                    if (builder.length() > 0)
                        builder.deleteCharAt(builder.length() - 1);
                }
                else {
                    // First-seen media order is kept; repeated media titles merge into one key
                    // holding all their task titles.
                    Map<String, List<String>> mediaTitleHash = new LinkedHashMap<>();
                    for (STaskSetting taskSetting : taskSettings) {
                        List<String> titles = mediaTitleHash.get(taskSetting.mediaTitle);
                        if (titles == null) {
                            titles = new ArrayList<>();
                            mediaTitleHash.put(taskSetting.mediaTitle, titles);
                        }
                        // Word tasks record only their media title, so a single word media returns
                        // early as its title plus a space.
                        if(taskType != eTaskType.word) {
                            titles.add(taskSetting.taskTitle);
                        }
                    }

                    List<String> mediaTitles = new ArrayList<>(mediaTitleHash.keySet());
                    // Example: one media M with tasks a and b gives "M a/b"; two media M1 and M2
                    // give "M1、M2".
                    if (mediaTitles.size() == 1) {
                        builder = builder.append(mediaTitles.get(0)).append(" ");
                        List<String> taskTitles = mediaTitleHash.get(mediaTitles.get(0));
                        if (taskTitles == null || taskTitles.isEmpty()) {
                            return builder.toString();
                        }

                        for (String title : taskTitles) {
                            if(title == null)
                                continue;
                            builder.append(title);
                            if (builder.length() > 200) {
                                builder.delete(builder.length() - title.length() - 1, builder.length());
                            }
                            builder.append("/");
                        }
                    } else {
                        for (String t : mediaTitles) {
                            if(t == null)
                                continue;
                            builder.append(t);
                            if (builder.length() > 200) {
                                builder.delete(builder.length() - t.length() - 1, builder.length());
                            }
                            builder.append("、");
                        }
                    }
                    // Removes the trailing / or 、; if the single media's task titles were all
                    // null, it removes the space after the media title.
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
        }

        return builder.toString();
    }
}
