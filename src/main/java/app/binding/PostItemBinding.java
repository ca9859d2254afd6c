/*
 * Holds typed references to the views of the post_item layout, so callers reach them through final
 * fields instead of repeated id lookups. inflate inflates the layout straight into a given parent
 * and then hands that parent to bind, so the parent itself becomes the binding root. bind looks up
 * each required child by id in a fixed order and, once all are found, passes them to the
 * constructor, which stores them as public fields. If any lookup comes back empty, bind throws
 * instead of returning a partial binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.opensource.svgaplayer.control.BigoSvgaView;

import sg.bigo.fire.R;
import sg.bigo.fire.broadcast.view.BroadcastVoteList;
import sg.bigo.fire.ui.image.HelloImageView;
import sg.bigo.fire.widget.flowlayout.TagFlowLayout;
import sg.bigo.fire.widget.CollapsedTextView;

/** A view binding for layout R.layout.post_item */
public final class PostItemBinding implements ViewBinding {
  /**
   * The view whose descendants bind searched; after inflate this is the parent container passed
   * there, not a view created from the layout.
   */
  @NonNull public final View rootView;

/**
 * Every public field here is final and was found non-null by bind, so once a binding exists
 * callers can use any of them without null checks or casts.
 */
@NonNull
  public final TextView anonymity;

@NonNull
  public final TextView commentCount;

@NonNull
  public final TextView highestComment;

@NonNull
  public final ConstraintLayout highestCommentContainer;

@NonNull
  public final TextView highestCommentLikeCount;

@NonNull
  public final BigoSvgaView likeAnimView;

@NonNull
  public final TextView likeCount;

@NonNull
  public final AppCompatTextView location;

@NonNull
  public final TextView meAnonymity;

@NonNull
  public final ImageView moreIcon;

@NonNull
  public final FrameLayout pictureContainer;

@NonNull
  public final CollapsedTextView postAContent;

@NonNull
  public final AppCompatTextView postAaMailBox;

@NonNull
  public final CollapsedTextView postContentTv;

@NonNull
  public final TextView postQContentText;

@NonNull
  public final ConstraintLayout postQaContent;

@NonNull
  public final TagFlowLayout postTags;

@NonNull
  public final TextView publishTime;

@NonNull
  public final TextView refreshTime;

@NonNull
  public final TextView shareIcon;

@NonNull
  public final ConstraintLayout timeCl;

@NonNull
  public final TextView title;

@NonNull
  public final ConstraintLayout topCl;

@NonNull
  public final HelloImageView userAvatar;

@NonNull
  public final FrameLayout userAvatarBg;

@NonNull
  public final ImageView userSchoolApproved;

@NonNull
  public final BroadcastVoteList voteList;

