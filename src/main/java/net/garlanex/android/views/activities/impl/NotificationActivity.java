/*
 * Shows four switches that turn push notification types on or off, and forwards each toggle to a
 * NotificationPresenter as a type string plus the new checked state. The presenter is built before
 * the listeners are attached, and the four setters let the switches be set from outside. Because
 * setChecked runs the change listener only when the state actually changes, a setter call made
 * after initComponents is also reported to preferenceChange, while one made before it is not.
 */
package net.garlanex.android.views.activities.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.parse.toolkit.impl.PushToolkit;
import net.garlanex.android.presenters.impl.NotificationPresenter;
import net.garlanex.android.views.activities.INotificationView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class NotificationActivity extends BaseActivity implements INotificationView {

    private NotificationPresenter presenter;

    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        presenter = new NotificationPresenter(this, this);

        initComponents();
    }

    @Override
    public void initComponents() {
        setupEventHandlers();
        // The title is set on the toolbar before it becomes the action bar.
        getToolbar().setTitle(getString(R.string.notifications));
        setSupportActionBar(getToolbar());
    }

    /**
     * The Switch widgets are looked up by id each time; each listener is bound to one PushType,
     * which PushToolkit turns into its string form.
     */
    private void setupEventHandlers() {
        ((Switch) findViewById(R.id.notification_uiBills)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.preferenceChange(PushToolkit.getTypeAsString(PushToolkit.PushType.Bills),isChecked);
            }
        });

        ((Switch) findViewById(R.id.notification_uiChores)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.preferenceChange(PushToolkit.getTypeAsString(PushToolkit.PushType.Chores), isChecked);
            }
        });

        ((Switch) findViewById(R.id.notification_uiMessages)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.preferenceChange(PushToolkit.getTypeAsString(PushToolkit.PushType.Messages), isChecked);
            }
        });

        ((Switch) findViewById(R.id.notification_uiArrivals)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The arrivals switch maps to the GeofenceTransitions type rather than to a type
                // with its own name.
                presenter.preferenceChange(PushToolkit.getTypeAsString(PushToolkit.PushType.GeofenceTransitions), isChecked);
            }
        });
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) this.findViewById(R.id.house_uiToolbar);
    }

    /**
     * Setting the value the switch already has does not fire its listener; changing it does,
     * calling preferenceChange with the new value.
     */
    @Override
    public void setBillsChecked(boolean value) {
        ((Switch) findViewById(R.id.notification_uiBills)).setChecked(value);
    }

    @Override
    public void setChoresChecked(boolean value) {
        ((Switch) findViewById(R.id.notification_uiChores)).setChecked(value);
    }

    @Override
    public void setMessagesChecked(boolean value) {
        ((Switch) findViewById(R.id.notification_uiMessages)).setChecked(value);
    }

    @Override
    public void setArrivalsHomeChecked(boolean value) {
        ((Switch) findViewById(R.id.notification_uiArrivals)).setChecked(value);
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
