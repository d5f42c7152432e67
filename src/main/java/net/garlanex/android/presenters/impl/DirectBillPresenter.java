/*
 * Builds a direct bill for the user's house and sends it to the bill repository. Construction
 * loads the house (cache first), makes a bill due today that lists all housemates and removes any
 * stored bill photo. When online, it also fetches the utilities accounts, then the user's last
 * bill to preselect an account, and builds one split view per housemate. Later calls from the
 * screen set the account (held in mangoBank), the due date and the per-housemate splits on the
 * shared bill. saveBill validates, converts the amount and splits to pennies, attaches the photo
 * and submits.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.parse.ParseQuery;
import com.parse.ParseUser;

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
import net.garlanex.android.parse.toolkit.impl.BillsToolkit;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.repository.IBillRepository;
import net.garlanex.android.repository.IUtilitiesAccountsRepository;
import net.garlanex.android.repository.impl.BillRepository;
import net.garlanex.android.repository.impl.UtilitiesAccountsRepository;
import net.garlanex.android.tools.helpers.CurrencyHelper;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.tools.helpers.PhotoBillHelper;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.dialogs.AccountToPayDialogFragment;
import net.garlanex.android.views.fragments.IDirectBillView;
import net.garlanex.android.views.fragments.impl.DirectBillFragment;
import net.garlanex.android.views.helpers.InputDialogHelper;
import net.garlanex.android.views.widget.SplitHousemateView;

public class DirectBillPresenter {

    private Bill bill;
    private House house;
    private Context context;
    /**
     * Day offsets handed to DateUtility.getDateEnd: 0 for today, 7 for a week on.
     */
    private static int DUE_DATE_TODAY = 0;
    private static int DUE_DATE_IN_ONE_WEEK = 7;

    private HouseToolkit houseToolkit = new HouseToolkit();
    private BillsToolkit billsToolkit = new BillsToolkit();
    private IBillRepository billRepository = new BillRepository();
    private IUtilitiesAccountsRepository accountsRepository = new UtilitiesAccountsRepository();
    private IDirectBillView view;

    /**
     * Holds one view per housemate, filled by loadHousemates; updateSplitsPrice writes into them.
     */
    private List<SplitHousemateView> splitHousemateViews = new ArrayList<>();
    /**
     * Starts empty and is replaced by the fetched list. Every account lookup below searches this
     * list, so offline they find nothing.
     */
    private List<UtilitiesAccount> accounts = new ArrayList<>();
    /**
     * The account the bill pays into. saveBill reads its reference number, so it must be set
     * first, either by a user choice or by the preselection after loading.
     */
    private UtilitiesAccount mangoBank;

    public DirectBillPresenter(Context context, IDirectBillView view) {
        this.view = view;
        this.context = context;
        init();
    }

    /**
     * The house must load first, because the bill and the split views are both built from its
     * housemates.
     */
    private void init() {
        initHouse();
        initBill();
        // Removes any photo left behind earlier, since attachExistingPhoto attaches whatever photo
        // is stored.
        deleteBillPhoto();
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            getUtilitiesAccounts();
            // Offline, no split views are built, though the bill still lists every housemate.
            loadHousemates();
        }
    }

    private void initHouse() {
        try {
            house = House.fromParseObject(houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK));
        } catch (Exception e) {
            e.printStackTrace();
            // No bill can be made without the house: the user is told and the screen closes. An
            // empty house stands in until then, so the steps of init still run.
            house = new House();
            view.showToast(context.getString(R.string.bill_cannot_be_created));
            view.finish();
        }
    }

    private void initBill() {
        bill = new Bill();
        bill.setHouse(house);
        // default Date is today
        bill.setDueDate(DateUtility.getDateEnd(DUE_DATE_TODAY));
        // default recipients are all housemates
        for (HouseMate houseMate : house.getHouseMates()) {
            bill.addHouseMate(houseMate);
        }
    }

    public void setBillName(String billName) {
        bill.setName(billName);
    }

    public void setBill(UtilitiesAccount account) {
        // The owner name is matched exactly, case included. This account becomes payment type
        // BRITISH_GAS_BILL and every other account DEFAULT_BILL.
        if (account.getOwnerName().equals("BRITISH GAS")) {
          setSecondToPayBill(account);
        } else {
            setCustomBillName(account);
        }
    }

    /**
     * Selects the account and shows its owner name as the bill name in the view;
     * setSecondToPayBill sets the name on the bill only.
     */
    public void setCustomBillName(UtilitiesAccount account) {
        mangoBank = account;
        bill.setName(account.getOwnerName());
        view.setBillName(account.getOwnerName());
        view.showSelectedPaymentType(DirectBillFragment.DEFAULT_BILL);
    }

    public void setSecondToPayBill(UtilitiesAccount account) {
        mangoBank = account;
        bill.setName(account.getOwnerName());
        view.showSelectedPaymentType(DirectBillFragment.BRITISH_GAS_BILL);
    }

    private void getUtilitiesAccounts() {
        IUtilitiesAccountsRepository.OnGetAllUtilitiesAccountCallback callback = new IUtilitiesAccountsRepository.OnGetAllUtilitiesAccountCallback() {
            @Override
            public void onSuccess(List<UtilitiesAccount> utilitiesAccounts) {
                // Stored before the next lookup, because that lookup's callbacks search this list.
                accounts = utilitiesAccounts;
                loadBillsCreatedByUser();
            }

            @Override
            public void onError(String message) {
                // On failure the account list stays empty, so no account is preselected.
                view.showToast(message);
            }
        };

        accountsRepository.getAllUtilitiesAccounts(callback);
    }

    private void loadBillsCreatedByUser() {
        // Asks for the last bill the current user created. Success preselects that bill's account,
        // and an error falls back to NPOWER.
        billsToolkit.getLastCreatedBillByCurrentUser(new IBillRepository.OnGetBillCallback() {
            @Override
            public void onSuccess(Bill newBill) {
                // Picks the account whose owner name exactly equals the last bill's name; if
                // several match, the last one in the list wins. With no match, nothing is
                // preselected.
                for (UtilitiesAccount account : accounts) {
                    if (account.getOwnerName().equals(newBill.getName())) {
                        mangoBank = account;
                        setCustomBillName(mangoBank);
                    }
                }
            }

            @Override
            public void onError(String message) {
                // load NPOWER by default if Bill is not created, with its account, which saveBill
                // needs
                for (UtilitiesAccount account : accounts) {
                    if (account.getOwnerName().equals("NPOWER")) {
                        setCustomBillName(account);
                    }
                }
            }
        });
    }

    /**
     * Runs only when the view's first-to-pay text is exactly NPOWER, while each account's owner
     * name is compared in upper case. An account with no reference number first opens a dialog
     * asking for one, and is selected only after the user adds it. The context must be an
     * AppCompatActivity for the dialog to be shown.
     */
    public void setAccountForNPower() {
        if (view.getFirstToPay().equals("NPOWER")) {
            for (final UtilitiesAccount account : accounts) {
                if (account.getOwnerName().toUpperCase().equals("NPOWER")) {
                    if (account.getRefNumber().isEmpty()) {
                        AccountToPayDialogFragment dialogFragment = new AccountToPayDialogFragment(account);
                        dialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), getClass().getName());
                        dialogFragment.setOnAddClickListener(new AccountToPayDialogFragment.OnAddClickListener() {
                            @Override
                            public void onAddClick(UtilitiesAccount utilitiesAccount) {
                                // The dialog's account is saved through the repository, then the
                                // matched account is selected.
                                addUtilitiesAccount(utilitiesAccount);
                                setCustomBillName(account);
                            }
                        });
                    } else {
                        setCustomBillName(account);
                    }
                }
            }
        }
    }

    public void setAccountForBritishGas() {
        // Works like setAccountForNPower, but with no check on the view and an exact,
        // case-sensitive owner match; the account becomes the second-to-pay choice.
        for (final UtilitiesAccount account : accounts) {
            if (account.getOwnerName().equals("BRITISH GAS")) {
                if (account.getRefNumber().isEmpty()) {
                    AccountToPayDialogFragment dialogFragment = new AccountToPayDialogFragment(account);
                    dialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), getClass().getName());
                    dialogFragment.setOnAddClickListener(new AccountToPayDialogFragment.OnAddClickListener() {
                        @Override
                        public void onAddClick(UtilitiesAccount utilitiesAccount) {
                            addUtilitiesAccount(utilitiesAccount);
                            setSecondToPayBill(account);
                        }
                    });
                } else {
                    setSecondToPayBill(account);
                }
            }
        }
    }

    /**
     * The progress dialog is created before the request so either callback can hide it; both
     * callbacks report only by toast.
     */
    public void addUtilitiesAccount(UtilitiesAccount account) {
        IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback onAddAccountCallback
                = new IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback() {
            @Override
            public void onSuccess() {
                view.hideProgressDialog();
                view.showToast(context.getString(R.string.account_number_added));
            }

            @Override
            public void onError(String message) {
                view.hideProgressDialog();
                view.showToast(context.getString(R.string.account_number_not_added));
            }
        };
        view.createProgressDialog(context.getString(R.string.adding_an_account_number));
        accountsRepository.addUtilitiesAccount(account, onAddAccountCallback);
    }

    public double getBillAmount() {
        // Throws NumberFormatException for text that is not a number. isBillValidate rejects empty
        // text and a lone decimal point, the only such text the numeric field takes.
        return Double.parseDouble(view.getAmount().getText().toString());
    }

    public void deleteBillPhoto() {
        PhotoBillHelper.deleteBillPhoto(context);
    }

    public void setBillDueDateByCalendar(Calendar chosenTime) {
        Calendar calendarToday = Calendar.getInstance();
        // The picker keeps the time of day it fired at, so today arrives as a moment at or just
        // before now; any such moment counts as today.
        if (chosenTime.equals(calendarToday) || chosenTime.before(calendarToday)) {
            view.showSelectedDueDate(DirectBillFragment.TODAY);
            view.setTodayDateText();
            // default Date is today
            bill.setDueDate(DateUtility.getDateEnd(DUE_DATE_TODAY));
        } else if (chosenTime.after(calendarToday)) {
            // Month names come from the default locale and are cut to three letters, so the text
            // reads day, short month, year. getMonth is zero-based, which matches the order of the
            // array.
            String[] months = new DateFormatSymbols().getMonths();
            String nameOfMonth = months[chosenTime.getTime().getMonth()].substring(0, 3);
            int dayOfMonth = chosenTime.get(Calendar.DATE);
            int year = chosenTime.get(Calendar.YEAR);
            view.showSelectedDueDate(DirectBillFragment.TODAY);
            view.setChosenDateText(dayOfMonth + " " + nameOfMonth + " " + year);
            bill.setDueDate(DateUtility.formatDateEnd(chosenTime));
        }
    }

    /**
     * Sets the due date on the bill only; unlike setBillDueDateByCalendar, it updates no view
     * text.
     */
    public void setBillDueDateInOneWeek() {
        bill.setDueDate(DateUtility.getDateEnd(DUE_DATE_IN_ONE_WEEK));
    }

    /**
     * Each view is tagged with the housemate's user object id. Tapping its avatar opens a price
     * dialog seeded with that housemate's current split. An entered price is shown formatted,
     * stored rounded under the same id, and switches the split title to custom. The views are
     * handed to the screen together once the loop ends.
     */
    public void loadHousemates() {
        for (final HouseMate houseMate : house.getHouseMates()) {
            final SplitHousemateView housemateView = new SplitHousemateView(context, houseMate);
            housemateView.setTag(houseMate.getParseUser().getObjectId());
            housemateView.getAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = houseMate.getName() + context.getString(R.string.s_share);
                    Double split = bill.getSplit(houseMate.getParseUser().getObjectId());
                    InputDialogHelper.createInputBillPriceDialog(context, title, split,
                            new InputDialogHelper.OnInputValue() {
                                @Override
                                public void onInputValue(String price) {
                                    view.setSplitTitle(context.getString(R.string.split_custom));
                                    housemateView.getTextView().setText(CurrencyHelper.format(Double.parseDouble(price)));
                                    bill.addSplit(houseMate.getParseUser().getObjectId(),
                                            CurrencyHelper.roundPiece(Double.parseDouble(price)));
                                }
                            }).show();
                }
            });
            splitHousemateViews.add(housemateView);
        }
        view.addHouseMateSplitView(splitHousemateViews);
    }

    public void updateSplitsPrice(double amount) {
        // An amount of 10.00 over 3 housemates gives 3.333…, which is shown formatted and stored
        // via roundPiece. It is shared among the bill's housemates, who are there even when no
        // views were loaded (offline).
        double onePiece = amount / bill.getHouseMates().size();
        // Every loaded view gets the same equal share, replacing any custom amount shown.
        for (SplitHousemateView view : splitHousemateViews) {
            String onePrice = CurrencyHelper.format(onePiece);
            view.getTextView().setText(onePrice);
        }
        // The equal share also overwrites any custom splits stored on the bill.
        for (HouseMate housemate : bill.getHouseMates()) {
            bill.addSplit(housemate.getParseUser().getObjectId(), CurrencyHelper.roundPiece(onePiece));
        }
    }

    /**
     * A photo that cannot be read is only logged, and the bill is then saved without it.
     */
    public void attachExistingPhoto() {
        if (PhotoBillHelper.isPhotoExists(context)) {
            try {
                bill.setImageBytes(PhotoBillHelper.getExternalPhoto(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isBillValidate() {
        boolean valid = false;
        // The name is checked before the amount, so only the first problem raises an alert. Empty
        // text and a lone decimal point are no amount yet.
        if (bill.getName() == null || bill.getName().length() == 0) {
            view.showAlert(context.getString(R.string.please_enter_account_to_pay));
        } else if (view.getAmount().getText().toString().matches("\\.?")) {
            view.showAlert(context.getString(R.string.please_enter_an_amount));
        } else {
            valid = true;
        }
        return valid;
    }

    public void saveBill() {
        if (isBillValidate()) {
            bill.setPayee(HouseMate.fromParseUser(ParseUser.getCurrentUser()));
            bill.setMangoBank(mangoBank);
            // mangoBank must be set by now, because its reference number becomes the bank wire
            // reference.
            bill.setBankWireRef(mangoBank.getRefNumber());
            Double amount = getBillAmount();
            // Converts pounds to pennies. Each split below is rewritten in place the same way, so
            // the splits hold pennies afterwards; a failed save puts the pound splits back, so a
            // retry does not convert them twice.
            amount = amount * Bill.PENNIES_IN_ONE_POUND;
            bill.setAmount(amount);
            // A copy of the splits taken while they are still in pounds, kept for the error path.
            final HashMap<String, Double> splitsInPounds = new HashMap<>(bill.getSplits());
            for (HouseMate housemate : bill.getHouseMates()) {
                Double split = bill.getSplit(housemate.getParseUser().getObjectId());
                split = split * Bill.PENNIES_IN_ONE_POUND;
                bill.addSplit(housemate.getParseUser().getObjectId(), split);
            }
            view.createProgressDialog(context.getString(R.string.saving_bill));
            // Attaches the stored photo, if there is one, as bytes before the bill is sent.
            attachExistingPhoto();

            IBillRepository.OnCreateBillCallback callback = new IBillRepository.OnCreateBillCallback() {
                @Override
                public void onSuccess() {
                    // The photo is removed only once the bill exists, so a failed save keeps it
                    // for a retry.
                    deleteBillPhoto();
                    view.showToast(context.getString(R.string.new_bill_created));
                    view.finish();
                }

                @Override
                public void onError(String message) {
                    // Only the splits are restored, since the amount is recomputed from the text
                    // field on the next save. The screen stays open with its input for another
                    // try.
                    bill.setSplits(splitsInPounds);
                    view.hideProgressDialog();
                    view.showToast(context.getString(R.string.bill_cannot_be_created));
                }
            };

            billRepository.createDirectBill(bill, callback);
        }
    }
}
