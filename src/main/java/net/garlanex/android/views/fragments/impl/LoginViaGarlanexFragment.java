/*
 * Logs a user in with a username and password. The fragment collects the two fields into a map for
 * LoginViaGarlanexPresenter, and the presenter reports back through the
 * ILoginViaGarlanexFragmentView methods to toggle progress, lock the inputs, show messages or open
 * the main screen. The presenter is created before the components are bound and receives callbacks
 * only between onStart and onStop. The register link hands control to the host activity.
 */
package net.garlanex.android.views.fragments.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.LoginViaGarlanexPresenter;
import net.garlanex.android.views.activities.impl.LoginViaGarlanexActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;
import net.garlanex.android.views.fragments.ILoginViaGarlanexFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;

public class LoginViaGarlanexFragment extends BaseFragment implements ILoginViaGarlanexFragmentView, View.OnClickListener{

    private EditText etUsername, etPassword;
    private Button btLogin;
    private TextView tvRegister;
    private ProgressWheel pwLogin;

    private LoginViaGarlanexPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_via_garlanex, container, false);
        presenter = new LoginViaGarlanexPresenter(this);
        initComponents(view);
        return view;

    }

    @Override
    public void onStart(){
        super.onStart();
        presenter.subscribeCallbacks();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Mirrors onStart so presenter callbacks are not delivered to a stopped view.
        presenter.unSubscribeCallbacks();
    }

    @Override
    public void initComponents(View view) {
        etUsername = (EditText) view.findViewById(R.id.et_username);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        btLogin = (Button) view.findViewById(R.id.bt_login_via_garlanex);
        tvRegister = (TextView) view.findViewById(R.id.tv_register);
        pwLogin = (ProgressWheel) view.findViewById(R.id.pw_login);

        tvRegister.setOnClickListener(this);
        btLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.bt_login_via_garlanex:
                presenter.loginViaGarlanex(prepareUserInfo());
                break;

            // The cast requires a LoginViaGarlanexActivity host. Any other host throws
            // ClassCastException on the click.
            case R.id.tv_register:
                ((LoginViaGarlanexActivity)getActivity()).showRegisterViaGarlanexFragment();
                break;
        }
    }

    @Override
    public void showMainActivity() {
        Intent i = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing MainActivity in the task, and
        // finishing this activity takes the login screen off the stack as well.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        getActivity().finish();
    }

    @Override
    public void showProgress(){
        pwLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress(){
        pwLogin.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMessage(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setComponentsEnabled(boolean enabled){
        etUsername.setEnabled(enabled);
        etPassword.setEnabled(enabled);
        btLogin.setEnabled(enabled);
        // The register link is locked along with the inputs, so the user cannot switch to
        // registration while the inputs are disabled.
        tvRegister.setEnabled(enabled);
    }

    @Override
    public HashMap<String, String> prepareUserInfo(){
        HashMap<String, String> userInfo = new HashMap<>();
        // Raw field text is stored under the keys username and password; nothing here trims it or
        // checks it for empty values.
        userInfo.put("username", etUsername.getText().toString());
        userInfo.put("password", etPassword.getText().toString());
        return userInfo;
    }
}
