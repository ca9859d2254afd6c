/*
 * Holds typed references to the views of the comment_item layout so callers reach them through
 * final fields instead of repeated id lookups. inflate builds the tree from R.layout.comment_item,
 * adds it to a parent only when asked, and hands the root to bind. bind looks up each of the
 * fifteen child ids in a fixed order and either builds the binding or throws an exception naming
 * the first id it could not find. Every field is set once in the constructor, so a binding always
 * reflects the one tree it was bound to.
 */
package app.binding4;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.control.BigoSvgaView;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * Implements ViewBinding so generic code can get the root through getRoot without knowing which
 * layout it is.
 */
public final class CommentItemBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the passed view to ConstraintLayout, so the layout's top
   * element must be one or the cast throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView actionTv;

  @NonNull
  public final HelloImageView avatarIv;

  @NonNull
  public final View commentClickArea;

  @NonNull
  public final ImageView commentIv;

  @NonNull
  public final TextView commentTv;

  @NonNull
  public final BigoSvgaView likeAnimView;

  @NonNull
  public final View likeClickArea;

  @NonNull
  public final ImageView likeIv;

  @NonNull
  public final TextView likeTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView otherCommentTv;

  /**
   * A nested ConstraintLayout inside the root, separate from rootView and bound by its own id.
   */
  @NonNull
  public final ConstraintLayout postContentCl;

  @NonNull
  public final TextView postOrCommentContentTv;

  @NonNull
  public final HelloImageView postPictureIv;

  @NonNull
  public final TextView timeTv;

  /**
   * Stores the given views without checking them; bind is the path that ensures each argument is
   * non-null and came from the same tree.
   */
  public CommentItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionTv,
      @NonNull HelloImageView avatarIv, @NonNull View commentClickArea,
      @NonNull ImageView commentIv, @NonNull TextView commentTv, @NonNull BigoSvgaView likeAnimView,
      @NonNull View likeClickArea, @NonNull ImageView likeIv, @NonNull TextView likeTv,
      @NonNull TextView nameTv, @NonNull TextView otherCommentTv,
      @NonNull ConstraintLayout postContentCl, @NonNull TextView postOrCommentContentTv,
      @NonNull HelloImageView postPictureIv, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.actionTv = actionTv;
    this.avatarIv = avatarIv;
    this.commentClickArea = commentClickArea;
    this.commentIv = commentIv;
    this.commentTv = commentTv;
    this.likeAnimView = likeAnimView;
    this.likeClickArea = likeClickArea;
    this.likeIv = likeIv;
    this.likeTv = likeTv;
    this.nameTv = nameTv;
    this.otherCommentTv = otherCommentTv;
    this.postContentCl = postContentCl;
    this.postOrCommentContentTv = postOrCommentContentTv;
    this.postPictureIv = postPictureIv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes attachToParent as false to the inflater so the parent only supplies layout params, then
   * adds the root itself when requested; attachToParent true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so the same lookups apply whether or not the tree is
    // attached.
    return bind(root);
  }

  /**
   * Finds each view by id under rootView and casts it to its declared type; a view with the right
   * id but the wrong class throws ClassCastException instead of taking the missing-view path.
   */
  @NonNull
  public static CommentItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that failed; for
      // example, if actionTv and avatarIv are found but commentClickArea is not, the exception
      // names R.id.commentClickArea.
      id = R.id.actionTv;
      TextView actionTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionTv == null) {
        break missingId;
      }

      id = R.id.avatarIv;
      HelloImageView avatarIv = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.commentClickArea;
      View commentClickArea = ViewBindings.findChildViewById(rootView, id);
      if (commentClickArea == null) {
        break missingId;
      }

      id = R.id.commentIv;
      ImageView commentIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (commentIv == null) {
        break missingId;
      }

      id = R.id.commentTv;
      TextView commentTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commentTv == null) {
        break missingId;
      }

      id = R.id.likeAnimView;
      BigoSvgaView likeAnimView = (BigoSvgaView) ViewBindings.findChildViewById(rootView, id);
      if (likeAnimView == null) {
        break missingId;
      }

      id = R.id.likeClickArea;
      View likeClickArea = ViewBindings.findChildViewById(rootView, id);
      if (likeClickArea == null) {
        break missingId;
      }

      id = R.id.likeIv;
      ImageView likeIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (likeIv == null) {
        break missingId;
      }

      id = R.id.likeTv;
      TextView likeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (likeTv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.otherCommentTv;
      TextView otherCommentTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (otherCommentTv == null) {
        break missingId;
      }

      id = R.id.postContentCl;
      ConstraintLayout postContentCl = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (postContentCl == null) {
        break missingId;
      }

      id = R.id.postOrCommentContentTv;
      TextView postOrCommentContentTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (postOrCommentContentTv == null) {
        break missingId;
      }

      id = R.id.postPictureIv;
      HelloImageView postPictureIv = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (postPictureIv == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast of the root is the last check.
      return new CommentItemBinding((ConstraintLayout) rootView, actionTv, avatarIv,
          commentClickArea, commentIv, commentTv, likeAnimView, likeClickArea, likeIv, likeTv,
          nameTv, otherCommentTv, postContentCl, postOrCommentContentTv, postPictureIv, timeTv);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
