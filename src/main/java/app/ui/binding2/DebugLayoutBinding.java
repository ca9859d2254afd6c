/*
 * Wraps an inflated debug-settings layout so callers reach its views through typed public fields
 * instead of repeated findViewById calls. Control runs inflate, then bind, then the constructor.
 * inflate builds the view tree from the layout resource and optionally adds it to a parent. bind
 * looks up every required child by ID in a fixed order and stops at the first one it cannot find.
 * The constructor only runs once every lookup has succeeded, so each stored field is non-null. The
 * fields are final and set once, so a binding always refers to the one view tree it was built
 * from.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.CommonTopBar;

/**
 * Implementing ViewBinding lets generic code call getRoot without knowing the concrete layout.
 * Only some of the views bind finds are kept as fields; the rest are looked up only to prove they
 * are present.
 */
public final class DebugLayoutBinding implements ViewBinding {
  /**
   * Holds the tree's top view. bind casts the inflated root to ConstraintLayout, so a layout whose
   * root is another type fails with ClassCastException before any field is set.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The field name keeps the spelling of its ID, cb_lift_the_limit_of_mesages, which bind uses to
   * find it; renaming one without the other breaks the lookup or the code that uses the field.
   */
  @NonNull
  public final AppCompatCheckBox cbLiftTheLimitOfMesages;

  @NonNull
  public final AppCompatCheckBox cbShowImageDebug;

  @NonNull
  public final AppCompatCheckBox cbShowPhotowallListSize;

  @NonNull
  public final AppCompatCheckBox cbSwitchComposeActivity;

  @NonNull
  public final AppCompatCheckBox cbSwitchComposeNimbus;

  @NonNull
  public final TextView currentServerAddressTv;

  @NonNull
  public final TextView currentToken;

  @NonNull
  public final Button customBtn;

  @NonNull
  public final EditText customIpTv;

  @NonNull
  public final EditText customPortTv;

  /**
   * The four environment radio buttons are found by their own IDs under rootView, independently of
   * envRadioGroup; bind does not check that they sit inside that group.
   */
  @NonNull
  public final AppCompatRadioButton developRb;

  @NonNull
  public final RadioGroup envRadioGroup;

  @NonNull
  public final AppCompatRadioButton grayRb;

  @NonNull
  public final AppCompatRadioButton prodRb;

  @NonNull
  public final AppCompatRadioButton testRb;

  @NonNull
  public final TextView tvMyUid;

  @NonNull
  public final TextView tvTestANR;

  @NonNull
  public final TextView tvTestJava;

  @NonNull
  public final TextView tvTestNative;

  @NonNull
  public final Button webBtn;

  @NonNull
  public final EditText webTv;

