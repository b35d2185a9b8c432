package app.handler;

/**
 * 回调定义
 */

public interface Callback {

    /**
     * 回调函数
     * @param id 回调编号
     * @param args 回调参数
     */
    void onMessage(int id , Object args);
}
