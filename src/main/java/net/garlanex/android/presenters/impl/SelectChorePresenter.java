/*
 * Offers a fixed list of chore names plus a free-text option, sharing the same adapter pattern as
 * the bill picker: an empty adapter is attached in the constructor and filled by loadChores. Both
 * ways of choosing return the name under the same extra with the same result code, so the caller
 * cannot tell a list pick from typed text by the code. Each choice sets the result and then
 * finishes the activity at once.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.views.activities.ISelectChoreView;
import net.garlanex.android.views.adapters.SelectChoreListAdapter;

/**
 * Picker for a chore name, returned under the "chore" extra with RESULT_FIRST_USER.
 */
public class SelectChorePresenter {

    private ISelectChoreView view;
    private SelectChoreListAdapter adapter;
    private Context context;

    public SelectChorePresenter(ISelectChoreView view, Context context) {
        this.view = view;
        this.context = context;
        // Starts empty, so the list shows nothing until loadChores is called.
        this.adapter = new SelectChoreListAdapter(new ArrayList<String>(), context);

        view.getChoreList().setAdapter(adapter);
    }

    /**
     * Fills the adapter with 33 fixed chore names in alphabetical order; the names are not
     * localized.
     */
    public void loadChores(){
        List<String> choreList = new ArrayList<>();
        choreList.add("Brush Cat");

        choreList.add("Brush Dog");

        choreList.add("Clean Appliances");

        choreList.add("Clean Bathroom");

        choreList.add("Clean Fridge");

        choreList.add("Clean Kitchen");

        choreList.add("Clean Oven");

        choreList.add("Clean Shed");

        choreList.add("Clean Shower");

        choreList.add("Clean Sofa");

        choreList.add("Clean Surfaces");

        choreList.add("Clean Windows");

        choreList.add("Cook Dinner");

        choreList.add("Defrost Freezer");

        choreList.add("Do the Dishes");

        choreList.add("Dust");

        choreList.add("Empty Recycling");

        choreList.add("Feed Cat");

        choreList.add("Feed Dog");

        choreList.add("Load Dishwasher");

        choreList.add("Load Washing Machine");

        choreList.add("Mop");

        choreList.add("Mow Lawn");

        choreList.add("Take Bins Out");

        choreList.add("Tidy Bedroom");

        choreList.add("Tidy Living Room");

        choreList.add("Unload Dishwasher");

        choreList.add("Unload Washing Machine");

        choreList.add("Vacuum");

        choreList.add("Walk Dog");

        choreList.add("Wash Cat");

        choreList.add("Wash Dog");

        choreList.add("Water Plants");

        this.adapter.setItems(choreList);
    }

    public void selectChore(int index){
        Intent data = new Intent();
        // index must be a valid adapter position. The item's toString is what is returned.
        data.putExtra("chore", this.adapter.getItem(index).toString());
        this.view.getActivity().setResult(Activity.RESULT_FIRST_USER, data);
        this.view.getActivity().finish();
    }

    public void customChoreOkClick(){

        Intent data = new Intent();
        // The typed text is returned as the view gives it, with no check for empty input.
        data.putExtra("chore", this.view.getCustomChoreText());
        this.view.getActivity().setResult(Activity.RESULT_FIRST_USER, data);
        this.view.getActivity().finish();
    }
}
