/*
 * Reads a TextView's number as a Double: null or empty text gives 0.0, and non-numeric text
 * throws.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.widget.TextView

class TextValueReader {

    companion object {

        fun readTextAsDouble(textView: TextView): Double {
            val text = textView.text
            if (text.isNullOrEmpty()) return 0.0
            return textView.text.toString().toDouble()
        }
    }
}
