/*
 * Binds a ranking card: a ConstraintLayout root holding photo and qrcode images, a like count, and
 * rank and score texts, eight of which are kept as fields. bind looks up ten child IDs in a fixed
 * order and leaves the labeled block at the first null. It then throws NullPointerException
 * carrying the resource name of that ID. There is no inflate method, so the root must come from an
 * already inflated matching layout.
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
import sg.bigo.fire.ui.image.HelloImageView;

public final class RankCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final HelloImageView photo;

  @NonNull
  public final HelloImageView qrcode;

  @NonNull
  public final TextView tvLikedNum;

  @NonNull
  public final TextView tvLongPress;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvScoreText;

  /**
   * Eleven views come in. shadow and tvCompus are required by bind but not stored, so they are
   * reachable only through rootView.
   */
  public RankCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLike,
      @NonNull HelloImageView photo, @NonNull HelloImageView qrcode, @NonNull TextView shadow,
      @NonNull TextView tvCompus, @NonNull TextView tvLikedNum, @NonNull TextView tvLongPress,
      @NonNull TextView tvRank, @NonNull TextView tvScore, @NonNull TextView tvScoreText) {
    this.rootView = rootView;
    this.ivLike = ivLike;
    this.photo = photo;
    this.qrcode = qrcode;
    this.tvLikedNum = tvLikedNum;
    this.tvLongPress = tvLongPress;
    this.tvRank = tvRank;
    this.tvScore = tvScore;
    this.tvScoreText = tvScoreText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankCardBinding bind(@NonNull View rootView) {
    // The last assigned ID survives the break. For example, with tv_score and tv_score_text both
    // absent, the search stops at tv_score because it is checked first, and that name is reported.
    int id;
    missingId: {
      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.photo;
      HelloImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.qrcode;
      HelloImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.shadow;
      TextView shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.tv_compus;
      TextView tvCompus = ViewBindings.findChildViewById(rootView, id);
      if (tvCompus == null) {
        break missingId;
      }

      id = R.id.tv_liked_num;
      TextView tvLikedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikedNum == null) {
        break missingId;
      }

      id = R.id.tv_long_press;
      TextView tvLongPress = ViewBindings.findChildViewById(rootView, id);
      if (tvLongPress == null) {
        break missingId;
      }

      // tv_rank, tv_score and tv_score_text are checked last, so a layout missing one of them and
      // also an earlier view reports the earlier one.
      id = R.id.tv_rank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_score_text;
      TextView tvScoreText = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreText == null) {
        break missingId;
      }

      // Constructs only after all ten lookups succeed. The root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new RankCardBinding((ConstraintLayout) rootView, ivLike, photo, qrcode, shadow,
          tvCompus, tvLikedNum, tvLongPress, tvRank, tvScore, tvScoreText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
