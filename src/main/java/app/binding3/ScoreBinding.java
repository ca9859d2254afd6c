/*
 * Gives typed access to a score image and a score text inside an already-inflated
 * ConstraintLayout. There is no inflate method, so the caller supplies the root view to bind,
 * which finds both children by id.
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

public final class ScoreBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivScore;

  @NonNull
  public final TextView tvScore;

  public ScoreBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivScore,
      @NonNull TextView tvScore) {
    this.root = rootView;
    this.ivScore = ivScore;
    this.tvScore = tvScore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView must be a ConstraintLayout for the cast at the end of this method; any other type
   * throws ClassCastException.
   */
  @NonNull
  public static ScoreBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.iv_score;
      ImageView ivScore = ViewBindings.findChildViewById(rootView, id);
      if (ivScore == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      return new ScoreBinding((ConstraintLayout) rootView, ivScore, tvScore);
    }
    // For example, when tv_score is missing, id holds R.id.tv_score and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
