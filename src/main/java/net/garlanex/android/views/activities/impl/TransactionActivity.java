/*
 * Lists the user's transactions in a vertical RecyclerView and opens another screen when one is
 * tapped. TransactionPresenter is subscribed and asked for transactions once, in onCreate, and
 * unsubscribed in onDestroy. It sends the list back through initTransactions and picks the screen
 * to open through showActivity.
 */
package net.garlanex.android.views.activities.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Transaction;
import net.garlanex.android.presenters.impl.TransactionPresenter;
import net.garlanex.android.views.activities.ITransactionView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.adapters.TransactionAdapter;

public class TransactionActivity extends BaseActivity implements ITransactionView {

    private TransactionPresenter presenter;

    private RecyclerView rvTransactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        initComponents();
        presenter = new TransactionPresenter(this);
        presenter.subscribeCallbacks();
        // Fetched only in onCreate, so the list is not reloaded when the user comes back from
        // another screen.
        presenter.getTransactions();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getResources().getString(R.string.activity));
        setSupportActionBar(getToolbar());
        rvTransactions = (RecyclerView) findViewById(R.id.rv_transactions);
        rvTransactions.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvTransactions.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initTransactions(final List<Transaction> transactions) {
        // Each call sets a new adapter that replaces any earlier one, so the rows always reflect
        // the latest list delivered.
        TransactionAdapter adapter = new TransactionAdapter(getApplicationContext(), transactions);
        rvTransactions.setAdapter(adapter);
        adapter.setOnItemClickListener(new TransactionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                // The listener keeps the list passed in, and the tapped row's position indexes
                // into it to pick the transaction.
                presenter.showTransactionDetails(transactions.get(itemPosition));
            }
        });
    }


    /**
     * Starts the given activity class with no extras, then slides it in from the bottom.
     */
    @Override
    public void showActivity(Class classToShow) {
        Intent i = new Intent(this, classToShow);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unSubscribeCallbacks();
    }

    @Override
    public void showToast(String message) {
        // Uses the application context rather than the activity for the toast.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.tb_transactions);
    }
}
