/*
 * Drives a sampler from the Choreographer of the thread that calls start. Each frame callback
 * stops any sampling in progress, then, while started, begins a new sampling window and reposts
 * itself 300 ms later. stop only clears the flag, so the chain ends at the next callback.
 */
package app.alnovik;

import android.os.Build;
import android.util.Log;
import android.view.Choreographer;

import androidx.annotation.RequiresApi;

public final class BlockCollector {
    public BlockStatFilter stackSampler;
    public Choreographer choreographer;
    public boolean started = false;

    public BlockCollector(BlockStatFilter stackSampler) {
        this.stackSampler = stackSampler;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void start() {
        if (!started) {
            started = true;
            // Choreographer.getInstance throws on a thread without a Looper. The failure is logged
            // and no callback is posted, while started stays true.
            try {
                choreographer = Choreographer.getInstance();
            } catch (Throwable t) {
                Log.e("BlockCollector", "Choreographer instance created failed : " + t.getMessage());
                choreographer = null;
            }

            if (choreographer != null) {
                choreographer.postFrameCallback(new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {

                        if(stackSampler.isSampling()){
                            stackSampler.stopSampling();
                        }


                        if (!started) {
                            return;
                        }
                        stackSampler.startSampling();

                        choreographer.postFrameCallbackDelayed(this, 300);
                    }
                });
            }
        }
    }

    public void stop() {
        started = false;
    }
}
