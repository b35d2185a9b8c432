package com.quanevan.tyty.inst.ui.homework;

/**
 * The name seven screens use for TaskTypeChooser (the task types a homework may have, their names
 * and the type picker); it adds nothing.
 */
public class HomeworkTaskTypes extends TaskTypeChooser {
}
