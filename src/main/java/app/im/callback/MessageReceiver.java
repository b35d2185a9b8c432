/*
 * Single-method listener that is handed each received CourseIMRecData message.
 */
package app.im.callback;

import com.quanevan.ilive.bean.CourseIMRecData;

/**
 * IM消息回调接口
 */
public interface MessageReceiver {

    void onReceive(CourseIMRecData msg);
}
