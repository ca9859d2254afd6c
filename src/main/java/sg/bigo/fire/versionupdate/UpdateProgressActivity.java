/*
 * Shows the progress of an app update and lets the user start installing it. onCreate binds the
 * views and creates one observer. onYYCreate draws the current state and subscribes that observer
 * to the UpdateManager singleton. onPause unsubscribes it and onResume subscribes it again. Each
 * notification reposts setUpdateStatus to the main thread, so the screen is always redrawn from
 * the manager's state rather than from the notification argument. The back key is swallowed, so
 * only the button action or other code can leave this screen.
 */
package sg.bigo.fire.versionupdate;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import app.log.LogFacade;
import sg.bigo.fire.R;
import sg.bigo.fire.component.BaseActivity;

public class UpdateProgressActivity extends BaseActivity implements View.OnClickListener {
    private UpdateObserver mUpdateObserver;
    private TextView mTvUpdateStatus;
    private ProgressBar mPbProgress;
    private LinearLayout mLlUpdateBg;
    private TextView mTvUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        mTvUpdateStatus = (TextView) findViewById(R.id.tv_update_status);
        mPbProgress = findViewById(R.id.pb_progress);
        mLlUpdateBg = findViewById(R.id.ll_update_bg);
        mTvUpdate = findViewById(R.id.tv_update);
        mTvUpdate.setOnClickListener(this);
        mUpdateObserver = new UpdateObserver();
    }

    /**
     * Reads two separate snapshots from the manager: getCurrentStatus drives the progress bar and
     * getStatus picks the labels. A filesize of -1 makes the bar indeterminate. Otherwise filesize
     * becomes the max and offset the progress, so with filesize 2000 and offset 500 the bar shows
     * a quarter. A null snapshot leaves its part of the screen untouched.
     */
    public void setUpdateStatus() {
        UpdateManager updateManager = UpdateManager.getInstance(getApplicationContext());
        UpdateManager.UpdateStatus updateStatus = updateManager.getCurrentStatus();
        if (updateStatus != null) {
            if (updateStatus.filesize == -1) {
                mPbProgress.setIndeterminate(true);
            } else {
                mPbProgress.setIndeterminate(false);
                mPbProgress.setMax(updateStatus.filesize);
                mPbProgress.setProgress(updateStatus.offset);
            }
        }
        UpdateManager.UpdateStatus status = updateManager.getStatus();
        // Defaults to 1 when there is no status, and 1 matches none of the branches below, so the
        // labels and button keep whatever they showed last.
        int statusInt = 1;
        if (status != null) {
            statusInt = status.status;
        }
        if (statusInt == 2) {
            // Only status 2 hides the button container; statuses 0 and 3 show it with their own
            // texts.
            mLlUpdateBg.setVisibility(View.GONE);
            mTvUpdateStatus.setText(R.string.fz);
        } else if (statusInt == 0) {
            mTvUpdateStatus.setText(R.string.qq);
            mTvUpdate.setText(R.string.kh);
            mLlUpdateBg.setVisibility(View.VISIBLE);
        } else if (statusInt == 3) {
            mTvUpdateStatus.setText(R.string.qr);
            mTvUpdate.setText(R.string.us);
            mLlUpdateBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处于更新阶段，禁止返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming KEYCODE_BACK keeps the activity open; every other key still reaches the
            // default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        setUpdateStatus();
        UpdateManager updateManager = UpdateManager.getInstance(getApplicationContext());
        // Subscribing after the first render means later notifications only refresh an already
        // drawn screen. onResume adds the same observer again, which java.util.Observable ignores
        // because it skips observers already registered.
        updateManager.addObserver(mUpdateObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        UpdateManager updateManager = UpdateManager.getInstance(getApplicationContext());
        // Unsubscribing here stops redraws while the activity is not in the foreground.
        updateManager.deleteObserver(mUpdateObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateManager updateManager = UpdateManager.getInstance(getApplicationContext());
        updateManager.addObserver(mUpdateObserver);
    }

    @Override
    public void onClick(View v) {
        LogFacade.info("UpdateProgressActivity", "onClick");
        UpdateManager.getInstance(getApplicationContext()).installNewVersion(this);
    }

    public class UpdateObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // update can be called on whatever thread notifies the Observable, so the refresh is
            // posted to the main looper, where views may be touched.
            Handler handler = new Handler(UpdateProgressActivity.this.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setUpdateStatus();
                }
            });

        }
    }
}
