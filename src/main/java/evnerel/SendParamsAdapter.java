package evnerel;

import sg.bigo.evnerel.SendParams;
import sg.bigo.evnerel.api.SendParamsWrapper;

/**
 * Maps an optional SendParamsWrapper onto evnerel SendParams. A null wrapper, or a zero timeout or
 * resend count, leaves that setting non-custom. Priority and channel are never custom, early send
 * is always off, and auth and response are always requested.
 */
public class SendParamsAdapter extends SendParams {
    public SendParamsWrapper params;

    public SendParamsAdapter(SendParamsWrapper params) {
        this.params = params;
    }

    @Override
    public boolean canEarlySend() {
        return false;
    }

    @Override
    public boolean needAuth() {
        return true;
    }

    @Override
    public boolean hasResponse() {
        return true;
    }

    @Override
    public boolean needPreSend() {
        return params != null && params.needPreSend;
    }

    @Override
    public boolean isCustomTimeout() {
        return params != null && params.timeout != 0;
    }

    @Override
    public int getTimeout() {
        return params != null ? params.timeout : 0;
    }

    @Override
    public boolean isCustomResendCount() {
        return params != null && params.resendCount != 0;
    }

    @Override
    public int getResendCount() {
        return params != null ? params.resendCount : 0;
    }

    @Override
    public boolean isCustomPriority() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isCustomSendChannel() {
        return false;
    }

    @Override
    public int getSendChannel() {
        return 0;
    }
}
