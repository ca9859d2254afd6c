/*
 * A dialog fragment that blocks repeat showing, catches exceptions thrown while showing or
 * dismissing, and forwards component-host lookups to its activity. The mShow flag is set by either
 * show overload before the fragment is added. It is cleared in onDismiss and onDestroyView, and
 * isShow reports it. Showing through a FragmentManager first removes any fragment with the same
 * tag, then adds this one and commits allowing state loss. Every dismiss goes through the
 * state-loss variant.
 */
package androidx.core.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

import sg.bigo.core.base.BaseActivity;

import wrapper.ComponentWrapper;
import app.core.Component;
import component.ComponentHelper;
import component.ComponentHost;
import bus.PostComponentBus;

public class CompatDialogFragment extends DialogFragment implements ComponentHost {

    /**
     * Volatile, so a read on any thread sees the latest write from show or the teardown callbacks.
     */
    private volatile boolean mShow = false;

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if(transaction == null) return -1;
        // A second call while already flagged, added or visible returns -1 rather than adding the
        // fragment twice; -1 is also the result on failure below.
        if(mShow || isAdded() || isVisible()) return -1;
        mShow = true;
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed show falls through to return -1 after this dismissal attempt.
            dismissAllowingStateLoss();
        }
        return -1;
    }

    @Override
    public void show(@Nullable FragmentManager manager, String tag) {
        if(manager == null) return;
        if(mShow || isAdded() || isVisible()) return;
        mShow = true;
        FragmentTransaction ft = manager.beginTransaction();
        // A fragment already using this tag is removed in the same transaction, so the new one
        // takes its place.
        Fragment prev = manager.findFragmentByTag(tag);
        if(prev != null) {
            ft.remove(prev);
        }
        try {
            // The flags are set before add, so the base class sees the same state super.show()
            // would have left.
            reflectField();
            ft.add(this, tag);
            // Allowing state loss lets the show commit even after the activity has saved its
            // state.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            dismissAllowingStateLoss();
        }
    }

    // Sets DialogFragment's private show-state flags, since the fragment is added without calling super.show().
    private void reflectField() {
        try {
            Class<DialogFragment> clz = DialogFragment.class;
            Field mDismissed = clz.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = clz.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Routing here means dismiss does not throw when called after state is saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog created, turning showsDialog off before super runs makes the base class
        // handle this as a plain embedded fragment.
        if(getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Detached or hidden fragments are skipped without dismissing.
        if(isDetached() || isHidden()) return;
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShow() {
        return mShow;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after super, so once dismissal finishes isShow returns false and show can run
        // again.
        mShow = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShow = false;
    }

    @Nullable
    @Override
    public ComponentHelper getComponentHelp() {
        // Each host accessor returns null unless the activity is a BaseActivity, in which case it
        // returns the activity's same-named method's result.
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getComponentHelp();
        }
        return null;
    }

    @Nullable
    @Override
    public Component getComponent() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getComponent();
        }
        return null;
    }

    @Nullable
    @Override
    public PostComponentBus getPostComponentBus() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getPostComponentBus();
        }
        return null;
    }

    @Override
    public ComponentWrapper getWrapper() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getWrapper();
        }
        return null;
    }
}
