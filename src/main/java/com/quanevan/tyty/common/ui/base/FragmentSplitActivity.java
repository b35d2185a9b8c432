package com.quanevan.tyty.common.ui.base;

import com.quanevan.tyty.commonqp.ui.base.FragmentSplitActivityPort;

/**
 * Split screen whose client area shows tab fragments; the tabs and fragments are managed as in
 * the split base's fragment form.
 */
public class FragmentSplitActivity extends FragmentSplitActivityPort {
}
