// Stand-in for Tencent AAI (cloud speech recognition): a request, known by its id.
package com.tencent.aai.model;

import java.util.concurrent.atomic.AtomicInteger;

public class AAIRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();

    public int getRequestId() {
        return requestId;
    }
}
