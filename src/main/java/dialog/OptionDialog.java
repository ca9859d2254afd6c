/*
 * Bottom-anchored option sheet built on ButtonBarBinding. Callers chain addOption or addOptionRes
 * to insert tagged buttons into the binding root, and the constructor wires the cancel button to
 * its own handler. Option clicks and cancel taps both set optionChosen before dismiss(), so
 * onDismiss can tell an explicit choice from a plain dismissal such as an outside touch, and
 * reports only the latter through onDismissed. The flag is cleared on every dismiss, so a reused
 * dialog starts fresh each time it is shown.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.StringRes;

import app.binding5.ButtonBarBinding;
import app.util7.ResourceUtils;

import sg.bigo.fire.R;

public class OptionDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    public OptionListener listener;
    public boolean optionChosen = false;
    public final ButtonBarBinding binding;

    public OptionDialog(Context context) {
        super(context, R.style.fh);
        binding = ButtonBarBinding.inflate(LayoutInflater.from(context));
        binding.btnCancel.setOnClickListener(OptionDialog.this::handleCancel);

        setContentView(binding.getRoot());
        // Outside touches dismiss without setting optionChosen, so the listener receives
        // onDismissed for them.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // The window wraps its content, so the sheet grows with each option added.
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.fe);
        }
        setOnDismissListener(this);
    }

    private void handleCancel(View v) {
        // Set before dismiss() so onDismiss skips onDismissed; the listener hears onCancel
        // instead.
        optionChosen = true;
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public OptionDialog addOption(String text, int option) {
        Button button = createOptionButton(option);
        button.setText(text);
        // The root still holds only its three fixed children, so this is the first option, and it
        // alone gets the special background.
        if (binding.getRoot().getChildCount() - 3 == 0) {
            button.setBackground(ResourceUtils.getDrawable(R.drawable.av));
        }
        button.setStateListAnimator(null);
        // Inserting at childCount - 2 keeps the last two fixed children at the bottom: with 3
        // children the button lands at index 1, then with 4 children the divider goes to index 2,
        // directly below it.
        binding.getRoot().addView(button, binding.getRoot().getChildCount() - 2);
        View divider = createDivider();
        binding.getRoot().addView(divider, binding.getRoot().getChildCount() - 2);

        return this;
    }

    public OptionDialog addOptionRes(@StringRes int resId, int option) {
        return addOption(getContext().getString(resId), option);
    }

    public void setMessage(String text) {
        binding.btnCancel.setVisibility(View.VISIBLE);
        binding.btnCancel.setText(text);
    }

    public void setMessageRes(@StringRes int resId) {
        binding.btnCancel.setVisibility(View.VISIBLE);
        binding.btnCancel.setText(resId);
    }

    /**
     * The option number rides on the view tag and the dialog itself is the click listener, so
     * onClick can read the number back.
     */
    public final Button createOptionButton(int option) {
        Button button = (Button) LayoutInflater.from(getContext())
                .inflate(R.layout.ea, binding.getRoot(), false);
        button.setTag(option);
        button.setOnClickListener(this);
        return button;
    }

    public final View createDivider() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.eb, binding.getRoot(), false);
    }

    @Override
    public void onClick(View v) {
        optionChosen = true;
        dismiss();
        // Tags are set by createOptionButton; a view without a tag still dismisses the dialog but
        // triggers no callback.
        Integer option = (Integer) v.getTag();
        if (option == null) {
            return;
        }

        if (listener != null) {
            listener.onOptionSelected(v, option);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only dismissals not preceded by an option or cancel tap reach onDismissed.
        if (!optionChosen && listener != null) {
            listener.onDismissed();
        }
        optionChosen = false;
    }

    public interface OptionListener {
        void onOptionSelected(View view, int option);

        void onDismissed();

        void onCancel();
    }

    /**
     * Empty defaults, so a subclass need only implement onOptionSelected.
     */
    public abstract static class OptionListenerAdapter implements OptionListener {

        @Override
        public void onDismissed() {
        }

        @Override
        public void onCancel() {

        }
    }
}
