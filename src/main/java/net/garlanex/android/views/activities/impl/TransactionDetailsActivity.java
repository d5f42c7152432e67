/*
 * Shows one transaction's date, counterpart name, reference, amount and id, and uses the name as
 * the toolbar title too. TransactionDetailsPresenter is created in onCreate, subscribed and asked
 * for the details on every onStart, and unsubscribed in onStop. The details arrive through
 * showTransactionDetails. The activity passes no identifier to the presenter, so which transaction
 * is shown is decided inside the presenter.
 */
package net.garlanex.android.views.activities.impl;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.model.Transaction;
import net.garlanex.android.presenters.ITransactionsDetailsPresenter;
import net.garlanex.android.presenters.impl.TransactionDetailsPresenter;
import net.garlanex.android.views.activities.ITransactionDetailsView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class TransactionDetailsActivity extends BaseActivity implements ITransactionDetailsView {

    private ITransactionsDetailsPresenter presenter;

    private TextView tvPaymentReceivedSent;
    private TextView tvDate;
    private TextView tvFromTo;
    private TextView tvPaymentRef;
    private TextView tvAmount;
    private TextView tvTransactionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        initComponents();
        presenter = new TransactionDetailsPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed before the request so the reply has a listener. This pairs with the
        // unsubscribe in onStop, so each start/stop cycle subscribes once and asks again.
        presenter.subscribeCallbacks();
        presenter.getTransactionDetails();
    }

    @Override
    public void initComponents() {
        setSupportActionBar(getToolbar());
        tvPaymentReceivedSent = (TextView) findViewById(R.id.tv_payment_received_sent);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvFromTo = (TextView) findViewById(R.id.tv_name);
        tvPaymentRef = (TextView) findViewById(R.id.tv_payment_ref);
        tvAmount = (TextView) findViewById(R.id.tv_ammount);
        tvTransactionId = (TextView) findViewById(R.id.tv_transaction_id);
    }

    @Override
    public void showTransactionDetails(Transaction transaction) {
        // The owner name fills both the toolbar title and the from/to field.
        getToolbar().setTitle(transaction.getOwnerName());
        tvDate.setText(transaction.getDate());
        tvFromTo.setText(transaction.getOwnerName());
        tvPaymentRef.setText(transaction.getReference());
        // The amount is shown through String.valueOf with no currency or number formatting; for
        // example, a double of 12.5 displays as "12.5".
        tvAmount.setText(String.valueOf(transaction.getAmount()));
        tvTransactionId.setText(transaction.getTransactionId());
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.tb_transaction_details);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the subscription made in onStart, keeping the two calls paired across repeated
        // start and stop cycles.
        presenter.unSubscribeCallbacks();
    }

}
