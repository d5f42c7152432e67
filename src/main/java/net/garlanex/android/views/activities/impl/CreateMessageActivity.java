package net.garlanex.android.views.activities.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.CreateMessagePresenter;
import net.garlanex.android.views.activities.ICreateMessageView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.helpers.AlertDialogHelper;

/**
 * Form for a new message: subject and message. Post saves it through the presenter, which
 * finishes this screen once it is posted.
 */
public class CreateMessageActivity extends BaseActivity implements ICreateMessageView {

    private CreateMessagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);
        initComponents();
        presenter = new CreateMessagePresenter(this, this);
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getString(R.string.createmessage_title));
        setSupportActionBar(getToolbar());

        getPostButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.save();
            }
        });
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.createmessage_uiToolbar);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Button getPostButton() {
        return (Button) findViewById(R.id.createmessage_uiPost);
    }

    @Override
    public String getSubject() {
        return ((EditText) findViewById(R.id.createmessage_uiSubject)).getText().toString();
    }

    @Override
    public String getMessage() {
        return ((EditText) findViewById(R.id.createmessage_uiMessage)).getText().toString();
    }

    @Override
    public void showProgressIndicator() {
        findViewById(R.id.createmessage_uiProgress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        // INVISIBLE keeps the bar's space, so the form does not shift.
        findViewById(R.id.createmessage_uiProgress).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showAlert(String message) {
        AlertDialogHelper.createAlertDialog(this, getString(R.string.app_name), message, getString(R.string.ok)).show();
    }
}
