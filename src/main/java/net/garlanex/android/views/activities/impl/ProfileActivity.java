/*
 * Shows and edits the user's profile: avatar, name, email, nationality and date of birth. Each
 * row's click goes to ProfilePresenter, which writes results back through the setters. The avatar
 * row instead opens the system image picker, and onActivityResult forwards the chosen image's URI
 * to the presenter. onCreate binds the views before creating the presenter and asking it to load
 * the profile, so its callbacks find the views ready. Messages can be shown as an alert dialog
 * through showAlert or as a short toast.
 */
package net.garlanex.android.views.activities.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.ProfilePresenter;
import net.garlanex.android.views.activities.IProfileView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.helpers.AlertDialogHelper;

public class ProfileActivity extends BaseActivity implements IProfileView, View.OnClickListener {

    /**
     * Request code that matches the picker's result to this screen's request in onActivityResult.
     */
    private static final int SELECT_PHOTO_ACTIVITY = 1;

    private LinearLayout llProfilePicture;
    private LinearLayout llName;
    private LinearLayout llEmail;
    private LinearLayout llNationality;
    private LinearLayout llDateOfBirth;

    private TextView tvDateOfBirth;
    private TextView tvNationality;
    private TextView tvEmail;
    private TextView tvName;

    private ImageView ivAvatar;

    /**
     * Built once from the nationalities string array with the platform's dialog item layout, then
     * passed to the presenter on each nationality click.
     */
    private ArrayAdapter<String> nationalityAdapter;

    private ProfilePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initComponents();
        presenter = new ProfilePresenter(this, this);
        // The profile loads once per creation, not on each return to the screen.
        presenter.loadProfile();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getString(R.string.profile));
        this.setSupportActionBar(getToolbar());

        llProfilePicture = (LinearLayout) findViewById(R.id.ll_profile_picture);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        llEmail = (LinearLayout) findViewById(R.id.ll_email);
        llNationality = (LinearLayout) findViewById(R.id.ll_nationality);
        llDateOfBirth = (LinearLayout) findViewById(R.id.ll_date_of_birth);

        tvDateOfBirth = (TextView) findViewById(R.id.tv_date_of_birth);
        tvNationality = (TextView) findViewById(R.id.tv_nationality);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvName = (TextView) findViewById(R.id.tv_name);

        ivAvatar  = (ImageView) findViewById(R.id.iv_avatar);

        nationalityAdapter = new ArrayAdapter<>(this,
                android.R.layout.select_dialog_item, getResources().getStringArray(R.array.nationalities));

        llProfilePicture.setOnClickListener(this);
        llName.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        llNationality.setOnClickListener(this);
        llDateOfBirth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id falls through with no action.
        switch (v.getId()) {
            case R.id.ll_profile_picture:
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO_ACTIVITY);
                break;
            case R.id.ll_name:
                presenter.setName();
                break;
            case R.id.ll_email:
                presenter.setEmail();
                break;
            case R.id.ll_nationality:
                presenter.setNationality(nationalityAdapter);
                break;
            case R.id.ll_date_of_birth:
                presenter.setDateOfBirth();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results that were confirmed and carry an intent are passed on;
        // data.getData() is the chosen image's URI.
        if (requestCode == SELECT_PHOTO_ACTIVITY && resultCode == RESULT_OK && data != null) {
            presenter.updateAvatar(data.getData());
        }
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.tb_profile);
    }

    @Override
    public void setAvatar(Bitmap bitmap) {
        ivAvatar.setImageBitmap(bitmap);
    }

    @Override
    public void setName(String name) {
        tvName.setText(name);
    }

    @Override
    public void setEmail(String email) {
        tvEmail.setText(email);
    }

    @Override
    public void setDateOfBirth(String dateOfBirth) {
        tvDateOfBirth.setText(dateOfBirth);
    }

    @Override
    public void setNationality(String nationality) {
        tvNationality.setText(nationality);
    }

    @Override
    public void showAlert(String message) {
        // The dialog is titled with the app name and uses the ok string for its button.
        AlertDialogHelper.createAlertDialog(this, getString(R.string.app_name),
                                            message, getString(R.string.ok)
        ).show();
    }

    @Override
    public void showToast(String message) {
        // Uses the application context and a short duration.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
