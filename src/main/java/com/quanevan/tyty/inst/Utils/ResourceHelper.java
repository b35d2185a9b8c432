package com.quanevan.tyty.inst.Utils;

import resource.SkinUtils;

/**
 * The skinned resource lookups (strings, colours) of SkinUtils under the name the status helpers
 * use; it adds nothing of its own.
 */
public class ResourceHelper extends SkinUtils {
}
