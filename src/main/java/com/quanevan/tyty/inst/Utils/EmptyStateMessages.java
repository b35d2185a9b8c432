package com.quanevan.tyty.inst.Utils;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The texts of empty lists. The name 18 callers use for ToastUtil2, whose messages it inherits;
 * it adds the three texts of an empty list of recorded works.
 */
public class EmptyStateMessages extends ToastUtil2 {

    public static String getHeader() {
        return SkinUtils.getString(R.string.nodata_message_header_no_record_work_yet);
    }

    public static String getContent() {
        return SkinUtils.getString(R.string.nodata_message_content_no_record_work_yet);
    }

    public static String getHint() {
        return SkinUtils.getString(R.string.nodata_message_content_read_record_stx);
    }
}
