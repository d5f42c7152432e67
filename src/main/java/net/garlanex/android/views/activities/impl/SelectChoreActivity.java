/*
 * Lets the user pick a chore, either from a list or by typing custom chore text and pressing OK.
 * SelectChorePresenter loads the chores and handles both a list tap, by position, and the OK
 * button. The activity wires those events and exposes its list, text, button and itself through
 * getters for the presenter to use.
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
import net.garlanex.android.presenters.impl.SelectChorePresenter;
import net.garlanex.android.views.activities.ISelectChoreView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class SelectChoreActivity extends BaseActivity implements ISelectChoreView {

    private SelectChorePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chore);
        // Unlike the bill screen, here the presenter is created and loadChores runs before
        // initComponents. Anything loadChores does through the view getters therefore happens
        // before the listeners and toolbar are set up. The getters look views up directly, so they
        // already work once setContentView has run.
        presenter = new SelectChorePresenter(this, this);
        presenter.loadChores();
        initComponents();
    }

    @Override
    public void initComponents() {
        setupEventHandlers();
        getToolbar().setTitle(getString(R.string.select_chore));
        setSupportActionBar(getToolbar());
        // Keeps the soft keyboard hidden on entry, even though the custom chore field is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setupEventHandlers() {
        getChoreList().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        presenter.selectChore(position);
                    }

                });
        getOkButton().setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) { presenter.customChoreOkClick(); }
        });
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.selectchore_uiToolbar);
    }

    @Override
    public ListView getChoreList() {
        // Looked up on each call rather than cached, so the presenter and setupEventHandlers get
        // the same view from the layout.
        return (ListView) findViewById(R.id.selectchore_uiChoreList);
    }

    /**
     * Reads the typed text at call time; the presenter calls this when OK is pressed.
     */
    @Override
    public String getCustomChoreText() { return ((EditText) findViewById(R.id.selectchore_uiChoreText)).getText().toString(); }

    @Override
    public Button getOkButton() { return (Button) findViewById(R.id.selectchore_uiOk); }

    @Override
    public Activity getActivity() {
        // Hands this activity to the presenter wherever an Activity is needed.
        return this;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
