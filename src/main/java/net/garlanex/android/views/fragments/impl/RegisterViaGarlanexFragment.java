/*
 * Runs the register-by-email screen: four text fields feed one shared watcher that re-checks
 * username, email and password confirmation on every edit and styles the register button to match.
 * A register tap gathers the fields into a map for the presenter, which then drives this view
 * through the progress, enabling, message and navigation methods. Presenter callbacks are
 * subscribed in onStart and unsubscribed in onStop, so the presenter must exist before onStart,
 * which onCreateView ensures.
 */
package net.garlanex.android.views.fragments.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import net.garlanex.android.presenters.impl.RegisterViaGarlanexPresenter;
import net.garlanex.android.tools.helpers.EmailValidator;
import net.garlanex.android.views.activities.impl.LoginViaGarlanexActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;
import net.garlanex.android.views.fragments.IRegisterViaGarlanexFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;

public class RegisterViaGarlanexFragment extends BaseFragment implements IRegisterViaGarlanexFragmentView, View.OnClickListener {
    private EditText etUserName;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etPasswordConfirmation;
    private Button btRegister;
    private TextView tvLogin;
    private ProgressWheel pwRegister;

    /**
     * Built in onCreateView with this fragment as its view; the lifecycle and click handlers all
     * use it.
     */
    private RegisterViaGarlanexPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register_via_garlanex,
                container, false);
        // The presenter is built before initComponents, so it exists before any watcher or click
        // handler can fire.
        presenter = new RegisterViaGarlanexPresenter(this);
        initComponents(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unsubscribe in onStop, so the presenter reaches this view only while it
        // is started.
        presenter.subscribeCallbacks();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unSubscribeCallbacks();
    }

    @Override
    public void initComponents(View view) {
        etUserName = (EditText) view.findViewById(R.id.et_username);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        etPasswordConfirmation = (EditText) view.findViewById(R.id.et_password_confirmation);
        btRegister = (Button) view.findViewById(R.id.bt_create_garlanex_account);
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        pwRegister = (ProgressWheel) view.findViewById(R.id.pw_register);

        // One watcher instance serves all four fields; it ignores which field changed and
        // re-checks every condition each time.
        RegistrationTextWatcher registrationTextWatcher = new RegistrationTextWatcher();

        etUserName.addTextChangedListener(registrationTextWatcher);
        etEmail.addTextChangedListener(registrationTextWatcher);
        etPassword.addTextChangedListener(registrationTextWatcher);
        etPasswordConfirmation.addTextChangedListener(registrationTextWatcher);

        // Both views share this fragment's onClick, which tells them apart by view id.
        btRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_create_garlanex_account:
                // The map holds the field text as it stands at the moment of the tap.
                presenter.register(prepareUserInfo());
                break;
            case R.id.tv_login:
                ((LoginViaGarlanexActivity) getActivity()).showLoginViaGarlanexFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void showJoinOrCreateActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TOP starts MainActivity and clears any activities above an existing
        // MainActivity instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Finishing the host afterwards means Back does not return to the registration form.
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        pwRegister.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE rather than GONE keeps the wheel's space, so the layout does not shift.
        pwRegister.setVisibility(View.INVISIBLE);
    }

    @Override
    public HashMap<String, String> prepareUserInfo() {
        // A new map on each call, with four fixed keys whose values are the raw field text, empty
        // strings included.
        HashMap<String, String> userInfo = new HashMap<>();

        userInfo.put("email", etEmail.getText().toString());
        userInfo.put("username", etUserName.getText().toString());
        userInfo.put("password", etPassword.getText().toString());
        userInfo.put("password_confirmation", etPasswordConfirmation.getText().toString());

        return userInfo;
    }

    @Override
    public boolean isEmailValid() {
        return EmailValidator.isEmailValid(etEmail.getText().toString());
    }

    @Override
    public boolean isPasswordConfirmationValid() {
        String password = etPassword.getText().toString();
        String passwordConfirmation = etPasswordConfirmation.getText().toString();

        // Both passwords must be non-empty and equal: "abc" and "abc" give true, "abc" and "abd"
        // give false, and two empty fields give false.
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordConfirmation) ?
                password.equals(passwordConfirmation) : false;
    }

    @Override
    public void setComponentsEnabled(boolean enabled) {
        // Enabling sets the button enabled without re-checking the form or restyling it;
        // showRegisterButtonEnabled handles that.
        etUserName.setEnabled(enabled);
        etEmail.setEnabled(enabled);
        etPassword.setEnabled(enabled);
        etPasswordConfirmation.setEnabled(enabled);
        btRegister.setEnabled(enabled);
        tvLogin.setEnabled(enabled);
    }

    @Override
    public void showRegisterButtonEnabled(boolean enabled) {
        // Enabled shows the green background with dark blue text; disabled shows gray with white
        // text.
        if (enabled) {
            btRegister.setEnabled(true);
            btRegister.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_create_account_green));
            btRegister.setTextColor(getResources().getColor(R.color.dark_blue));
        } else {
            btRegister.setEnabled(false);
            btRegister.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_create_account_gray));
            btRegister.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private class RegistrationTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* Do Nothing. */
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            /* Do Nothing. */
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: a valid email and matching passwords but an empty username leave
            // userNameValid false, so the button is disabled and grayed.
            boolean enabled = true;
            final boolean emailValid = isEmailValid();
            final boolean passwordValid = isPasswordConfirmationValid();
            final boolean userNameValid = !TextUtils.isEmpty(etUserName.getText().toString());

            if (!emailValid || !passwordValid || !userNameValid) {
                enabled = false;
            }

            showRegisterButtonEnabled(enabled);
        }
    }
}
