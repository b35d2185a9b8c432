package com.quanevan.tyty.common.app;

import com.quanevan.service.user.model.SOpus;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's own works (opuses) as the work lists last paged them in from the server, in
 * list order.
 */
public class OpusCache {

    private final List<SOpus> opuses = new ArrayList<>();

    /**
     * Puts a loaded page at its offset in the list: what stood from there on is replaced, and a
     * page at offset 0 starts the list afresh.
     */
    public synchronized void update(List<SOpus> page, int start) {
        while (opuses.size() > Math.max(start, 0)) {
            opuses.remove(opuses.size() - 1);
        }
        if (page != null) {
            opuses.addAll(page);
        }
    }
}
