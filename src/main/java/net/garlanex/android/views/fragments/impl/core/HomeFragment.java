/*
 * Shows the housemates list with pull-to-refresh and an add button. onCreateView finds the views
 * and registers listeners, then creates HomeFragmentPresenter and starts loading housemates. The
 * presenter drives the progress wheel through showProgress and hideProgress. The shortcut dialog
 * and the three launch methods form the view side that opens the create-bill, create-chore and
 * fridge-post screens. Each screen is started with plain startActivity, so no result ever returns
 * to this fragment.
 */
package net.garlanex.android.views.fragments.impl.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pnikosis.materialishprogress.ProgressWheel;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.HomeFragmentPresenter;
import net.garlanex.android.views.activities.impl.CreateChoreActivity;
import net.garlanex.android.views.activities.impl.CreateMessageActivity;
import net.garlanex.android.views.activities.impl.CreateNewBillActivity;
import net.garlanex.android.views.fragments.IHomeFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;

/**
 * A simple {@link android.app.Fragment} subclass.
 *
 */

public class HomeFragment extends BaseFragment implements IHomeFragmentView {


    /**
     * Assigned in onCreateView and null before it; the getters below return these fields
     * unchanged.
     */
    private ListView uiHouseMateList;
    private SwipeRefreshLayout uiSwipeLayout;
    private HomeFragmentPresenter presenter;
    private Button uiAddButton;
    private ProgressWheel uiProgress;


    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        uiHouseMateList = (ListView) view.findViewById(R.id.homefragment_uiHouseMateList);
        uiSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.homefragment_uiSwipeView);
        uiAddButton = (Button) view.findViewById(R.id.homefragment_uiAdd);
        uiProgress = (ProgressWheel) view.findViewById(R.id.homefragment_uiProgress);

        // The listeners read the presenter field when they fire, not when they are registered, so
        // assigning it further down, before any tap can happen, is enough.
        getAddButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.addButtonClick();
                vibrate();
            }
        });

        // A tap on a housemate row goes through the same addButtonClick as the add button; the
        // position and id are not passed on.
        getHouseMateList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                presenter.addButtonClick();
            }
        });

        getSwipeView().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Housemates are reloaded first and then the geofence check runs; any exception
                // from the geofence step is printed and dropped, so the refresh listener still
                // returns normally.
                presenter.refreshHouseMates();
                try {
                    presenter.updateGeofenceIfRequired();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        getSwipeView().setColorSchemeColors(Color.parseColor("#84CEBD"));

        // The activity is passed as both the second and the third argument, and this happens only
        // after the views are found and the listeners set.
        presenter = new HomeFragmentPresenter(this, getActivity(), getActivity());
        presenter.loadHouseMates();

        return view;
    }
    @Override
    public ListView getHouseMateList() {
        return uiHouseMateList;
    }

    @Override
    public SwipeRefreshLayout getSwipeView() {
        return uiSwipeLayout;
    }

    @Override
    public Button getAddButton() {
        return uiAddButton;
    }

    @Override
    public void showProgress() {
        uiProgress.setVisibility(View.VISIBLE);
        uiHouseMateList.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        uiProgress.setVisibility(View.GONE);
        uiHouseMateList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHouseCreateOptionsDialog() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // The item order is the contract with the switch below: index 0 creates a bill, 1 a chore
        // and 2 a fridge post, and any other index only dismisses.
        builder.setTitle("Shortcut")
        .setItems(new String[]{"Create New Bill", "Create New Chore", "Post on Fridge"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        launchCreateBillActivity();
                        break;
                    case 1:
                        launchCreateChoreActivity();
                        break;
                    case 2:
                        launchCreateMessageActivity();
                        break;
                    default:

                        break;

                }
                // Runs after any launch, so the dialog closes whichever item was chosen.
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // A tap outside the dialog cancels it without launching anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    @Override
    public void onVisible() {
        // Only records visibility in the base class; unlike the other fragments, this one makes no
        // presenter call here.
        super.onVisible();
    }

    @Override
    public void launchCreateBillActivity() {
        // Plain startActivity, with no request code and no transition override, so this fragment
        // gets no result and does no refresh on return.
        Intent i = new Intent(getActivity(), CreateNewBillActivity.class);
        startActivity(i);
    }

    @Override
    public void launchCreateChoreActivity() {
        Intent i = new Intent(this.getActivity(), CreateChoreActivity.class);
        startActivity(i);
    }

    @Override
    public void launchCreateMessageActivity() {
        Intent i = new Intent(this.getActivity(), CreateMessageActivity.class);
        startActivity(i);
    }

    /**
     * Vibrates for 100 ms through the activity's vibrator service, so the fragment must be
     * attached when it runs.
     */
    @Override
    public void vibrate() {
        ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }
}
