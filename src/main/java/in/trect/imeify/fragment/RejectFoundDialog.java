/*
 * Gives TwoButtonDialog the message and the Reject label, and forwards a Reject tap to
 * onRejectFoundDialogPositiveClick and a Cancel tap to onRejectFoundDialogNegativeClick on the
 * host; a host that does not implement RejectFoundDialogListener fails with ClassCastException.
 */
package in.trect.imeify.fragment;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Asks "Not your phone? Reject this find."; the host implements RejectFoundDialogListener.
 */
public class RejectFoundDialog extends TwoButtonDialog {

    public interface RejectFoundDialogListener {
        void onRejectFoundDialogPositiveClick(DialogFragment dialog);

        void onRejectFoundDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    String message() {
        return "Not your phone? Reject this find.";
    }

    @Override
    String positiveLabel() {
        return "Reject";
    }

    @Override
    void onPositive(Activity host) {
        ((RejectFoundDialogListener) host).onRejectFoundDialogPositiveClick(this);
    }

    @Override
    void onNegative(Activity host) {
        ((RejectFoundDialogListener) host).onRejectFoundDialogNegativeClick(this);
    }
}
