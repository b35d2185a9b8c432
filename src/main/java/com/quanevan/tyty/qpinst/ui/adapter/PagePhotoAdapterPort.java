package com.quanevan.tyty.qpinst.ui.adapter;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.PagePhotoAdapter;

/**
 * The pages' pictures of a custom task on the phone: PagePhotoAdapter's rows in their portrait layout.
 */
public class PagePhotoAdapterPort extends PagePhotoAdapter {

    public PagePhotoAdapterPort() {
        mLayoutResId = R.layout.cell_remark_image_content_port;
    }
}
