/*
 * Receives image and sound elements of chat messages; sound elements come with an index.
 */
package app.chatmsg;

import com.quanevan.ilive.bean.msg.LSImageIMMessageElem;
import com.quanevan.ilive.bean.msg.LSSoundIMSoundElem;

/**
 * desc   : 聊天消息元素处理接口
 */
public interface ChatElemHandler {
    void onImageElem(LSImageIMMessageElem elem);//图片
    void onSoundElem(LSSoundIMSoundElem elem, int index);//语音消息

    LSSoundIMSoundElem getSoundElem();
}
