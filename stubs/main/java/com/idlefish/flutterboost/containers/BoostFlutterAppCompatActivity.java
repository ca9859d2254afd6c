/*
 * Stand-in for FlutterBoost's BoostFlutterAppCompatActivity (FlutterBoost is not served): an
 * activity that is one page container of the shared engine. The engine renders nothing, so it
 * shows an empty view; it tells the Dart side when the page is created, shown and gone, and hands
 * it the back key, closing when no Dart side takes it.
 */
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.Map;

public abstract class BoostFlutterAppCompatActivity extends AppCompatActivity {
    private final String uniqueId = String.valueOf(System.identityHashCode(this));

    public abstract String getContainerUrl();

    public abstract Serializable getContainerUrlParams();

    public abstract Map<String, Object> getExtraParams();

    private Map<String, Object> record() {
        return ContainerRecord.arguments(uniqueId, getContainerUrl(), getContainerUrlParams());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        FlutterBoost.instance().engine();
        FlutterBoost.instance().sendToDart("didInitPageContainer", record());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlutterBoost.instance().sendToDart("didShowPageContainer", record());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlutterBoost.instance().sendToDart("didDestroyPageContainer", record());
    }

    @Override
    public void onBackPressed() {
        if (!FlutterBoost.instance().sendToDart("backPressedCallback", record())) {
            super.onBackPressed();
        }
    }
}
