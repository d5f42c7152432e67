/*
 * Manages the rent account setup screen. When a rent account is cached it is shown read-only with
 * a delete action; otherwise the fields are left editable so a new account can be created. Create
 * and delete go through the rent payment repository only when online, each behind a progress
 * dialog that the matching callback hides before it reports the result. subscribeCallbacks must
 * run before saving or deleting, so that the repository gets set callbacks; unSubscribeCallbacks
 * sets them back to null.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.presenters.IRentSetupPresenter;
import net.garlanex.android.repository.IRentPaymentRepository;
import net.garlanex.android.repository.impl.RentPaymentRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IRentSetupView;
import net.garlanex.android.views.helpers.AlertDialogHelper;

public class RentSetupPresenter implements IRentSetupPresenter {

    private IRentPaymentRepository rentPaymentRepository;
    private IRentPaymentRepository.OnRentAccountCreatedCallback onCreateRentAccountCallback;
    private IRentPaymentRepository.OnRentAccountDeletedCallback onDeleteRentAccountCallback;
    private IRentSetupView view;
    private Context context;

    public RentSetupPresenter(Context context, IRentSetupView view) {
        // Builds its own RentPaymentRepository directly, where the other presenters here get
        // theirs from RepositoryFactory.
        this.rentPaymentRepository = new RentPaymentRepository();
        this.context = context;
        this.view = view;
    }

    @Override
    public void getRentAccount(){
        // Reads only the cache; no network request is made to decide which state the screen shows.
        UtilitiesAccount account = rentPaymentRepository.getRentAccountFromCache();

        if(account != null){
            this.view.initRentAccount(account);
            this.view.setEditTextsEnabled(false);
            this.view.setBtnDeleteRentActive();
            // The view is told whether an account exists, alongside the button and field states
            // set above.
            this.view.setRentAccountIsCreated(true);
        }else{
            this.view.setEditTextsEnabled(true);
            this.view.setBtnSaveRentActive(false);
            this.view.setRentAccountIsCreated(false);
        }
    }

    @Override
    public void saveRentAccount(UtilitiesAccount account){

        // Offline, the call does nothing: no dialog, no request and no message.
        if(InternetConnectionService.isInternetConnectionAvailable()){

            view.showProgressDialog( context.getString(R.string.creating_a_rent_account));
            rentPaymentRepository.createRentAccount(account, onCreateRentAccountCallback);
        }
    }

    @Override
    public void deleteRentAccount(){

        AlertDialogHelper.OnPositiveClickListener listener = new AlertDialogHelper.OnPositiveClickListener() {
            @Override
            public void onPositive() {

                // Connectivity is checked when the user confirms, not when the dialog opens.
                if(InternetConnectionService.isInternetConnectionAvailable()){

                    view.showProgressDialog( context.getString(R.string.deleting_a_rent_account));
                    rentPaymentRepository.deleteRentAccount(onDeleteRentAccountCallback);
                }
            }
        };

        AlertDialogHelper.createAlertDialogPositiveAndNegative(context, context.getString(R.string.delete_rent_account),
                context.getString(R.string.are_you_sure_you_wish_to_delete_these_account_details), listener).show();
    }

    @Override
    public void subscribeCallbacks(){

        onCreateRentAccountCallback = new IRentPaymentRepository.OnRentAccountCreatedCallback() {
            @Override
            public void onSuccess() {

                view.hideProgressDialog();
                view.showToast(context.getString(R.string.rent_account_added));
                // The screen closes only on success. On error it stays open with the entered
                // details for another try.
                view.finish();
            }

            @Override
            public void onError(String message) {
                view.hideProgressDialog();
                view.showToast(message);
            }
        };

        onDeleteRentAccountCallback = new IRentPaymentRepository.OnRentAccountDeletedCallback() {
            @Override
            public void onSuccess() {
                // clean cache account
                rentPaymentRepository.clearRentAccountCache();
                view.hideProgressDialog();
                view.showToast(context.getString(R.string.rent_account_deleted));
                view.finish();
            }

            @Override
            public void onError(String message) {
                view.hideProgressDialog();
                view.showToast(message);
            }
        };
    }

    @Override
    public void unSubscribeCallbacks(){
        // After this, calls to save or delete pass null callbacks to the repository.
        onCreateRentAccountCallback = null;
        onDeleteRentAccountCallback = null;
    }
}
