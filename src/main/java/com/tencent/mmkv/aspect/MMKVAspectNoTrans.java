package com.tencent.mmkv.aspect;

public class MMKVAspectNoTrans {

    // Code injected in place of intercepted SharedPreferences lookups; returns MMKV without moving data.
    public static final String proceed = "{\n    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {\n        $_ = $proceed($$);\n    } else {\n       $_ = com.tencent.mmkv.MMKVSharedPreferences.mmkvWithID($1);\n    }\n}";

    public void getSpPointcut() {

    }

    public void getMultiSpPointcut() {

    }
}
