/*
 * Builds a new chore from the user's choices: chore type, due period, repeat mode, which
 * housemates are assigned, and whether the assignment cycles among them. Each control forwards
 * straight to the presenter, which holds the choices, and this class keeps no selection state.
 * After onCreate asks the presenter to load housemates, housemate rows are built by
 * createHouseMateView and appended by addHouseMateView, view methods the presenter can call, with
 * the progress indicator shown and hidden around the load. The "Other" chore opens
 * SelectChoreActivity and returns through onActivityResult. Any options-menu item saves through
 * presenter.save().
 */
package net.garlanex.android.views.activities.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import net.garlanex.android.R;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.presenters.impl.CreateChorePresenter;
import net.garlanex.android.views.activities.ICreateChoreView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class CreateChoreActivity extends BaseActivity implements ICreateChoreView {
    /**
     * Assigned after setupEventHandlers runs, which works because the listeners read this field
     * only when clicked.
     */
    private CreateChorePresenter presenter;
    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_create_chore);
        this.initComponents();

        presenter = new CreateChorePresenter(this, this);
        // Loading starts at once so the housemate list fills while the user sets the other
        // options.
        presenter.loadHouseMates();
    }

    @Override
    public void initComponents() {
        this.setupEventHandlers();
        this.getToolbar().setTitle(this.getString(R.string.new_chore));
        this.setSupportActionBar(this.getToolbar());
    }

    /**
     * Each button maps to exactly one presenter call, and the view itself does nothing with the
     * click.
     */
    private void setupEventHandlers() {
        this.getChore1Button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){ presenter.chore1ButtonClick(); };
        });
        this.getChore2Button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){ presenter.chore2ButtonClick(); };
        });
        this.getChoreOtherButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // "Other" picks a chore from a list. The chosen text returns through
                // onActivityResult with RESULT_FIRST_USER.
                Intent intent = new Intent(CreateChoreActivity.this, SelectChoreActivity.class);
                // Request code 0 and null options; onActivityResult does not look at the request
                // code.
                CreateChoreActivity.this.startActivityForResult(intent, 0, null);
                // Called right after starting the activity so that transition uses the
                // slide-in-from-bottom animation instead of the default.
                CreateChoreActivity.this.getActivity().overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
            }
        });
        this.getDueTodayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { presenter.setDueToday(); }
        });
        this.getDueThreeDaysButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { presenter.setDueThreeDays(); }
        });
        this.getDueWeekButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { presenter.setDueWeek(); }
        });
        this.getRepeatNoneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { presenter.setRepeatNone(); }
        });
        this.getRepeatWeeklyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { presenter.setRepeatWeekly(); }
        });
        this.getRepeatMonthlyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { presenter.setRepeatMonthly(); }
        });
        // The switch passes its new state on every change, so the presenter always has the latest
        // value.
        this.getCycleHouseMatesSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) { presenter.setCycleHouseMates(isChecked); }
        });

    }

    @Override
    public Toolbar getToolbar()
    {
        return (Toolbar)findViewById(R.id.createchore_uiToolbar);
    }

    @Override
    public View createHouseMateView(final HouseMate houseMate)
    {
        // Inflated with no parent; the row is attached later, when addHouseMateView adds it to the
        // container.
        LinearLayout view = (LinearLayout)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.selecthousematehorizontal, null);

        // A new toolkit is made for each housemate row.
        UserToolkit userToolkit = new UserToolkit();

        TextView uiName = (TextView)view.findViewById(R.id.selecthousemate_uiName);
        uiName.setText(houseMate.getFirstName());

        // Final so the click listener can hand the presenter the very button that was tapped.
        final ImageButton uiAvatar = (ImageButton)view.findViewById(R.id.selecthousemate_uiAvatar);

        try
        {
            // The listener is attached before the picture loads, so the avatar still toggles
            // assignment if loading the picture throws.
            uiAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.assignHouseMateToggle(houseMate, uiAvatar);
                }
            });
            // If loading the picture throws (no picture yet), the error is only printed and the
            // layout's default image stays.
            uiAvatar.setImageBitmap(userToolkit.getProfilePicture(houseMate.getParseUser(), this, 130));
        } catch (Exception ex) { ex.printStackTrace(); }

        return view;
    }

    @Override
    public void addHouseMateView(View view)
    {
        // Rows are appended in the order this is called, so they appear in the order the presenter
        // adds them.
        this.getHouseMateContainer().addView(view);
    }

    @Override
    public void showProgressIndicator()
    {
        this.getProgressIndicator().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator()
    {
        // INVISIBLE keeps the indicator's space in the layout, so the rows around it do not shift.
        this.getProgressIndicator().setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAlert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title and button text are fixed strings, not resources; the button only dismisses the
        // dialog.
        builder.setTitle("Garlanex");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) { dialogInterface.dismiss(); }
        });
        builder.create().show();
    }

    @Override
    public LinearLayout getHouseMateContainer()
    {
        // This and the getters below look the view up on every call instead of caching it.
        return (LinearLayout)findViewById(R.id.createchore_uiSelectHouseMateContainer);
    }

    @Override
    public Button getChore1Button()
    {
        return (Button)findViewById(R.id.createchore_uiChore1);
    }

    @Override
    public Button getChore2Button()
    {
        return (Button)findViewById(R.id.createchore_uiChore2);
    }

    @Override
    public Button getChoreOtherButton()
    {
        return (Button)findViewById(R.id.createchore_uiChoreOther);
    }

    @Override
    public Button getDueTodayButton()
    {
        return (Button)findViewById(R.id.createchore_uiDueToday);
    }

    @Override
    public Button getDueThreeDaysButton()
    {
        return (Button)findViewById(R.id.createchore_uiDueThreeDays);
    }

    @Override
    public Button getDueWeekButton()
    {
        return (Button)findViewById(R.id.createchore_uiDueWeek);
    }

    @Override
    public Button getRepeatNoneButton()
    {
        return (Button)findViewById(R.id.createchore_uiRepeatNone);
    }

    @Override
    public Button getRepeatWeeklyButton()
    {
        return (Button)findViewById(R.id.createchore_uiRepeatWeekly);
    }

    @Override
    public Button getRepeatMonthlyButton()
    {
        return (Button)findViewById(R.id.createchore_uiRepeatMonthly);
    }

    @Override
    public Switch getCycleHouseMatesSwitch()
    {
        return (Switch)findViewById(R.id.createchore_uiCycleHouseMates);
    }

    @Override
    public ProgressBar getProgressIndicator()
    {
        return (ProgressBar)findViewById(R.id.createchore_uiProgress);
    }

    @Override
    public Activity getActivity()
    {
        // Lets callers that only know the view interface reach the Activity, as the "Other"
        // button's transition does.
        return this;
    }

    //
    // Overriding base methods.
    // -------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.createchore, menu);
        // Returning true makes the menu from R.menu.createchore show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The result of super is ignored, so every menu item, whatever its id, saves the chore.
        super.onOptionsItemSelected(menuItem);

        presenter.save();
        // True marks every item as handled.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_FIRST_USER with a "chore" extra sets a custom chore; the request code is not
        // checked. When it is, data and its extras must be non-null.
        if(resultCode == RESULT_FIRST_USER && data.getExtras().containsKey("chore")){ presenter.setCustomChore(data.getExtras().getString("chore")); }
    }
}