  /**
   * Arguments are positional and must follow the order bind passes them. Many neighbours share a
   * type, such as TextView or AppCompatRadioButton, so a swapped pair would still compile but
   * would wire the wrong views. Parameters without a matching field, such as commonTopBar,
   * customCl, the dividers, ll and the title views, are accepted and then dropped.
   */
  public DebugLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbLiftTheLimitOfMesages,
      @NonNull AppCompatCheckBox cbShowImageDebug,
      @NonNull AppCompatCheckBox cbShowPhotowallListSize,
      @NonNull AppCompatCheckBox cbSwitchComposeActivity,
      @NonNull AppCompatCheckBox cbSwitchComposeNimbus, @NonNull CommonTopBar commonTopBar,
      @NonNull TextView currentServerAddressTv, @NonNull TextView currentToken,
      @NonNull Button customBtn, @NonNull ConstraintLayout customCl,
      @NonNull TextView customEnvTitle, @NonNull TextView customIpTitle,
      @NonNull EditText customIpTv, @NonNull TextView customPortTitle,
      @NonNull EditText customPortTv, @NonNull AppCompatRadioButton developRb,
      @NonNull View divider1, @NonNull RadioGroup envRadioGroup, @NonNull View firstDivider,
      @NonNull AppCompatRadioButton grayRb, @NonNull LinearLayout ll,
      @NonNull AppCompatRadioButton prodRb, @NonNull View secondDivider,
      @NonNull TextView switchEnvTitle, @NonNull AppCompatRadioButton testRb,
      @NonNull TextView tvMyUid, @NonNull TextView tvMyUidHint, @NonNull TextView tvTestANR,
      @NonNull TextView tvTestJava, @NonNull TextView tvTestNative, @NonNull Button webBtn,
      @NonNull EditText webTv) {
    // Each assignment copies one reference straight from its parameter. Nothing is validated here,
    // because bind has already rejected any missing view.
    this.rootView = rootView;
    this.cbLiftTheLimitOfMesages = cbLiftTheLimitOfMesages;
    this.cbShowImageDebug = cbShowImageDebug;
    this.cbShowPhotowallListSize = cbShowPhotowallListSize;
    this.cbSwitchComposeActivity = cbSwitchComposeActivity;
    this.cbSwitchComposeNimbus = cbSwitchComposeNimbus;
    this.currentServerAddressTv = currentServerAddressTv;
    this.currentToken = currentToken;
    this.customBtn = customBtn;
    this.customIpTv = customIpTv;
    this.customPortTv = customPortTv;
    this.developRb = developRb;
    this.envRadioGroup = envRadioGroup;
    this.grayRb = grayRb;
    this.prodRb = prodRb;
    this.testRb = testRb;
    this.tvMyUid = tvMyUid;
    this.tvTestANR = tvTestANR;
    this.tvTestJava = tvTestJava;
    this.tvTestNative = tvTestNative;
    this.webBtn = webBtn;
    this.webTv = webTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout instance passed to the constructor, never a new view.
    return rootView;
  }

  /**
   * With no parent, the layout root gets no parent-generated layout params, and the caller must
   * add the returned root to a view hierarchy itself.
   */
  @NonNull
  public static DebugLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater so the root's layout params are built for that parent,
    // but attaching is left to the inflater as false. It is done below with addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.et, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root may already have been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static DebugLayoutBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw at its end. The only way
    // to leave normally is the return at its bottom, which runs once all lookups have passed.
    missingId: {
      id = R.id.cb_lift_the_limit_of_mesages;
      // findChildViewById returns null when no view below rootView has this ID. The cast throws
      // ClassCastException if the view found has a different class.
      AppCompatCheckBox cbLiftTheLimitOfMesages = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbLiftTheLimitOfMesages == null) {
        break missingId;
      }

      id = R.id.cb_show_image_debug;
      AppCompatCheckBox cbShowImageDebug = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbShowImageDebug == null) {
        break missingId;
      }

      id = R.id.cb_show_photowall_list_size;
      AppCompatCheckBox cbShowPhotowallListSize = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbShowPhotowallListSize == null) {
        break missingId;
      }

      id = R.id.cb_switch_compose_activity;
      AppCompatCheckBox cbSwitchComposeActivity = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbSwitchComposeActivity == null) {
        break missingId;
      }

      id = R.id.cb_switch_compose_nimbus;
      AppCompatCheckBox cbSwitchComposeNimbus = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbSwitchComposeNimbus == null) {
        break missingId;
      }

      // The top bar is required here but is not stored in a field, so removing it from the layout
      // still makes bind fail.
      id = R.id.commonTopBar;
      CommonTopBar commonTopBar = (CommonTopBar) ViewBindings.findChildViewById(rootView, id);
      if (commonTopBar == null) {
        break missingId;
      }

      id = R.id.currentServerAddressTv;
      TextView currentServerAddressTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentServerAddressTv == null) {
        break missingId;
      }

      id = R.id.currentToken;
      TextView currentToken = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentToken == null) {
        break missingId;
      }

      id = R.id.customBtn;
      Button customBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (customBtn == null) {
        break missingId;
      }

      id = R.id.customCl;
      ConstraintLayout customCl = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (customCl == null) {
        break missingId;
      }

      id = R.id.customEnvTitle;
      TextView customEnvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customEnvTitle == null) {
        break missingId;
      }

      id = R.id.customIpTitle;
      TextView customIpTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customIpTitle == null) {
        break missingId;
      }

      id = R.id.customIpTv;
      EditText customIpTv = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (customIpTv == null) {
        break missingId;
      }

      id = R.id.customPortTitle;
      TextView customPortTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customPortTitle == null) {
        break missingId;
      }

      id = R.id.customPortTv;
      EditText customPortTv = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (customPortTv == null) {
        break missingId;
      }

      id = R.id.developRb;
      AppCompatRadioButton developRb = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (developRb == null) {
        break missingId;
      }

      id = R.id.divider1;
      // The dividers are taken as plain View with no cast, so any view class with this ID
      // satisfies the check.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.envRadioGroup;
      RadioGroup envRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (envRadioGroup == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.grayRb;
      AppCompatRadioButton grayRb = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (grayRb == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.prodRb;
      AppCompatRadioButton prodRb = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (prodRb == null) {
        break missingId;
      }

      id = R.id.secondDivider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.switchEnvTitle;
      TextView switchEnvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (switchEnvTitle == null) {
        break missingId;
      }

      id = R.id.testRb;
      AppCompatRadioButton testRb = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (testRb == null) {
        break missingId;
      }

      id = R.id.tvMyUid;
      TextView tvMyUid = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMyUid == null) {
        break missingId;
      }

      id = R.id.tvMyUidHint;
      TextView tvMyUidHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMyUidHint == null) {
        break missingId;
      }

      id = R.id.tvTestANR;
      TextView tvTestANR = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTestANR == null) {
        break missingId;
      }

      id = R.id.tvTestJava;
      TextView tvTestJava = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTestJava == null) {
        break missingId;
      }

      id = R.id.tvTestNative;
      TextView tvTestNative = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTestNative == null) {
        break missingId;
      }

      id = R.id.webBtn;
      Button webBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (webBtn == null) {
        break missingId;
      }

      id = R.id.webTv;
      EditText webTv = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (webTv == null) {
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list. Casting rootView here, rather
      // than earlier, means a wrong root type is only reported once all children were found.
      return new DebugLayoutBinding((ConstraintLayout) rootView, cbLiftTheLimitOfMesages,
          cbShowImageDebug, cbShowPhotowallListSize, cbSwitchComposeActivity, cbSwitchComposeNimbus,
          commonTopBar, currentServerAddressTv, currentToken, customBtn, customCl, customEnvTitle,
          customIpTitle, customIpTv, customPortTitle, customPortTv, developRb, divider1,
          envRadioGroup, firstDivider, grayRb, ll, prodRb, secondDivider, switchEnvTitle, testRb,
          tvMyUid, tvMyUidHint, tvTestANR, tvTestJava, tvTestNative, webBtn, webTv);
    }
    // getResourceName turns the numeric ID into its full resource name. For example, a missing
    // webTv yields a name ending in ":id/webTv", which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID is reported. If both customBtn and webBtn were absent, the message
    // would name customBtn, because it is looked up first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
