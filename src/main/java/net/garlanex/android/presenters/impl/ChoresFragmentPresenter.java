/*
 * Drives the chores list screen. It owns the list adapter, attaches it to the view's list and
 * fills it from ChoresToolkit queries that reply through Handler messages, where what == 1 means
 * success and obj holds the chore list. Done and delete clicks on a row start async toolkit calls,
 * and each success is followed by a reload filtered by the stored status. Network work is skipped
 * when InternetConnectionService reports no connection. Exceptions thrown while starting a call
 * are only printed.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Chore;
import net.garlanex.android.parse.toolkit.impl.ChoresToolkit;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.adapters.ChoresListAdapter;
import net.garlanex.android.views.fragments.IChoresFragmentView;

public class ChoresFragmentPresenter {

    private IChoresFragmentView view;
    private ChoresToolkit choresToolkit;
    private ChoresListAdapter adapter;
    private Context context;

    /**
     * Filter used by the no-argument refreshChores. loadChores ignores it and always asks for
     * Active chores.
     */
    private Chore.ChoreStatus status = Chore.ChoreStatus.Active;


    /**
     * The view must already expose its list, since the adapter is attached to it here. The adapter
     * starts empty, which is the state swipeVisible checks before the first load.
     */
    public ChoresFragmentPresenter(IChoresFragmentView view, Context context){
        this.view = view;
        this.context = context;

        choresToolkit = new ChoresToolkit();
        adapter = new ChoresListAdapter(
                new ArrayList<Chore>(),
                context);

        adapter.setHandler(
                new ChoresListAdapter.IChoresListHandler() {
                    @Override
                    public void onChoreDoneClick(final int row) {
                        // With no connection the click is ignored and the user gets no message.
                        if(InternetConnectionService.isInternetConnectionAvailable()) {
                            try {
                                // row is an adapter position. The slide animation turns it into a
                                // child index by subtracting the first visible position: row 12
                                // with position 10 first visible is child 2.
                                Chore chore = (Chore)adapter.getItem(row);

                                if (!chore.isComplete()) {
                                    view.showProgressDialog("Completing Chore...");
                                    // The progress dialog shown just above is hidden in both
                                    // branches of the reply handler.
                                    choresToolkit.setDoneAsync(
                                            (Chore)adapter.getItem(row),
                                            new Handler() {
                                                @Override
                                                public void handleMessage(final Message msg) {

                                                    // Only what == 1 is treated as success; any other
                                                    // message closes the dialog with an alert.
                                                    if (msg.what == 1) {
                                                        Toast.makeText(context, "Chore Completed", Toast.LENGTH_LONG).show();

                                                        view.hideProgressDialog();

                                                        // The slide animation removes the chore from the
                                                        // adapter when it ends, unless refreshChores has
                                                        // already reloaded the list from the server.
                                                        view.getChoresList()
                                                                .getChildAt(row - view.getChoresList().getFirstVisiblePosition()).startAnimation(
                                                                getListItemSlideAnimation(chore));

                                                        // Reloads with the stored status. The reload is
                                                        // skipped if the connection has dropped since the
                                                        // click.
                                                        refreshChores();
                                                    } else {
                                                        view.hideProgressDialog();
                                                        view.showAlert("Error Completing Chore");
                                                    }

                                                }
                                            }
                                    );
                                } else {
                                    view.showAlert("Chore Is Already Complete");
                                }
                            } catch (final Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onChoreDeleteClick(final int row) {

                        if(InternetConnectionService.isInternetConnectionAvailable()) {
                            try {
                                view.showProgressDialog("Deleting Chore...");
                                // No animation runs on delete. The row goes away when
                                // refreshChores replaces the adapter's list.
                                choresToolkit.deleteChoreAsync(
                                        (Chore)adapter.getItem(row),
                                        new Handler() {
                                            @Override
                                            public void handleMessage(final Message msg) {
                                                if (msg.what == 1) {

                                                    Toast.makeText(context, "Chore Deleted", Toast.LENGTH_LONG).show();

                                                    view.hideProgressDialog();

                                                    refreshChores();

                                                } else {
                                                    view.hideProgressDialog();
                                                    view.showAlert("Error Deleting Chore");
                                                }
                                            }
                                        }
                                );
                            } catch (final Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
        );

        view.getChoresList().setAdapter(adapter);
    }

    /**
     * Loads only when the adapter holds no rows and a connection exists, so showing the page again
     * after data has arrived does not reload it.
     */
    public void swipeVisible(){
        if(adapter.getCount() == 0){
            if(InternetConnectionService.isInternetConnectionAvailable()) {
                loadChores();
            }
        }
    }

    /**
     * NETWORK_ELSE_CACHE asks the server first and falls back to the local query cache. On failure
     * the list is left as it was and only the progress indicator is hidden. Connectivity is
     * checked by the caller, swipeVisible, not here.
     */
    public void loadChores() {
        try{

            // A new toolkit is made for each load. The choresToolkit field is used only by the row
            // click handlers.
            ChoresToolkit choresToolkit = new ChoresToolkit();
            view.showProgress();
            choresToolkit.getChoresAsync(
                    ParseQuery.CachePolicy.NETWORK_ELSE_CACHE,
                    Chore.ChoreStatus.Active,
                    new Handler(){
                        public void handleMessage(final Message msg) {

                            if (msg.what == 1) {
                                adapter.setChores((List<Chore>) msg.obj);
                                adapter.notifyDataSetChanged();
                                view.hideProgress();

                            } else {
                                view.hideProgress();
                            }
                        }
                    }
            );
        }catch(final Exception ex){
            ex.printStackTrace();
        }
    }

    public void refreshChores() {
        if(InternetConnectionService.isInternetConnectionAvailable()) {
            refreshChores(status);
        }
    }

    /**
     * The status given here need not match the stored field. If swipe-to-refresh is already
     * spinning, no second progress indicator is shown, and the handler later stops that same
     * spinner.
     */
    public void refreshChores(Chore.ChoreStatus status){
        try{

            if(!view.getSwipeView().isRefreshing()){
                view.showProgress();
            }

            ChoresToolkit choresToolkit = new ChoresToolkit();
            choresToolkit.getChoresAsync(
                    ParseQuery.CachePolicy.NETWORK_ELSE_CACHE,
                    status,
                    new Handler(){
                        public void handleMessage(final Message msg) {

                            if (msg.what == 1) {
                                adapter.setChores((List<Chore>) msg.obj);
                                adapter.toggleItemButtons(-1);
                                adapter.notifyDataSetChanged();
                            }

                            // Stops whichever indicator was started above, whatever the result.
                            if(view.getSwipeView().isRefreshing()){
                                view.getSwipeView().setRefreshing(false);
                            }else {
                                view.hideProgress();
                            }

                        }
                    }
            );
        }catch(final Exception ex){
            ex.printStackTrace();
        }
    }

    public void toggleItemButtons(int row){
        adapter.toggleItemButtons(row);
    }

    /**
     * The end listener removes this exact chore object from the adapter. It acts on whatever list
     * the adapter holds when the animation finishes.
     */
    private Animation getListItemSlideAnimation(final Chore chore){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_listitem);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adapter.removeItem(chore);
                adapter.toggleItemButtons(-1);
                adapter.notifyDataSetChanged();
            }
        });
        return animation;
    }

    /**
     * A tap on a row passes its position on to the adapter's toggleItemButtons.
     */
    public void choresListItemClick(int row){
        toggleItemButtons(row);
    }

    public Chore.ChoreStatus getStatus() {
        return status;
    }

    /**
     * Only stores the filter. Call refreshChores() to reload the list with it.
     */
    public void setStatus(Chore.ChoreStatus status) {
        this.status = status;
    }
}
