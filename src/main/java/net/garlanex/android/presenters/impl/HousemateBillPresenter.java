/*
 * Builds one new bill for the current user's house and saves it. The constructor loads the house,
 * then creates a bill due at the DUE_DATE_TODAY offset that includes every housemate, then deletes
 * any leftover bill photo. The screen then asks for split and owner views, and feeds in the name,
 * due date, amount and payee. saveBill validates the input, converts the amount and splits to
 * pennies, attaches any photo and creates the bill asynchronously, with the result coming back
 * through a Handler. The house, the bill and both view lists are shared by all these steps, so the
 * constructor must finish before any other call.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.parse.ParseQuery;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.model.House;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.BillsToolkit;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.tools.helpers.CurrencyHelper;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.tools.helpers.PhotoBillHelper;
import net.garlanex.android.views.fragments.IHousemateBillView;
import net.garlanex.android.views.fragments.impl.HousemateBillFragment;
import net.garlanex.android.views.helpers.InputDialogHelper;
import net.garlanex.android.views.widget.BillOwnerView;
import net.garlanex.android.views.widget.SplitHousemateView;

public class HousemateBillPresenter
{
    //region Final and Static Fields
    private static int DUE_DATE_TODAY = 0;
    private static int DUE_DATE_IN_ONE_WEEK = 7;
    //endregion

    //region Fields
    private IHousemateBillView view;
    private HouseToolkit houseToolkit = new HouseToolkit();
    private BillsToolkit billsToolkit = new BillsToolkit();
    /**
     * Kept so showSelectedBillOwner can clear the highlight on every owner avatar before marking
     * the new one.
     */
    private List<BillOwnerView> billOwnerViews = new ArrayList<>();
    /**
     * Kept so updateSplitsPrice can write the equal share into each visible split row.
     */
    private List<SplitHousemateView> splitHousemateViews = new ArrayList<>();
    private House house;
    private Bill bill;
    private Context context;
    //endregion

    //region Constructors
    public HousemateBillPresenter(IHousemateBillView view, Context context) {
        this.view = view;
        this.context = context;
        this.houseToolkit = new HouseToolkit();
        this.billOwnerViews = new ArrayList<>();
        this.splitHousemateViews = new ArrayList<>();
        // Runs only after view and context are assigned, because initHouse may use both to show a
        // toast and close the screen.
        this.init();
    }
    //endregion

    //region View Helper Methods
    private void init() {
        this.initHouse();
        this.initBill();
        // Clearing the photo at start means attachExistingPhoto at save time only finds a photo
        // taken for this bill.
        this.deleteBillPhoto();
    }

    private void initHouse() {
        try {
            this.house = House.fromParseObject(this.houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK));
        }
        catch (Exception e) {
            e.printStackTrace();
            // No bill can be made without the house: the user is told and the screen closes. An
            // empty house stands in until then, so the steps that follow still run.
            this.house = new House();
            this.view.showToast(this.context.getString(R.string.bill_cannot_be_created));
            this.view.finish();
        }
    }

    /**
     * Depends on initHouse having set house. The bill starts with every housemate, so
     * updateSplitsPrice divides by the full household.
     */
    private void initBill() {
        this.bill = new Bill();
        this.bill.setHouse(this.house);
        this.bill.setDueDate(DateUtility.getDateEnd(DUE_DATE_TODAY));

        for (HouseMate houseMate : house.getHouseMates()) {
            this.bill.addHouseMate(houseMate);
        }
    }
    //endregion

    //region Class Methods
    public void setBillName(String billName) {
        this.bill.setName(billName);
    }

    /**
     * Unlike setBillName, this also writes the name back to the screen and switches the selected
     * bill type to DEFAULT_BILL.
     */
    public void setCustomBillName(String customBillName) {
        this.bill.setName(customBillName);
        this.view.setBillName(customBillName);
        this.view.showSelectedPaymentType(HousemateBillFragment.DEFAULT_BILL);
    }

    public double getBillAmount() {
        // Parses the raw field text. Empty text or a lone decimal point throws
        // NumberFormatException, so saveBill runs isBillValidate first.
        return Double.parseDouble(this.view.getAmount().getText().toString());
    }

    public void deleteBillPhoto() {
        PhotoBillHelper.deleteBillPhoto(this.context);
    }

    /**
     * The comparison uses the current moment down to the millisecond, so a chosen time one minute
     * in the past counts as today and the due date resets to the DUE_DATE_TODAY offset.
     */
    public void setDueDateByCalendar(Calendar chosenTime) {
        Calendar calendarToday = Calendar.getInstance();

        if (chosenTime.equals(calendarToday) || chosenTime.before(calendarToday)) {
            this.view.showSelectedDueDate(HousemateBillFragment.TODAY);
            this.view.setTodayDateText();
            this.bill.setDueDate(DateUtility.getDateEnd(DUE_DATE_TODAY));
        }
        else if (chosenTime.after(calendarToday)) {
            // Takes the first three letters of the month name in the default locale. For example,
            // day 14 of March gives the text "14 Mar" followed by the year.
            String nameOfMonth = new DateFormatSymbols().getMonths()[chosenTime.getTime().getMonth()].substring(0, 3);
            int day = chosenTime.get(Calendar.DAY_OF_MONTH);
            int year = chosenTime.get(Calendar.YEAR);

            this.view.showSelectedDueDate(HousemateBillFragment.TODAY);
            this.view.setChosenDateText(day + " " + nameOfMonth + " " + year);
            // A future date is stored through formatDateEnd on the chosen calendar, not through a
            // day offset.
            this.bill.setDueDate(DateUtility.formatDateEnd(chosenTime));
        }
    }

    /**
     * Only the bill changes here; the screen text is left to the caller.
     */
    public void setBillDueDateInOneWeek() {
        this.bill.setDueDate(DateUtility.getDateEnd(DUE_DATE_IN_ONE_WEEK));
    }

    /**
     * Each call appends new rows to splitHousemateViews and hands the whole list to the view. Each
     * row is tagged with the housemate's object id.
     */
    public void loadHousemates() {
        for (HouseMate houseMate : this.house.getHouseMates()) {
            SplitHousemateView housemateView = new SplitHousemateView(this.context, houseMate);
            housemateView.setTag(houseMate.getParseUser().getObjectId());

            housemateView.getAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is prefilled with the housemate's current split, which is null
                    // until a split has been set.
                    String title = houseMate.getName() + context.getString(R.string.s_share);
                    Double split = bill.getSplit(houseMate.getParseUser().getObjectId());

                    InputDialogHelper.createInputBillPriceDialog(context, title, split,
                            new InputDialogHelper.OnInputValue() {
                        @Override
                        public void onInputValue(String price) {
                            // A custom price replaces only this housemate's split and leaves the
                            // others as they were. The row shows the formatted value, and the bill
                            // stores the value rounded by roundPiece.
                            view.setSplitTitle(context.getString(R.string.split_custom));
                            housemateView.getTextView().setText(CurrencyHelper.format(Double.parseDouble(price)));
                            bill.addSplit(houseMate.getParseUser().getObjectId(), CurrencyHelper.roundPiece(Double.parseDouble(price)));
                        }
                    }).show();
                }
            });

            this.splitHousemateViews.add(housemateView);
        }

        this.view.addHouseMateSplitView(this.splitHousemateViews);
    }

    public void loadBillOwners() {
        for (HouseMate houseMate : this.house.getHouseMates()) {
            BillOwnerView billOwnerView = new BillOwnerView(this.context, houseMate);
            // Owner rows are tagged with the HouseMate object itself, whereas split rows are
            // tagged with the object id.
            billOwnerView.setTag(houseMate);

            billOwnerView.getAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectedBillOwner(houseMate, billOwnerView.getAvatar());
                }
            });

            billOwnerViews.add(billOwnerView);
        }

        this.view.addBillOwnerView(this.billOwnerViews);
    }

    /**
     * Works as a toggle. Every avatar is cleared first, and the clicked one is then either
     * selected or, if it was already the payee, deselected. For example, clicking A and then A
     * again leaves no payee, so isBillValidate then asks for an owner.
     */
    public void showSelectedBillOwner(HouseMate houseMate, ImageButton sender) {
        // remove styling from any selected buttons
        for (View view : this.billOwnerViews) {
            ImageButton avatar = (ImageButton) view.findViewById(R.id.selecthousemate_uiAvatar);
            avatar.setBackgroundResource(android.R.color.transparent);
        }

        // set the payee
        if (!this.bill.isPayee(houseMate)){
            this.bill.setPayee(houseMate);
            // set styling on new selected buttons
            sender.setBackgroundResource(R.drawable.oval);
        } else {
            // clear if re-clicked
            this.bill.setPayee(null);
            sender.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Reads the stored photo into the bill's image bytes. If the read fails, the error is only
     * logged and the bill is saved without an image.
     */
    public void attachExistingPhoto() {
        if (PhotoBillHelper.isPhotoExists(this.context)) {
            try {
                this.bill.setImageBytes(PhotoBillHelper.getExternalPhoto(this.context));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks name, then amount text, then payee. The first failure shows its alert and stops the
     * checks. The amount is only checked for being empty or a lone decimal point, the only text
     * the numeric field takes that is no number.
     */
    private boolean isBillValidate() {
        if (this.bill.getName() == null || this.bill.getName().length() == 0) {
            this.view.showAlert(this.context.getString(R.string.please_enter_a_bil_name));
            return false;
        } else if (this.view.getAmount().getText().toString().matches("\\.?")) {
            this.view.showAlert(this.context.getString(R.string.please_enter_an_amount));
            return false;
        } else if (this.bill.getPayee() == null) {
            this.view.showAlert(this.context.getString(R.string.please_select_an_owner));
            return false;
        }

        return true;
    }

    public void updateSplitsPrice(double amount) {
        // Gives an equal share per housemate on the bill, even when no split views were loaded
        // (offline). For example, 10.00 among 3 is 3.333…, which is shown formatted and stored
        // rounded by roundPiece.
        double onePiece = amount / this.bill.getHouseMates().size();

        for (SplitHousemateView view: this.splitHousemateViews) {
            String onePrice = CurrencyHelper.format(onePiece);
            view.getTextView().setText(onePrice);
        }

        for (HouseMate housemate: this.bill.getHouseMates()) {
            // Overwrites every split, including any custom price entered in the split dialog.
            this.bill.addSplit(housemate.getParseUser().getObjectId(), CurrencyHelper.roundPiece(onePiece));
        }
    }

    public void saveBill() {
        if (isBillValidate()) {
            // Validation has already ruled out empty text and a lone point. The amount is read
            // again from the field on every save, so a retry never converts it twice.
            Double amount = this.getBillAmount();
            // Amount and splits switch from pounds to pennies here. Splits are keyed by object id,
            // so each one is replaced in place; a failed save puts the pound splits back, so a
            // retry does not convert them twice.
            amount *= Bill.PENNIES_IN_ONE_POUND;
            this.bill.setAmount(amount);
            // The copy is taken before the conversion and holds the splits in pounds for the
            // failure paths.
            final HashMap<String, Double> splitsInPounds = new HashMap<>(this.bill.getSplits());

            // set splits to pennies
            for (HouseMate housemate: this.bill.getHouseMates()) {
                // Every housemate needs a split by now, from updateSplitsPrice or the dialog. A
                // missing split is null, and unboxing it throws before the progress dialog opens.
                Double split = this.bill.getSplit(housemate.getParseUser().getObjectId());
                split *= Bill.PENNIES_IN_ONE_POUND;
                this.bill.addSplit(housemate.getParseUser().getObjectId(), split);
            }

            this.view.createProgressDialog(this.context.getString(R.string.saving_bill));
            this.view.showProgressDialog();
            // The photo is attached last, just before the upload.
            this.attachExistingPhoto();

            try {
                this.billsToolkit.createBillAsync(this.bill, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        view.hideProgressDialog();

                        // Only -1 and 1 are handled; any other result just closes the progress
                        // dialog.
                        switch (msg.what) {
                            case -1:
                                bill.setSplits(splitsInPounds);
                                view.showToast(context.getString(R.string.bill_cannot_be_created));
                                break;
                            case 1:
                                // After a successful save the local photo is removed, so the next
                                // bill does not pick it up.
                                deleteBillPhoto();
                                view.showToast(context.getString(R.string.new_bill_created));
                                view.finish();
                                break;
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                this.bill.setSplits(splitsInPounds);
                this.view.hideProgressDialog();
                this.view.showToast(this.context.getString(R.string.bill_cannot_be_created));
            }
        }
    }
    //endregion
}
