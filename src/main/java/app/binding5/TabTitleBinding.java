/*
 * Wraps an already-inflated tab title view. bind finds the large and normal title texts by ID and
 * returns a holder over the ConstraintLayout root. Only bind is offered, so callers supply a root
 * they inflated themselves.
 */
package app.binding5;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;

public final class TabTitleBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final TextView bigTabTitle;

  public final TextView tabTitle;

  public TabTitleBinding(ConstraintLayout rootView, TextView bigTabTitle, TextView tabTitle) {
    this.rootView = rootView;
    this.bigTabTitle = bigTabTitle;
    this.tabTitle = tabTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabTitleBinding bind(@NonNull View rootView) {
    int id;
    // big_tab_title is checked first, so if both views are absent, only it is named in the thrown
    // NullPointerException.
    missingId: {
      id = R.id.big_tab_title;
      TextView bigTabTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bigTabTitle == null) {
        break missingId;
      }

      id = R.id.tab_title;
      TextView tabTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout.
      return new TabTitleBinding((ConstraintLayout) rootView, bigTabTitle, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
