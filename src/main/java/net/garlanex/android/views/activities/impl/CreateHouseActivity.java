/*
 * Provides a form for a new house's name and postcode, together with feedback helpers (alert,
 * toast, progress dialog) and two ways out. launchHomeActivity opens HomeActivity and finishes.
 * close finishes with RESULT_FIRST_USER whatever its argument. One ProgressDialog is set up in
 * onCreate and reused, and only its title changes between shows. The getters read the fields on
 * each call, so they return the text as it is at that moment.
 */
package net.garlanex.android.views.activities.impl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.CreateHousePresenter;
import net.garlanex.android.views.activities.ICreateHouseView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class CreateHouseActivity extends BaseActivity implements ICreateHouseView {

    private CreateHousePresenter presenter;

    private ProgressDialog dialog;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_house);

        // Built once here and reused by every show and hide call.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Null number and percent formats hide both progress labels, leaving just the bar.
        dialog.setProgressNumberFormat(null);
        dialog.setProgressPercentFormat(null);

        // The toolbar becomes the action bar; no title is set for it in code.
        setSupportActionBar(this.getToolbar());
    }

    @Override
    public void initComponents() {

    }

    @Override
    public void launchHomeActivity()
    {
        Intent i = new Intent(this, HomeActivity.class);
        // SINGLE_TOP reuses HomeActivity if it is already on top of the task instead of stacking a
        // new instance.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        // Finishing removes this screen, so Back from home does not return to the form.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.createhouse, menu);
        // Returning true makes the menu from R.menu.createhouse show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        super.onOptionsItemSelected(menuItem);
        // Every item is reported as handled after super runs, and this screen takes no action of
        // its own.
        return true;
    }

    @Override
    public Toolbar getToolbar()
    {
        return (Toolbar)findViewById(R.id.createhouse_uiToolbar);
    }

    @Override
    public String getHouseName()
    {
        // Read fresh on each call; an empty field gives "".
        return ((EditText)findViewById(R.id.createhouse_uiHouseName)).getText().toString();
    }

    @Override
    public String getPostCode()
    {
        return ((EditText)findViewById(R.id.createhouse_uiPostCode)).getText().toString();
    }

    @Override
    public void showAlert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Garlanex");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) { dialogInterface.dismiss(); }
        });
        builder.create().show();
    }

    @Override
    public void showProgressDialog(String message)
    {
        // A later call replaces the title, because the same dialog is reused.
        dialog.setTitle(message);
        dialog.show();
    }

    @Override
    public void hideProgressDialog()
    {
        // Dismisses the shared dialog made in onCreate, so it is never null here.
        dialog.dismiss();
    }

    @Override
    public void showToast(String message)
    {
        Toast.makeText(CreateHouseActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void close(boolean launchHomeScreen)
    {
        // Always reports RESULT_FIRST_USER to the caller before closing.
        setResult(RESULT_FIRST_USER);
        // setResult must come before finish so the caller receives the code.
        finish();
    }
}
