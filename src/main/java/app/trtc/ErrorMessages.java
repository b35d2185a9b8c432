/*
 * Turns an integer warning or error code into a fixed Chinese description using one switch
 * statement, and keeps no state. Each branch, including the default, assigns a string literal, so
 * the result is never null. CompositeTrtcListener.onWarning uses it to build its log text.
 */
package app.trtc;

public class ErrorMessages {
    /**
     * Any int is accepted. The result depends only on the code, so repeated calls give the same
     * text.
     */
    public static String getErrorMessage(int warningCode) {
        String warningMsg = "";
        switch (warningCode) {
            case 1101:
                warningMsg = "网络状况不佳：上行带宽太小，上传数据受阻";
                break;

            // 1102 and 2103 return identical text, as do 1101 and 5103, so a description cannot be
            // mapped back to a single code.
            case 1102:
                warningMsg = "直播，网络断连，已启动自动重连（自动重连连续失败超过三次会放弃）";
                break;

            case 1103:
                warningMsg = "硬编码启动失败，采用软编码";
                break;

            case 1107:
                warningMsg = "视频编码器从软编码自动切换到硬编码，一般是由于 CPU 使用率过高触发的";
                break;

            case 1108:
                warningMsg = "摄像头采集帧率不足，部分自带美颜算法的 Android 手机上会出现";
                break;

            case 1109:
                warningMsg = "软编码启动失败";
                break;

            case 2101:
                warningMsg = "当前视频帧解码失败";
                break;

            case 2102:
                warningMsg = "当前音频帧解码失败";
                break;

            case 2103:
                warningMsg = "直播，网络断连，已启动自动重连（自动重连连续失败超过三次会放弃）";
                break;

            case 2105:
                warningMsg = "当前视频播放出现卡顿（用户直观感受）";
                break;

            case 2106:
                warningMsg = "硬解启动失败，采用软解码";
                break;

            case 2108:
                warningMsg = "当前流硬解第一个 I 帧失败，SDK 自动切软解";
                break;

            case 2109:
                warningMsg = "软解码器启动失败";
                break;

            // Codes 3001 through 3010 form one continuous run, with each value in that range
            // listed.
            case 3001:
                warningMsg = "直播，DNS 解析失败";
                break;

            case 3002:
                warningMsg = "直播，服务器连接失败";
                break;

            case 3003:
                warningMsg = "直播，与 RTMP 服务器握手失败";
                break;

            case 3004:
                warningMsg = "直播，服务器主动断开";
                break;

            case 3005:
                warningMsg = "直播，RTMP 读/写失败，将会断开连接";
                break;

            case 3006:
                warningMsg = "直播，RTMP 写失败（SDK 内部错误码，不会对外抛出）";
                break;

            case 3007:
                warningMsg = "直播，RTMP 读失败（SDK 内部错误码，不会对外抛出）";
                break;

            case 3008:
                warningMsg = "直播，超过30s没有数据发送，主动断开连接";
                break;

            case 3009:
                warningMsg = "直播，connect 服务器调用失败（SDK 内部错误码，不会对外抛出）";
                break;

            case 3010:
                warningMsg = "直播，连接失败，该流地址无视频（SDK 内部错误码，不会对外抛出）";
                break;

            case 5101:
                warningMsg = "网络断开连接";
                break;

            case 5102:
                warningMsg = "网络断连，已启动自动重连";
                break;

            case 5103:
                warningMsg = "网络状况不佳：上行带宽太小，上传数据受阻";
                break;

            // Reached by any code not listed above, for example 1104, 2104 or a negative value.
            default:
                warningMsg = "没有该错误码";
                break;
        }
        return warningMsg;
    }
}
