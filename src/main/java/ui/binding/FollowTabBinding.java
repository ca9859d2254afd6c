package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;

import n4.a_2;
import n4.b_2;
import sg.bigo.fire.R;

public final class FollowTabBinding implements a_2 {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TabLayout followTabLayout;

  public FollowTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout followTabLayout) {
    this.rootView = rootView;
    this.followTabLayout = followTabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout b() {
    return rootView;
  }

  /**
   * Inflates i7 without attaching, so a non-null parent only supplies layout params.
   * attachToParent true adds the view afterwards and needs a non-null parent.
   */
  @NonNull
  public static FollowTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.i7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowTabBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming it.
    int id;
    // Throws NullPointerException naming follow_tab_layout if the tab layout is absent. A root
    // that is not a ConstraintLayout throws ClassCastException instead.
    missingId: {
      id = R.id.follow_tab_layout;
      TabLayout followTabLayout = b_2.a(rootView, id);
      if (followTabLayout == null) {
        break missingId;
      }

      return new FollowTabBinding((ConstraintLayout) rootView, followTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
