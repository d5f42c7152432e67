/*
 * Hosts the join-a-house form as a passive view. It reads the house name and post code straight
 * from their text fields, and shows alerts, toasts and a reusable progress dialog on request.
 * onCreate builds the dialog and the toolbar before anything can ask for them, so
 * showProgressDialog and hideProgressDialog rely on onCreate having run. Leaving the screen either
 * starts the home screen and finishes, or finishes with a result for the caller.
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
import net.garlanex.android.presenters.impl.JoinHousePresenter;
import net.garlanex.android.views.activities.IJoinHouseView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class JoinHouseActivity extends BaseActivity implements IJoinHouseView {

    private ProgressDialog dialog;

    private JoinHousePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_house);

        // One dialog is created here and reused; showing and hiding only retitle and toggle this
        // same instance.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Passing null for both formats hides the count and percentage text, leaving only the
        // indeterminate bar.
        dialog.setProgressNumberFormat(null);
        dialog.setProgressPercentFormat(null);

        initComponents();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getString(R.string.join_house));
        setSupportActionBar(getToolbar());
    }

    @Override
    public void launchHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing removes this screen, so Back from the home screen does not return to the form.
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.joinhouse, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Every menu item is reported as handled, whatever the base class returns.
        return true;
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) this.findViewById(R.id.joinhouse_uiToolbar);
    }

    @Override
    public String getHouseName() {
        // The field is read fresh on each call, so the value is whatever is typed at that moment,
        // possibly an empty string.
        return ((EditText) findViewById(R.id.joinhouse_uiHouseName)).getText().toString();
    }

    @Override
    public String getPostCode() {
        return ((EditText) findViewById(R.id.joinhouse_uiPostCode)).getText().toString();
    }

    @Override
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Garlanex");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void showProgressDialog(String message) {
        // The message becomes the dialog's title, and the one dialog built in onCreate is shown
        // again each time.
        dialog.setTitle(message);
        dialog.show();
    }

    @Override
    public void hideProgressDialog() {
        dialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void close(boolean launchHomescreen) {
        // Reports RESULT_FIRST_USER to the activity that started this one, then closes.
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
