package com.quanevan.tyty.common.provider.table;

/**
 * A task item done on this device: how many times it was done, until the task's end date.
 */
public class TaskStory {
    public String elmTaskId;
    public String endDate;
    public int doneTimes;

    public TaskStory() {
    }

    public TaskStory(String elmTaskId, String endDate, int doneTimes) {
        this.elmTaskId = elmTaskId;
        this.endDate = endDate;
        this.doneTimes = doneTimes;
    }
}
