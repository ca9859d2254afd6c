/*
 * Assembles an AlertDialog that shows a ProgressBar beside a text label, adds positive, neutral
 * and negative buttons only for nonempty texts, and wraps the result in a CommonDialog. Setters
 * write public fields or alertBuilder and return this. build runs prepare, creates the AlertDialog
 * from alertBuilder, hands this builder and the AlertDialog to a new CommonDialog, and then calls
 * bindDialog. The view and buttons are read from alertBuilder when create runs, so setProgressText
 * and any button texts must be set before build.
 */
package sg.bigo.core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.Objects;

import app.util7.EmptyUtils;

public class ProgressDialogBuilder implements ProgressBuilder {

  public AlertDialog.Builder alertBuilder;

  /**
   * Equals the id that setProgressText gives its ProgressBar, which the label is laid out after.
   */
  public
  @IdRes
  int progressBarId = 1001;

  public boolean showInputFlag = false;
  public boolean showProgressFlag = false;
  public boolean autoDismissFlag = false;

  public int progressColor = Color.parseColor("#ff96d5cc");

  public IBaseDialog.DialogConfig showListener;
  public IBaseDialog.DialogStyle positiveListener;
  public CharSequence positiveText;
  public IBaseDialog.DialogStyle negativeListener;
  public CharSequence negativeText;
  public IBaseDialog.DialogStyle neutralListener;
  public DialogInterface.OnShowListener cancelListenerUnused;
  public CharSequence neutralText;
  public int positiveColor, negativeColor, neutralColor;

  public View customView;
  public AppCompatEditText inputView;
  public TextView progressTextView;
  public IBaseDialog.InputCallback contentHolder;
  public DialogInterface.OnDismissListener dismissListener;
  public DialogInterface.OnCancelListener cancelListener;

  /**
   * cancelable and cancelableOutside hold the chosen values and start true; each config flag
   * starts false and becomes true once the matching setter runs, so a reader can tell an explicit
   * choice from the default.
   */
  public boolean cancelable, configCancelable, cancelableOutside,
      configCancelableOutside;

  /**
   * Assigned in build before bindDialog, which calls setOnDismissListener on it and would throw if
   * it were still null.
   */
  public CommonDialog dialog;

  /**
   * Used by the button listeners below to forward the pressed button's which value to
   * onButtonClicked, whose body is empty.
   */
  public static void notifyButtonClicked(ProgressDialogBuilder builder, int which) {
    builder.onButtonClicked(which);
  }

  // The listener lookups below always yield null.
  public static IBaseDialog.ResultCallback getResultCallback(ProgressDialogBuilder builder) {
    Objects.requireNonNull(builder);
    return null;
  }

  public static IBaseDialog.InputCallback getInputCallback(ProgressDialogBuilder builder) {
    Objects.requireNonNull(builder);
    return null;
  }

  public static IBaseDialog.DialogStyle getNeutralListener(ProgressDialogBuilder builder) {
    Objects.requireNonNull(builder);
    return null;
  }

  public static IBaseDialog.DialogStyle getNegativeListener(ProgressDialogBuilder builder) {
    Objects.requireNonNull(builder);
    return null;
  }

  public static IBaseDialog.DialogOptions getDialogOptions(ProgressDialogBuilder builder) {
    Objects.requireNonNull(builder);
    return null;
  }

  public static IBaseDialog.DialogStyle getPositiveListener(ProgressDialogBuilder builder) {
    Objects.requireNonNull(builder);
    return null;
  }

  /**
   * Button texts start empty, so addButtons adds no buttons by default. alertBuilder is created
   * last from the given context, and getContext reads that context back for every view built here.
   */
  public ProgressDialogBuilder(Context context) {
    Color.parseColor("#ff96d5cc");
    Color.parseColor("#ff96d5cc");
    showListener = null;
    positiveListener = null;
    positiveText = "";
    negativeListener = null;
    negativeText = "";
    neutralListener = null;
    cancelListenerUnused = null;
    neutralText = "";
    positiveColor = Color.parseColor("#ff009688");
    negativeColor = Color.parseColor("#ff009688");
    neutralColor = Color.parseColor("#ff009688");
    customView = null;
    inputView = null;
    progressTextView = null;
    contentHolder = null;
    dismissListener = null;
    cancelListener = null;
    cancelable = true;
    configCancelable = false;
    cancelableOutside = true;
    configCancelableOutside = false;
    alertBuilder = new AlertDialog.Builder(context);
  }

  public Context getContext() {
    return alertBuilder.getContext();
  }

  public ProgressBuilder setProgressTextRes(int progressTextRes) {
    setProgressText(getContext().getString(progressTextRes));
    return this;
  }

