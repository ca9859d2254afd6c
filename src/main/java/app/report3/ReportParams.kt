/*
 * Holds the common fields attached to stat reports and flattens the string fields into params,
 * with platform fixed to android. Instances come only from Builder. Its build() passes app name,
 * version, mobile and uid, and fills ua, os, countryCode, mcc, mnc and position with empty strings
 * and rtt with null.
 */
package app.report3

import app.report3.Provider

class ReportParams private constructor(
    val appName: String,
    val ua: String,
    val os: String,
    val version: String,
    val countryCode: String,
    val mcc: String,
    val mnc: String,
    val mobile: String,
    val position: String,
    val rtt: Provider<String>?,
    val uid: Provider<String>?
) {

    /**
     * Filled once when the object is created from the constructor values. rtt and uid are
     * providers and are not copied into the map.
     */
    val params = mutableMapOf<String, String>().apply {
        put("app_name", appName)
        put("os", os)
        put("ua", ua)
        put("version", version)
        put("countrycode", countryCode)
        put("mcc", mcc)
        put("mnc", mnc)
        put("mobile", mobile)
        put("position", position)
        put("platform", "android")
    }

    class Builder {
        private var appName = ""
        private var ua: String = ""
        private var os: String = ""
        private var version: String = ""
        private var countryCode: String = ""
        private var mcc: String = ""
        private var mnc: String = ""
        private var mobile: String = ""
        private var position: String = ""
        private var uid: Provider<String>? = null

        fun setAppName(appName: String) = apply { this.appName = appName }

        fun setVersion(version: String) = apply {
            this.version = version
        }

        fun setMobile(mobile: String) = apply {
            this.mobile = mobile
        }

        fun setUid(uid: Provider<String>) = apply {
            this.uid = uid
        }

        /**
         * Unset values stay empty strings. For example, Builder().setAppName("x").build() yields
         * params with app_name "x", version "" and platform "android".
         */
        fun build(): ReportParams {
            return ReportParams(
                appName,
                "",
                "",
                version,
                "",
                "",
                "",
                mobile,
                "",
                null,
                uid
            )
        }

    }
}
