/*
 * Binds a ConstraintLayout-rooted layout and exposes a HelloImageView, a ComposeView, a
 * RecyclerView and a CollegeSwipeRefreshLayout under field names that differ from their layout
 * ids. inflate creates the tree, and bind looks up six ids in order. If one is absent, bind throws
 * a NullPointerException carrying the resource name of the first missing id. The constructor maps
 * its id-named parameters onto the shorter field names.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;


import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout;

public final class ConstellationBellBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Holds the view whose layout id is constellationBellSwitch; the field name does not match
     * that id.
     */
    @NonNull
    public final HelloImageView bellSwitch;

    /**
     * Holds the view whose layout id is constellationBellSwitchDialog.
     */
    @NonNull
    public final ComposeView bellSwitchDialog;

    /**
     * Found under the id recycleView, spelled differently from this field name.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Found under the id swipeRefreshLayout.
     */
    @NonNull
    public final CollegeSwipeRefreshLayout swipeRefresh;

    public ConstellationBellBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull HelloImageView constellationBellSwitch,
        @NonNull ComposeView constellationBellSwitchDialog,
        @NonNull RecyclerView recycleView,
        @NonNull CollegeSwipeRefreshLayout swipeRefreshLayout,
        @NonNull TextView title,
        @NonNull ConstraintLayout titleBar
    ) {

        this.rootView = rootView;
        this.bellSwitch = constellationBellSwitch;
        this.bellSwitchDialog = constellationBellSwitchDialog;
        this.recyclerView = recycleView;
        this.swipeRefresh = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        return rootView;
    }

    @NonNull
    public static ConstellationBellBinding inflate(@NonNull LayoutInflater inflater) {

        // No parent: the inflated root gets no parent-derived LayoutParams and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstellationBellBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {

        // Inflation never attaches directly. The optional addView afterwards needs parent to be
        // non-null.
        View root = inflater.inflate(R.layout.c4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstellationBellBinding bind(@NonNull View rootView) {

        // id keeps the lookup in progress so the failure path after the block names the first
        // absent view.
        int id;
        missingId:
        {
            id = R.id.constellationBellSwitch;
            HelloImageView constellationBellSwitch = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (constellationBellSwitch == null) {
                break missingId;
            }

            id = R.id.constellationBellSwitchDialog;
            ComposeView constellationBellSwitchDialog = (ComposeView) ViewBindings.findChildViewById(rootView, id);
            if (constellationBellSwitchDialog == null) {
                break missingId;
            }

            // The lookup uses the layout's spelling recycleView, not the field name.
            id = R.id.recycleView;
            RecyclerView recycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            CollegeSwipeRefreshLayout swipeRefreshLayout = (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The last two lookups are required like the rest; if either is absent, binding fails
            // even after the four exposed views were found.
            id = R.id.titleBar;
            ConstraintLayout titleBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // Reached only when all six views exist. rootView is cast to ConstraintLayout here,
            // and any other root type throws ClassCastException.
            return new ConstellationBellBinding(
                (ConstraintLayout) rootView, constellationBellSwitch,
                constellationBellSwitchDialog, recycleView, swipeRefreshLayout, title, titleBar
            );
        }
        // Only a break gets here; the id is turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
