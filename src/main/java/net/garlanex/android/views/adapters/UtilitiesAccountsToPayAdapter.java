package net.garlanex.android.views.adapters;

import android.content.Context;

import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;

/**
 * The accounts a direct bill can be paid to, in the same rows as UtilitiesAccountAdapter.
 */
public class UtilitiesAccountsToPayAdapter extends UtilitiesAccountAdapter {

    public UtilitiesAccountsToPayAdapter(Context context, List<UtilitiesAccount> accounts) {
        super(context, accounts);
    }
}
