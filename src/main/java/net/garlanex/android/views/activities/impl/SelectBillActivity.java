/*
 * Lets the user pick a bill, either from a list or by typing custom bill text and pressing OK.
 * SelectBillPresenter loads the bills in onCreate and handles both a list tap, by position, and
 * the OK button. The activity only wires events and exposes its widgets and itself through
 * getters, so the presenter can fill the list and read the typed text.
 */
package net.garlanex.android.views.activities.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.SelectBillPresenter;
import net.garlanex.android.views.activities.ISelectBillView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class SelectBillActivity extends BaseActivity implements ISelectBillView {

    public static String ACCOUNT_TO_PAY_EXTRA = "ACCOUNT_TO_PAY_EXTRA";

    private SelectBillPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbill);
        initComponents();
        // The presenter is built after initComponents. The listeners registered there call it only
        // on user input, and by then it is set.
        presenter = new SelectBillPresenter(this, this);
        presenter.loadBills();
    }


    @Override
    public void initComponents() {
        setupEventHandlers();
        setSupportActionBar(getToolbar());

        // Keeps the soft keyboard hidden when the screen opens, even though the custom bill field
        // is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setupEventHandlers() {
        getBillList().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        presenter.selectBill(position);
                    }

                });
        getOkButton().setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) { presenter.customBillOkClick(); }
        });
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.selectbill_uiToolbar);
    }

    /**
     * Looks the view up on each call rather than keeping a field, so any caller gets the list from
     * the current layout.
     */
    @Override
    public ListView getBillList() {
        return (ListView)findViewById(R.id.selectbill_uiBillList);
    }

    @Override
    public String getCustomBillText() { return ((EditText) findViewById(R.id.selectbill_uiBillText)).getText().toString(); }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public Button getOkButton() { return (Button) findViewById(R.id.selectbill_uiOk); }

    /**
     * Returns this activity so the presenter can use it wherever an Activity is needed.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
