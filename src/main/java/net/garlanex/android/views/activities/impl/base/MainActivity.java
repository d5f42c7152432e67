/*
 * Login screen with three buttons, one for each login route, each handled by a MainPresenter
 * method. The presenter is built with this activity as context and view, checks the current user
 * on creation, and routes through the launch and show methods to the home, onboarding,
 * join-or-create-house or login screens. Facebook login results come back through onActivityResult
 * and are handed to ParseFacebookUtils so that Parse can complete authentication.
 */
package net.garlanex.android.views.activities.impl.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.parse.ParseFacebookUtils;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.MainPresenter;
import net.garlanex.android.views.activities.IMainView;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity;
import net.garlanex.android.views.activities.impl.LoginViaGarlanexActivity;
import net.garlanex.android.views.activities.impl.OnboardingActivity;

public class MainActivity extends Activity implements IMainView, View.OnClickListener {


    private Button btLoginViaGarlanex, btLoginViaFB, btLoginViaTw;
    private MainPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        this.presenter = new MainPresenter(this, this);

        // The user is checked before the buttons are wired.
        presenter.initUser();

        initComponents();

    }

    //Initialize all components
    @Override
    public void initComponents(){

        this.btLoginViaGarlanex = (Button) findViewById(R.id.bt_login_via_garlanex);
        this.btLoginViaFB = (Button) findViewById(R.id.bt_login_via_fb);
        this.btLoginViaTw = (Button) findViewById(R.id.bt_login_via_tw);

        this.btLoginViaGarlanex.setOnClickListener(this);
        this.btLoginViaFB.setOnClickListener(this);
        this.btLoginViaTw.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks from any other view are ignored.
        switch (v.getId()){
            // Login via garlanex
            case R.id.bt_login_via_garlanex:
                presenter.loginViaGarlanex();
                break;
            case R.id.bt_login_via_fb:
                presenter.loginViaFB();
                break;
            case R.id.bt_login_via_tw:
                presenter.loginViaTW();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook login returns here as an activity result, and without this call Parse cannot
        // finish the login.
        ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
    }

    @Override
    public void launchHomeActivity() {
        Intent i = new Intent(this, HomeActivity.class);
        // SINGLE_TOP reuses a home screen already at the top instead of stacking a new one. finish
        // removes the login screen so Back does not return to it.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void launchIntroActivity() {
        // Without finish, the login screen stays underneath onboarding and Back returns to it.
        startActivity(new Intent(this, OnboardingActivity.class));
    }

    @Override
    public void showJoinOrCreateHouseActivity() {
        Intent i = new Intent(this, JoinOrCreateHouseActivity.class);
        startActivity(i);
        // The login screen is closed so it is not left in the back stack.
        finish();
    }

    @Override
    public void showLoginViaGarlanexActivity() {
        Intent i = new Intent(this, LoginViaGarlanexActivity.class);
        // The login screen stays open beneath this one.
        startActivity(i);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
