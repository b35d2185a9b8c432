package com.quanevan.tyty.inst.ui.course.courseDetail

class LectureDetailData {
    var title: String? = null
        private set
    var name: String? = null
        private set
    var index: Int = 0
        private set
    var description: String? = null
        private set

    /** The description, under the name the list adapter reads. */
    val des: String?
        get() = description

    /**
     * Only title and name are compared, so index and description do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LectureDetailData) return false

        if (title != other.title) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Hashes the same fields equals compares. A null title or name hashes as 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LectureDetailData(title=$title, name=$name)"
    }
}
