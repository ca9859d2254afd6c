/*
 * An abstract Flutter fragment container whose subclasses supply a behavior code, the page URL,
 * page parameters and a PrepareOpenParams object. onCreateView gates view creation. It returns
 * null when the behavior is -1, when the prepare parameters are null, or when KyivBridge rejects
 * the URL and identifier. In the last two cases it also finishes the host activity when there is
 * one, and only when all checks pass does it delegate to FlutterFragment. openParams is set in
 * onCreateView, so identifier, getExtraParams and onSaveInstanceState depend on it having run that
 * far. Lifecycle hooks log their calls and report creation and display to BoostStatManager.
 */
package sg.bigo.kyiv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import flutter.bridge.DebugFlags;
import flutter.bridge.KyivBridge;

import app.log.LogFacadeLite;

import com.idlefish.flutterboost.containers.FlutterFragment;

import boost.BoostStatManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * flutterFragment容器
 */
public abstract class FLBBaseFragment extends FlutterFragment {

    private static final String TAG = "KFLBBaseFragment";

    /**
     * Assigned in onCreateView from getPrepareParams. It stays null before that point or when that
     * method returned null, and the methods that read it then throw NullPointerException.
     */
    public PrepareOpenParams openParams;

    /**
     * Must not return -1, because onCreateView treats -1 as an unset behavior.
     */
    public abstract int getBehavior();

    /**
     * buz url协议
     */
    public abstract String getFlutterUrl();

    /**
     * buz 参数
     */
    public abstract Serializable getFlutterParams();

    /**
     * buz 参数
     */
    public abstract Serializable getPrepareParams();

    /**
     * 获取libraryUri参数。
     */
    @Override
    public String getContainerUrl() {
        return getFlutterUrl();
    }

    /**
     * 获取唯一标识。
     */
    public String identifier(){
        // Appends this instance's hash code to the prepare identifier, so "chat" becomes something
        // like "chat.12345678". A null prepare identifier gives "".
        final String identifier = openParams.getIdentifier();
        if(identifier != null) {
            return identifier + "." + hashCode();
        }
        return "";
    }

    /**
     * 获取页面初始化参数。
     */
    @Override
    public Serializable getContainerUrlParams() {
        return getFlutterParams();
    }

    /**
     * 获取额外的属性。
     */
    @Override
    public HashMap<String, Object> getExtraParams() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("$libraryUri", getContainerUrl());
        // Unlike identifier(), this sends the raw prepare identifier without the hash-code suffix.
        extra.put("$identifier", openParams.getIdentifier());
        return extra;
    }

    public static <T extends FLBBaseFragment> T create(Class<T> instanceClazz) {
        LogFacadeLite.info("[apm] kyiv", "FLBBaseFragment create");
        // The built fragment is cast to T without a check, relying on the builder creating an
        // instance of instanceClazz.
        T fragment = (T) new FlutterFragment.NewEngineFragmentBuilder(instanceClazz).build();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogFacadeLite.info("[apm] kyiv", "FLBBaseFragment onCreateView");
        // Creation is reported before any of the checks below, so it is counted even when the view
        // is refused.
        BoostStatManager.getInstance().onContainerCreated();
        // With DebugFlags enabled, an unset behavior throws. Otherwise the fragment quietly
        // produces no view.
        if(getBehavior() == -1){
            if (DebugFlags.isEnabled()) {
                throw new RuntimeException("fragment behavior needs to be set，see IKYIVBaseFragment");
            }
            return null;
        }
        // Throws ClassCastException if a subclass returns any other kind of Serializable.
        openParams = (PrepareOpenParams)getPrepareParams();
        // Without prepare params the host activity is closed when present. With DebugFlags enabled
        // it then throws instead of returning null.
        if(openParams == null){
            if (getActivity() != null) {
                LogFacadeLite.info(TAG, "[apm] onCreateView openParams null getActivity not null");
                getActivity().finish();
            } else {
                LogFacadeLite.info(TAG, "[apm] onCreateView openParams null getActivity null");
            }
            if (DebugFlags.isEnabled()) {
                throw new RuntimeException("getPrepareParams接口不能为空，请参考KYIV.prepareOpenFlutter的接口说明");
            }
            return null;
        }
        // 检查URL是否存在
        if(!KyivBridge.preOpenCheck(getFlutterUrl(), openParams.getIdentifier())){
            // A rejected URL closes the host activity when present but, unlike the missing-params
            // case, never throws.
            if (getActivity() != null) {
                LogFacadeLite.info(TAG, "[apm] onCreateView preOpenCheckLibrary false getActivity not null");
                getActivity().finish();
            } else {
                LogFacadeLite.info(TAG, "[apm] onCreateView preOpenCheckLibrary false getActivity null");
            }
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        LogFacadeLite.info("[apm] kyiv", "FLBBaseFragment onResume");
        super.onResume();
        // Reported after super.onResume, with the page URL, each time the fragment resumes.
        BoostStatManager.getInstance().onContainerShown(getFlutterUrl());
    }

    @Override
    public void onPause() {
        LogFacadeLite.info("[apm] kyiv", "FLBBaseFragment onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogFacadeLite.info("[apm] kyiv", "FLBBaseFragment onStop");
        super.onStop();
        if (getActivity() != null) {
            getActivity().isFinishing();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogFacadeLite.info("[apm] kyiv", "FLBBaseFragment onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Sends the same URL and prepare identifier as getExtraParams, which needs openParams set
        // by onCreateView.
        KyivBridge.invokeMethod("kyiv://saveInstanceState", getExtraParams());
    }

}
