/*
 * Gives typed access to the views of layout hg. Both inflate overloads end in bind, which resolves
 * fourteen child views by ID in a fixed order and stops at the first one that is absent. Only when
 * all fourteen are found does bind call the constructor, with the root cast to ConstraintLayout.
 * The binding stores the root and ten of those views in public final fields. The views add,
 * network_bar, tips_right_icon and topbar are required by bind but not kept, so taking one of them
 * out of the layout still makes bind throw.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.component.networkbar.NetworkActionBar;
import sg.bigo.fire.ui.CommonButton;
import sg.bigo.fire.ui.CommonTopBar;
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout;

/**
 * A view binding for the layout {@code hg}.
 */
public final class FeedAddBinding implements ViewBinding {

    /**
     * The root view of this binding.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The view at {@code id/btn_auth} inside the layout.
     */
    @NonNull
    public final CommonButton authButton;

    /**
     * The view at {@code id/btn_float_add} inside the layout.
     */
    @NonNull
    public final ImageView floatAddIcon;

    /**
     * The view at {@code id/frame_add} inside the layout.
     */
    @NonNull
    public final FrameLayout addFrame;

    /**
     * The view at {@code id/group_add_tips} inside the layout.
     */
    @NonNull
    public final Group addTipsGroup;

    /**
     * The view at {@code id/ll_need_auth} inside the layout.
     */
    @NonNull
    public final LinearLayout needAuthLayout;

    /**
     * The view at {@code id/refresh} inside the layout.
     */
    @NonNull
    public final CollegeSwipeRefreshLayout refresh;

    /**
     * The view at {@code id/rv} inside the layout.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The view at {@code id/tips_arrow_up} inside the layout.
     */
    @NonNull
    public final View tipsArrow;

    /**
     * The view at {@code id/tips_text} inside the layout.
     */
    @NonNull
    public final TextView tipsText;

    /**
     * The view at {@code id/tv_auth} inside the layout.
     */
    @NonNull
    public final TextView authText;

    /**
     * Parameters follow bind's lookup order. Only the ten views that have fields are assigned;
     * add, networkBar, tipsRightIcon and topbar are accepted and then dropped. Reached through
     * bind, none of the arguments can be null, because bind checks each one before calling.
     */
    public FeedAddBinding(@NonNull ConstraintLayout rootView, @NonNull View add,
            @NonNull CommonButton btnAuth, @NonNull ImageView btnFloatAdd,
            @NonNull FrameLayout frameAdd, @NonNull Group groupAddTips,
            @NonNull LinearLayout llNeedAuth, @NonNull NetworkActionBar networkBar,
            @NonNull CollegeSwipeRefreshLayout refresh, @NonNull RecyclerView rv,
            @NonNull View tipsArrowUp, @NonNull TextView tipsRightIcon, @NonNull TextView tipsText,
            @NonNull CommonTopBar topbar, @NonNull TextView tvAuth) {
        this.root = rootView;
        this.authButton = btnAuth;
        this.floatAddIcon = btnFloatAdd;
        this.addFrame = frameAdd;
        this.addTipsGroup = groupAddTips;
        this.needAuthLayout = llNeedAuth;
        this.refresh = refresh;
        this.recyclerView = rv;
        this.tipsArrow = tipsArrowUp;
        this.tipsText = tipsText;
        this.authText = tvAuth;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates a new instance of this binding.
     */
    @NonNull
    public static FeedAddBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-derived layout params and is not
        // attached. Callers that need sizing from a container should use the three-argument
        // overload.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new instance of this binding.
     */
    @NonNull
    public static FeedAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false still lets a non-null parent supply layout params for the
        // root. Attaching happens explicitly below, so parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.hg, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view hierarchy to a binding instance.
     */
    @NonNull
    public static FeedAddBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress. When a lookup returns null, the break leaves
        // this ID in place for the error message after the block.
        int id;
        missingId:
        {
            // The lookups run in a fixed order, and the first absent view decides the message. If
            // both btn_auth and tv_auth were missing, the message names btn_auth, because the
            // break happens before tv_auth is tried.
            id = R.id.add;
            View add = ViewBindings.findChildViewById(rootView, id);
            if (add == null) {
                break missingId;
            }

            id = R.id.btn_auth;
            // Each cast assumes the view with this ID has the declared class. A view of another
            // type surfaces as a ClassCastException, not as the missing-view message.
            CommonButton btnAuth = (CommonButton) ViewBindings.findChildViewById(rootView, id);
            if (btnAuth == null) {
                break missingId;
            }

            id = R.id.btn_float_add;
            ImageView btnFloatAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnFloatAdd == null) {
                break missingId;
            }

            id = R.id.frame_add;
            FrameLayout frameAdd = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameAdd == null) {
                break missingId;
            }

            id = R.id.group_add_tips;
            Group groupAddTips = (Group) ViewBindings.findChildViewById(rootView, id);
            if (groupAddTips == null) {
                break missingId;
            }

            id = R.id.ll_need_auth;
            LinearLayout llNeedAuth = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llNeedAuth == null) {
                break missingId;
            }

            id = R.id.network_bar;
            NetworkActionBar networkBar = (NetworkActionBar) ViewBindings.findChildViewById(rootView, id);
            if (networkBar == null) {
                break missingId;
            }

            id = R.id.refresh;
            CollegeSwipeRefreshLayout refresh = (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (refresh == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.tips_arrow_up;
            View tipsArrowUp = ViewBindings.findChildViewById(rootView, id);
            if (tipsArrowUp == null) {
                break missingId;
            }

            id = R.id.tips_right_icon;
            TextView tipsRightIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tipsRightIcon == null) {
                break missingId;
            }

            id = R.id.tips_text;
            TextView tipsText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tipsText == null) {
                break missingId;
            }

            id = R.id.topbar;
            CommonTopBar topbar = (CommonTopBar) ViewBindings.findChildViewById(rootView, id);
            if (topbar == null) {
                break missingId;
            }

            id = R.id.tv_auth;
            TextView tvAuth = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAuth == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups have succeeded. Casting rootView assumes the
            // layout's top element is a ConstraintLayout, so calling bind on any other view type
            // throws ClassCastException.
            return new FeedAddBinding((ConstraintLayout) rootView, add, btnAuth, btnFloatAdd,
                    frameAdd, groupAddTips, llNeedAuth, networkBar, refresh, rv, tipsArrowUp,
                    tipsRightIcon, tipsText, topbar, tvAuth);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the
        // NullPointerException text shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
