/*
 * Shows a list of chores and hands loading, refreshing and row taps to ChoresFragmentPresenter,
 * which reports back through the IChoresFragmentView methods below. onCreateView finds every view,
 * builds one reusable progress dialog, creates the presenter and starts the first load, so the
 * fields and presenter stay null until it has run. Pulling to refresh and coming back from any
 * started activity reload the active chores. The options menu instead stores a status on the
 * presenter, active or complete, and then refreshes.
 */
package net.garlanex.android.views.fragments.impl.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pnikosis.materialishprogress.ProgressWheel;

import net.garlanex.android.R;
import net.garlanex.android.model.Chore;
import net.garlanex.android.presenters.impl.ChoresFragmentPresenter;
import net.garlanex.android.views.activities.impl.CreateChoreActivity;
import net.garlanex.android.views.fragments.IChoresFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;

public class ChoresFragment extends BaseFragment implements IChoresFragmentView {

    /**
     * These view fields are set in onCreateView and stay null before it runs; the getters below
     * return them unchanged.
     */
    private ListView uiChoresList;
    private ProgressDialog dialog;
    private SwipeRefreshLayout uiSwipeLayout;
    private Button uiCreateChoreButton;
    private ChoresFragmentPresenter presenter;
    private ProgressWheel uiProgress;


    public static ChoresFragment newInstance() {
        return new ChoresFragment();
    }
    public ChoresFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu, so the active and complete
        // menu items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chores, container, false);
        uiSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.choresfragment_uiSwipeView);
        uiChoresList = (ListView) view.findViewById(R.id.choresfragment_uiChoresList);
        uiCreateChoreButton = (Button) view.findViewById(R.id.choresfragment_uiCreateChore);
        uiProgress = (ProgressWheel) view.findViewById(R.id.choresfragment_uiProgress);

        // Progress dialog
        dialog = new ProgressDialog(getActivity());
        // An indeterminate horizontal bar whose number and percent formats are null, so the dialog
        // shows only the moving bar and its title, with no count or percentage text.
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgressNumberFormat(null);
        dialog.setProgressPercentFormat(null);



        // Created only after every view field is assigned, so any callback to this view's getters
        // or progress methods finds them set.
        presenter = new ChoresFragmentPresenter(this, getActivity());
        presenter.loadChores();

        getCreateChoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateChoreActivity.class);
                // Request code 0 with no options bundle; onActivityResult ignores both the code
                // and the result, so leaving the create screen in any way refreshes the list.
                startActivityForResult(intent, 0, null);
                // Must follow the start call, because it sets the transition for the activity just
                // launched: the new screen slides in from the bottom.
                getActivity().overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
                vibrate();
            }
        });
        getChoresList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the row position is passed; the presenter works out which chore it is.
                presenter.choresListItemClick(position);
            }
        });

        getSwipeView().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always asks for active chores, even after complete chores were
                // picked from the menu.
                presenter.refreshChores(Chore.ChoreStatus.Active);
            }
        });

        getSwipeView().setColorSchemeColors(Color.parseColor("#84CEBD"));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu for the chores fragment
        inflater.inflate(R.menu.choreslist, menu);
    }

    /**
     * Returns true for the two status items; any other item returns false so that other handlers
     * still get it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = true;
        switch (item.getItemId()) {
            case R.id.choreslist_uiActive:
                // The status is stored before the no-argument refreshChores, which is given no
                // status of its own.
                presenter.setStatus(Chore.ChoreStatus.Active);
                presenter.refreshChores();
                break;
            case R.id.choreslist_uiComplete:
                presenter.setStatus(Chore.ChoreStatus.Complete);
                presenter.refreshChores();
                break;
            default:
                toReturn = false;
        }
        return toReturn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, including cancel, and reloads the active chores.
        presenter.refreshChores(Chore.ChoreStatus.Active);
    }

    @Override
    public ListView getChoresList() {
        return uiChoresList;
    }

    @Override
    public SwipeRefreshLayout getSwipeView() {
        return uiSwipeLayout;
    }

    @Override
    public Button getCreateChoreButton() {
        return uiCreateChoreButton;
    }


    /**
     * Retitles and shows the one dialog built in onCreateView, so it must not be called before
     * onCreateView has run.
     */
    @Override
    public void showProgressDialog(String title) {
        dialog.setTitle(title);
        dialog.show();

    }

    @Override
    public void hideProgressDialog() {
        dialog.dismiss();
    }

    @Override
    public void showProgress() {
        uiProgress.setVisibility(View.VISIBLE);
        uiChoresList.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        uiProgress.setVisibility(View.GONE);
        uiChoresList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAlert(String message) {
        // The title and button text are fixed strings, and the OK button only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Garlanex");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The presenter stays null until onCreateView runs, so visibility reported earlier is only
        // recorded by the base class and skips the presenter call.
        if(presenter != null) {
            presenter.swipeVisible();
        }
    }

    /**
     * Vibrates for 100 ms using the activity's vibrator service, so the fragment must be attached
     * when this is called.
     */
    @Override
    public void vibrate() {
        ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }
}
