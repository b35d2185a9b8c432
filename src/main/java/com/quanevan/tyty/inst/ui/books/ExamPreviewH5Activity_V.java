package com.quanevan.tyty.inst.ui.books;

/**
 * The paper preview as the phone build opens it: the same page as ExamPreviewH5Activity, which
 * loads the "enterUrl" extra.
 */
public class ExamPreviewH5Activity_V extends ExamPreviewH5Activity {
}
