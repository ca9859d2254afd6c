/*
 * Wraps an existing tab view, a ConstraintLayout holding a badge view and a title text, for direct
 * field access. Only bind is offered, so callers supply a view inflated elsewhere; it checks the
 * badge first, then the title, and throws a NullPointerException naming whichever id is missing
 * first.
 */
package app.binding5;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.BadgeView;

public final class TabItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BadgeView tabRedPoint;

  @NonNull
  public final TextView tabTitle;

  public TabItemBinding(@NonNull ConstraintLayout rootView, @NonNull BadgeView tabRedPoint,
      @NonNull TextView tabTitle) {
    this.rootView = rootView;
    this.tabRedPoint = tabRedPoint;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so a failed search leaves the matching id for the error
      // message.
      id = R.id.tab_red_point;
      BadgeView tabRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (tabRedPoint == null) {
        break missingId;
      }

      id = R.id.tab_title;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      // The root cast requires the view passed in to be a ConstraintLayout.
      return new TabItemBinding((ConstraintLayout) rootView, tabRedPoint, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
