/*
 * Turns the parent's OnUtilitiesAccountAddClick callback into its own OnAddClickListener and
 * passes the edited account through unchanged.
 */
package net.garlanex.android.views.dialogs;

import net.garlanex.android.model.UtilitiesAccount;

/**
 * The reference-number dialog for the account a direct bill pays; only the listener differs.
 */
public class AccountToPayDialogFragment extends UtilitiesAccountDialogFragment {

    /**
     * Used when the framework re-creates the dialog. The listener is not restored then.
     */
    public AccountToPayDialogFragment() {
    }

    public AccountToPayDialogFragment(UtilitiesAccount account) {
        super(account);
    }

    /**
     * Wraps the listener rather than storing it, so the parent's OK handler calls it.
     */
    public void setOnAddClickListener(final OnAddClickListener listener) {
        setListener(new OnUtilitiesAccountAddClick() {
            @Override
            public void onClick(UtilitiesAccount account) {
                listener.onAddClick(account);
            }
        });
    }

    public interface OnAddClickListener {
        void onAddClick(UtilitiesAccount utilitiesAccount);
    }
}
