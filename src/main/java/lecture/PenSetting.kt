/*
 * Holds a pen's paint type, display name and stroke width.
 */
package lecture

import com.quanevan.tyty.common.customView.pen.PenManager

class PenSetting (
        val penStyle:  PenManager.ePaintType,
        val penName: String,
        val width: Int,
)
