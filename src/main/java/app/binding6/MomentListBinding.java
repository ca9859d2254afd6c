/*
 * Binds the moment_list layout, a FixDragLayout root with a RecyclerView child exposed as
 * momentRecycleView. Both inflate overloads inflate the layout, optionally attach it and end in
 * bind. bind resolves the child by id and either builds the binding or throws with the child's
 * resource name. No state is kept beyond the two final view references.
 */
package app.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.FixDragLayout;

public final class MomentListBinding implements ViewBinding {
  @NonNull
  public final FixDragLayout rootView;

  @NonNull
  public final RecyclerView momentRecycleView;

  public MomentListBinding(@NonNull FixDragLayout rootView,
      @NonNull RecyclerView momentRecycleView) {
    this.rootView = rootView;
    this.momentRecycleView = momentRecycleView;
  }

  @Override
  @NonNull
  public FixDragLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params even though attachment is left to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.moment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.momentRecycleView;
      RecyclerView momentRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (momentRecycleView == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a missing child is reported before a
      // wrong root type would be.
      return new MomentListBinding((FixDragLayout) rootView, momentRecycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
