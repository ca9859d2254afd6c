// Stand-in for the OPPO (heytap) push SDK (com.heytap.msp.push), which no registry serves. The answer to a push registration: responseCode 0 with the register id, or an
// error code.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);
}
