package net.garlanex.android.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;

/**
 * Asks for an account's reference number. OK sets it on the account given, the same instance, and
 * hands that account to the listener.
 */
public class UtilitiesAccountDialogFragment extends DialogFragment {

    private static final String ACCOUNT = "account";

    private OnUtilitiesAccountAddClick listener;

    /**
     * For re-creation by the framework; the account comes back from the arguments.
     */
    public UtilitiesAccountDialogFragment() {
    }

    public UtilitiesAccountDialogFragment(UtilitiesAccount account) {
        Bundle args = new Bundle();
        args.putSerializable(ACCOUNT, account);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UtilitiesAccount account = (UtilitiesAccount) getArguments().getSerializable(ACCOUNT);
        final EditText etRefNumber = new EditText(getActivity());
        etRefNumber.setSingleLine();
        etRefNumber.setHint(R.string.dialog_reference_number);
        etRefNumber.setText(account.getRefNumber());

        return new AlertDialog.Builder(getActivity())
                .setTitle(account.getOwnerName())
                .setView(etRefNumber)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        account.setRefNumber(etRefNumber.getText().toString());
                        // A dialog re-created by the framework has lost its listener.
                        if (listener != null) {
                            listener.onClick(account);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setListener(OnUtilitiesAccountAddClick listener) {
        this.listener = listener;
    }

    public interface OnUtilitiesAccountAddClick {
        void onClick(UtilitiesAccount account);
    }
}
