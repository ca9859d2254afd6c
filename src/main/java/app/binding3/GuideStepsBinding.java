/*
 * Binds a multi-step guide layout whose root must be a ConstraintLayout. inflate builds the tree
 * from a layout resource and passes the root to bind. bind insists that all twenty-six named
 * children exist, then calls the constructor, which exposes twelve of them as fields: four "next"
 * texts, four Groups, the HollowGuideView and three plain views. If any child is missing, an
 * exception is thrown before any binding object exists, so a caller never holds a partly filled
 * binding.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.photowall.main.guide.HollowGuideView;

public final class GuideStepsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * The four next-step fields are typed TextView, so the views at btn_*_next ids must be TextView
   * or a subclass, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnCameraNext;

  @NonNull
  public final TextView btnCardNext;

  @NonNull
  public final TextView btnLikeNext;

  @NonNull
  public final TextView btnMarkNext;

  /**
   * These are ConstraintLayout Group helpers. Setting the visibility of a Group applies it to
   * every view the Group references in the layout, so one call can show or hide a whole step.
   */
  @NonNull
  public final Group groupCamera;

  @NonNull
  public final Group groupCard;

  @NonNull
  public final Group groupLike;

  @NonNull
  public final Group groupMark;

  /**
   * Typed as HollowGuideView, so the view with id guide_view must be that class or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final HollowGuideView guideView;

  /**
   * The hollow_* fields are plain View, so any view class in the layout satisfies these lookups.
   */
  @NonNull
  public final View hollowCamera;

  @NonNull
  public final View hollowLike;

  @NonNull
  public final View hollowMark;

  /**
   * Parameters follow the same order as the lookups in bind. The call at the end of bind passes
   * them positionally, so reordering one list without the other silently swaps views of the same
   * type.
   */
  public GuideStepsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCameraNext,
      @NonNull TextView btnCardNext, @NonNull TextView btnLikeNext, @NonNull TextView btnMarkNext,
      @NonNull View cameraIcLeft, @NonNull View cardIcLeft, @NonNull View frameCamera,
      @NonNull View frameCard, @NonNull View frameLike, @NonNull Group groupCamera,
      @NonNull Group groupCard, @NonNull Group groupLike, @NonNull Group groupMark,
      @NonNull View guideCardIc, @NonNull HollowGuideView guideView, @NonNull View hollowCamera,
      @NonNull View hollowLike, @NonNull View hollowMark, @NonNull View likeIcLeft,
      @NonNull View markFrame, @NonNull View markIcLeft, @NonNull View markIcRight,
      @NonNull TextView textCamera, @NonNull TextView textCard, @NonNull TextView textLike,
      @NonNull TextView textMark) {
    this.root = rootView;
    this.btnCameraNext = btnCameraNext;
    this.btnCardNext = btnCardNext;
    this.btnLikeNext = btnLikeNext;
    this.btnMarkNext = btnMarkNext;
    this.groupCamera = groupCamera;
    this.groupCard = groupCard;
    this.groupLike = groupLike;
    this.groupMark = groupMark;
    this.guideView = guideView;
    this.hollowCamera = hollowCamera;
    this.hollowLike = hollowLike;
    this.hollowMark = hollowMark;
  }

  /**
   * Returns the exact ConstraintLayout given to the constructor, which is the view that inflate
   * created or that the caller passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's own
   * layout_ attributes are not turned into params. The caller must attach the returned root
   * itself.
   */
  @NonNull
  public static GuideStepsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true; otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static GuideStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false even when attaching, so inflate returns the layout's own root
    // rather than parent. A non-null parent still supplies matching layout params for that root.
    View root = inflater.inflate(R.layout.h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is attached. If a child is missing, the exception is thrown while
    // the root is already inside parent.
    return bind(root);
  }

  /**
   * The generic lookup casts each result to the declared variable type, so a view of the wrong
   * class throws ClassCastException rather than being skipped.
   */
  @NonNull
  public static GuideStepsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id is reassigned before every lookup, so that the error path after the block can name
      // exactly the view that was not found.
      id = R.id.btn_camera_next;
      TextView btnCameraNext = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraNext == null) {
        break missingId;
      }

      id = R.id.btn_card_next;
      TextView btnCardNext = ViewBindings.findChildViewById(rootView, id);
      if (btnCardNext == null) {
        break missingId;
      }

      id = R.id.btn_like_next;
      TextView btnLikeNext = ViewBindings.findChildViewById(rootView, id);
      if (btnLikeNext == null) {
        break missingId;
      }

      id = R.id.btn_mark_next;
      TextView btnMarkNext = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkNext == null) {
        break missingId;
      }

      // The ic, frame, mark and guide_card views from here on are verified like the kept ones.
      // Deleting any of them from the layout makes bind throw, even though none has a field.
      id = R.id.camera_ic_left;
      View cameraIcLeft = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcLeft == null) {
        break missingId;
      }

      id = R.id.card_ic_left;
      View cardIcLeft = ViewBindings.findChildViewById(rootView, id);
      if (cardIcLeft == null) {
        break missingId;
      }

      id = R.id.frame_camera;
      View frameCamera = ViewBindings.findChildViewById(rootView, id);
      if (frameCamera == null) {
        break missingId;
      }

      id = R.id.frame_card;
      View frameCard = ViewBindings.findChildViewById(rootView, id);
      if (frameCard == null) {
        break missingId;
      }

      id = R.id.frame_like;
      View frameLike = ViewBindings.findChildViewById(rootView, id);
      if (frameLike == null) {
        break missingId;
      }

      // Groups are located by id exactly like ordinary views.
      id = R.id.group_camera;
      Group groupCamera = ViewBindings.findChildViewById(rootView, id);
      if (groupCamera == null) {
        break missingId;
      }

      id = R.id.group_card;
      Group groupCard = ViewBindings.findChildViewById(rootView, id);
      if (groupCard == null) {
        break missingId;
      }

      id = R.id.group_like;
      Group groupLike = ViewBindings.findChildViewById(rootView, id);
      if (groupLike == null) {
        break missingId;
      }

      id = R.id.group_mark;
      Group groupMark = ViewBindings.findChildViewById(rootView, id);
      if (groupMark == null) {
        break missingId;
      }

      id = R.id.guide_card_ic;
      View guideCardIc = ViewBindings.findChildViewById(rootView, id);
      if (guideCardIc == null) {
        break missingId;
      }

      id = R.id.guide_view;
      HollowGuideView guideView = ViewBindings.findChildViewById(rootView, id);
      if (guideView == null) {
        break missingId;
      }

      id = R.id.hollow_camera;
      View hollowCamera = ViewBindings.findChildViewById(rootView, id);
      if (hollowCamera == null) {
        break missingId;
      }

      id = R.id.hollow_like;
      View hollowLike = ViewBindings.findChildViewById(rootView, id);
      if (hollowLike == null) {
        break missingId;
      }

      id = R.id.hollow_mark;
      View hollowMark = ViewBindings.findChildViewById(rootView, id);
      if (hollowMark == null) {
        break missingId;
      }

      id = R.id.like_ic_left;
      View likeIcLeft = ViewBindings.findChildViewById(rootView, id);
      if (likeIcLeft == null) {
        break missingId;
      }

      id = R.id.mark_frame;
      View markFrame = ViewBindings.findChildViewById(rootView, id);
      if (markFrame == null) {
        break missingId;
      }

      id = R.id.mark_ic_left;
      View markIcLeft = ViewBindings.findChildViewById(rootView, id);
      if (markIcLeft == null) {
        break missingId;
      }

      id = R.id.mark_ic_right;
      View markIcRight = ViewBindings.findChildViewById(rootView, id);
      if (markIcRight == null) {
        break missingId;
      }

      id = R.id.text_camera;
      TextView textCamera = ViewBindings.findChildViewById(rootView, id);
      if (textCamera == null) {
        break missingId;
      }

      id = R.id.text_card;
      TextView textCard = ViewBindings.findChildViewById(rootView, id);
      if (textCard == null) {
        break missingId;
      }

      id = R.id.text_like;
      TextView textLike = ViewBindings.findChildViewById(rootView, id);
      if (textLike == null) {
        break missingId;
      }

      id = R.id.text_mark;
      TextView textMark = ViewBindings.findChildViewById(rootView, id);
      if (textMark == null) {
        break missingId;
      }

      // Every argument was null-checked above, which is what makes the constructor's @NonNull
      // annotations hold.
      return new GuideStepsBinding((ConstraintLayout) rootView, btnCameraNext, btnCardNext,
          btnLikeNext, btnMarkNext, cameraIcLeft, cardIcLeft, frameCamera, frameCard, frameLike,
          groupCamera, groupCard, groupLike, groupMark, guideCardIc, guideView, hollowCamera,
          hollowLike, hollowMark, likeIcLeft, markFrame, markIcLeft, markIcRight, textCamera,
          textCard, textLike, textMark);
    }
    // Worked case: if every child but text_card is present, id equals R.id.text_card at the break,
    // and getResourceName yields a name of the form package:id/text_card.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, rather than returning null, keeps the @NonNull contract on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
