package com.quanevan.tyty.inst.ui.homework;

/**
 * The name eight screens use for WorkcellLauncher, whose task and workcell openers it inherits;
 * it adds nothing.
 */
public class HomeworkPreviewHelper extends WorkcellLauncher {
}
