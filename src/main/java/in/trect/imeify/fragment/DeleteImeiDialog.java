/*
 * Gives TwoButtonDialog the message and the Delete label, and forwards a Delete tap to
 * onDeleteImeiDialogPositiveClick and a Cancel tap to onDeleteImeiNegativeClick; a host that does
 * not implement DeleteImeiDialogListener gets a ClassCastException on the first tap.
 */
package in.trect.imeify.fragment;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Asks "Delete this IMEI?"; the host implements DeleteImeiDialogListener.
 */
public class DeleteImeiDialog extends TwoButtonDialog {

    public interface DeleteImeiDialogListener {
        void onDeleteImeiDialogPositiveClick(DialogFragment dialog);

        void onDeleteImeiNegativeClick(DialogFragment dialog);
    }

    @Override
    String message() {
        return "Delete this IMEI?";
    }

    @Override
    String positiveLabel() {
        return "Delete";
    }

    @Override
    void onPositive(Activity host) {
        ((DeleteImeiDialogListener) host).onDeleteImeiDialogPositiveClick(this);
    }

    @Override
    void onNegative(Activity host) {
        ((DeleteImeiDialogListener) host).onDeleteImeiNegativeClick(this);
    }
}
