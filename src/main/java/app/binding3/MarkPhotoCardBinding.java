package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * Binding for R.layout.mark_photo_card: the photo being marked: the picture, the owner's school,
     like and more buttons, like and mark counts.
 */
public final class MarkPhotoCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HelloImageView photoCard;

  @NonNull
  public final TextView schoolText;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView markNum;

  @NonNull
  public final ImageView moreButton;

  private MarkPhotoCardBinding(@NonNull LinearLayout rootView, @NonNull HelloImageView photoCard,
      @NonNull TextView schoolText, @NonNull ImageView likeButton, @NonNull TextView likeCount,
          @NonNull TextView markNum, @NonNull ImageView moreButton) {
    this.rootView = rootView;
    this.photoCard = photoCard;
    this.schoolText = schoolText;
    this.likeButton = likeButton;
    this.likeCount = likeCount;
    this.markNum = markNum;
    this.moreButton = moreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkPhotoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkPhotoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mark_photo_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkPhotoCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.photoCard;
      HelloImageView photoCard = ViewBindings.findChildViewById(rootView, id);
      if (photoCard == null) {
        break missingId;
      }

      id = R.id.schoolText;
      TextView schoolText = ViewBindings.findChildViewById(rootView, id);
      if (schoolText == null) {
        break missingId;
      }

      id = R.id.likeButton;
      ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.likeCount;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.markNum;
      TextView markNum = ViewBindings.findChildViewById(rootView, id);
      if (markNum == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      return new MarkPhotoCardBinding((LinearLayout) rootView, photoCard, schoolText, likeButton,
          likeCount, markNum, moreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