  /**
   * Each call builds a fresh RelativeLayout and replaces both the dialog view and
   * progressTextView, so only the label from the last call is shown and returned by
   * getProgressTextView.
   */
  public ProgressBuilder setProgressText(@NonNull CharSequence progressText) {
    RelativeLayout relativeLayout = new RelativeLayout(getContext());
    FrameLayout.LayoutParams rlParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    relativeLayout.setLayoutParams(rlParams);

    ProgressBar progressBar = new ProgressBar(getContext());
    progressBar.setId(1001);
    relativeLayout.addView(progressBar);

    // addView gave the bar RelativeLayout.LayoutParams through generateDefaultLayoutParams, which
    // makes this cast hold; the margins of 50 are in pixels, not dp.
    RelativeLayout.LayoutParams progressBarParams =
        (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
    progressBarParams.topMargin = 50;
    progressBarParams.bottomMargin = 50;
    progressBarParams.rightMargin = 50;
    progressBarParams.leftMargin = 50;
    progressBar.setLayoutParams(progressBarParams);

    progressTextView = new TextView(getContext());
    relativeLayout.addView(progressTextView);

    RelativeLayout.LayoutParams progressTextParams =
        (RelativeLayout.LayoutParams) progressTextView.getLayoutParams();
    // END_OF resolves through the bar's id 1001, so the label sits after the spinner and is
    // centered vertically in the row.
    progressTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
    progressTextParams.addRule(RelativeLayout.END_OF, progressBar.getId());
    progressTextView.setLayoutParams(progressTextParams);

    // TextUtils.isEmpty also accepts null, so a null or empty text leaves the label blank while
    // the spinner still shows.
    if (!TextUtils.isEmpty(progressText)) {
      progressTextView.setText(progressText);
    }

    alertBuilder.setView(relativeLayout);
    return this;
  }

  /**
   * Records the explicit choice in configCancelable before storing the value; nothing is passed to
   * alertBuilder, so the value takes effect only where isCancelable is read.
   */
  public ProgressBuilder setCancelable(boolean cancelable) {
    setConfigCancelable(true);
    this.cancelable = cancelable;

    return this;
  }

  public ProgressBuilder setCanceledOnTouchOutside(boolean cancel) {
    setConfigCancelableOutside(true);
    this.cancelableOutside = cancel;

    return this;
  }

  /**
   * The listener is only stored and returned by getOnCancelListener; alertBuilder does not receive
   * it here.
   */
  public ProgressBuilder setOnCancelListener(@NonNull DialogInterface.OnCancelListener listener) {
    this.cancelListener = listener;

    return this;
  }



  // Public Actions
  @SuppressWarnings("ConstantConditions") public IBaseDialog build() {
    // Buttons must be on alertBuilder before create, because the AlertDialog takes them at
    // creation; buttons set afterwards would not appear.
    prepare();

    final AlertDialog mAlertDialog = alertBuilder.create();

    dialog = new CommonDialog();
    dialog.init(this, mAlertDialog);

    bindDialog(mAlertDialog);

    return dialog;
  }

  // Private Actions
  public final void prepare() {
    prepareState();
    initLoader();
    addButtons();
  }

  /**
   * Called from build after dialog is assigned; runs onDialogCreated, whose body is empty, and
   * then passes null to the CommonDialog's setOnDismissListener.
   */
  public final void bindDialog(@NonNull final AlertDialog mAlertDialog) {
    onDialogCreated(mAlertDialog);
    dialog.setOnDismissListener(null);
  }

  public final void prepareState() {
  }

  public final void initLoader() {
    EmptyUtils.isEmpty((Object[]) null);
  }

  public final void addButtons() {
    // Each button is added only when its text is nonempty, so the constructor's empty defaults add
    // none. AlertDialog also dismisses itself after a button's onClick runs.
    if (!TextUtils.isEmpty(positiveText)) {
      alertBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          getPositiveListener(ProgressDialogBuilder.this);

          notifyButtonClicked(ProgressDialogBuilder.this, which);

          getDialogOptions(ProgressDialogBuilder.this);
          getResultCallback(ProgressDialogBuilder.this);
          getInputCallback(ProgressDialogBuilder.this);
        }
      });
    }

    if (!TextUtils.isEmpty(neutralText)) {
      alertBuilder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          getNeutralListener(ProgressDialogBuilder.this);

          notifyButtonClicked(ProgressDialogBuilder.this, which);

        }
      });
    }

    if (!TextUtils.isEmpty(negativeText)) {
      alertBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          getNegativeListener(ProgressDialogBuilder.this);

          notifyButtonClicked(ProgressDialogBuilder.this, which);

        }
      });
    }
  }

  public final void onDialogCreated(@NonNull final AlertDialog mAlertDialog) {
  }

  public final void onButtonClicked(int which) {
  }

  public View getCustomView() {
    return null;
  }

  public EditText getInputView() {
    return null;
  }

  /**
   * Null until setProgressText has run; after that, the label from its latest call.
   */
  public TextView getProgressTextView() {
    return progressTextView;
  }

  public IBaseDialog.InputCallback getContentHolder() {
    return null;
  }

  public boolean isProgressEnabled() {
    return false;
  }

  public DialogInterface.OnCancelListener getOnCancelListener() {
    return cancelListener;
  }

  public int getPositiveColor() {
    return positiveColor;
  }

  public int getNegativeColor() {
    return negativeColor;
  }

  public int getNeutralColor() {
    return neutralColor;
  }

  public int getProgressColor() {
    return progressColor;
  }

  public boolean isInputShown() {
    return false;
  }

  public boolean isCancelable() {
    return cancelable;
  }

  public boolean isCancelableOutside() {
    return cancelableOutside;
  }

  /**
   * True once setCancelable has been called with any value, which separates an explicit choice
   * from the default held in cancelable.
   */
  public boolean isConfigCancelable() {
    return configCancelable;
  }

  public void setConfigCancelable(boolean configCancelable) {
    this.configCancelable = configCancelable;
  }

  public boolean isConfigCancelableOutside() {
    return configCancelableOutside;
  }

  public void setConfigCancelableOutside(boolean configCancelableOutside) {
    this.configCancelableOutside = configCancelableOutside;
  }
}
