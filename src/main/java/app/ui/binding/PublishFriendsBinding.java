/*
 * Gives typed access to a layout's ConstraintLayout root, its publish button container, its
 * friends RecyclerView and its publish label. inflate builds the view tree and passes it to bind,
 * which looks up each child by id and throws as soon as one is absent, so a returned binding never
 * holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.ExtendTouchContainer;

public final class PublishFriendsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExtendTouchContainer btnPublish;

  @NonNull
  public final RecyclerView rvFriends;

  @NonNull
  public final TextView tvPublish;

  public PublishFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendTouchContainer btnPublish, @NonNull RecyclerView rvFriends,
      @NonNull TextView tvPublish) {
    this.rootView = rootView;
    this.btnPublish = btnPublish;
    this.rvFriends = rvFriends;
    this.tvPublish = tvPublish;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublishFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the layout's own root, which bind needs;
    // parent still supplies layout params, and when attachToParent is true parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.c_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublishFriendsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id last tried, so a failed check breaks out with it still set; if
    // btn_publish is found but rv_friends is not, the message names rv_friends.
    missingId: {
      id = R.id.btn_publish;
      ExtendTouchContainer btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.rv_friends;
      RecyclerView rvFriends = ViewBindings.findChildViewById(rootView, id);
      if (rvFriends == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      return new PublishFriendsBinding((ConstraintLayout) rootView, btnPublish, rvFriends,
          tvPublish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
