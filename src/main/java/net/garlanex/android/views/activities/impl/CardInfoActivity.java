/*
 * Hosts the card-details and edit-card screens in one container and swaps between them with
 * fragment transactions. onCreate shows the details first. Each call to either show method creates
 * a new fragment instance, tagged with its class's simple name, and replace removes whatever
 * fragment was in the container.
 */
package net.garlanex.android.views.activities.impl;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.ICardInfoView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.fragments.impl.CardDetailsFragment;
import net.garlanex.android.views.fragments.impl.EditCardFragment;

public class CardInfoActivity extends BaseActivity implements ICardInfoView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No components are bound here; initComponents is empty and all content comes from the
        // fragments.
        setContentView(R.layout.activity_card_info);
        showCardDetails();
    }

    @Override
    public void initComponents() {

    }

    @Override
    public void showCardDetails() {
        // Uses the framework fragment manager from android.app, so both fragments must be
        // framework fragments.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(
                R.id.card_info_container,
                new CardDetailsFragment(),
                CardDetailsFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void showEditCardDetails() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(
                R.id.card_info_container,
                new EditCardFragment(),
                EditCardFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public Toolbar getToolbar() {
        // This screen provides no toolbar and always returns null.
        return null;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(CardInfoActivity.this, message, Toast.LENGTH_LONG).show();
    }
}
