/*
 * Converts between school grade names and numeric grade codes, and turns a user's stored
 * enrollment value into a grade name or code. A stored value may be a grade code (10 to 110 in
 * steps of 10) or a four-digit year. getGradeName and getGradeCodeOf therefore check the code
 * table first and then fall back to fixed year ranges. One shared instance is reached through the
 * companion object.
 */
package app.school

import sg.bigo.fire.contactinfoapi.UserExtraInfo

class SchoolGrade {

    /*
    Grade names
     */
    private val gradeNames: List<String> = listOf(
        "大一", "大二", "大三", "大四", "大五",
        "研一", "研二", "研三", "博士在读", "博士后在读", "已毕业"
    )

    /**
     * Holds one unique code per name in gradeNames, so a reverse lookup by value finds at most one
     * name. The codes never overlap the year range 1970..2021, so the order of the two checks
     * cannot change a result.
     */
    private val gradeCodes = mutableMapOf<String, Int>()

    init {
        gradeCodes["大一"] = 10
        gradeCodes["大二"] = 20
        gradeCodes["大三"] = 30
        gradeCodes["大四"] = 40
        gradeCodes["大五"] = 50
        gradeCodes["研一"] = 60
        gradeCodes["研二"] = 70
        gradeCodes["研三"] = 80
        gradeCodes["博士在读"] = 90
        gradeCodes["博士后在读"] = 100
        gradeCodes["已毕业"] = 110
    }

    /*
    Grade names getter
     */
    fun getGradeNames(): List<String> {
        return gradeNames
    }

    /*
    Valid grade code checker
     */
    fun isValidGradeCode(gradeValue: Int): Boolean {
        return gradeCodes.containsValue(gradeValue)
    }

    /*
    Grade code getters
     */
    fun getGradeCode(gradeStr: String): Int {
        // A name that is not in the table falls back to the code of the last grade, 110, rather
        // than failing.
        return if (gradeCodes.containsKey(gradeStr)) gradeCodes[gradeStr]!! else gradeCodes["已毕业"]!!
    }

    /*
    Grade name getters
     */
    fun getGradeName(value: Int): String {
        // 是合法年级码
        if (gradeCodes.containsValue(value)) {
            // 显示年级
            for (it: MutableMap.MutableEntry<String, Int> in gradeCodes.entries) {
                if (it.value == value) {
                    return it.key
                }
            }
        } else {
            // 不是合法年级码 -> 为20**之类
            // 2021/2020: 大一
            if (value == 2021 || value == 2020) {
                return "大一"
            }
            // 2019: 大二
            if (value == 2019) {
                return "大二"
            }
            // 2018: 大三
            if (value == 2018) {
                return "大三"
            }
            // 2017: 大四
            if (value == 2017) {
                return "大四"
            }
            // 1970～2016: 已毕业
            if (value in 1970..2016) {
                return "已毕业"
            }
        }
        // Reached for anything that is neither a code nor a year in 1970..2021, such as 0 or 2022,
        // and gives an empty name.
        return ""
    }

    /*
    Grade getters
     */
    fun getGradeNameOf(userExtraInfo: UserExtraInfo): String {
        // A user with no school record gets an empty name, and no lookup is done.
        val userSchool = userExtraInfo.userSchool
        return if (userSchool != null) {
            getGradeName(userSchool.enrollmentYear)
        } else {
            ""
        }
    }

    /**
     * Works like getGradeName but returns codes. A stored code passes through unchanged, a year is
     * mapped (2019 becomes 20, 2005 becomes 110), and a missing school or unmatched value returns
     * 0, which isValidGradeCode rejects.
     */
    fun getGradeCodeOf(userExtraInfo: UserExtraInfo): Int {
        val userSchool = userExtraInfo.userSchool
        if (userSchool != null) {
            val value: Int = userSchool.enrollmentYear
            // 是合法年级码
            if (isValidGradeCode(value)) {
                return value
            } else {
                // 不是合法年级码 -> 为20**之类, 转为年级码
                // 2021/2020: 大一
                if (value == 2021 || value == 2020) {
                    return 10
                }
                // 2019: 大二
                if (value == 2019) {
                    return 20
                }
                // 2018: 大三
                if (value == 2018) {
                    return 30
                }
                // 2017: 大四
                if (value == 2017) {
                    return 40
                }
                // 1970～2016: 已毕业
                if (value in 1970..2016) {
                    return 110
                }
            }
        }
        return 0
    }

    companion object {
        private var instance: SchoolGrade? = null

        fun getInstance(): SchoolGrade {
            // Creates the instance on the first call and returns that same instance afterwards.
            return instance ?: SchoolGrade().also { instance = it }
        }

        @Synchronized
        fun getSynchronizedInstance(): SchoolGrade {
            // Does the same lookup while holding the companion object's lock, so concurrent
            // callers of this method cannot each create an instance.
            return getInstance()
        }
    }
}
