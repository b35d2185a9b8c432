/*
 * Holds the common parts of a service reply (a numeric code, a message and optionally the raw
 * JSON), plus predicates that map fixed codes to states such as success (0) or offline (-9999).
 * validCode must run on a freshly parsed reply before the predicates are relied on, since it
 * strips the warning bit from negative codes.
 */
package com.quanevan.service.common;

import android.text.TextUtils;
import android.util.Log;

import app.storage2.TypeNames;
import resource.TextMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 接口返回通用格式
 */

public class ServiceResponse {
    public int code; // 返回码
    public String message;  // 返回信息

    public String json;

    /**
     * 通用修改繁体字
     */
    public void complexFontConversion() {
        // getFields returns the public fields of the runtime class and its supertypes, so String
        // fields of reply subclasses are converted too, while private fields such as mIsWarning
        // are not.
        Field[] fields = this.getClass().getFields();
        if (null == fields) return;
        for (Field f : fields) {
            try {
                int modifier = f.getModifiers();
                if (Modifier.isStatic(modifier)
                        || Modifier.isTransient(modifier) || Modifier.isFinal(modifier)
                        || !TypeNames.isString(f.getGenericType().toString())) {
                    continue;
                }
                String fieldName = f.getName();
                String value = (String) f.get(this);


                if (TextUtils.isEmpty(value)) continue;

                Log.e("hy", "转换前：  " + value);
                String valueTc = TextMapper.convert(value);
                f.set(this, valueTc);
                Log.e("hy", "转换后：  " + valueTc);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isValidResponse() {
        return true;
    }

    public boolean isServiceInternalError() {
        return (code == -1);
    }

    public boolean isInProcess() {
        boolean isInProcess = (code == -8001);
        return isInProcess;
    }

    public boolean isInvalidToken() {
        return (code == -1001);
    }

    public boolean isNoDataFromService() {
        return (code == -9998);
    }

    public boolean isOfflineMode() {
        return code == -9999;
    }

    public boolean isSucess() {
        return code == 0;
    }

    public boolean isUserExpired() {
        return (code == -5104);
    }

    private transient boolean mIsWarning = false;

    /**
     * 如果code是负数提取出真实code, 根据0x20000000位判断是否是警告信息
     */
    public void validCode() {
        // Warning codes are negatives with bit 0x20000000 clear; XOR sets the bit again to recover
        // the plain code. For example, -536870913 (0xDFFFFFFF) is a warning and becomes -1, while
        // -1 itself has the bit set and is not a warning. Non-negative codes leave the flag as it
        // was.
        if (this.code < 0) {
            // 是否为警告错误
            long isWarning = ((~this.code) & 0x20000000);
            if (isWarning == 0x20000000) {//警告类错误
                mIsWarning = true;
                this.code = (int) (this.code ^ 0x20000000);
            } else {//非警告类错误
                mIsWarning = false;
            }
        }
    }

    public boolean isWarningCode() {
        return this.mIsWarning;
    }

    /**
     * Returns false only for a warning with a non-empty message whose code is not the
     * internal-error -1.
     */
    public boolean shouldLog() {
        // 服务器错误要保留记录
        if (!isServiceInternalError()) {
            if (message != null && !message.isEmpty() && isWarningCode()) {
                return false;
            }
        }

        return true;
    }

    public boolean isWarningMessage() {
        return this.code == -6004;
    }

}
