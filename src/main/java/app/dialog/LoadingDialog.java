/*
 * Shows a non-cancelable ProgressDialog with a custom layout, a message line and a frame
 * animation. The message is kept in a field and applied when onCreate builds the views; the
 * animation started there is stopped in dismiss.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import sg.bigo.fire.R;

public class LoadingDialog extends ProgressDialog {
  public AnimationDrawable animation;
  public CharSequence message;

  public LoadingDialog(Context context) {
    this(context, R.style.fd);
  }

  public LoadingDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  /**
   * Back press and outside touches cannot close the dialog; the transparent background and
   * wrap-content size leave only the layout's content visible.
   */
  public final void initViews() {
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setContentView(R.layout.ef);

    if (getWindow() != null) {
      getWindow().setBackgroundDrawable(
          new ColorDrawable(Color.TRANSPARENT));
      final WindowManager.LayoutParams attr =
          getWindow().getAttributes();
      attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
      attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
      getWindow().setAttributes(attr);
    }

    TextView mTvMessage =
        (TextView) findViewById(R.id.hintMessage);
    mTvMessage.setText(message);

    ImageView mRotateView =
        (ImageView) findViewById(R.id.rotateView);
    mRotateView.setImageResource(R.drawable.cb);
    // The drawable set above must be an AnimationDrawable, or this cast throws ClassCastException.
    animation = (AnimationDrawable) mRotateView.getDrawable();

    startAnimation();
  }

  public final void startAnimation() {
    if (animation != null) {
      animation.start();
    }
  }

  @Override public void show() {
    super.show();
  }

  @Override public void dismiss() {
    if (animation != null) {
      animation.stop();
    }
    super.dismiss();
  }

  /**
   * Does not call the superclass; the text reaches the view only when initViews runs, so setting
   * it after the dialog is created leaves the shown text unchanged.
   */
  @Override public void setMessage(CharSequence message) {
    this.message = message;
  }
}
