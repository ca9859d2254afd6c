// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves. The answer to a push switch request: 0 on success, else an error state.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
