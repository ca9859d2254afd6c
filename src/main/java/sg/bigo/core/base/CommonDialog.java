/*
 * Dialog fragment that displays a prebuilt AlertDialog and applies options recorded in a
 * ProgressDialogBuilder. init must run before the fragment creates its dialog, because
 * onCreateDialog returns the stored dialog as is. onStart copies button colours, the cancel
 * listener and the cancelable flags from the builder onto the live dialog. The setters update both
 * the builder and any existing dialog, so their values are reapplied on every later onStart. On
 * dismissal, an optional listener is notified before the framework's own dismiss handling.
 */
package sg.bigo.core.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import presenter.Presenter;

public class CommonDialog<T extends Presenter> extends BaseDialogFragment<T> implements IBaseDialog {

    /**
     * These two fields stay null until init. Several public methods dereference them without a
     * check, so they may only be called after init.
     */
    private ProgressDialogBuilder mDialogBuilder;
    private AlertDialog mAlertDialog;
    private OnDismissListener mOnDismissListener = null;
    private static final String DEFAULT_DIALOG_TAG = "DEFAULT_DIALOG_TAG";

    public void init(@NonNull ProgressDialogBuilder builder, @NonNull AlertDialog dialog) {
        mDialogBuilder = builder;
        mAlertDialog = dialog;
    }

    public ProgressBuilder getBuilder() {
        return mDialogBuilder;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // Always shows under the same fixed tag.
        super.show(fragmentManager, DEFAULT_DIALOG_TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the same AlertDialog on every call. Recreating the fragment reuses that
        // instance.
        return mAlertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off, so the base onActivityCreated skips its
        // dialog setup.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before init, onStart applies nothing.
        if (mDialogBuilder == null || mAlertDialog == null) return;

        // Runs after super.onStart(), which shows the dialog. AlertDialog buttons exist only after
        // that.
        setButtonColor();
        setInputCallback();
        mAlertDialog.setOnCancelListener(mDialogBuilder.getOnCancelListener());
        // The builder's cancelable value is applied only if it was explicitly configured.
        // Otherwise the fragment default stays.
        if (mDialogBuilder.isConfigCancelable()) {
            // Calls super rather than this.setCancelable, so the builder's flags are not
            // rewritten.
            super.setCancelable(mDialogBuilder.isCancelable());
        }
        if (mDialogBuilder.isConfigCancelableOutside()) {
            mAlertDialog.setCanceledOnTouchOutside(mDialogBuilder.isCancelableOutside());
        }
        setInputParams();
    }

    private void setInputParams() {
        if (getInputEditText() == null) return;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getInputEditText().getLayoutParams();
        layoutParams.leftMargin = 50;
        layoutParams.rightMargin = 50;
        getInputEditText().setLayoutParams(layoutParams);
    }

    private void setButtonColor() {
        if (mAlertDialog == null || mDialogBuilder == null) return;
        // Set color of the action buttons
        if (mDialogBuilder.getPositiveColor() != -1) {
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(mDialogBuilder.getPositiveColor());
        }
        if (mDialogBuilder.getNeutralColor() != -1) {
            mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setTextColor(mDialogBuilder.getNeutralColor());
        }
        if (mDialogBuilder.getNegativeColor() != -1) {
            mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(mDialogBuilder.getNegativeColor());
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setInputCallback() {
        final Dialog dialog = getDialog();
        if (mDialogBuilder == null || dialog == null) return;

        // The builder values are queried but not used, so no input view is wired up.
        mDialogBuilder.getInputView();
        final EditText input = null;
        ProgressDialogBuilder.getInputCallback(mDialogBuilder);
        final InputCallback callback = null;
        final boolean isAllowEmptyInput = false;
        final boolean alwaysCallInputCallback = false;
        boolean hasInput = input != null && callback != null;
        final Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        if (!hasInput || button == null) return;

        // Initially disable the button if the input is empty
        if (input.getText().length() <= 0 && !isAllowEmptyInput) {
            button.setEnabled(false);
            button.setTextColor(mDialogBuilder.getProgressColor());
        } else {
            button.setEnabled(true);
            button.setTextColor(mDialogBuilder.getPositiveColor());
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null && alwaysCallInputCallback) {
                    callback.onInputChanged(CommonDialog.this, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                if (button == null) return;

                if (!isAllowEmptyInput && s.toString().length() <= 0) {
                    button.setEnabled(false);
                    button.setTextColor(mDialogBuilder.getProgressColor());
                } else {
                    button.setEnabled(true);
                    button.setTextColor(mDialogBuilder.getPositiveColor());
                }
            }
        });
    }

    /**
     * NEUTRAL, and any value not matched above, falls through to the neutral button. The result is
     * null if the dialog has not been shown yet.
     */
    public Button getActionBtn(@NonNull DialogAction which) {
        if (mAlertDialog == null) return null;

        switch (which) {
            case POSITIVE:
                return mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            case NEGATIVE:
                return mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        }
        return mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
    }

    @Nullable
    public EditText getInputEditText() {
        if (mDialogBuilder == null) return null;
        mDialogBuilder.getInputView();
        return null;
    }

    @Nullable
    public View getCustomView() {
        if (mDialogBuilder == null) return null;
        mDialogBuilder.getCustomView();
        return null;
    }

    public void setTitle(@NonNull CharSequence newTitle) {
        mAlertDialog.setTitle(newTitle);
    }

    public void setContent(CharSequence newContent) {
        // When the builder has a progress text view, the content goes there instead of the dialog
        // message.
        if (mDialogBuilder.getProgressTextView() != null) {
            mDialogBuilder.getProgressTextView().setText(newContent);
        } else {
            mAlertDialog.setMessage(newContent);
        }
    }

    public boolean isShowing() {
        return super.isShow();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Marks the flag as configured, so onStart reapplies it after a restart.
        mDialogBuilder.setConfigCancelable(true);
        mDialogBuilder.setCancelable(cancelable);
        super.setCancelable(cancelable);
    }

    public void setCancelableOutside(boolean cancelable) {
        mDialogBuilder.setConfigCancelableOutside(true);
        // Stored in the builder because the dialog may not exist yet. onStart applies the stored
        // value later.
        mDialogBuilder.setCanceledOnTouchOutside(cancelable);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        // A null listener is ignored, so an existing cancel listener cannot be cleared through
        // this method.
        if (listener == null) return;
        // Kept in the builder so onStart installs it again on the live dialog.
        mDialogBuilder.setOnCancelListener(listener);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public Window getWindow() {
        // Needs init to have run, like the other direct mAlertDialog calls below.
        return mAlertDialog.getWindow();
    }

    public View findViewById(int id) {
        if (getCustomView() == null) {
            throw new IllegalStateException("You have not set custom view.");
        }
        return getCustomView().findViewById(id);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mAlertDialog.setOnKeyListener(onKeyListener);
    }

    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        mAlertDialog.setOnShowListener(onShowListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnDismissListener != null) {
            // The listener receives getDialog() rather than the argument, and runs before the base
            // class handles the dismissal.
            mOnDismissListener.onDismiss(getDialog());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void cancel() {
        // Routed to fragment dismissal, so the dialog's OnCancelListener is not triggered by this
        // call.
        super.dismiss();
    }
}
