/*
 * Holds integer view-type constants 0 to 4, of which only the first, second and fifth have
 * getters.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

class ItemTypes {

    companion object {

        private const val TYPE_FIRST = 0
        private const val TYPE_SECOND = 1
        private val TYPE_THIRD = 2
        private val TYPE_FOURTH = 3
        private val TYPE_FIFTH = 4

        fun getTypeFirst(): Int =
            TYPE_FIRST

        fun getTypeSecond(): Int =
            TYPE_SECOND

        fun getTypeFifth(): Int =
            TYPE_FIFTH
    }
}
