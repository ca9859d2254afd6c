/*
 * Binds a layout whose root is itself a SocialCardView, with no child lookups. bind casts the root
 * and exposes the same object as both rootView and card.
 */
package binding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import sg.bigo.fire.R;
import sg.bigo.fire.socialserviceapi.social.view.SocialCardView;

public final class SocialCardBinding implements ViewBinding {

    @NonNull
    public final SocialCardView rootView;

    @NonNull
    public final SocialCardView card;

    public SocialCardBinding(@NonNull SocialCardView rootView, @NonNull SocialCardView card) {

        this.rootView = rootView;
        this.card = card;
    }

    @Override
    @NonNull
    public SocialCardView getRoot() {

        return rootView;
    }

    @NonNull
    public static SocialCardBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {

        // addView is called only after inflation, so attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.e0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SocialCardBinding bind(@NonNull View rootView) {

        // The NonNull annotation is not enforced at runtime. This check gives a null root a
        // NullPointerException with the message rootView, instead of producing a binding with null
        // fields, since casting null does not fail.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // card and rootView end up as the same object; a root of any other type throws
        // ClassCastException here.
        SocialCardView card = (SocialCardView) rootView;

        return new SocialCardBinding((SocialCardView) rootView, card);
    }
}
