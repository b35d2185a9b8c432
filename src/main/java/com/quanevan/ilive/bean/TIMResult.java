/*
 * Result of an IM call: the no-argument constructor means success, and the code-and-message
 * constructor means failure.
 */
package com.quanevan.ilive.bean;

public class TIMResult {
    private boolean mIsSuccess = true;

    public TIMResult(){}

    public TIMResult(int code, String errmsg){
        mIsSuccess = false;
        this.code = code;
        this.message = errmsg;
    }

    public boolean isSuccess(){
        return mIsSuccess;
    }

    /**
     * On a success result, code stays 0 and message stays null.
     */
    public int code;
    public String message;
}
