/*
 * Builds an AlertDialog from the subclass's message and positive label, plus a fixed Cancel
 * button. A tap calls onPositive or onNegative with the current activity, and each subclass casts
 * that activity to its own listener. The class and its abstract methods are package-private, so
 * every subclass must live in this package.
 */
package in.trect.imeify.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message with a positive and a negative button, each handed on to the hosting activity, which
 * implements the subclass's listener interface.
 */
abstract class TwoButtonDialog extends DialogFragment {

    abstract String message();

    abstract String positiveLabel();

    abstract void onPositive(Activity host);

    abstract void onNegative(Activity host);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is rebuilt from message() and positiveLabel() on every onCreateDialog, so
        // nothing needs saving in arguments for it to survive recreation.
        return new AlertDialog.Builder(getActivity())
                .setMessage(message())
                .setPositiveButton(positiveLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is read when the button is tapped, not when the dialog is
                        // built, so after a rotation the tap reaches the new activity instance.
                        onPositive(getActivity());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegative(getActivity());
                    }
                })
                .create();
    }
}
