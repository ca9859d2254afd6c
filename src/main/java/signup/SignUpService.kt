package signup

/**
 * Completing a new account's profile and school after sign-in. Registered in ServiceLocator
 * (impl: FireSignUpImpl). Results are the server's code (200 ok), null when no answer came.
 */
interface SignUpService {

    suspend fun completeUserInfo(sex: Short, name: String, avatar: String, shortId: Long, age: Int): Int?

    suspend fun completeSchoolInfo(
        opType: Short,
        uid: Long,
        schoolId: Long,
        schoolName: String,
        extraInfo: MutableMap<String, String>?
    ): Int?

    suspend fun skipCompleteUserInfo(): Int?

    /** True when the current user's profile is still incomplete, null when it can't be read. */
    suspend fun checkIsUserInfoNotCompleted(): Boolean?

    suspend fun submitSchoolInfo(
        opType: Short,
        uid: Long,
        schoolId: Long,
        schoolName: String,
        extraInfo: MutableMap<String, String>?
    ): Int? = completeSchoolInfo(opType, uid, schoolId, schoolName, extraInfo)

    suspend fun submitSchoolAuth(
        opType: Short,
        uid: Long,
        schoolId: Long,
        schoolName: String,
        extraInfo: MutableMap<String, String>?
    ): Int? = completeSchoolInfo(opType, uid, schoolId, schoolName, extraInfo)
}
