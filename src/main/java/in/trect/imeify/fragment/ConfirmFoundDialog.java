/*
 * Supplies TwoButtonDialog's text and routes its buttons: a Confirm tap calls
 * onConfirmFoundDialogPositiveClick and a Cancel tap calls onConfirmFoundDialogNegativeClick on
 * the hosting activity, passing the dialog itself. The casts throw ClassCastException if the host
 * lacks the listener.
 */
package in.trect.imeify.fragment;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Asks "Is this really your phone? Confirm it as found."; the host implements ConfirmFoundDialogListener.
 */
public class ConfirmFoundDialog extends TwoButtonDialog {

    public interface ConfirmFoundDialogListener {
        void onConfirmFoundDialogPositiveClick(DialogFragment dialog);

        void onConfirmFoundDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    String message() {
        return "Is this really your phone? Confirm it as found.";
    }

    @Override
    String positiveLabel() {
        return "Confirm";
    }

    @Override
    void onPositive(Activity host) {
        ((ConfirmFoundDialogListener) host).onConfirmFoundDialogPositiveClick(this);
    }

    @Override
    void onNegative(Activity host) {
        ((ConfirmFoundDialogListener) host).onConfirmFoundDialogNegativeClick(this);
    }
}
