/*
 * Holds, as source text, a block replacing intercepted SharedPreferences lookups: below Lollipop
 * it runs the original call; otherwise it returns the MMKV store for the name in $1, first copying
 * old data when MMKVImportHelper asks, and falling back to the original call if copying fails.
 */
package com.tencent.mmkv.aspect;

public class MMKVAspect {

    // Code injected in place of intercepted SharedPreferences lookups; moves existing data into MMKV.
    public static final String proceed = "{\n    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {\n        $_ = $proceed($$);\n    } else {\n       com.tencent.mmkv.MMKVSharedPreferences mmkvSp = com.tencent.mmkv.MMKVSharedPreferences.mmkvWithID($1);\n       if (!com.tencent.mmkv.MMKVImportHelper.needToTransfer($1)) {\n           $_ = mmkvSp;\n       } else {\n           android.content.SharedPreferences sp = sg.bigo.common.AppUtils.getContext().getSharedPreferences($1, android.content.Context.MODE_PRIVATE);\n           $_ = com.tencent.mmkv.MMKVImportHelper.transferSpToMMKV($1, mmkvSp, sp) ? mmkvSp : $proceed($$);\n       }\n    }\n}";

    public void getSpPointcut() {

    }

    public void getMultiSpPointcut() {

    }
}
