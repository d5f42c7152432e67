/*
 * Builds a rent bill for the current house and sends it through the bill repository. The
 * constructor loads the house (from cache first), creates one Bill holding each of the house's
 * housemates with the due date set to today, and, when online, adds one split view per housemate.
 * The amount and splits stay in pounds while the user edits them, and prepareBill converts them in
 * place just before sending. saveRent picks the path: with no cached rent account it offers rent
 * setup; with a changed payment reference it saves the account first and creates the bill from
 * that callback; otherwise it creates the bill at once. subscribeCallbacks must run before
 * getRentAccount or saveRent, because the callback fields stay null until then.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.model.House;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.repository.IBillRepository;
import net.garlanex.android.repository.IRentPaymentRepository;
import net.garlanex.android.repository.IUtilitiesAccountsRepository;
import net.garlanex.android.repository.RepositoryFactory;
import net.garlanex.android.tools.helpers.CurrencyHelper;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.impl.RentSetupActivity;
import net.garlanex.android.views.fragments.IRentBillView;
import net.garlanex.android.views.helpers.AlertDialogHelper;
import net.garlanex.android.views.helpers.InputDialogHelper;
import net.garlanex.android.views.widget.SplitHousemateView;

public class RentBillPresenter {

    private Context context;
    private House house;
    private Bill bill;
    private IRentBillView view;
    private HouseToolkit houseToolkit;
    private List<SplitHousemateView> splitHousemateViews;
    private IRentPaymentRepository rentPaymentRepository;
    private IBillRepository billRepository;
    private IUtilitiesAccountsRepository accountsRepository;
    /**
     * Argument passed to DateUtility.getDateEnd wherever the due date is reset to today, both in
     * initBill and when the picker gets today or an earlier date.
     */
    private int DUE_DATE_TODAY = 0;

    /**
     * The splits as prepareBill found them, in pounds, put back when the bill cannot be created.
     */
    private HashMap<String, Double> splitsInPounds;

    /**
     * All three callbacks are assigned only in subscribeCallbacks and are passed to the
     * repositories as they stand at call time.
     */
    private IRentPaymentRepository.OnGetRentAccountCallback getRentPaymentCallback;
    private IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback updateRentAccountCallback;
    private IBillRepository.OnCreateBillCallback createBillCallback;


    /**
     * init runs inside the constructor, so the view must already accept showToast, finish and
     * addHousemateSplitView when this presenter is built.
     */
    public RentBillPresenter(Context context, IRentBillView rentView){
        this.houseToolkit = new HouseToolkit();
        this.splitHousemateViews = new ArrayList<>();

        this.view = rentView;
        this.context = context;
        this.rentPaymentRepository = RepositoryFactory.getInstance().getRentPaymentRepository();
        this.billRepository = RepositoryFactory.getInstance().getBillRepository();
        this.accountsRepository = RepositoryFactory.getInstance().getAccountsRepository();

        init();
    }

    private void init(){
        initHouse();
        initBill();

        // Offline, the split view list stays empty. loadHousemates is public and can be called
        // later, but each call appends a fresh set of views.
        if(InternetConnectionService.isInternetConnectionAvailable()){
            loadHousemates();
        }
    }

    private void initHouse(){
        try{
            // CACHE_ELSE_NETWORK makes the Parse query use a cached result when one exists and go
            // to the network only otherwise.
            this.house = House.fromParseObject(houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK));
        }catch (Exception e){
            e.printStackTrace();
            // No bill can be made without the house: the user is told and the screen closes. An
            // empty house stands in until then, so the steps of init still run.
            this.house = new House();
            view.showToast(context.getString(R.string.bill_cannot_be_created));
            view.finish();
        }
    }

    /**
     * No splits are added here; they are written later by updateSplitsPrice or by a housemate's
     * price dialog.
     */
    private void initBill(){
        this.bill = new Bill();
        this.bill.setName("");
        this.bill.setHouse(house);
        this.bill.setDueDate(DateUtility.getDateEnd(DUE_DATE_TODAY));
        for (HouseMate houseMate : house.getHouseMates()) {
            this.bill.addHouseMate(houseMate);
        }
    }

    public void getRentAccount(){
        rentPaymentRepository.getRentAccount(getRentPaymentCallback);
    }

    public void loadHousemates(){
        for(final HouseMate houseMate : house.getHouseMates()){

            final SplitHousemateView housemateView = new SplitHousemateView(context, houseMate);
            // The tag is the housemate's Parse objectId, which is the same key the bill uses for
            // splits, so a view can be matched to its split.
            housemateView.setTag(houseMate.getParseUser().getObjectId());

            housemateView.getAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = houseMate.getName() + context.getString(R.string.s_share);
                    // The current split pre-fills the dialog. It is in pounds except while a
                    // prepared bill is being sent, when prepareBill has turned it into pennies.
                    Double split = bill.getSplit(houseMate.getParseUser().getObjectId());

                    InputDialogHelper.createInputBillPriceDialog(context, title, split, new InputDialogHelper.OnInputValue() {
                        @Override
                        public void onInputValue(String price) {

                            // The label shows the typed price formatted as given, while the bill
                            // stores it rounded by roundPiece. The string is parsed separately for
                            // each.
                            housemateView.getTextView().setText(CurrencyHelper.format(Double.parseDouble(price)));

                            bill.addSplit(houseMate.getParseUser().getObjectId(), CurrencyHelper.roundPiece(Double.parseDouble(price)));
                        }
                    }).show();
                }
            });

            splitHousemateViews.add(housemateView);
        }

        view.addHousemateSplitView(splitHousemateViews);
    }

    /**
     * Equal split across the bill's housemates, e.g. 100 over 3 gives 33.333..., which is
     * formatted for display and rounded by roundPiece for the bill. The housemates are there even
     * when no views were loaded (offline); both lists come from house.getHouseMates().
     */
    public void updateSplitsPrice(double amount){
        // With no housemates, this is a double division by zero, which gives Infinity, or NaN for
        // an amount of 0, without throwing. Both loops then do nothing.
        double onePiece = amount / bill.getHouseMates().size();

        for(SplitHousemateView housemateView : splitHousemateViews){
            String onePrice = CurrencyHelper.format(onePiece);
            housemateView.getTextView().setText(onePrice);
        }

        for(HouseMate housemate : bill.getHouseMates()){
            bill.addSplit(housemate.getParseUser().getObjectId(), CurrencyHelper.roundPiece(onePiece));
        }
    }

    public void setDueDate(){
        // Used as the picker's starting date and as its minimum date.
        Calendar now = Calendar.getInstance();

        DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

                Calendar calendar = Calendar.getInstance();
                // set changes only year, month and day. The hour through milliseconds keep the
                // time at which this callback ran.
                calendar.set(year, monthOfYear, dayOfMonth);

                Calendar calendarToday = Calendar.getInstance();
                // Picking today gives a moment taken just before calendarToday, so it is before or
                // equal to it and takes the today branch. Picking tomorrow is after it and takes
                // the else branch.
                if(calendar.equals(calendarToday) || calendar.before(calendarToday)){
                    // the due date is today
                    view.setDueDate(context.getString(R.string.today));
                    bill.setDueDate(DateUtility.getDateEnd(DUE_DATE_TODAY));

                }else if(calendar.after(calendarToday)){

                    // getMonths follows the default locale and is indexed from 0 like
                    // Date.getMonth, so index 2 gives March in English, cut to Mar, and the label
                    // reads like 5 Mar and then the year.
                    String nameOfMonth = new DateFormatSymbols().getMonths()[calendar.getTime().getMonth()]
                            .substring(0, 3);

                    view.setDueDate(dayOfMonth + " " + nameOfMonth + " " + year);
                    bill.setDueDate(DateUtility.formatDateEnd(calendar));
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        datePicker.setMinDate(now);
        // context must be an AppCompatActivity, or this cast throws ClassCastException. The dialog
        // goes on the framework fragment manager, tagged with this class name.
        datePicker.show(((AppCompatActivity) context).getFragmentManager(), getClass().getName());
    }

    /**
     * A bill counts as valid here whenever a rent account is in the cache; nothing else is
     * checked.
     */
    public boolean isBillValid(){
        //TODO: do some validation here.
        return rentPaymentRepository.getRentAccountFromCache() != null;
    }

    /**
     * Mutates the shared bill in place and converts pounds to pennies via
     * Bill.PENNIES_IN_ONE_POUND. The pound splits are kept in splitsInPounds, and a failed create
     * puts them back, so a retry does not convert them twice.
     */
    private Bill prepareBill(){
        // The account is read from the cache only; saveRent has already checked that it is
        // present.
        UtilitiesAccount account = rentPaymentRepository.getRentAccountFromCache();
        // The payee is whoever is logged in to Parse when the bill is prepared.
        bill.setPayee(HouseMate.fromParseUser(ParseUser.getCurrentUser()));
        bill.setMangoBank(account);
        bill.setBankWireRef(view.getPaymentReference());

        // The amount is read again from the view on every call, so a retry converts it only once,
        // e.g. 450 pounds becomes 450 × PENNIES_IN_ONE_POUND.
        Double amount = view.getAmount();
        amount = amount * Bill.PENNIES_IN_ONE_POUND;
        bill.setAmount(amount);

        // The copy is taken before the loop, so it holds the pound values that
        // createBillCallback.onError puts back.
        splitsInPounds = new HashMap<>(bill.getSplits());
        // Each housemate must already have a split; a missing (null) split cannot be unboxed for
        // the multiplication.
        for (HouseMate housemate : bill.getHouseMates()) {
            Double split = bill.getSplit(housemate.getParseUser().getObjectId());

            split = split * Bill.PENNIES_IN_ONE_POUND;
            bill.addSplit(housemate.getParseUser().getObjectId(), split);
        }

        return bill;
    }

    public void updatePaymentReference(){
        // The reference is written onto the cached account object and then saved. The bill itself
        // is created later, from updateRentAccountCallback.onSuccess.
        UtilitiesAccount account = rentPaymentRepository.getRentAccountFromCache();
        account.setRefNumber(view.getPaymentReference());
        accountsRepository.addUtilitiesAccount(account, updateRentAccountCallback);

        // The dialog stays up across the account save and the bill creation, until one of their
        // callbacks hides it.
        view.showProgressDialog();
    }

    public void createRentBill(){
        // prepareBill returns the same Bill object held in the field, after it has been changed in
        // place.
        Bill bill = prepareBill();
        billRepository.createRentBill(bill, createBillCallback);

        view.showProgressDialog();
    }

    public void saveRent(){
        final UtilitiesAccount account = rentPaymentRepository.getRentAccountFromCache();

        // Without a rent account no bill can be sent, so the user is offered the rent setup screen
        // instead.
        if(account == null){

            AlertDialogHelper.OnPositiveClickListener listener = new AlertDialogHelper.OnPositiveClickListener() {
                @Override
                public void onPositive() {
                    view.showActivity(RentSetupActivity.class);
                }
            };

            AlertDialogHelper.createAlertDialogPositiveAndNegative(context, context.getString(R.string.rent_setup),
                    context.getString(R.string.you_must_add_the_details_of_your_rent_payment), listener).show();

        }else{

            // When the view reports incomplete info, nothing is sent from here.
            if(view.isFullRentBillInfo()){
                // The reference typed on this screen is compared with the stored one, and a change
                // is saved to the account before the bill is created.
                if(!account.getRefNumber().equals(view.getPaymentReference())){
                    updatePaymentReference();
                }else{
                    createRentBill();
                }
            }
        }
    }


    public void subscribeCallbacks(){

        // Second step of the changed-reference path: only after the account save succeeds is the
        // bill prepared, so it carries the new reference.
        updateRentAccountCallback = new IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback() {
            @Override
            public void onSuccess() {
                Bill bill = prepareBill();
                billRepository.createRentBill(bill, createBillCallback);
            }

            @Override
            public void onError(String message) {
                view.hideProgressDialog();
                view.showToast(message);
            }
        };

        createBillCallback = new IBillRepository.OnCreateBillCallback() {
            @Override
            public void onSuccess() {
                view.hideProgressDialog();
                view.showToast(context.getString(R.string.new_bill_created));
                view.finish();
            }

            @Override
            public void onError(String message) {
                // Puts back the pound splits, so editing and a retry start from the same values as
                // before prepareBill.
                bill.setSplits(splitsInPounds);
                view.hideProgressDialog();
                view.showToast(message);
            }
        };

        getRentPaymentCallback = new IRentPaymentRepository.OnGetRentAccountCallback() {
            @Override
            public void onSuccess(UtilitiesAccount account) {

                // A null account is neither shown nor cached, so an earlier cached account stays
                // in place.
                if(account != null){
                    view.setRentAccount(account);
                    rentPaymentRepository.putRentAccountToCache(account);
                }
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        };

    }
}
