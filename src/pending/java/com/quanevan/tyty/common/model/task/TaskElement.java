package com.quanevan.tyty.common.model.task;

public class TaskElement {
}
