/*
 * Fetches course data from the ticket service for an activity: a course's book list, with errors
 * prompted and turned into a null value, and the course list from listCourseWithLock, whose reply
 * goes straight to the caller's callback. One shared instance serves all callers.
 */
package app.lesson;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;

import callback.ValueCallback2;

public class CourseLoader {
    private volatile int instanceCount = 0;

    private CourseLoader(){}

    /**
     * INSTANCE is created when the holder class is first used by getInstance, and Java class
     * initialisation already makes that creation thread-safe.
     */
    private static class LoaderHolder{
        private static final CourseLoader INSTANCE = new CourseLoader();
        static CourseLoader get(){
            return INSTANCE;
        }
    }

    public static synchronized CourseLoader getInstance(){
        return LoaderHolder.get();
    }

    private static void handleBookList(BaseActivity activity, ValueCallback2 callback,
                                       CourseBookListResponse response, Exception e){
        // When the error check fails the callback still runs, with null, so callers must handle a
        // null response.
        if(!ResponseChecker.handleErrorWithPromptE(activity, response, e)){
            callback.onValue(null);
            return;
        }

        // A response that passes the check is handed over unchanged.
        callback.onValue(response);
    }


    public void loadBookList(BaseActivity activity, String courseId, ValueCallback2 callback){
        int pageIndex = 0;
        int pageSize = 0;
        ServiceRegistry.ticketService.listCourseBooks(courseId, pageIndex, pageSize,
                    (CourseBookListResponse response, Exception e) -> handleBookList(activity, callback, response, e));
    }


    public void loadCourses(BaseActivity activity, String productCode, ServiceCallback<CourseResponse> callback){
        ServiceRegistry.ticketService.listCourseWithLock(productCode, 0, 0,
                null, true,
                callback);
    }
}