  /**
   * Does no lookups or checks of its own; it relies on bind, or any other caller, having passed
   * non-null views that really belong to the layout, in the same order bind looks them up.
   */
  public PostItemBinding(@NonNull View rootView, @NonNull TextView anonymity,
      @NonNull TextView commentCount, @NonNull TextView highestComment,
      @NonNull ConstraintLayout highestCommentContainer, @NonNull TextView highestCommentLikeCount,
      @NonNull TextView highestCommentMark, @NonNull View indentation,
      @NonNull BigoSvgaView likeAnimView, @NonNull TextView likeCount, @NonNull Space likeSpace,
      @NonNull AppCompatTextView location, @NonNull TextView meAnonymity, @NonNull ImageView moreIcon,
      @NonNull FrameLayout pictureContainer, @NonNull CollapsedTextView postAContent,
      @NonNull AppCompatTextView postAaMailBox, @NonNull CollapsedTextView postContentTv,
      @NonNull ConstraintLayout postQContent, @NonNull TextView postQContentText,
      @NonNull ConstraintLayout postQaContent, @NonNull TagFlowLayout postTags,
      @NonNull TextView publishTime, @NonNull TextView refreshTime, @NonNull TextView shareIcon,
      @NonNull ConstraintLayout timeCl, @NonNull TextView title, @NonNull ConstraintLayout topCl,
      @NonNull HelloImageView userAvatar, @NonNull FrameLayout userAvatarBg,
      @NonNull ImageView userSchoolApproved, @NonNull BroadcastVoteList voteList) {
    this.rootView = rootView;
    this.anonymity = anonymity;
    this.commentCount = commentCount;
    this.highestComment = highestComment;
    this.highestCommentContainer = highestCommentContainer;
    this.highestCommentLikeCount = highestCommentLikeCount;
    this.likeAnimView = likeAnimView;
    this.likeCount = likeCount;
    this.location = location;
    this.meAnonymity = meAnonymity;
    this.moreIcon = moreIcon;
    this.pictureContainer = pictureContainer;
    this.postAContent = postAContent;
    this.postAaMailBox = postAaMailBox;
    this.postContentTv = postContentTv;
    this.postQContentText = postQContentText;
    this.postQaContent = postQaContent;
    this.postTags = postTags;
    this.publishTime = publishTime;
    this.refreshTime = refreshTime;
    this.shareIcon = shareIcon;
    this.timeCl = timeCl;
    this.title = title;
    this.topCl = topCl;
    this.userAvatar = userAvatar;
    this.userAvatarBg = userAvatarBg;
    this.userSchoolApproved = userSchoolApproved;
    this.voteList = voteList;
  }

