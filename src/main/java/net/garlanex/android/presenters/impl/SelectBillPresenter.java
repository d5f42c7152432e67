/*
 * Lets the user pick a bill name from a fixed list or type their own, and returns it to the
 * calling activity under SelectBillActivity.ACCOUNT_TO_PAY_EXTRA. The adapter is attached to the
 * view's list empty in the constructor and is filled by loadBills. Either choice sets the activity
 * result and then finishes the activity.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.views.activities.ISelectBillView;
import net.garlanex.android.views.activities.impl.SelectBillActivity;
import net.garlanex.android.views.adapters.SelectBillListAdapter;

public class SelectBillPresenter {

    private ISelectBillView view;
    private SelectBillListAdapter adapter;
    private Context context;

    public SelectBillPresenter(ISelectBillView view, Context context) {
        this.view = view;
        this.context = context;
        // Starts empty, so the list shows nothing until loadBills is called.
        this.adapter = new SelectBillListAdapter(new ArrayList<String>(), context);

        view.getBillList().setAdapter(adapter);
    }

    /**
     * Fills the adapter with 15 fixed bill names in this order; the names are not localized.
     */
    public void loadBills(){
        List<String> billList = new ArrayList<>();
        billList.add("Gas");
        billList.add("Water");
        billList.add("Electricity");
        billList.add("Council");
        billList.add("TV Licence");
        billList.add("Landline");
        billList.add("Broadband");
        billList.add("Sky");
        billList.add("Cable");
        billList.add("Rent");
        billList.add("Mortgage");
        billList.add("Phone");
        billList.add("Cleaner");
        billList.add("Small Purchases");
        billList.add("On Demand TV");

        this.adapter.setItems(billList);
    }

    public void selectBill(int index){
        Intent data = new Intent();
        // index must be a valid position in the adapter. The item's toString is what gets
        // returned.
        data.putExtra(SelectBillActivity.ACCOUNT_TO_PAY_EXTRA, this.adapter.getItem(index).toString());
        this.view.getActivity().setResult(Activity.RESULT_OK, data);
        this.view.getActivity().finish();
    }

    public void customBillOkClick(){

        Intent data = new Intent();
        data.putExtra(SelectBillActivity.ACCOUNT_TO_PAY_EXTRA, this.view.getCustomBillText());
        // A custom name returns RESULT_FIRST_USER, while a list pick returns Activity.RESULT_OK, so
        // the caller can tell them apart by code.
        this.view.getActivity().setResult(Activity.RESULT_FIRST_USER, data);
        this.view.getActivity().finish();
    }
}
