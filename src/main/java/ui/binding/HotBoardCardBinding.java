/*
 * Binds a layout whose ConstraintLayout root wraps a HotBoardCardView. inflate inflates the layout
 * and forwards to bind, which resolves hotCardView by id and wraps it together with the root. A
 * missing view leads to a NullPointerException that carries the resource name of its id.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.radar.view.HotBoardCardView;

/**
 * <p>{@code i4.xml} 热门榜 的 BINDING。</p>
 */
public final class HotBoardCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HotBoardCardView hotCardView;

  public HotBoardCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull HotBoardCardView hotCardView) {
    this.rootView = rootView;
    this.hotCardView = hotCardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotBoardCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so it still gets layout params from parent; a true
    // attachToParent then adds it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.i4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotBoardCardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming it.
    int id;
    missingId: {
      id = R.id.hotCardView;
      HotBoardCardView hotCardView = ViewBindings.findChildViewById(rootView, id);
      if (hotCardView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new HotBoardCardBinding((ConstraintLayout) rootView, hotCardView);
    }
    // Reached only by the break, so id holds R.id.hotCardView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
