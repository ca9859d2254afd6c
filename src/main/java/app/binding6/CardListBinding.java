/*
 * Wraps an inflated card_list layout whose root is a FixDragLayout and exposes its RecyclerView
 * child. The inflate methods create the view and pass it to bind. Callers can also call bind
 * directly on an existing view. bind finds the child once and throws if it is absent, so a
 * constructed binding always holds both views.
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

public final class CardListBinding implements ViewBinding {
  @NonNull
  public final FixDragLayout rootView;

  @NonNull
  public final RecyclerView cardRecycleView;

  public CardListBinding(@NonNull FixDragLayout rootView,
      @NonNull RecyclerView cardRecycleView) {
    this.rootView = rootView;
    this.cardRecycleView = cardRecycleView;
  }

  @Override
  @NonNull
  public FixDragLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from the
    // parent without adding the view. The next lines add it only when asked, and then parent must
    // be non-null.
    View root = inflater.inflate(R.layout.card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardRecycleView;
      RecyclerView cardRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (cardRecycleView == null) {
        break missingId;
      }

      return new CardListBinding((FixDragLayout) rootView, cardRecycleView);
    }
    // Reached only through the break, so id still holds the id whose lookup returned null and the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
