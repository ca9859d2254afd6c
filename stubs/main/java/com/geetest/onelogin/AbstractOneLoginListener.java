// Stand-in for the geetest OneLogin SDK (com.geetest.onelogin), which no registry serves: the
// listener each OneLogin request answers with a JSON result ("status" 200 on success, otherwise
// "errorCode" and "msg").
package com.geetest.onelogin;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);
}
