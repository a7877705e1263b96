/*
 * Gives TwoButtonDialog the message and the Remove label. Its listener methods have the same names
 * as ExtendSubscriptionDialogListener's, so a host implementing both must check the DialogFragment
 * argument to tell which dialog was answered.
 */
package in.trect.imeify.fragment;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Asks "Remove this IMEI report?"; the host implements RemoveIMEIDialogListener.
 */
public class RemoveIMEIDialog extends TwoButtonDialog {

    public interface RemoveIMEIDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    String message() {
        return "Remove this IMEI report?";
    }

    @Override
    String positiveLabel() {
        return "Remove";
    }

    @Override
    void onPositive(Activity host) {
        ((RemoveIMEIDialogListener) host).onDialogPositiveClick(this);
    }

    @Override
    void onNegative(Activity host) {
        ((RemoveIMEIDialogListener) host).onDialogNegativeClick(this);
    }
}
