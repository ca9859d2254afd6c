/*
 * Binds the top_bar_relation layout, a LinearLayout root holding a CommonTopBar, a
 * NetworkActionBar and a FrameLayout container. The top bar and the container are exposed as
 * fields. bind checks the three children in the order appBar, networkBar, relationContainer and
 * builds the binding only if all are found. Otherwise it throws with the resource name of the
 * first missing id.
 */
package app.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.component.networkbar.NetworkActionBar;
import sg.bigo.fire.ui.CommonTopBar;

public final class TopBarRelationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CommonTopBar appBar;

  @NonNull
  public final FrameLayout relationContainer;

  public TopBarRelationBinding(@NonNull LinearLayout rootView, @NonNull CommonTopBar appBar,
      @NonNull NetworkActionBar networkBar, @NonNull FrameLayout relationContainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.relationContainer = relationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarRelationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopBarRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given, the inflater uses it only to build layout params. addView below does
    // any attaching.
    View root = inflater.inflate(R.layout.top_bar_relation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBarRelationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBar;
      CommonTopBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.networkBar;
      NetworkActionBar networkBar = ViewBindings.findChildViewById(rootView, id);
      if (networkBar == null) {
        break missingId;
      }

      id = R.id.relationContainer;
      FrameLayout relationContainer = ViewBindings.findChildViewById(rootView, id);
      if (relationContainer == null) {
        break missingId;
      }

      // The cast runs after all three lookups, so a wrong root type surfaces as ClassCastException
      // only once every child has been found.
      return new TopBarRelationBinding((LinearLayout) rootView, appBar, networkBar,
          relationContainer);
    }
    // Resolving the name uses rootView's Resources. An id with no resource entry would make
    // getResourceName throw Resources.NotFoundException in place of this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
