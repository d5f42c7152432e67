/*
 * Drives the bills list screen. It owns the BillsListAdapter, loads bills through BillsToolkit,
 * and turns row taps into pay, mark-paid, delete and photo actions. Paying branches by bill type.
 * One path is a card flow that first checks for a Mango user and a card. The other is a PayPal
 * checkout; the bill id is kept in shared preferences until onPayPalSuccess, onPayPalCancelled or
 * onPayPalError clears it. Delete and mark-paid show a progress dialog and close it only after
 * onRefreshBills has reloaded Active bills.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.BillsToolkit;
import net.garlanex.android.parse.toolkit.impl.PushToolkit;
import net.garlanex.android.repository.IBillRepository;
import net.garlanex.android.repository.ICardRepository;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.impl.BillRepository;
import net.garlanex.android.repository.impl.CardRepository;
import net.garlanex.android.repository.impl.UserRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.tools.paypal.PayPalService;
import net.garlanex.android.views.activities.impl.BillPhotoActivity;
import net.garlanex.android.views.activities.impl.ConfirmPaymentActivity;
import net.garlanex.android.views.activities.impl.PaymentActivity;
import net.garlanex.android.views.activities.impl.PaymentSetupActivity;
import net.garlanex.android.views.adapters.BillsListAdapter;
import net.garlanex.android.views.fragments.IBillsFragmentView;
import net.garlanex.android.views.fragments.impl.core.BillsFragment;
import net.garlanex.android.views.helpers.AlertDialogHelper;

public class BillsPresenter {
	/**
	 * Request code passed with the PayPal checkout intent in payPayPalBill.
	 */
	private static final int PAYPAL_ACTIVITY_RESULT = 3;

	private IBillsFragmentView view;
	private BillsListAdapter adapter;

	private Context context;
	
	/**
	 * Shared by delete, mark-paid, paid checks and the PayPal bill fetch. loadBills and
	 * onRefreshBills build their own local toolkit instead.
	 */
	private BillsToolkit billsToolkit;
	private IUserRepository userRepository;
	private ICardRepository cardRepository;
	private IBillRepository billRepository;

	public BillsPresenter(IBillsFragmentView billsView, Context context) {
		this.view = billsView;
		this.context = context;

		this.billsToolkit = new BillsToolkit();
		this.userRepository = new UserRepository();
		this.cardRepository = new CardRepository();
		this.billRepository = new BillRepository();
		
		// The adapter starts empty, and swipeVisible treats a count of zero as the cue for the
		// first load.
		this.adapter = new BillsListAdapter(new ArrayList<Bill>(), context);
		// Every row action checks connectivity first; offline taps are dropped without a message.
		this.adapter.setHandler(new BillsListAdapter.IBillsListHandler() {

			@Override
			public void onBillPaidClick(int position) {
				if(InternetConnectionService.isInternetConnectionAvailable()) {
					onBillPaid(position);
				}
			}

			@Override
			public void onPayClick(int position) {
				if(InternetConnectionService.isInternetConnectionAvailable()) {
					onPayBill(position);
				}
			}

			@Override
			public void onDeleteClick(int position) {
				if (InternetConnectionService.isInternetConnectionAvailable()) {
					onDeleteBill(position);
				}
			}

			@Override
			public void onPhotoClick(int position) {
				if (InternetConnectionService.isInternetConnectionAvailable()) {
					onBillPhotoClick(position);
				}
			}
		});
		billsView.getBillsList().setAdapter(adapter);

		// PayPal is set up in the constructor, so it is ready before payPayPalBill can run.
		initPayPal();
	}

	public void initPayPal() {
		PayPalService.initPayPal(context);
	}

	public void swipeVisible() {
		// Loads only when the list is empty and a connection exists; once bills are shown, later
		// calls do nothing.
		if (adapter.getCount() == 0 && InternetConnectionService.isInternetConnectionAvailable()){
			loadBills();
		}
	}

	public void loadBills() {
		try {
			BillsToolkit billsToolkit = new BillsToolkit();

			view.showBillsLoading();

			// Loads Active bills only, network first with the cache as fallback. Success is judged
			// by a non-null msg.obj rather than msg.what, and the loading indicator is hidden
			// either way.
			billsToolkit.getBillsAsync(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE, Bill.BillStatus.Active, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null) {
						adapter.setBills((List)msg.obj);
						adapter.notifyDataSetChanged();
						view.hideBillsLoading();
					} else {
						view.hideBillsLoading();
					}
				}
			});
		}catch (Exception ex) {
			// An exception thrown after showBillsLoading is only printed, and the indicator is
			// left as it was.
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads bills of the given status. handler is optional; when given, it is called once the
	 * load ends, whether it reports what == 1 or a failure.
	 */
	public void onRefreshBills(Bill.BillStatus billStatus, final Handler handler) {
		// Offline, nothing is loaded and handler is never called.
		if(InternetConnectionService.isInternetConnectionAvailable()) {
			try {
				// When the swipe gesture already shows its own indicator, no second loading
				// indicator is added; the response then stops whichever one is active.
				if (!view.getSwipeView().isRefreshing()) {
					view.showBillsLoading();
				}

				BillsToolkit billsToolkit = new BillsToolkit();
				billsToolkit.getBillsAsync(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE, billStatus, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							adapter.setBills((List) msg.obj);
							// The same -1 call is made after a PayPal cancel or error, just before
							// the list is redrawn.
							adapter.toggleItemButtons(-1);
							adapter.notifyDataSetChanged();
						}

						// A failed load stops the spinner or indicator too, and lets the handler
						// close its progress dialog.
						if (view.getSwipeView().isRefreshing()) {
							view.getSwipeView().setRefreshing(false);
						} else {
							view.hideBillsLoading();
						}

						if (handler != null) {
							// The caller's handler gets the same message, so it can tell success
							// (what == 1) from failure.
							handler.handleMessage(msg);
						}
					}
				});
			} catch (Exception ex) {
				// If starting the request throws, the exception is printed and handler is not
				// called.
				ex.printStackTrace();
			}
		}
	}

	public void toggleItemButtons(int row) {
		adapter.toggleItemButtons(row);
	}

	public void onPayBill(int position){
		Bill bill = adapter.getItem(position);
		// The chosen bill is saved in the bill cache before either payment path starts.
		billRepository.saveBillInCache(bill);
		
		// Types "Direct" and "Rent" take the card flow. Any other type, including null, goes to
		// PayPal, since "Direct".equals(null) is false.
		if("Direct".equals(bill.getBillType())
			   || "Rent".equals(bill.getBillType())){
			payDirectOrRentBill();
		} else { 
			payPayPalBill(bill);
		}
	}

	public void payDirectOrRentBill() {
		// Checks run in order: a missing Mango user is reported before a missing card, and the
		// confirm screen opens only when both exist. Each dialog navigates only on its positive
		// button.
		if (!userRepository.isUserHasMangoUser()){
			AlertDialogHelper.OnPositiveClickListener listener = new AlertDialogHelper.OnPositiveClickListener() {
				@Override
				public void onPositive() {
					view.showActivity(PaymentSetupActivity.class);
				}
			};

			AlertDialogHelper.createAlertDialogPositiveAndNegative(
					  context,
					  context.getString(R.string.setup_payment_method),
					  context.getString(R.string.create_mango_user),
					  listener
			).show();
		}
		else if (!cardRepository.isUserHasCard()){
			AlertDialogHelper.OnPositiveClickListener listener = new AlertDialogHelper.OnPositiveClickListener() {
				@Override
				public void onPositive() {
					view.showActivity(PaymentActivity.class);
				}
			};

			AlertDialogHelper.createAlertDialogPositiveAndNegative(
					  context,
					  context.getString(R.string.setup_payment_method),
					  context.getString(R.string.create_mango_card),
					  listener
			).show();
		}
		//user has card and mango user - ready to pay
		else {
			view.showActivityForResult(ConfirmPaymentActivity.class, BillsFragment.PAYMENT_CONFIRMED_ACTIVITY_RESULT);
		}
	}

	public void payPayPalBill(Bill bill) {
		ParseUser user = userRepository.getUser();

		// Validation shows its own alert on failure, so a false result needs no further message
		// here.
		if (validatePayPalBill(user, bill) ) {
			PayPalPayment payment = new PayPalPayment();
			payment.setCurrencyType(context.getString(R.string.GBP_currency));
			payment.setRecipient(bill.getPayee().getPayPalEmail());

			// The split is taken as hundredths of the currency unit. A split of 1250 becomes 12.5
			// here and BigDecimal 12.5 as the subtotal.
			Double total = bill.getSplit(user.getObjectId());
			total = total/100d;
			payment.setSubtotal(BigDecimal.valueOf(total));
			payment.setPaymentType(3);

			Intent paypalIntent = PayPal.getInstance().checkout(payment, context);
			// The bill id is kept in private shared preferences under "currentPaymentObjectId" so
			// onPayPalSuccess can find the bill after checkout returns. apply writes it in the
			// background, but the in-memory value is visible at once.
			SharedPreferences preferences = context.getSharedPreferences("garlanex-payments", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("currentPaymentObjectId", bill.getParseObject().getObjectId());
			
			editor.apply();

			view.showActivityForResult(paypalIntent, PAYPAL_ACTIVITY_RESULT);
		}
	}

	public boolean validatePayPalBill(ParseUser user, Bill bill){
		// The payee is looked up again by object id so its stored "payPalEmail" field can be read.
		String payeeObjectId = bill.getPayee().getParseUser().getObjectId();
		ParseUser payeeUser = userRepository.getUserByObjectId(payeeObjectId);

		// Checks stop at the first failure, each showing one alert: paying yourself, then a payee
		// without a PayPal email, then a zero split. The self check compares with
		// ParseUser.getCurrentUser(), while the split is read for the user argument.
		if (payeeUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
			view.showAlert(context.getString(R.string.you_cannot_pay_to_yourself));
		}
		else if (payeeUser.get("payPalEmail") == null) {
			view.showAlert(context.getString(R.string.the_account_holder_hasnt_specify_email_address));
		} else if (bill.getSplit(user.getObjectId()) == 0){
			view.showAlert(context.getString(R.string.you_dont_owe_anything_on_this_bill));
		} else {
			return true;
		}

		return false;
	}

	public void onDeleteBill(int position) {
		try {
			// The dialog stays up through the delete and the reload that follows. It is hidden by
			// the refresh handler, or at once if the delete fails.
			view.createProgressDialog(context.getString(R.string.deleting_bill));
			view.showProgressDialog();

			billsToolkit.deleteBillAsync(adapter.getItem(position), new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						view.showToast(context.getString(R.string.bill_deleted));
						// Reloads Active bills, and the inner handler hides the dialog whether or
						// not that reload succeeded.
						onRefreshBills(Bill.BillStatus.Active, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								view.hideProgressDialog();
							}
						});
					} else {
						view.hideProgressDialog();
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void onBillPaid(int position) {
		Bill bill = adapter.getItem(position);
		
		// A bill the current user has already paid is left alone, with no toast or push.
		if (!billsToolkit.hasUserPaid(ParseUser.getCurrentUser(), bill)){
			// The push and the toast below go out right after the mark-paid request starts,
			// without waiting for it to finish.
			setCurrentUserPaid(bill);

			HouseMate currentUser = HouseMate.fromParseUser(ParseUser.getCurrentUser());
			// Joins the first name, the has_paid string and the bill name with single spaces.
			String messageHasPaid = currentUser.getFirstName() + " " + context.getString(R.string.has_paid) + " " + bill.getName();

			PushToolkit.sendPush(bill.getPayee().getParseUser(), PushToolkit.PushType.Bills, messageHasPaid);
			view.showToast(context.getString(R.string.bill_paid));
		}
	}

	public void onBillPhotoClick(int position) {
		Bill selectedBill = adapter.getItem(position);

		// Starts the photo activity straight from the context rather than through the view,
		// passing the bill's object id and name as extras.
		Intent intent = new Intent(context, BillPhotoActivity.class);
		intent.putExtra("objectId", selectedBill.getParseObject().getObjectId());
		intent.putExtra("title", selectedBill.getName());
		context.startActivity(intent);
	}
	
	/**
	 * Follows the same dialog pattern as onDeleteBill: shown here, then hidden after the follow-up
	 * reload of Active bills, or at once if marking fails.
	 */
	public void setCurrentUserPaid(Bill bill){
		try {
			view.createProgressDialog(context.getString(R.string.making_bill_paid));
			view.showProgressDialog();

			billsToolkit.setCurrentUserPaid(bill, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						onRefreshBills(Bill.BillStatus.Active, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								view.hideProgressDialog();
							}
						});
					} else {
						view.hideProgressDialog();
					}
				}
			});
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void onPayPalSuccess(){
		SharedPreferences preferences = context.getSharedPreferences("garlanex-payments", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String currentPaymentObjectId = preferences.getString("currentPaymentObjectId", null);
		// The stored bill id is read and removed before the fetch, so it does not stay behind even
		// if the fetch fails.
		editor.remove("currentPaymentObjectId");
		editor.apply();
		
		billsToolkit.getBill(currentPaymentObjectId, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A failed fetch (what -1) brings no bill to mark paid.
				if (msg.what != 1) {
					return;
				}
				Bill bill = (Bill)msg.obj;

				// Unlike onBillPaid, this path makes no hasUserPaid check before marking the bill
				// paid.
				setCurrentUserPaid(bill);
				Toast.makeText(context, context.getString(R.string.bill_paid), Toast.LENGTH_LONG).show();

				HouseMate currentUser = HouseMate.fromParseUser(ParseUser.getCurrentUser());
				String message = currentUser.getFirstName() + " " + context.getString(R.string.has_paid) + " " + bill.getName();

				PushToolkit.sendPush(bill.getPayee().getParseUser(), PushToolkit.PushType.Bills, message);
			}
		});
	}
	
	/**
	 * Clears the pending bill id and resets the row buttons with the same -1 call used after
	 * refreshes.
	 */
	public void onPayPalCancelled(){
		SharedPreferences preferences = context.getSharedPreferences("garlanex-payments", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("currentPaymentObjectId");
		editor.apply();
		
		adapter.toggleItemButtons(-1);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Does the same cleanup as onPayPalCancelled, then shows an alert.
	 */
	public void onPayPalError(){
		SharedPreferences preferences = context.getSharedPreferences("garlanex-payments", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("currentPaymentObjectId");
		editor.apply();
		
		adapter.toggleItemButtons(-1);
		adapter.notifyDataSetChanged();
		
		view.showAlert(context.getString(R.string.unable_to_send_payment));
	}
}
