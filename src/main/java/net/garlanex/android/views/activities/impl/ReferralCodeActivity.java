/*
 * Shows the user's referral code and lets them share it as plain text through an app picked from a
 * grid bottom sheet. A ReferralCodePresenter, built in onCreate with the application context,
 * delivers the code through showReferralCode and messages through showToast. Tapping the share
 * button builds a message from two string resources placed around the shown code. getShareActions
 * then fills the sheet with every activity that accepts a plain-text send intent, and picking one
 * launches that activity directly.
 */
package net.garlanex.android.views.activities.impl;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.ReferralCodePresenter;
import net.garlanex.android.views.activities.IReferralView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class ReferralCodeActivity extends BaseActivity implements IReferralView, View.OnClickListener {

    /**
     * MIME type used for both the activity query and the intent that is launched, so the listed
     * targets match what gets started.
     */
    private static String SHARING_TYPE = "text/plain";

    private TextView tvReferralCode;
    private Button btShareNow;

    /**
     * Holds the sheet built on the most recent tap; each tap builds and shows a new one.
     */
    private BottomSheet sheet;
    private ReferralCodePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_code);
        initComponents();
        // The presenter is created only after the views are looked up, and gets no subscription
        // until onStart.
        presenter = new ReferralCodePresenter(getApplicationContext(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The code is requested on every start. The presenter's callbacks are subscribed here,
        // before the request, and released in onStop.
        presenter.subscribeCallbacks();
        presenter.getReferralCode();
    }

    @Override
    public void initComponents() {

        tvReferralCode = (TextView) findViewById(R.id.tv_referral_code);
        btShareNow = (Button) findViewById(R.id.bt_share_now);
        btShareNow.setOnClickListener(this);
        getToolbar().setTitle(getString(R.string.money_off_your_bills));
        setSupportActionBar(getToolbar());
    }

    @Override
    public void showReferralCode(String referralCode) {
        tvReferralCode.setText(referralCode);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.tb_money_off_your_bill);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share_now:
                // The code is read from the text view at tap time, so the message carries whatever
                // showReferralCode last set, or the layout's initial text if the code has not
                // arrived yet.
                String shareMessage = getString(R.string.share_to_text1) + " " +tvReferralCode.getText().toString() + " " +
                        getString(R.string.share_to_text2);
                String shareTitle = getString(R.string.share_now);
                sheet = getShareActions(new BottomSheet.Builder(this).grid().title(shareTitle), shareMessage).build();
                sheet.show();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unSubscribeCallbacks();
    }

    /**
     * Adds one sheet item per resolved activity, using its list index as the item id. The listener
     * then uses which as an index into that same list, which relies on the ids set here running 0
     * to n-1. An empty query result gives a sheet with no items.
     */
    @Override
    public BottomSheet.Builder getShareActions(BottomSheet.Builder bottomSheet, String message) {
        final PackageManager pm = getPackageManager();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(SHARING_TYPE);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < list.size(); i++) {
            bottomSheet.sheet(i, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
        }
        bottomSheet.listener(new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityInfo activity = list.get(which).activityInfo;
                // An explicit component built from the resolved package and class sends the intent
                // straight to the chosen app, bypassing the system chooser.
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // The share intent is cloned so each pick sets flags and a component on its own
                // copy, leaving shareIntent unchanged for later picks.
                Intent newIntent = (Intent) shareIntent.clone();
                // FLAG_ACTIVITY_NEW_TASK starts the chosen app in a task of its own rather than on
                // this activity's stack.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                newIntent.setComponent(name);
                startActivity(newIntent);
            }
        });

        return bottomSheet;
    }

}
