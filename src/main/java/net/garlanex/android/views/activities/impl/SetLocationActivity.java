/*
 * Provides a screen that adds a location through a GeofenceToolkit built with the ADD command,
 * with this activity passed for both remaining arguments. The activity only forwards onStart and
 * onStop to the toolkit, and initComponents does nothing.
 */
package net.garlanex.android.views.activities.impl;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import net.garlanex.android.R;
import net.garlanex.android.parse.toolkit.impl.GeofenceToolkit;
import net.garlanex.android.views.activities.ISetLocationView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class SetLocationActivity extends BaseActivity implements ISetLocationView {


private GeofenceToolkit presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        setSupportActionBar(getToolbar());
        // Created in onCreate so it exists before onStart, where handleOnStart first reaches it;
        // the field name presenter holds the toolkit.
        presenter = new GeofenceToolkit(GeofenceToolkit.GeofenceCommand.ADD, this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.handleOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.handleOnStop();
    }

    @Override
    public void initComponents() {}

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.setlocation_uiToolbar);
    }


}
