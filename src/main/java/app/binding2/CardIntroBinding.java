/*
 * Gives typed access to a small card layout that has a title text and an introduction text.
 * inflate builds the tree and hands the root to bind. bind requires both text views and throws on
 * the first one that is absent, naming its ID. The card's parent reference is the root itself.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class CardIntroBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cardTitle;

  /**
   * The same object as rootView, taken by casting the root in bind, not found by ID.
   */
  @NonNull
  public final ConstraintLayout imCardParent;

  @NonNull
  public final TextView introduce;

  public CardIntroBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cardTitle,
      @NonNull ConstraintLayout imCardParent, @NonNull TextView introduce) {
    this.rootView = rootView;
    this.cardTitle = cardTitle;
    this.imCardParent = imCardParent;
    this.introduce = introduce;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardTitle;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      // This cast runs between the two lookups. A root that is not a ConstraintLayout throws
      // ClassCastException even when introduce is also absent.
      ConstraintLayout imCardParent = (ConstraintLayout) rootView;

      id = R.id.introduce;
      TextView introduce = ViewBindings.findChildViewById(rootView, id);
      if (introduce == null) {
        break missingId;
      }

      return new CardIntroBinding((ConstraintLayout) rootView, cardTitle, imCardParent, introduce);
    }
    // id still holds the ID of the failed lookup, so the message names cardTitle or introduce
    // depending on which was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
