// Stand-in for iFlytek MSC (speech evaluation): told when an engine is ready.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
