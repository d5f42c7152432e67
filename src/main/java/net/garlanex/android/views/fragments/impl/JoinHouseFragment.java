/*
 * Collects a house name and post code and asks JoinHousePresenter to join that house. The
 * presenter drives progress, enabling, messages and the final move to the main screen through the
 * IJoinHouseView methods. The post code comes from a map activity, started by a tap on its field,
 * and its answer returns through onActivityResult. The presenter is created before the components
 * are bound and is subscribed to its callbacks only between onStart and onStop.
 */
package net.garlanex.android.views.fragments.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;

import net.garlanex.android.R;
import net.garlanex.android.presenters.IJoinHousePresenter;
import net.garlanex.android.presenters.impl.JoinHousePresenter;
import net.garlanex.android.views.activities.impl.PostCodeGoogleMapsActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;
import net.garlanex.android.views.fragments.IJoinHouseView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;

public class JoinHouseFragment extends BaseFragment implements IJoinHouseView, View.OnClickListener {

    private Button btJoin;
    private EditText etHouseName, etPostCode;

    /**
     * Request code matched in onActivityResult; a result under any other code is ignored here.
     */
    private static int POST_CODE_REQUEST_CODE = 1;
    private ProgressWheel pwJoin;
    private IJoinHousePresenter presenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_join_to_house, container, false);
        presenter = new JoinHousePresenter(this);
        initComponents(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.subscribeCallbacks();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the subscription in onStart, so presenter callbacks stop reaching this view
        // while it is not visible.
        presenter.unSubscribeCallbacks();
    }

    @Override
    public void initComponents(View view) {

        btJoin = (Button) view.findViewById(R.id.bt_join_house);
        etHouseName = (EditText) view.findViewById(R.id.et_house_name);
        etPostCode = (EditText) view.findViewById(R.id.et_postcode);
        pwJoin = (ProgressWheel) view.findViewById(R.id.pw_join);

        // A tap on the post code field opens the map picker instead of only focusing the field.
        etPostCode.setOnClickListener(this);
        btJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.et_postcode:
                showPostCodeActivity();
                break;

            case R.id.bt_join_house:
                presenter.joinHouse(prepareHouseInfo());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == POST_CODE_REQUEST_CODE) {
            // A cancelled picker leaves the post code the field already held.
            if (resultCode == Activity.RESULT_OK) {
                etPostCode.setText(data.getStringExtra(PostCodeGoogleMapsActivity.POST_CODE_EXTRA));
            }
        }
    }

    @Override
    public void showPostCodeActivity() {
        Intent i = new Intent(getActivity(), PostCodeGoogleMapsActivity.class);
        // The current text goes with the intent so the picker can start from it; it may be empty.
        i.putExtra(PostCodeGoogleMapsActivity.POST_CODE_EXTRA, etPostCode.getText().toString());
        startActivityForResult(i, POST_CODE_REQUEST_CODE);
    }

    @Override
    public void showHomeActivity() {
        Intent i = new Intent(getActivity(), MainActivity.class);
        // Clearing the task means the back button does not return to this screen or to any screen
        // before it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }

    @Override
    public HashMap<String, String> prepareHouseInfo() {
        // Both values are raw field text, not trimmed and possibly empty, stored under the keys
        // name and postCode that the presenter receives.
        HashMap<String, String> houseInfo = new HashMap<>();

        houseInfo.put("name", etHouseName.getText().toString());
        houseInfo.put("postCode", etPostCode.getText().toString());

        return houseInfo;
    }

    @Override
    public void showProgress() {
        pwJoin.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE keeps the wheel's space in the layout, so nothing shifts when it appears
        // again.
        pwJoin.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setComponentsEnabled(boolean enabled) {
        etHouseName.setEnabled(enabled);
        etPostCode.setEnabled(enabled);
        btJoin.setEnabled(enabled);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
