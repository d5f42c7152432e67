/*
 * Builds AlertDialogs without showing them, so the caller calls show() on the result. One kind is
 * a single-button notice whose button dismisses it. The other is an OK/Cancel confirmation whose
 * OK button calls back through OnPositiveClickListener.
 */
package net.garlanex.android.views.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogHelper {

    /**
     * The positive button takes whatever label the caller passes, and its handler only dismisses,
     * so the notice carries no result back.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) { dialogInterface.dismiss(); }
        });
        return builder.create();
    }

    /**
     * The negative button only closes the dialog.
     */
    public static AlertDialog createAlertDialogPositiveAndNegative(Context context, String title, String message,
                                                                   final OnPositiveClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // AlertDialog closes itself after any button tap, so the listener does not need to
        // dismiss. The listener must be non-null, because it is first called when OK is tapped,
        // not when the dialog is built.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) { listener.onPositive(); }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Carries no arguments, since OK is the only outcome the caller is told about.
     */
    public interface OnPositiveClickListener {
        void onPositive();
    }
}
