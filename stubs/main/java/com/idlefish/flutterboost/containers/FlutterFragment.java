/*
 * Stand-in for FlutterBoost's FlutterFragment (FlutterBoost is not served): a page container that
 * shows one Flutter page of the shared engine. The engine renders nothing, so its view is empty
 * (the page and its parameters are printed on standard output);
 * the container tells the Dart side when the page is created, shown and gone, and hands it the
 * back key. When no Dart side takes the back key, the host activity closes.
 */
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.Map;

public abstract class FlutterFragment extends Fragment {
    private final String uniqueId = String.valueOf(System.identityHashCode(this));

    public abstract String getContainerUrl();

    public abstract Serializable getContainerUrlParams();

    public abstract Map<String, Object> getExtraParams();

    private Map<String, Object> record() {
        return ContainerRecord.arguments(uniqueId, getContainerUrl(), getContainerUrlParams());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlutterBoost.instance().engine();
        // the engine draws nothing here, so the start's output names the page Dart is asked to show
        System.out.println("[flutter] page " + getContainerUrl() + " " + getContainerUrlParams());
        FlutterBoost.instance().sendToDart("didInitPageContainer", record());
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        FlutterBoost.instance().sendToDart("didShowPageContainer", record());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlutterBoost.instance().sendToDart("didDestroyPageContainer", record());
    }

    public void onBackPressed() {
        if (!FlutterBoost.instance().sendToDart("backPressedCallback", record()) && getActivity() != null) {
            getActivity().finish();
        }
    }

    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                return (T) fragmentClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
