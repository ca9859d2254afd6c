/*
 * Gives typed access to an emoji image and a score text inside an already-inflated
 * ConstraintLayout. The class has no inflate method, so the caller builds the view tree and hands
 * its root to bind, which finds both children by id and creates a binding whose fields never
 * change afterwards.
 */
package app.binding3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class EmojiScoreBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView imageEmoji;

  @NonNull
  public final TextView textScore;

  public EmojiScoreBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageEmoji,
      @NonNull TextView textScore) {
    this.root = rootView;
    this.imageEmoji = imageEmoji;
    this.textScore = textScore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView must itself be a ConstraintLayout, because the constructor call casts it. Any other
   * type throws ClassCastException, but only after both child lookups have succeeded.
   */
  @NonNull
  public static EmojiScoreBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.image_emoji;
      ImageView imageEmoji = ViewBindings.findChildViewById(rootView, id);
      if (imageEmoji == null) {
        break missingId;
      }

      id = R.id.text_score;
      TextView textScore = ViewBindings.findChildViewById(rootView, id);
      if (textScore == null) {
        break missingId;
      }

      return new EmojiScoreBinding((ConstraintLayout) rootView, imageEmoji, textScore);
    }
    // id still holds the last id tried. For example, if image_emoji exists but text_score does
    // not, the message names text_score.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
