package app.sdk.version

import android.os.Build

object SdkVersionChecker {
    /**
     *  @param version 安卓版本号
     *  @return true 表示当前手机版本至少是[version]版本
     */
    @JvmStatic
    fun isSdkAtLeast(version: Int) = Build.VERSION.SDK_INT >= version
}
