/*
 * Wraps the message_list layout, exposing its RecyclerView and CollegeSwipeRefreshLayout under a
 * ConstraintLayout root. Either inflate overload creates the tree and calls bind, which looks up
 * messageRv and then swipeRefreshLayout and throws naming the first one it cannot find.
 */
package app.binding4;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout;

public final class MessageListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView messageRv;

  @NonNull
  public final CollegeSwipeRefreshLayout swipeRefreshLayout;

  public MessageListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView messageRv,
      @NonNull CollegeSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.messageRv = messageRv;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a detached tree: passes a null parent and false, so addView is skipped and no
   * parent is needed.
   */
  @NonNull
  public static MessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; attachment happens through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.messageRv;
      RecyclerView messageRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (messageRv == null) {
        break missingId;
      }

      // Looked up second, so when both views are missing the exception names messageRv.
      id = R.id.swipeRefreshLayout;
      CollegeSwipeRefreshLayout swipeRefreshLayout = (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new MessageListBinding((ConstraintLayout) rootView, messageRv, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
