/*
 * Declares two accessors, for a primary and a secondary list of names.
 */
package com.quanevan.tyty.inst.ui.select.group;

import java.util.List;

public interface NameListSource {
    List<String> getNames();
    List<String> getSecondaryNames();
}