  /**
   * Returns the same view bind searched, which for a binding built by inflate is the parent
   * container rather than a child created from the layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Attaches the layout's views to parent while inflating, then binds from parent, so all child
   * lookups run over parent's descendants. Unlike the three-argument form used by other bindings,
   * there is no option to inflate without attaching.
   */
  @NonNull
  public static PostItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
      // Fails fast with a message naming the argument, because this path has no way to build a
      // binding without a container to inflate into and then search.
      if (parent == null) {
          throw new NullPointerException("parent");
      }
      // The returned view is not used: with a non-null root, the two-argument inflate attaches the
      // new views and returns that root, so bind is given parent directly.
      inflater.inflate(R.layout.post_item, parent);
      return bind(parent);
  }

  /**
   * Casts each found view to the class the fields expect, so a view with the right id but a
   * different class fails with ClassCastException rather than the missing-view error. The return
   * inside the labeled block runs only when every lookup succeeds.
   */
  @NonNull
  public static PostItemBinding bind(@NonNull View rootView) {
      // Any missing view breaks out to the error below with the id that was looked up last.
      int id;
      missingId: {
          id = R.id.anonymity;
          TextView anonymity = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (anonymity == null) {
              break missingId;
          }

          // Example: if anonymity was found but commentCount was not, the break leaves id equal to
          // R.id.commentCount, and the message below names that id.
          id = R.id.commentCount;
          TextView commentCount = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (commentCount == null) {
              break missingId;
          }

          id = R.id.highestComment;
          TextView highestComment = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (highestComment == null) {
              break missingId;
          }

          id = R.id.highestCommentContainer;
          ConstraintLayout highestCommentContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (highestCommentContainer == null) {
              break missingId;
          }

          id = R.id.highestCommentLikeCount;
          TextView highestCommentLikeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (highestCommentLikeCount == null) {
              break missingId;
          }

          id = R.id.highestCommentMark;
          TextView highestCommentMark = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (highestCommentMark == null) {
              break missingId;
          }

          id = R.id.indentation;
          // Looked up as a plain View with no cast, so any view class carrying this id satisfies
          // the check.
          View indentation = ViewBindings.findChildViewById(rootView, id);
          if (indentation == null) {
              break missingId;
          }

          id = R.id.likeAnimView;
          BigoSvgaView likeAnimView = (BigoSvgaView) ViewBindings.findChildViewById(rootView, id);
          if (likeAnimView == null) {
              break missingId;
          }

          id = R.id.likeCount;
          TextView likeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (likeCount == null) {
              break missingId;
          }

          id = R.id.likeSpace;
          Space likeSpace = (Space) ViewBindings.findChildViewById(rootView, id);
          if (likeSpace == null) {
              break missingId;
          }

          id = R.id.location;
          AppCompatTextView location = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
          if (location == null) {
              break missingId;
          }

          id = R.id.meAnonymity;
          TextView meAnonymity = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (meAnonymity == null) {
              break missingId;
          }

          id = R.id.moreIcon;
          ImageView moreIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
          if (moreIcon == null) {
              break missingId;
          }

          id = R.id.pictureContainer;
          FrameLayout pictureContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
          if (pictureContainer == null) {
              break missingId;
          }

          id = R.id.postAContent;
          CollapsedTextView postAContent = (CollapsedTextView) ViewBindings.findChildViewById(rootView, id);
          if (postAContent == null) {
              break missingId;
          }

          id = R.id.postAaMailBox;
          AppCompatTextView postAaMailBox = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
          if (postAaMailBox == null) {
              break missingId;
          }

          id = R.id.postContentTv;
          CollapsedTextView postContentTv = (CollapsedTextView) ViewBindings.findChildViewById(rootView, id);
          if (postContentTv == null) {
              break missingId;
          }

          id = R.id.postQContent;
          ConstraintLayout postQContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (postQContent == null) {
              break missingId;
          }

          id = R.id.postQContentText;
          TextView postQContentText = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (postQContentText == null) {
              break missingId;
          }

          id = R.id.postQaContent;
          ConstraintLayout postQaContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (postQaContent == null) {
              break missingId;
          }

          id = R.id.postTags;
          TagFlowLayout postTags = (TagFlowLayout) ViewBindings.findChildViewById(rootView, id);
          if (postTags == null) {
              break missingId;
          }

          id = R.id.publishTime;
          TextView publishTime = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (publishTime == null) {
              break missingId;
          }

          id = R.id.refreshTime;
          TextView refreshTime = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (refreshTime == null) {
              break missingId;
          }

          id = R.id.shareIcon;
          TextView shareIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (shareIcon == null) {
              break missingId;
          }

          id = R.id.timeCl;
          ConstraintLayout timeCl = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (timeCl == null) {
              break missingId;
          }

          id = R.id.title;
          TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (title == null) {
              break missingId;
          }

          id = R.id.topCl;
          ConstraintLayout topCl = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (topCl == null) {
              break missingId;
          }

          id = R.id.userAvatar;
          HelloImageView userAvatar = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
          if (userAvatar == null) {
              break missingId;
          }

          id = R.id.userAvatarBg;
          FrameLayout userAvatarBg = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
          if (userAvatarBg == null) {
              break missingId;
          }

          id = R.id.userSchoolApproved;
          ImageView userSchoolApproved = (ImageView) ViewBindings.findChildViewById(rootView, id);
          if (userSchoolApproved == null) {
              break missingId;
          }

          id = R.id.voteList;
          BroadcastVoteList voteList = (BroadcastVoteList) ViewBindings.findChildViewById(rootView, id);
          if (voteList == null) {
              break missingId;
          }

          // Reached only when every lookup above returned a view. The arguments follow the
          // constructor's parameter order, which is also the lookup order, so adding a view means
          // adding it in all three places consistently.
          return new PostItemBinding(rootView, anonymity, commentCount, highestComment,
              highestCommentContainer, highestCommentLikeCount, highestCommentMark, indentation,
              likeAnimView, likeCount, likeSpace, location, meAnonymity, moreIcon, pictureContainer,
              postAContent, postAaMailBox, postContentTv, postQContent, postQContentText,
              postQaContent, postTags, publishTime, refreshTime, shareIcon, timeCl, title, topCl,
              userAvatar, userAvatarBg, userSchoolApproved, voteList);
      }
      // Reached only through a break, since the success path returns inside the block.
      // getResourceName turns the numeric id into its package:type/entry form, so the message ends
      // in something like id/commentCount rather than a bare number.
      String missingId = rootView.getResources().getResourceName(id);
      // Throwing here, rather than returning null, means bind never yields a binding with an
      // absent view.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
