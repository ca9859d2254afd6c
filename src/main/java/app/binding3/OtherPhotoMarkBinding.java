package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

/**
 * Binding for R.layout.other_photo_mark: marking one photo of another user: the photo card or the load state, the score buttons and the score hint.
 */
public final class OtherPhotoMarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MarkPhotoCardBinding layoutPhoto;

  @NonNull
  public final LoadStatusBinding layoutStatus;

  @NonNull
  public final EmojiScoreBinding markHint;

  @NonNull
  public final ScoreButtonsBinding layoutScore;

  private OtherPhotoMarkBinding(@NonNull LinearLayout rootView,
      @NonNull MarkPhotoCardBinding layoutPhoto, @NonNull LoadStatusBinding layoutStatus,
          @NonNull EmojiScoreBinding markHint, @NonNull ScoreButtonsBinding layoutScore) {
    this.rootView = rootView;
    this.layoutPhoto = layoutPhoto;
    this.layoutStatus = layoutStatus;
    this.markHint = markHint;
    this.layoutScore = layoutScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherPhotoMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherPhotoMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.other_photo_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherPhotoMarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutPhoto;
      View layoutPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoto == null) {
        break missingId;
      }
      MarkPhotoCardBinding binding_layoutPhoto = MarkPhotoCardBinding.bind(layoutPhoto);

      id = R.id.layoutStatus;
      View layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }
      LoadStatusBinding binding_layoutStatus = LoadStatusBinding.bind(layoutStatus);

      id = R.id.markHint;
      View markHint = ViewBindings.findChildViewById(rootView, id);
      if (markHint == null) {
        break missingId;
      }
      EmojiScoreBinding binding_markHint = EmojiScoreBinding.bind(markHint);

      id = R.id.layoutScore;
      View layoutScore = ViewBindings.findChildViewById(rootView, id);
      if (layoutScore == null) {
        break missingId;
      }
      ScoreButtonsBinding binding_layoutScore = ScoreButtonsBinding.bind(layoutScore);

      return new OtherPhotoMarkBinding((LinearLayout) rootView, binding_layoutPhoto,
          binding_layoutStatus, binding_markHint, binding_layoutScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
