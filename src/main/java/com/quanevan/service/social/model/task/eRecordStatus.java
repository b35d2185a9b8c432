/*
 * Lifecycle states of a remark's generation, from waiting to success or failure.
 */
package com.quanevan.service.social.model.task;

public enum eRecordStatus {
    wait,                   // 等待评语
    ing,                    // 评语生成中
    success,                // 评语成功
    fail,                   // 评语失败
}
