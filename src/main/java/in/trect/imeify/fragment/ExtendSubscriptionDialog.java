package in.trect.imeify.fragment;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Asks "Extend this shop's subscription by 30 days? One credit is taken from your balance."; the host implements ExtendSubscriptionDialogListener.
 */
public class ExtendSubscriptionDialog extends TwoButtonDialog {

    public interface ExtendSubscriptionDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    String message() {
        return "Extend this shop's subscription by 30 days? One credit is taken from your balance.";
    }

    @Override
    String positiveLabel() {
        return "Extend";
    }

    @Override
    void onPositive(Activity host) {
        ((ExtendSubscriptionDialogListener) host).onDialogPositiveClick(this);
    }

    @Override
    void onNegative(Activity host) {
        ((ExtendSubscriptionDialogListener) host).onDialogNegativeClick(this);
    }
}
