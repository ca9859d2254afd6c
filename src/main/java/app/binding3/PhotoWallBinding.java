package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

/**
 * Binding for R.layout.photo_wall: the photo wall page: top bar, the card stack,
     the score hint and the score buttons.
 */
public final class PhotoWallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PhotoTopBarBinding topBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmojiScoreBinding markHint;

  @NonNull
  public final ScoreButtonsBinding layoutScore;

  private PhotoWallBinding(@NonNull LinearLayout rootView, @NonNull PhotoTopBarBinding topBar,
      @NonNull RecyclerView recyclerView, @NonNull EmojiScoreBinding markHint,
          @NonNull ScoreButtonsBinding layoutScore) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.recyclerView = recyclerView;
    this.markHint = markHint;
    this.layoutScore = layoutScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.photo_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoWallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topBar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      PhotoTopBarBinding binding_topBar = PhotoTopBarBinding.bind(topBar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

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

      return new PhotoWallBinding((LinearLayout) rootView, binding_topBar, recyclerView,
          binding_markHint, binding_layoutScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
