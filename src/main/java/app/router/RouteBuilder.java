/*
 * Collects extras and flags into one Intent for a route path, then resolves the path to a class
 * through the SRouter singleton when a navigate method runs. Each with call writes into the same
 * Intent and returns this, so calls can be chained. Each navigate method sets the resolved class
 * on the Intent and hands the launch to RouterUtils. If the path resolves to no class, the
 * navigate methods do nothing and report nothing.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.router2.RouterUtils;

import java.io.Serializable;

public class RouteBuilder {
    public String path;
    /**
     * Shared by every with call and navigate method, so reusing a builder keeps earlier extras and
     * the class set by the last navigation.
     */
    public Intent intent = new Intent();

    public RouteBuilder(String path) {
        this.path = path;
    }

    public Intent getIntent() {
        return intent;
    }

    public RouteBuilder withBoolean(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public RouteBuilder withInt(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public RouteBuilder withLong(String key, long value) {
        intent.putExtra(key, value);
        return this;
    }

    public RouteBuilder withString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public RouteBuilder withParcelable(String key, Parcelable value) {
        intent.putExtra(key, value);
        return this;
    }

    public RouteBuilder withSerializable(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * setFlags replaces any flags set before rather than adding to them, so only the last
     * withFlags value takes effect.
     */
    public RouteBuilder withFlags(int value) {
        intent.setFlags(value);
        return this;
    }

    public void navigate(Context context) {
        Class clazz = SRouter.getInstance().findClass(path);
        if (clazz != null) {
            intent.setClass(context, clazz);
            RouterUtils.startActivity(context, intent, clazz);
        }
    }

    /**
     * Passes Activity.RESULT_OK as the request code. Skips the launch when the fragment is null or
     * not attached to a context, because setClass needs a Context.
     */
    public void navigate(Fragment fragment) {
        Class clazz = SRouter.getInstance().findClass(path);
        if (clazz != null && fragment != null && fragment.getContext() != null) {
            intent.setClass(fragment.getContext(), clazz);
            RouterUtils.startFragmentForResult(fragment, intent, clazz, Activity.RESULT_OK);
        }
    }

    /**
     * navigate the target page for result, should override {@link Activity#onActivityResult(int, int, Intent)} to
     * receive the response
     * @param context calling page
     * @param requestCode Request code
     */
    public void navigateForResult(Activity context, int requestCode) {
        Class clazz = SRouter.getInstance().findClass(path);
        if (clazz != null) {
            intent.setClass(context, clazz);
            RouterUtils.startActivityForResult(context, intent, clazz, requestCode);
        }
    }

    /**
     * navigate the target page for result, should override {@link Fragment#onActivityResult(int, int, Intent)} to
     * receive the response
     * @param context calling page
     * @param requestCode Request code
     */
    public void navigateForResult(Fragment context, int requestCode) {
        Class clazz = SRouter.getInstance().findClass(path);
        // A detached fragment has no context to build the component from, so the launch is
        // skipped.
        if (clazz != null && context != null && context.getContext() != null) {
            intent.setClass(context.getContext(), clazz);
            RouterUtils.startFragmentForResult(context, intent, clazz, requestCode);
        }
    }
}
