/*
 * A support DialogFragment that builds an AlertDialog around a single-line EditText built in code.
 * OK passes the text to the listener if one is set, and Cancel just dismisses. The listener is
 * held only in memory, so it must be set on each new instance.
 */
package net.garlanex.android.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import net.garlanex.android.R;

/**
 * Asks for a promo code and hands the text to the listener on OK.
 */
public class EnterPromoCodeDialogFragment extends DialogFragment {

    /**
     * Set through setListener. It is not saved with the fragment's state.
     */
    private OnPromoCodeEnteredListener listener;

    public EnterPromoCodeDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built in code rather than inflated from a layout. The hint is its only styling.
        final EditText etPromoCode = new EditText(getActivity());
        etPromoCode.setSingleLine();
        etPromoCode.setHint(R.string.dialog_promo_code_hint);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_promo_code_title)
                .setView(etPromoCode)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A dialog re-created by the framework has lost its listener.
                        if (listener != null) {
                            // The text is passed exactly as typed, untrimmed and possibly empty.
                            listener.onPromoCodeEntered(etPromoCode.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setListener(OnPromoCodeEnteredListener listener) {
        this.listener = listener;
    }

    public interface OnPromoCodeEnteredListener {
        void onPromoCodeEntered(String promoCode);
    }
}
