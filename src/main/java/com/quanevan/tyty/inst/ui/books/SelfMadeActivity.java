package com.quanevan.tyty.inst.ui.books;

import com.quanevan.tyty.qpinst.ui.books.SelfMadeActivityPort;

/**
 * The self-made content screen of the tablet build: the same tabs and pages as
 * SelfMadeActivityPort.
 */
public class SelfMadeActivity extends SelfMadeActivityPort {
}
