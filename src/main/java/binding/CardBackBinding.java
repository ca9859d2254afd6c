/*
 * Binds a ConstraintLayout-rooted layout and exposes an ExtendTouchContainer as back and a
 * SocialCardView as card. Both inflate overloads end in bind, which requires the back, card and
 * tvTitle ids in that order. If one is missing, bind throws a NullPointerException naming the
 * first absent one.
 */
package binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;


import sg.bigo.fire.R;
import sg.bigo.fire.socialserviceapi.social.view.SocialCardView;
import sg.bigo.fire.widget.ExtendTouchContainer;

public final class CardBackBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ExtendTouchContainer back;

    @NonNull
    public final SocialCardView card;

    public CardBackBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ExtendTouchContainer back,
        @NonNull SocialCardView card,
        @NonNull TextView tvTitle
    ) {

        this.rootView = rootView;
        this.back = back;
        this.card = card;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        return rootView;
    }

    @NonNull
    public static CardBackBinding inflate(@NonNull LayoutInflater inflater) {

        // With no parent, the root's layout attributes are not turned into LayoutParams and the
        // view is left detached; the caller must add it to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardBackBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {

        // addView is called on parent directly, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.aa, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardBackBinding bind(@NonNull View rootView) {

        // id tracks the lookup in progress; a break leaves it set to the missing view's id for the
        // message below.
        int id;
        missingId:
        {
            id = R.id.back;
            ExtendTouchContainer back = (ExtendTouchContainer) ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.card;
            SocialCardView card = (SocialCardView) ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast assumes a ConstraintLayout root; a layout with another root type
            // throws ClassCastException here.
            return new CardBackBinding((ConstraintLayout) rootView, back, card,
                tvTitle
            );
        }
        // Only reached through a break; the resource name of id makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
