/*
 * An Android activity that hosts a Flutter page whose route URL, identifier and parameters arrive
 * as intent extras under the keys $libraryUri, $identifier and $params. createIntent writes those
 * extras. The getters read them lazily and cache the results in public fields, which callers may
 * also set directly to take the place of the intent values. onCreate asks KyivBridge to check the
 * URL and identifier and finishes the activity when the check fails. Each state save forwards the
 * URL and identifier to the Flutter side.
 */
package sg.bigo.kyiv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.idlefish.flutterboost.containers.BoostFlutterAppCompatActivity;

import app.log.LogFacadeLite;

import flutter.bridge.KyivBridge;

import java.io.Serializable;
import java.util.HashMap;

public class FLBAppCompatActivity extends BoostFlutterAppCompatActivity {

    public String url = null;
    public Serializable params = null;
    public HashMap<String, Object> extraParams = null;
    public String identifier = null;

    /**
     * openParams must be non-null because its identifier is read, and the class argument lets any
     * subclass be launched with the same extras.
     */
    public static <T extends FLBAppCompatActivity> Intent createIntent(Context packageContext, Class<T> instanceClass, String url, Serializable params, PrepareOpenParams openParams) {
        Intent intent = new Intent(packageContext, instanceClass);
        intent.putExtra("$libraryUri",url);
        intent.putExtra("$identifier",openParams.getIdentifier());
        intent.putExtra("$params",params);
        return intent;
    }

    @Override
    public String getContainerUrl() {
        // A non-null field returns at once, including the empty string cached after a first miss,
        // so the intent is read only on the first call.
        if(url != null) return url;
        // Seeding the field with an empty string first means that a missing extra or a null intent
        // yields "" rather than null.
        url = "";
        if (getIntent() != null) {
            final String url = getIntent().getStringExtra("$libraryUri");
            if (url != null) {
                this.url = url;
            }
        }
        // Returns the field, not the shadowing local: the extra when it was found, otherwise "".
        return url;
    }

    public String identifier(){
        if(identifier != null) return identifier;
        // Same lazy pattern as getContainerUrl: the first call caches either the extra or "".
        identifier = "";
        if(getIntent() != null) {
            final String identify = getIntent().getStringExtra("$identifier");
            if(identify != null) this.identifier = identify;
        }
        return identifier;
    }

    @Override
    public Serializable getContainerUrlParams() {
        // params is not cached here, so while it is unset each call rereads the extra. getIntent
        // is used without a null check.
        return params != null ? params : getIntent().getSerializableExtra("$params");
    }

    @Override
    public HashMap<String, Object> getExtraParams() {
        //额外参数
        if(extraParams != null) return extraParams;
        // Built once and cached. A missing extra is stored as a null value under its key rather
        // than being left out.
        final HashMap<String,Object> extra = new HashMap<>();
        extra.put("$libraryUri", getIntent().getStringExtra("$libraryUri"));
        extra.put("$identifier", getIntent().getStringExtra("$identifier"));
        extraParams = extra;
        return extra;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogFacadeLite.info("[apm] kyiv", "FLBAppCompatActivity onCreate");
        // 检查URL是否存在
        if(!KyivBridge.preOpenCheck(getContainerUrl(), identifier())){
            // super.onCreate still runs before finish because an Android activity must call
            // through to it even when it is about to close.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        LogFacadeLite.info("[apm] kyiv", "FLBAppCompatActivity onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogFacadeLite.info("[apm] kyiv", "FLBAppCompatActivity onStop");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogFacadeLite.info("[apm] kyiv", "FLBAppCompatActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Each state save sends the cached URL and identifier to the Flutter bridge under the
        // saveInstanceState route.
        KyivBridge.invokeMethod("kyiv://saveInstanceState", getExtraParams());
    }

}
