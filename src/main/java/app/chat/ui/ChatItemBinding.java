/*
 * Holds typed references to the views of one inflated chat item layout, so callers can reach them
 * without repeated lookups. inflate creates the view tree from R.layout.eo and hands its root to
 * bind. bind finds each required child by id and throws a NullPointerException naming the first
 * one absent. Otherwise it passes them all to the constructor, whose fields are final. getRoot
 * gives back the FrameLayout root for adding to a parent or list row.
 */
package app.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.control.BigoSvgaView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;
import sg.bigo.fire.widget.CountDownView;
import sg.bigo.fire.widget.shadowlayout.ShadowLayout;

/**
 * Implements ViewBinding so generic code can obtain the root through getRoot. Every public field
 * is assigned once in the constructor, and is non-null when the object comes from bind, because
 * bind throws before construction if any lookup returns null.
 */
public final class ChatItemBinding implements ViewBinding {
  /**
   * Root of the item layout; bind casts the view it receives to FrameLayout, so the layout's
   * top-level element must be a FrameLayout or binding fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final HelloImageView avatar;

  @NonNull
  public final TextView btnJoinGroup;

  @NonNull
  public final ShadowLayout cardRoot;

  @NonNull
  public final ImageView certification;

  @NonNull
  public final TextView chatFlags;

  @NonNull
  public final ConstraintLayout chatGroup;

  @NonNull
  public final LinearLayout chatOne2One;

  @NonNull
  public final CountDownView chatOne2OneBg;

  @NonNull
  public final TextView city;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView contentStart;

  @NonNull
  public final ImageView endBottomBg;

  @NonNull
  public final ConstraintLayout foldContainer;

  @NonNull
  public final LinearLayout groupChatLabel;

  @NonNull
  public final LinearLayout groupJoined;

  @NonNull
  public final TextView groupLeftTime;

  @NonNull
  public final TextView groupStatus;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final FrameLayout pictureContainer;

  @NonNull
  public final TextView pictureNum;

  @NonNull
  public final HelloImageView pictureSingle;

  @NonNull
  public final TextView publicStatus;

  @NonNull
  public final ImageView report;

  @NonNull
  public final TextView school2college;

  @NonNull
  public final HelloImageView stateMine;

  @NonNull
  public final HelloImageView stateTop;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView topTime;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final ImageView tvChatLight;

  @NonNull
  public final BigoSvgaView tvChatLightSvga;

  @NonNull
  public final FrameLayout userAvatarBg;

  public ChatItemBinding(@NonNull FrameLayout rootView, @NonNull HelloImageView avatar,
      @NonNull Barrier barrierCity, @NonNull TextView btnJoinGroup, @NonNull ShadowLayout cardRoot,
      @NonNull ImageView certification, @NonNull TextView chatFlags,
      @NonNull ConstraintLayout chatGroup, @NonNull LinearLayout chatOne2One,
      @NonNull CountDownView chatOne2OneBg, @NonNull TextView city,
      @NonNull ConstraintLayout container, @NonNull TextView content,
      @NonNull Space contentSpace, @NonNull ImageView contentStart,
      @NonNull ImageView endBottomBg, @NonNull ConstraintLayout foldContainer,
      @NonNull LinearLayout groupChatLabel, @NonNull LinearLayout groupJoined,
      @NonNull TextView groupLabel, @NonNull TextView groupLeftTime,
      @NonNull TextView groupStatus, @NonNull TextView nickname,
      @NonNull FrameLayout pictureContainer, @NonNull TextView pictureNum,
      @NonNull HelloImageView pictureSingle, @NonNull Space pictureSingleSpace,
      @NonNull TextView publicStatus, @NonNull ImageView report, @NonNull TextView school2college,
      @NonNull HelloImageView stateMine, @NonNull HelloImageView stateTop, @NonNull TextView time,
      @NonNull Space topStart, @NonNull TextView topTime, @NonNull TextView tvChat,
      @NonNull ImageView tvChatLight, @NonNull BigoSvgaView tvChatLightSvga,
      @NonNull FrameLayout userAvatarBg) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnJoinGroup = btnJoinGroup;
    this.cardRoot = cardRoot;
    this.certification = certification;
    this.chatFlags = chatFlags;
    this.chatGroup = chatGroup;
    this.chatOne2One = chatOne2One;
    this.chatOne2OneBg = chatOne2OneBg;
    this.city = city;
    this.container = container;
    this.content = content;
    this.contentStart = contentStart;
    this.endBottomBg = endBottomBg;
    this.foldContainer = foldContainer;
    this.groupChatLabel = groupChatLabel;
    this.groupJoined = groupJoined;
    this.groupLeftTime = groupLeftTime;
    this.groupStatus = groupStatus;
    this.nickname = nickname;
    this.pictureContainer = pictureContainer;
    this.pictureNum = pictureNum;
    this.pictureSingle = pictureSingle;
    this.publicStatus = publicStatus;
    this.report = report;
    this.school2college = school2college;
    this.stateMine = stateMine;
    this.stateTop = stateTop;
    this.time = time;
    this.topTime = topTime;
    this.tvChat = tvChat;
    this.tvChatLight = tvChatLight;
    this.tvChatLightSvga = tvChatLightSvga;
    this.userAvatarBg = userAvatarBg;
  }

  /**
   * Returns the same FrameLayout that bind received, meeting ViewBinding with a narrower return
   * type so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a fresh view tree on every call and binds it; when attachToParent is true, parent must
   * be non-null because it is used to add the new root.
   */
  @NonNull
  public static ChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout parameters suited to
    // that parent without adding the view. It also makes inflate return the layout's own root
    // rather than the parent, which bind requires.
    View root = inflater.inflate(R.layout.eo, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, keeps the root that bind sees as the layout's own
      // FrameLayout.
      parent.addView(root);
    }
    // If a child is missing, bind throws, and by then the root has already been added to parent
    // when attachToParent was true.
    return bind(root);
  }

  /**
   * Works on an already inflated tree, such as a view recycled into a list row. It searches
   * beneath rootView for each id in a fixed order and stops at the first that is absent, so only
   * one missing id is reported per failure even if several are absent.
   */
  @NonNull
  public static ChatItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets each failed lookup jump straight to the exception code below with id
    // still set, avoiding a flag or nested ifs. The code after the block runs only through a
    // break, because the success path returns inside it.
    missingId: {
      // id is assigned before each lookup rather than after, so at a break it holds the id that
      // failed. For example, if avatar is found but barrierCity is not, that check breaks with id
      // equal to R.id.barrierCity and the message names that resource.
      id = R.id.avatar;
      // The cast is not covered by the null test: a view found under this id but of a different
      // class raises ClassCastException here instead of the missing-view error.
      HelloImageView avatar = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // Layout helpers such as this Barrier, and the Space views looked up later, are required
      // exactly like visible views; removing one from the layout makes every bind fail.
      id = R.id.barrierCity;
      Barrier barrierCity = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierCity == null) {
        break missingId;
      }

      id = R.id.btnJoinGroup;
      TextView btnJoinGroup = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnJoinGroup == null) {
        break missingId;
      }

      id = R.id.cardRoot;
      ShadowLayout cardRoot = (ShadowLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
        break missingId;
      }

      id = R.id.certification;
      ImageView certification = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (certification == null) {
        break missingId;
      }

      id = R.id.chatFlags;
      TextView chatFlags = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chatFlags == null) {
        break missingId;
      }

      id = R.id.chatGroup;
      ConstraintLayout chatGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatGroup == null) {
        break missingId;
      }

      id = R.id.chatOne2One;
      LinearLayout chatOne2One = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatOne2One == null) {
        break missingId;
      }

      id = R.id.chatOne2OneBg;
      CountDownView chatOne2OneBg = (CountDownView) ViewBindings.findChildViewById(rootView, id);
      if (chatOne2OneBg == null) {
        break missingId;
      }

      id = R.id.city;
      TextView city = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentSpace;
      Space contentSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (contentSpace == null) {
        break missingId;
      }

      id = R.id.contentStart;
      ImageView contentStart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentStart == null) {
        break missingId;
      }

      id = R.id.endBottomBg;
      ImageView endBottomBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (endBottomBg == null) {
        break missingId;
      }

      id = R.id.foldContainer;
      ConstraintLayout foldContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (foldContainer == null) {
        break missingId;
      }

      id = R.id.groupChatLabel;
      LinearLayout groupChatLabel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupChatLabel == null) {
        break missingId;
      }

      id = R.id.groupJoined;
      LinearLayout groupJoined = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupJoined == null) {
        break missingId;
      }

      id = R.id.groupLabel;
      TextView groupLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      id = R.id.groupLeftTime;
      TextView groupLeftTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupLeftTime == null) {
        break missingId;
      }

      id = R.id.groupStatus;
      TextView groupStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupStatus == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.pictureContainer;
      FrameLayout pictureContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pictureContainer == null) {
        break missingId;
      }

      id = R.id.pictureNum;
      TextView pictureNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pictureNum == null) {
        break missingId;
      }

      id = R.id.pictureSingle;
      HelloImageView pictureSingle = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (pictureSingle == null) {
        break missingId;
      }

      id = R.id.pictureSingleSpace;
      Space pictureSingleSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (pictureSingleSpace == null) {
        break missingId;
      }

      id = R.id.publicStatus;
      TextView publicStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (publicStatus == null) {
        break missingId;
      }

      id = R.id.report;
      ImageView report = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.school2college;
      TextView school2college = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (school2college == null) {
        break missingId;
      }

      id = R.id.stateMine;
      HelloImageView stateMine = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (stateMine == null) {
        break missingId;
      }

      id = R.id.stateTop;
      HelloImageView stateTop = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (stateTop == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.topStart;
      Space topStart = (Space) ViewBindings.findChildViewById(rootView, id);
      if (topStart == null) {
        break missingId;
      }

      id = R.id.topTime;
      TextView topTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topTime == null) {
        break missingId;
      }

      id = R.id.tvChat;
      TextView tvChat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tvChatLight;
      ImageView tvChatLight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvChatLight == null) {
        break missingId;
      }

      id = R.id.tvChatLightSvga;
      BigoSvgaView tvChatLightSvga = (BigoSvgaView) ViewBindings.findChildViewById(rootView, id);
      if (tvChatLightSvga == null) {
        break missingId;
      }

      id = R.id.userAvatarBg;
      FrameLayout userAvatarBg = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (userAvatarBg == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires rootView itself to be a
      // FrameLayout, and views are passed in the constructor's parameter order, which mirrors the
      // lookup order above.
      return new ChatItemBinding((FrameLayout) rootView, avatar, barrierCity, btnJoinGroup,
          cardRoot, certification, chatFlags, chatGroup, chatOne2One, chatOne2OneBg, city,
          container, content, contentSpace, contentStart, endBottomBg, foldContainer,
          groupChatLabel, groupJoined, groupLabel, groupLeftTime, groupStatus, nickname,
          pictureContainer, pictureNum, pictureSingle, pictureSingleSpace, publicStatus, report,
          school2college, stateMine, stateTop, time, topStart, topTime, tvChat, tvChatLight,
          tvChatLightSvga, userAvatarBg);
    }
    // getResourceName turns the numeric id into its full resource name, with package, type and
    // entry, so the message is readable rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here signals that the layout does not match this binding, so callers
    // see it at bind or inflate time rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
