/*
 * Holds a login form and a registration form in one container and toggles between them by hiding
 * one and showing the other. Both are added once in initComponents, with the register form hidden,
 * so the login form is what appears first. These fragments are tagged with their simple class
 * name, and the lookups after a recreation must use that same tag.
 */
package net.garlanex.android.views.activities.impl;

import android.os.Bundle;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.ILoginViaGarlanexView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.fragments.impl.LoginViaGarlanexFragment;
import net.garlanex.android.views.fragments.impl.RegisterViaGarlanexFragment;

public class LoginViaGarlanexActivity extends BaseActivity implements ILoginViaGarlanexView {

    private LoginViaGarlanexFragment loginViaGarlanexFragment;
    private RegisterViaGarlanexFragment registerViaGarlanexFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login_via_garlanex);

        initComponents();
    }

    @Override
    public void initComponents() {
        // After a recreation the fragment manager has restored both forms, each still hidden or
        // shown, so they are only looked up again.
        loginViaGarlanexFragment = (LoginViaGarlanexFragment) getFragmentManager().findFragmentByTag(LoginViaGarlanexFragment.class.getSimpleName());
        registerViaGarlanexFragment = (RegisterViaGarlanexFragment) getFragmentManager().findFragmentByTag(RegisterViaGarlanexFragment.class.getSimpleName());
        // The login form's presence is taken to mean the register form was restored with it, since
        // the two are always added together.
        if (loginViaGarlanexFragment != null) {
            return;
        }

        loginViaGarlanexFragment = new LoginViaGarlanexFragment();
        registerViaGarlanexFragment = new RegisterViaGarlanexFragment();


        getFragmentManager().beginTransaction().add(R.id.container, loginViaGarlanexFragment, LoginViaGarlanexFragment.class.getSimpleName()).commit();
        getFragmentManager().beginTransaction().add(R.id.container, registerViaGarlanexFragment, RegisterViaGarlanexFragment.class.getSimpleName()).commit();

        // No show call is needed for the login form: an added fragment is visible unless it has
        // been hidden.
        getFragmentManager().beginTransaction().hide(registerViaGarlanexFragment).commit();
    }

    @Override
    public void showLoginViaGarlanexFragment() {
        getFragmentManager().beginTransaction().hide(registerViaGarlanexFragment).commit();
        getFragmentManager().beginTransaction().show(loginViaGarlanexFragment).commit();
    }

    @Override
    public void showRegisterViaGarlanexFragment() {
        getFragmentManager().beginTransaction().hide(loginViaGarlanexFragment).commit();
        getFragmentManager().beginTransaction().show(registerViaGarlanexFragment).commit();
    }
}
