/*
 * Keeps per-user study history in preferences: course and lesson values by key, and a list of
 * exercise-progress records saved as one JSON string. The list is read lazily on first use and
 * rewritten whole after each change; each record tracks which required step IDs are done and is
 * dropped once all are done or its expiry date has passed. Storage names are prefixed with the
 * institution and user IDs read when the single instance is created, and reset discards that
 * instance so the next getInstance call reads the current session.
 */
package app.lesson;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;

import app.reflect2.TypeToken;
import lecture.LessonData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudyHistoryManager {

    private String lessonHistoryName = "_oxford_lesson_history";

    private String courseHistoryName = "_oxford_course_history";

    private String taskStudyHistoryName = "_oxford_task_study_history";

    /**
     * Evaluated at construction, e.g. "12_34" for institution 12 and user 34.
     */
    private String userPrefix = AppBootstrap.userSession.institution.id + "_" + AppBootstrap.userSession.profile.userId;

    /**
     * Null until findProgress or loadAndPruneProgress loads it.
     */
    public List<ProgressRecord> progressList; 

    private static volatile StudyHistoryManager instance;
    public static StudyHistoryManager getInstance(){
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if(instance == null){
            synchronized(StudyHistoryManager.class){
                if(instance == null){
                    instance = new StudyHistoryManager();
                }
            }
        }
        return instance;
    }
    
    public void saveCourseHistory(Context context, String key, String value){
    	PreferenceHelper.putStringValue(context, userPrefix + courseHistoryName, key, value);
    }
    
    public void saveLessonHistory(Context context, String key, String value){
    	PreferenceHelper.putStringValue(context, userPrefix + lessonHistoryName, key, value);
    }
    
    public String getCourseHistory(Context context, String key){
    	return PreferenceHelper.getStringValue(context, userPrefix + courseHistoryName, key);
    }
    
    public String getLessonHistory(Context context, String key){
    	return PreferenceHelper.getStringValue(context, userPrefix + lessonHistoryName, key);
    }
	 
    
    private StudyHistoryManager(){
    }
    
    //记录习题进度key到本地
    public void recordProgress(Context context, String taskTypeKey, String expireDate, String exKey, List<LessonData.LessonStep> requires){
    	if(TextUtils.isEmpty(taskTypeKey)){
    		LSLogUtils.d("任务项唯一标识key 不能为空");
    		return;
    	}
    	// findProgress also guarantees progressList is non-null here, which the add below relies
    	// on.
    	ProgressRecord record = findProgress(context, taskTypeKey);
    	if(record == null){
    		record = new ProgressRecord(taskTypeKey, expireDate, requires);
    		progressList.add(record);
    	}
    	record.markDone(exKey);
    	// A finished record is deleted rather than kept, e.g. with steps A and B, marking A keeps
    	// the record and marking B then removes it; a record with no required steps is removed at
    	// once.
    	if(record.isComplete()){
    		progressList.remove(record);
    	}
    	
    	PreferenceHelper.putStringValue(context, userPrefix + taskStudyHistoryName, "local_progress_list", new Gson().toJson(progressList));
    }
    
    public void loadAndPruneProgress(Context context){
    	if(progressList == null){
    		String jsonString = PreferenceHelper.getStringValue(context, userPrefix + taskStudyHistoryName, "local_progress_list");
    		progressList = new Gson().fromJson(jsonString, new TypeToken<List<ProgressRecord>>(){}.getType());
    	}
    	
    	// Unlike findProgress, nothing stored leaves the list null here.
    	if(progressList == null){
    		return;
    	}
    	
    	// Expired records are gathered first and removed afterwards, because removing inside the
    	// for-each would throw ConcurrentModificationException.
    	ArrayList<ProgressRecord> expiredRecord = new ArrayList<StudyHistoryManager.ProgressRecord>();
    	for (ProgressRecord progressRecord : progressList) {
    		if(progressRecord.isExpired()){
    			expiredRecord.add(progressRecord);
    		}
		}
    	// Preferences are rewritten only when something was pruned.
    	if(expiredRecord.size() > 0){
    		for (ProgressRecord progressRecord : expiredRecord) {
        		progressList.remove(progressRecord);
    		}
    		PreferenceHelper.putStringValue(context, userPrefix + taskStudyHistoryName, "local_progress_list", new Gson().toJson(progressList));
    	}

    }
    
    public ProgressRecord findProgress(Context context, String key){
    	if(TextUtils.isEmpty(key)){
    		LSLogUtils.d("任务项唯一标识key 不能为空");
    		return null;
    	}
    	if(progressList == null){
    		String jsonString = PreferenceHelper.getStringValue(context, userPrefix + taskStudyHistoryName, "local_progress_list");
    		progressList = new Gson().fromJson(jsonString, new TypeToken<List<ProgressRecord>>(){}.getType());
    	}
    	if(progressList == null){
    		// An empty list replaces a missing one so later adds work.
    		progressList = new ArrayList<StudyHistoryManager.ProgressRecord>();
    	}
    	for (ProgressRecord progressRecord : progressList) {
    		// Linear search; the first record with that task ID wins.
    		if(key.equals(ProgressRecord.getTaskId(progressRecord))){
    			return progressRecord;
    		}
		}
    	
    	return null;
    }
    
    public void reset(){
    	instance = null;
    	userPrefix = null;
    }

    public static class ProgressRecord{
    	private String taskId;
    	private String expireDate;
    	private Map<String, Boolean> completed;
    	private List<String> requiredKeys;
    	
    	public ProgressRecord(String key, String expireDate, List<LessonData.LessonStep> taskReadyKeys){
    		this.completed = new ArrayMap<String, Boolean>();
    		this.taskId = key;
    		this.expireDate = expireDate;
    		this.requiredKeys = new ArrayList<String>();
    		if(taskReadyKeys != null){
    			for (LessonData.LessonStep require : taskReadyKeys) {
    				this.requiredKeys.add(require.getStepId());
    			}
    		}
    	}
    	
    	public boolean isComplete(){
    		// Every required step must map to true; a null or empty list counts as complete.
    		if(requiredKeys != null){
        		for (String key: requiredKeys) {
        			Boolean value = completed.get(key);
    				if(value==null || value==false){
    					return false;
    				}
				}
    		}

			return true;
    	}
    	static String getTaskId(ProgressRecord progressRecord){
    		return progressRecord.taskId;
    	}
    	public Map<String, Boolean> getCompleted() {
    		return completed;
    	}
    	
    	public List<String> getRequiredKeys() {
    		return requiredKeys;
    	}
    	
    	public boolean isExpired(){
    		// A record without an expiry date counts as expired and is pruned on the next load.
    		if(TextUtils.isEmpty(this.expireDate)){
    			return true;
    		}
    	    return DateUtils.dateOnlyFormatter.isPast(this.expireDate);
    	}
    	
    	public void markDone(String exKey){
    		// Marking the same key again changes nothing; keys outside the required list are
    		// stored but do not affect completion.
    		completed.put(exKey, true);
    	}
    }

}
