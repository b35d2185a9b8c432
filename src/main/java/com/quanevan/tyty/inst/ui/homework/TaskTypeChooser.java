/*
 * Works out which homework task types a teacher may create for the current class's subject, then
 * either picks the only type straight away or shows a dialog to choose one. initTypes fills a name
 * and icon map and points selectedTypes at one of the fixed per-subject arrays below, chosen by a
 * chain of checks on AppBootstrap.subjectModelConfig and on whether the task is a read task;
 * feature checks then strip types out. showTypeSelector runs initTypes before showing anything, so
 * getTypes and getTypeNameAt reflect the most recent init. Name, icon and enabled lookups fall
 * back to a shared default entry for any type missing from the map.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog.OnTypeSelectedListener;
import com.quanevan.tyty.qpinst.ui.task.dialog.SelectTaskTypeListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

public class TaskTypeChooser {

    /**
     * Null until initTypes runs. Afterwards it points either at one of the arrays below or at a
     * fresh copy made by removeType, so the per-subject arrays themselves are never written to.
     */
    private eTaskType selectedTypes[];

    /**
     * Fallback list for non-read tasks when none of the subject checks in initTypes matches.
     */
    private eTaskType defaultTypes[] = new eTaskType[] {
            eTaskType.listen,
            eTaskType.read,
            eTaskType.record,
            eTaskType.watchVideo,
            eTaskType.custom,
            eTaskType.video,
            eTaskType.exam,
            eTaskType.examinationPaper,
            eTaskType.dubbing
    };
    
    /**
     * defaultTypes plus word and lecture. The closing filters in initTypes may still drop lecture
     * (no Oxford courses) or word (ZhiHui institution).
     */
    private eTaskType englishTypes[] = new eTaskType[] {
            eTaskType.listen,
            eTaskType.read,
            eTaskType.record,
            eTaskType.watchVideo,
            eTaskType.word,
            eTaskType.lecture,
            eTaskType.custom,
            eTaskType.video,
            eTaskType.exam,
            eTaskType.examinationPaper,
            eTaskType.dubbing
    };
    {
        //国际化，不考虑英语定制
        if(!AppBootstrap.isDomesticEdition()) {
            // Instance initializers run in textual order, so this replaces the field value
            // assigned just above; the result equals defaultTypes, without word and lecture.
            englishTypes = new eTaskType[] {
                    eTaskType.listen,
                    eTaskType.read,
                    eTaskType.record,
                    eTaskType.watchVideo,
                    eTaskType.custom,
                    eTaskType.video,
                    eTaskType.exam,
                    eTaskType.examinationPaper,
                    eTaskType.dubbing
            };
        }
    }

    private eTaskType paperAndCustomTypes[] = new eTaskType[] {
            eTaskType.custom,
            eTaskType.examinationPaper
    };
    /**
     * Holds practice, custom and examinationPaper; it contains no video entry.
     */
    private eTaskType videoAndCustomTypes[] = new eTaskType[] {
            eTaskType.practice,
            eTaskType.custom,
            eTaskType.examinationPaper
    };


    private eTaskType artTypes[] = new eTaskType[] {
            eTaskType.video,
            eTaskType.read,
            eTaskType.watchVideo,
            eTaskType.custom,
            eTaskType.examinationPaper
    };
    private eTaskType examAndPaperTypes[] = new eTaskType[] {
            eTaskType.practice,
            eTaskType.custom,
            eTaskType.exam,
            eTaskType.examinationPaper
    };
    private eTaskType newCustomTypes[] = new eTaskType[] {
            eTaskType.custom,
            eTaskType.exam,
            eTaskType.examinationPaper
    };

    private eTaskType mathTypes[] = new eTaskType[] {
            eTaskType.read,
    	    eTaskType.custom,
            eTaskType.exam,
            eTaskType.examinationPaper
    };

    private eTaskType basketballTypes[] = new eTaskType[] {
            eTaskType.read,
            eTaskType.custom,
            eTaskType.examinationPaper
    };

    private eTaskType speechVideoTypes[] = new eTaskType[]{
            eTaskType.listen,
            eTaskType.read,
            eTaskType.record,
            eTaskType.custom,
            eTaskType.examinationPaper,
            eTaskType.dubbing
    };

    private eTaskType speechTypes[] = new eTaskType[]{
            eTaskType.listen,
            eTaskType.read,
            eTaskType.record,
            eTaskType.watchVideo,
            eTaskType.custom,
            eTaskType.examinationPaper,
            eTaskType.dubbing
    };

    private eTaskType scienceTypes[] = new eTaskType[]{
            eTaskType.read,
            eTaskType.custom,
            eTaskType.exam,
            eTaskType.examinationPaper
    };

    private eTaskType instrumentTypes[] = new eTaskType[]{
            eTaskType.read,
            eTaskType.listen,
            eTaskType.record,
            eTaskType.custom,
            eTaskType.examinationPaper
    };

    private eTaskType musicTypes[] = new eTaskType[]{
            eTaskType.listen,
            eTaskType.custom,
            eTaskType.examinationPaper
    };

    private eTaskType simpleHomeworkTypes[] = new eTaskType[]{
            eTaskType.custom
    };

    /**
     * Read-task fallback when video selection for read tasks is off. It differs from
     * videoSelectTypes only by including watchVideo, the same pairing seen in
     * speechNoVideoTypes/speechReadTypes and speechTypes/speechVideoTypes.
     */
    private eTaskType noVideoSelectTypes[] = new eTaskType[] {
            eTaskType.listen,
            eTaskType.read,
            eTaskType.record,
            eTaskType.watchVideo,
            eTaskType.exam,
            eTaskType.dubbing,
    };

    private eTaskType videoSelectTypes[] = new eTaskType[] {
            eTaskType.listen,
            eTaskType.read,
            eTaskType.record,
            eTaskType.exam,
            eTaskType.dubbing,
    };

    private eTaskType speechNoVideoTypes[] = new eTaskType[] {
            eTaskType.listen,
            eTaskType.read,
            eTaskType.record,
            eTaskType.watchVideo,
            eTaskType.dubbing
    };

    private eTaskType speechReadTypes[] = new eTaskType[] {
            eTaskType.listen,
            eTaskType.read,
            eTaskType.record,
            eTaskType.dubbing
    };

    private eTaskType scienceReadTypes[] = new eTaskType[] {
            eTaskType.read,
            eTaskType.exam
    };

    private eTaskType musicalInstrumentReadTypes[] = new eTaskType[] {
            eTaskType.read,
            eTaskType.listen,
            eTaskType.record,
    };

    private eTaskType calligraphyReadTypes[] = new eTaskType[] {
    		eTaskType.read,
    		eTaskType.watchVideo,
    };
    
    /**
     * Passed as the last addItem argument, so only watchVideo gets that flag. Arrays.asList yields
     * a fixed-size list: entries can be replaced but not added or removed.
     */
    public static List<eTaskType> watchVideoOnlyTypes = Arrays.asList(eTaskType.watchVideo);

    /**
     * Filled by initTypeInfo. Each call puts the same keys again, so repeated initTypes calls
     * overwrite entries instead of growing the map.
     */
    private HashMap<eTaskType, TypeInfo> typeInfoMap = new HashMap<>();
    /**
     * Entry for types with no map entry: name "-", the questions icon, and disabled, so
     * isTypeEnabled returns false for them.
     */
    TypeInfo defaultTypeInfo = new TypeInfo("-", R.drawable.work_icon_questions, false);

    /**
     * Every entry uses the two-argument constructor, so every mapped type reports enabled. Names
     * are read through SkinUtils at call time, so they follow the current skin or locale each time
     * initTypes runs.
     */
    private void initTypeInfo() {
        typeInfoMap.put(eTaskType.listen, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_listen), R.drawable.work_icon_ear));
        typeInfoMap.put(eTaskType.chatProduction, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_chatproduction), R.drawable.work_icon_chatproduction));
        typeInfoMap.put(eTaskType.read, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_read), R.drawable.work_icon_read));
        typeInfoMap.put(eTaskType.record, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_record),R.drawable.work_icon_record));
        typeInfoMap.put(eTaskType.word, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_word),R.drawable.work_icon_word));
        typeInfoMap.put(eTaskType.lecture, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_lecture),R.drawable.work_icon_lecture));
        typeInfoMap.put(eTaskType.custom, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_custom), R.drawable.work_icon_creation));
        typeInfoMap.put(eTaskType.video, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_video), R.drawable.work_icon_video));
        typeInfoMap.put(eTaskType.exam, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_exam), R.drawable.work_icon_questions));
        typeInfoMap.put(eTaskType.dubbing, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_dubbing), R.drawable.work_icon_voice_dub));
        typeInfoMap.put(eTaskType.practice, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_practice), R.drawable.work_icon_video));
        typeInfoMap.put(eTaskType.examinationPaper, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_examinationpaper), R.drawable.work_icon_questions));
        typeInfoMap.put(eTaskType.book, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_book), R.drawable.work_icon_questions));
        typeInfoMap.put(eTaskType.watchVideo, new TypeInfo(SkinUtils.getString(R.string.enum_etasktype_watchvideo), R.drawable.work_icon_see_video));
    }

    /**
     * Deletes one type by building a new array, so a shared list such as defaultTypes is left
     * untouched. Example: defaultTypes has 9 entries; removing dubbing leaves selectedTypes as a
     * new 8-entry array in the same order. If the type is absent, nothing changes.
     */
    private void removeType(eTaskType type) {
        List<eTaskType> types = Arrays.asList(selectedTypes);
        if (types.contains(type)) {
            // The Arrays.asList view is fixed-size and writes through to the array, so it is
            // copied before remove.
            types = new ArrayList<>(types);
            types.remove(type);
            // Sizing to length minus one assumes one removal; List.remove(Object) drops only the
            // first match, and none of the lists hold duplicates.
            selectedTypes = new eTaskType[selectedTypes.length - 1];
            types.toArray(selectedTypes);
        }
    }

    /**
     * Like getTypeIcon and isTypeEnabled, this works for any type, not only those in
     * selectedTypes, but the map is empty until initTypes has run.
     */
    public String getTypeName(eTaskType type) {
        TypeInfo typeInfo = typeInfoMap.get(type);
        if (typeInfo != null) {
            return typeInfo.name;
        }
        return defaultTypeInfo.name;
    }

    public int getTypeIcon(eTaskType type) {
        TypeInfo typeInfo = typeInfoMap.get(type);
        if (typeInfo != null) {
            return typeInfo.iconRes;
        }
        return defaultTypeInfo.iconRes;
    }

    public boolean isTypeEnabled(eTaskType type) {
        TypeInfo typeInfo = typeInfoMap.get(type);
        if (typeInfo != null) {
            return typeInfo.enabled;
        }
        return defaultTypeInfo.enabled;
    }

    /**
     * Each chain below is first-match-wins, so order decides overlaps. For a read task, a class
     * that is both a speech class and science-classified gets the speech list. For a non-read
     * task, the English check comes before every other check.
     */
    public void initTypes(boolean isRead) {
        initTypeInfo();
        if (isRead) {
            // Read tasks only pick among read-oriented lists; the speech branch chooses between
            // two lists by the video-selection setting.
            if (AppBootstrap.subjectModelConfig.isSpeechClass()) {
                if (AppBootstrap.subjectModelConfig.enableVideoSelectForReadTask()) {
                    selectedTypes = speechReadTypes;
                } else {
                    selectedTypes = speechNoVideoTypes;
                }
            } else if (AppBootstrap.subjectModelConfig.isScienceClassify()) {
                selectedTypes = scienceReadTypes;
            } else if (AppBootstrap.subjectModelConfig.isMusicalInstruments()){
                selectedTypes = musicalInstrumentReadTypes;
            } else if (AppBootstrap.subjectModelConfig.isCalligraphySubject()){
                selectedTypes = calligraphyReadTypes;
            } else if (AppBootstrap.subjectModelConfig.isArtSubject()) {
                // Art subjects reuse the calligraphy read list here.
                selectedTypes = calligraphyReadTypes;
            } else if (AppBootstrap.subjectModelConfig.enableVideoSelectForReadTask()) {
                selectedTypes = videoSelectTypes;
            } else {
                selectedTypes = noVideoSelectTypes;
            }
        } else {
            // Non-read tasks: English is tested first, then calligraphy and art, both of which get
            // artTypes.
            if (AppBootstrap.subjectModelConfig.isEnglishSubject()) {
                selectedTypes = englishTypes;
            }else if (AppBootstrap.subjectModelConfig.isCalligraphySubject()){
                selectedTypes = artTypes;
            }else if (AppBootstrap.subjectModelConfig.isArtSubject()) {
                selectedTypes = artTypes;
            } else if (AppBootstrap.subjectModelConfig instanceof MathSubjectModel) {
                selectedTypes = mathTypes;
            } else if (AppBootstrap.subjectModelConfig.isSpeechClass()) {
                if (AppBootstrap.subjectModelConfig.enableVideoSelectForReadTask()) {
                    selectedTypes = speechVideoTypes;
                } else {
                    selectedTypes = speechTypes;
                }
            } else if (AppBootstrap.subjectModelConfig.likeBasketball()) {
                selectedTypes = basketballTypes;
            } else if (AppBootstrap.subjectModelConfig.isScienceClassify()) {
                selectedTypes = scienceTypes;
            } else if (AppBootstrap.subjectModelConfig.isMusicalInstruments()){
                selectedTypes = instrumentTypes;
            } else if (AppBootstrap.subjectModelConfig.isMusicClass()) {
                selectedTypes = musicTypes;
            } else if (AppBootstrap.subjectModelConfig.hasOnlyExaminationPaperAndCustom) {
                selectedTypes = paperAndCustomTypes;
            } else if (AppBootstrap.subjectModelConfig.hasOnlyVedioAndCustomWork) {
                selectedTypes = videoAndCustomTypes;
            } else if (AppBootstrap.subjectModelConfig.isSimpleHomework()) {
                selectedTypes = simpleHomeworkTypes;
            } else if (AppBootstrap.subjectModelConfig.hasOnlyExamAndPaperAndVedioAndCustomWork && !AppBootstrap.subjectModelConfig.hasNewCustomTask) {
                selectedTypes = examAndPaperTypes;
            } else if (AppBootstrap.subjectModelConfig.hasNewCustomTask) {
                selectedTypes = newCustomTypes;
            } else if (AppBootstrap.subjectModelConfig.isSpanishSubject()){
                if (AppBootstrap.subjectModelConfig.hasReciteWords()) {
                    selectedTypes = new eTaskType[]{
                            eTaskType.listen,
                            eTaskType.read,
                            eTaskType.record,
                            eTaskType.watchVideo,
                            eTaskType.word,
                            eTaskType.custom,
                            eTaskType.video,
                            eTaskType.exam,
                            eTaskType.examinationPaper,
                            eTaskType.dubbing
                    };
                } else {
                    selectedTypes = new eTaskType[]{
                            eTaskType.listen,
                            eTaskType.read,
                            eTaskType.record,
                            eTaskType.watchVideo,
                            eTaskType.custom,
                            eTaskType.video,
                            eTaskType.exam,
                            eTaskType.examinationPaper,
                            eTaskType.dubbing
                    };
                }
            } else {
                selectedTypes = defaultTypes;
            }
        }

        // These filters run after the subject choice, so they apply to every list. The ZhiHui
        // check depends on userSession.institution being set.
        if (!AppBootstrap.subjectModelConfig.hasExaminationPaper()) {
            removeType(eTaskType.examinationPaper);
        }
        if (!AppBootstrap.subjectModelConfig.hasDubbing()) {
            removeType(eTaskType.dubbing);
        }
        if (!AppBootstrap.subjectModelConfig.hasOxfordCourses()) {
            removeType(eTaskType.lecture);
        }

        // word is only present in englishTypes and the Spanish recite-words list, so this filter
        // only changes those.
        if (AppBootstrap.userSession.institution.isInstToZhiHui()) {
            removeType(eTaskType.word);
        }
    }

    /**
     * Always re-runs initTypes, so the offered list reflects the current subject config at the
     * time of the call.
     */
    public void showTypeSelector(BaseActivity context, boolean isRead, OnTypeSelectedListener listener) {
        initTypes(isRead);

        // A one-entry list, for example simpleHomeworkTypes with only custom, skips the dialog and
        // reports that type to the listener right away.
        if (selectedTypes.length == 1) {
            listener.onTypeSelected(selectedTypes[0]);
            return;
        }
        // Two dialog styles: the list dialog receives only the type array, while
        // WorkTypeSelectDialog is given each item's name, icon, enabled flag and watch-video flag
        // from this class.
        if (AppBootstrap.useTaskTypeListDialog()) {
            SelectTaskTypeListDialog selector = new SelectTaskTypeListDialog(context);
            // Selections from the list dialog go through notifyTypeSelected, which ignores a null
            // listener.
            selector.setListener(selectedType -> notifyTypeSelected(listener, selectedType));
            selector.setTypes(selectedTypes);
            selector.show();
        } else {
            WorkTypeSelectDialog selector = new WorkTypeSelectDialog(context);
            for (eTaskType type : selectedTypes) {
                selector.addItem(type, getTypeName(type), getTypeIcon(type), isTypeEnabled(type), watchVideoOnlyTypes.contains(type));
            }
            // Row sizes are computed from the items already added, so this must follow the addItem
            // loop.
            selector.setRowBreaks(selector.computeRowSizes());
            selector.setListener(listener);
            selector.show();
        }
    }


    /**
     * Same as showDefaultTypeSelector: always the non-read lists.
     */
    public void show(BaseActivity context, OnTypeSelectedListener listener) {
        showTypeSelector(context, false, listener);
    }

    /**
     * Static helper so the lambda above holds no reference to this chooser; a null listener drops
     * the selection silently.
     */
    private static void notifyTypeSelected(OnTypeSelectedListener listener, eTaskType selectedType) {
        if (listener != null) {
            listener.onTypeSelected(selectedType);
        }
    }

    /**
     * Display data for one task type. The two-argument constructor marks the type enabled; the
     * three-argument one lets the caller set it, as defaultTypeInfo does with false.
     */
    public static class TypeInfo {
        public String name;
        public int iconRes;
        public boolean enabled;
        public TypeInfo(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
            this.enabled = true;
        }

        public TypeInfo(String name, int iconRes, boolean enabled) {
            this.name = name;
            this.iconRes = iconRes;
            this.enabled = enabled;
        }
    }

    /**
     * Returns the live array, not a copy, and null before the first initTypes or show call.
     */
    public eTaskType[] getTypes() {
        return selectedTypes;
    }

    /**
     * index must lie within the last computed selectedTypes; before any init, the array access
     * throws NullPointerException.
     */
    public String getTypeNameAt(int index) {
        return getTypeName(selectedTypes[index]);
    }

    /**
     * 根据当前班级的科目显示相应的
     * @param listener 回调
     */
    public void showDefaultTypeSelector(BaseActivity activity, OnTypeSelectedListener listener) {
        // Passes false for isRead, so read-task lists are never offered here.
        showTypeSelector(activity, false, listener);
    }
}
