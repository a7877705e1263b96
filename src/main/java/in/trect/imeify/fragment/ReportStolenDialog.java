/*
 * Gives TwoButtonDialog the message and the Report label, and forwards a Report tap to
 * onReportStolenDialogPositiveClick and a Cancel tap to onReportStolenNegativeClick on the host; a
 * host that does not implement ReportStolenDialogListener fails with ClassCastException.
 */
package in.trect.imeify.fragment;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Asks "Report this phone as stolen?"; the host implements ReportStolenDialogListener.
 */
public class ReportStolenDialog extends TwoButtonDialog {

    public interface ReportStolenDialogListener {
        void onReportStolenDialogPositiveClick(DialogFragment dialog);

        void onReportStolenNegativeClick(DialogFragment dialog);
    }

    @Override
    String message() {
        return "Report this phone as stolen?";
    }

    @Override
    String positiveLabel() {
        return "Report";
    }

    @Override
    void onPositive(Activity host) {
        ((ReportStolenDialogListener) host).onReportStolenDialogPositiveClick(this);
    }

    @Override
    void onNegative(Activity host) {
        ((ReportStolenDialogListener) host).onReportStolenNegativeClick(this);
    }
}
