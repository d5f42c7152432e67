/*
 * Switches between three screens inside one container: a chooser, a join form and a create form.
 * All three fragments are added once, and from then on they are only hidden and shown, so each
 * keeps its state while off screen. Each show method hides two and shows the third, and
 * onBackPressed returns from either form to the chooser before letting Back leave the activity.
 * Fragments are tagged with their fully qualified class name, which is how initComponents finds
 * them again after a recreation.
 */
package net.garlanex.android.views.activities.impl;

import android.os.Bundle;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.IJoinOrCreateHouseView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.fragments.impl.CreateHouseFragment;
import net.garlanex.android.views.fragments.impl.JoinHouseFragment;
import net.garlanex.android.views.fragments.impl.JoinOrCreateHouseFragment;

public class JoinOrCreateHouseActivity extends BaseActivity implements IJoinOrCreateHouseView {

    private JoinOrCreateHouseFragment joinOrCreateHouseFragment;
    private JoinHouseFragment joinHouseFragment;
    private CreateHouseFragment createHouseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_or_create_house);

        initComponents();
    }

    @Override
    public void initComponents() {
        // After a recreation the fragment manager has restored the three fragments, each still
        // hidden or shown, so they are only looked up again.
        joinOrCreateHouseFragment = (JoinOrCreateHouseFragment) getFragmentManager().findFragmentByTag(JoinOrCreateHouseFragment.class.getName());
        joinHouseFragment = (JoinHouseFragment) getFragmentManager().findFragmentByTag(JoinHouseFragment.class.getName());
        createHouseFragment = (CreateHouseFragment) getFragmentManager().findFragmentByTag(CreateHouseFragment.class.getName());
        // Only the chooser is tested; because all three are added in the same run, the code treats
        // its presence as meaning the other two were restored as well.
        if (joinOrCreateHouseFragment != null) {
            return;
        }

        joinOrCreateHouseFragment = new JoinOrCreateHouseFragment();
        joinHouseFragment = new JoinHouseFragment();
        createHouseFragment = new CreateHouseFragment();

        // Each change is a separate transaction; committed transactions are queued and run in
        // order, so the adds here happen before the hides below.
        getFragmentManager().beginTransaction().add(R.id.container, joinHouseFragment, JoinHouseFragment.class.getName()).commit();
        getFragmentManager().beginTransaction().add(R.id.container, createHouseFragment, CreateHouseFragment.class.getName()).commit();
        getFragmentManager().beginTransaction().hide(joinHouseFragment).commit();
        getFragmentManager().beginTransaction().hide(createHouseFragment).commit();

        // Nothing goes on the back stack, so Back on the chooser leaves the screen. The inner
        // screens get back to the chooser through onBackPressed instead.
        getFragmentManager().beginTransaction().add(R.id.container, joinOrCreateHouseFragment, JoinOrCreateHouseFragment.class.getName()).commit();
        getFragmentManager().beginTransaction().show(joinOrCreateHouseFragment).commit();
    }

    @Override
    public void showJoinOrCreateHouseFragment() {
        getFragmentManager().beginTransaction().hide(joinHouseFragment).commit();
        getFragmentManager().beginTransaction().hide(createHouseFragment).commit();
        getFragmentManager().beginTransaction().show(joinOrCreateHouseFragment).commit();
    }

    @Override
    public void showCreateHouseFragment() {
        getFragmentManager().beginTransaction().hide(joinOrCreateHouseFragment).commit();
        getFragmentManager().beginTransaction().hide(joinHouseFragment).commit();
        getFragmentManager().beginTransaction().show(createHouseFragment).commit();
    }

    @Override
    public void showJoinHouseFragment() {
        getFragmentManager().beginTransaction().hide(joinOrCreateHouseFragment).commit();
        getFragmentManager().beginTransaction().hide(createHouseFragment).commit();
        getFragmentManager().beginTransaction().show(joinHouseFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // isVisible is false for a hidden fragment, so this holds only while one of the two forms
        // is on screen; Back there goes to the chooser instead of closing the activity.
        if (joinHouseFragment.isVisible() || createHouseFragment.isVisible()) {
            showJoinOrCreateHouseFragment();
        } else {
            super.onBackPressed();
        }
    }
}
