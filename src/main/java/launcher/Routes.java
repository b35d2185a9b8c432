/*
 * Opens screens through ARouter. Each static method builds a request for a fixed route path, adds
 * its extras, passes zero for both the enter and exit animation resources, and navigates from the
 * given context. Three of the four methods target the same /course/teachflow route and differ only
 * in their extras. That screen may therefore receive the three ids and the flag, a serialized map,
 * or no extras at all.
 */
package launcher;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

public class Routes {

    /**
     * 1.跳转到到 教教模块
     *
     * @param context          启动的上下文
     * @param lectureId        授课记录id
     * @param courseId         关联的课件id
     * @param templateCourseId 关联的模板课件id
     */
    public static void navigateToTeachFlow(Context context, String lectureId, String courseId, String templateCourseId, boolean isShowStudent) {
        ARouter.getInstance().build("/course/teachflow")
                .withString("lecture_id", lectureId)
                .withString("course_id", courseId)
                .withString("sourceCourseId", templateCourseId)
                .withBoolean("is_show_student", isShowStudent)
                .withTransition(0, 0)
                .navigation(context);
    }

    /**
     * 2.跳转到到 教教模块 带关联和参数
     *
     * @param context 启动的上下文
     * @param extraData 关联的参数
     */
    public static void navigateToTeachFlowWithData(Context context, HashMap<String,Object> extraData) {
        ARouter.getInstance().build("/course/teachflow")
                .withSerializable("extra_data", extraData)
                .withTransition(0, 0)
                .navigation(context);
    }

    /**
     * 3.跳转到登录页面
     *
     * @param context 启动的上下文
     */
    public static void navigateToLogin(Context context) {
        ARouter.getInstance().build("/login/user/login/")
                .withTransition(0, 0)
                .navigation(context);
    }

    /**
     * 4.跳转到 教教模块
     *
     * @param context 启动的上下文
     */
    public static void navigateToTeachFlowHome(Context context) {
        ARouter.getInstance().build("/course/teachflow")
                .withTransition(0, 0)
                .navigation(context);
    }
}
