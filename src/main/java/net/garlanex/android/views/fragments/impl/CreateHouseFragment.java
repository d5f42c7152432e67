/*
 * Collects a house name and post code and passes them to CreateHousePresenter to create the house.
 * Tapping the post code field opens PostCodeGoogleMapsActivity with the current text, and
 * onActivityResult writes the returned post code back into the field. Tapping the create button
 * hands the two values, as a string map, to presenter.createHouse. The presenter holds this
 * fragment, and its callbacks are subscribed from onStart until onStop.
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
import net.garlanex.android.presenters.ICreateHousePresenter;
import net.garlanex.android.presenters.impl.CreateHousePresenter;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.PostCodeGoogleMapsActivity;
import net.garlanex.android.views.fragments.ICreateHouseView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;

public class CreateHouseFragment extends BaseFragment implements ICreateHouseView, View.OnClickListener {
    /**
     * Ties the post code activity's result back to this fragment: showPostCodeActivity sends it
     * and onActivityResult checks it.
     */
    private static int POST_CODE_REQUEST_CODE = 1;

    private EditText etHouseName;
    private EditText etPostCode;
    private Button btCreateHouse;
    private ProgressWheel pwCreate;

    private ICreateHousePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_create_house, container, false);
        // The presenter must exist before any click can reach onClick, which calls
        // presenter.createHouse.
        presenter = new CreateHousePresenter(this);
        initComponents(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed here and removed in onStop, so presenter callbacks are only wired while the
        // fragment is started.
        presenter.subscribeCallbacks();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unSubscribeCallbacks();
    }

    @Override
    public void initComponents(View view) {
        etHouseName = (EditText) view.findViewById(R.id.et_house_name);
        etPostCode = (EditText) view.findViewById(R.id.et_postcode);
        btCreateHouse = (Button) view.findViewById(R.id.bt_create_house);
        pwCreate = (ProgressWheel) view.findViewById(R.id.pw_create);

        // Both the post code field and the create button share this fragment's onClick, which
        // tells them apart by view id.
        etPostCode.setOnClickListener(this);
        btCreateHouse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_postcode:
                showPostCodeActivity();
                break;
            case R.id.bt_create_house:
                presenter.createHouse(prepareHouseInfo());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass, so a cancelled picker or another request's result leaves the post
        // code field unchanged.
        if (requestCode == POST_CODE_REQUEST_CODE && resultCode == Activity.RESULT_OK)
            etPostCode.setText(data.getStringExtra(PostCodeGoogleMapsActivity.POST_CODE_EXTRA));
    }

    @Override
    public void showPostCodeActivity() {
        Intent i = new Intent(getActivity(), PostCodeGoogleMapsActivity.class);
        // The current text goes out under the same POST_CODE_EXTRA key that onActivityResult reads
        // the result from.
        i.putExtra(PostCodeGoogleMapsActivity.POST_CODE_EXTRA, etPostCode.getText().toString());
        startActivityForResult(i, POST_CODE_REQUEST_CODE);
    }

    @Override
    public void showHomeActivity() {
        Intent i = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, so the back button
        // cannot return to this form.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        // The host activity is finished too, so it does not linger behind HomeActivity.
        getActivity().finish();
    }

    @Override
    public HashMap<String, String> prepareHouseInfo() {
        HashMap<String, String> houseInfo = new HashMap<>();
        // The presenter receives these exact keys. Renaming them changes what createHouse
        // gets.
        houseInfo.put("name", etHouseName.getText().toString());
        houseInfo.put("postCode", etPostCode.getText().toString());
        return houseInfo;
    }

    @Override
    public void showProgress() {
        pwCreate.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE hides the wheel but keeps its layout space, so the form does not shift when
        // progress toggles.
        pwCreate.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setComponentsEnabled(boolean enabled) {
        // All three inputs toggle together; while they are disabled the create button cannot
        // trigger another createHouse call.
        etHouseName.setEnabled(enabled);
        etPostCode.setEnabled(enabled);
        btCreateHouse.setEnabled(enabled);
    }

    @Override
    public void showMessage(String message) {
        // Each message shows as a long toast with no dialog to dismiss.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
