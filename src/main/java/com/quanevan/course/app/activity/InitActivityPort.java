/*
 * Reuses the course splash screen, differing only in returning false from qc.
 */
package com.quanevan.course.app.activity;

public class InitActivityPort extends InitActivity {
    @Override
    protected boolean qc() { return false; }
}
