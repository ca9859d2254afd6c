package sg.bigo.core.base;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog contract for fragment-hosted dialogs. Showing goes through a FragmentManager, not the
 * dialog itself.
 */
public interface IBaseDialog extends DialogInterface {

    @Override
    void dismiss();

    void setCancelable(boolean cancelable);

    interface DialogConfig {}

    interface DialogOptions {}

    interface DialogState {}

    interface DialogStyle {}

    interface ResultCallback {}

    /**
     * Sets a listener to be invoked when the dialog is cancelled.
     *
     * @param listener The {@link DialogInterface.OnCancelListener} to be invoked when the dialog is cancelled.
     */
    void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener);

    /**
     * Must be called on the main thread.
     */
    @UiThread
    void show(FragmentManager fragmentManager);

    /**
     * CommonDialog maps POSITIVE and NEGATIVE directly and sends everything else to the neutral
     * button.
     */
    enum DialogAction {
        POSITIVE,
        NEUTRAL,
        NEGATIVE
    }

    interface InputCallback {

        /**
         * Receives the dialog whose input changed and the current text.
         */
        void onInputChanged(@NonNull IBaseDialog dialog, CharSequence input);
    }
}
