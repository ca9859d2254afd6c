package flutter.callback

interface FlutterSchoolListener {

    /**
     * The default body does nothing, so implementers need not override it.
     */
    fun onFlutterSchoolSelectDefault(schoolName: String) {

    }

    fun onFlutterCollegeSelect(collegeId: Int, collegeName: String)

    fun onFlutterSchool2CollegeSelect(schoolId: Long, schoolName: String, collegeId: Int, collegeName: String)

    /**
     * The default body does nothing; implementers that override it may call it.
     */
    fun onFlutterSchoolSelect(schoolId: Long, schoolName: String) {

    }
}
