/*
 * Binds the post_cards layout, a ConstraintLayout with a close icon, three post icons and three
 * click-area views, and throws as soon as any of them is missing. inflate inflates without
 * attaching, adds the root to parent only when asked, then calls bind. bind looks each child up by
 * id in a fixed order, starting with iv_close and ending with post_card_normal_click_area. The
 * fields expose the root, the close icon and the three click areas.
 */
package viewbinding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;


public final class PostCardsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View postBroadcastClickArea;

  @NonNull
  public final View postCardGroupClickArea;

  @NonNull
  public final View postCardNormalClickArea;

  public PostCardsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivPostBroadcast, @NonNull ImageView ivPostCardGroup,
      @NonNull ImageView ivPostCardNormal, @NonNull View postBroadcastClickArea,
      @NonNull View postCardGroupClickArea, @NonNull View postCardNormalClickArea) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.postBroadcastClickArea = postBroadcastClickArea;
    this.postCardGroupClickArea = postCardGroupClickArea;
    this.postCardNormalClickArea = postCardNormalClickArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.post_cards, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostCardsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step writes its id before searching, so a break leaves exactly that id behind; for
    // example, if iv_close is found but iv_post_broadcast is not, the message names
    // iv_post_broadcast and the remaining five ids are never searched.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_post_broadcast;
      ImageView ivPostBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (ivPostBroadcast == null) {
        break missingId;
      }

      id = R.id.iv_post_card_group;
      ImageView ivPostCardGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivPostCardGroup == null) {
        break missingId;
      }

      id = R.id.iv_post_card_normal;
      ImageView ivPostCardNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivPostCardNormal == null) {
        break missingId;
      }

      id = R.id.post_broadcast_click_area;
      View postBroadcastClickArea = ViewBindings.findChildViewById(rootView, id);
      if (postBroadcastClickArea == null) {
        break missingId;
      }

      id = R.id.post_card_group_click_area;
      View postCardGroupClickArea = ViewBindings.findChildViewById(rootView, id);
      if (postCardGroupClickArea == null) {
        break missingId;
      }

      id = R.id.post_card_normal_click_area;
      View postCardNormalClickArea = ViewBindings.findChildViewById(rootView, id);
      if (postCardNormalClickArea == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new PostCardsBinding((ConstraintLayout) rootView, ivClose, ivPostBroadcast,
          ivPostCardGroup, ivPostCardNormal, postBroadcastClickArea, postCardGroupClickArea,
          postCardNormalClickArea);
    }
    // getResourceName turns the numeric id into its full resource name so the message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
