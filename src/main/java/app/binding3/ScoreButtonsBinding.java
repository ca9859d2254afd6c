/*
 * Binds a panel holding a cancel text and five score buttons, where each score button is exposed
 * as a nested ScoreBinding. bind finds each child by ID and stops at the first one missing.
 * Otherwise it passes the found view to ScoreBinding.bind, so each score field holds a nested
 * binding rather than a raw view. The nested binds run in the order eight, nine, seven, six, ten,
 * interleaved with the ID checks.
 */
package app.binding3;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class ScoreButtonsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ScoreBinding btnScoreEight;

  @NonNull
  public final ScoreBinding btnScoreNine;

  @NonNull
  public final ScoreBinding btnScoreSeven;

  @NonNull
  public final ScoreBinding btnScoreSix;

  @NonNull
  public final ScoreBinding btnScoreTen;

  public ScoreButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull ScoreBinding btnScoreEight, @NonNull ScoreBinding btnScoreNine,
      @NonNull ScoreBinding btnScoreSeven, @NonNull ScoreBinding btnScoreSix,
      @NonNull ScoreBinding btnScoreTen) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnScoreEight = btnScoreEight;
    this.btnScoreNine = btnScoreNine;
    this.btnScoreSeven = btnScoreSeven;
    this.btnScoreSix = btnScoreSix;
    this.btnScoreTen = btnScoreTen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScoreButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cancel view is checked first, so a missing cancel view is reported before any score
      // button.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_score_eight;
      // Typed as a plain View because it is not stored itself. It is checked for null before
      // ScoreBinding.bind receives it, so a missing child ends in this method's own error message.
      View btnScoreEight = ViewBindings.findChildViewById(rootView, id);
      if (btnScoreEight == null) {
        break missingId;
      }
      // Runs before the next lookup, so any failure inside the nested bind surfaces before the
      // remaining score buttons are searched.
      ScoreBinding binding_btnScoreEight = ScoreBinding.bind(btnScoreEight);

      id = R.id.btn_score_nine;
      View btnScoreNine = ViewBindings.findChildViewById(rootView, id);
      if (btnScoreNine == null) {
        break missingId;
      }
      ScoreBinding binding_btnScoreNine = ScoreBinding.bind(btnScoreNine);

      id = R.id.btn_score_seven;
      View btnScoreSeven = ViewBindings.findChildViewById(rootView, id);
      if (btnScoreSeven == null) {
        break missingId;
      }
      ScoreBinding binding_btnScoreSeven = ScoreBinding.bind(btnScoreSeven);

      id = R.id.btn_score_six;
      View btnScoreSix = ViewBindings.findChildViewById(rootView, id);
      if (btnScoreSix == null) {
        break missingId;
      }
      ScoreBinding binding_btnScoreSix = ScoreBinding.bind(btnScoreSix);

      id = R.id.btn_score_ten;
      View btnScoreTen = ViewBindings.findChildViewById(rootView, id);
      if (btnScoreTen == null) {
        break missingId;
      }
      ScoreBinding binding_btnScoreTen = ScoreBinding.bind(btnScoreTen);

      return new ScoreButtonsBinding((ConstraintLayout) rootView, btnCancel,
          binding_btnScoreEight, binding_btnScoreNine, binding_btnScoreSeven, binding_btnScoreSix,
          binding_btnScoreTen);
    }
    // id still holds the ID of the missing cancel or score child, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
