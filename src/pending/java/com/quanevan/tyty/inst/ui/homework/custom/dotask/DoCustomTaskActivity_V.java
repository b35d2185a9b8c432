package com.quanevan.tyty.inst.ui.homework.custom.dotask;

/**
 * The custom-task screen as the phone build opens it: the same screen, arguments (TaskArgs) and
 * starters as DoCustomTaskActivity.
 */
public class DoCustomTaskActivity_V extends DoCustomTaskActivity {
}
