package sg.bigo.fire.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.LogFacade;

/**
 * The activity WeChat answers login and share requests to. The answer goes on inside the app as
 * the "lib.share.wechat.result" broadcast: a login as error_code (200 success with wx_code, 1002
 * cancel, 1005 failure), a share as WeChat's own code under wx_error_code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private static final String ACTION_RESULT = "lib.share.wechat.result";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogFacade.info(TAG, "onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
        Intent result = new Intent(ACTION_RESULT).setPackage(getPackageName());
        if (resp instanceof SendAuth.Resp) {
            int code;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                code = 200;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                code = 1002;
            } else {
                code = 1005;
            }
            result.putExtra("error_code", code);
            result.putExtra("wx_code", ((SendAuth.Resp) resp).code);
        } else {
            result.putExtra("wx_error_code", resp.errCode);
        }
        sendBroadcast(result);
        finish();
    }
}
