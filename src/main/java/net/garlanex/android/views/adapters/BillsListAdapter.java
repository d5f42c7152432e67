/*
 * Builds the rows of a bill list. A normal row shows the bill's name, amount, due date and payee,
 * plus a strip with each housemate's split and avatar. The one selected row is built from another
 * layout with paid, pay, delete and photo buttons. Touching a row calls toggleItemButtons, which
 * stores the selected position in the static TOGGLE_BUTTONS and calls notifyDataSetChanged, so
 * getView rebuilds the rows with the new choice. Button taps are passed by position to the
 * IBillsListHandler given through setHandler, and avatar bitmaps are cached by Parse user object
 * id.
 */
package net.garlanex.android.views.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.Date;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.BillsToolkit;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.tools.helpers.CurrencyHelper;
import net.garlanex.android.tools.helpers.DateUtility;

public class BillsListAdapter extends BaseAdapter {

    private Context context;
    private List<Bill> bills;
    private IBillsListHandler handler;
    /**
     * The cache limit is measured in bytes because sizeOf returns each bitmap's byte count, so the
     * limit is 4,194,304 bytes. For example, a 130x130 ARGB_8888 avatar takes 67,600 bytes, so
     * about 62 of them fit before the least recently used ones are evicted.
     */
    private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Holds the selected row, or -1 when no row is selected. The field is static, so every
     * instance of this adapter reads and writes the same value, and the choice outlives any one
     * adapter.
     */
    public static int TOGGLE_BUTTONS = -1;

    public BillsListAdapter(List<Bill> bills, Context context) {
        this.bills = bills;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.bills.size();
    }

    @Override
    public Bill getItem(int position) {
        return this.bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exactly one position can match, and none does while the value is -1, which is its state
        // after a second tap on the same row.
        return position == TOGGLE_BUTTONS
                ? getBillItemViewSelected(position, convertView, parent)
                : getBillItemView(position, convertView, parent);
    }

    private View getBillItemView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so the housemate container starts empty and the
        // loop below does not pile up entries from an earlier bill.
        LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.billslistitem,
                parent, false);
        Bill model = getItem(position);
        String dueDate = DateUtility.formatDueDate(new Date(), model.getDueDate());

        TextView uiName = (TextView)itemView.findViewById(R.id.billslistitem_uiName);
        uiName.setText(model.getName());

        TextView uiAmount = (TextView)itemView.findViewById(R.id.billslistitem_uiAmount);
        // The stored amount is in pennies and is turned into pounds here before formatting.
        double amount = model.getAmount() / Bill.PENNIES_IN_ONE_POUND;
        uiAmount.setText(CurrencyHelper.format(amount));

        TextView uiDueDate = (TextView)itemView.findViewById(R.id.billslistitem_uiDueDate);
        uiDueDate.setText("Due: " + dueDate);

        TextView uiPayee = (TextView)itemView.findViewById(R.id.billslistitem_uiPayee);

        // Only the "Direct" and "Rent" bill types get a fixed label. Any other type reads the
        // payee's first name, so such bills need a payee.
        if ("Direct".equals(model.getBillType())) {
            uiPayee.setText(context.getString(R.string.direct));
        } else if("Rent".equals(model.getBillType())) {
            uiPayee.setText(context.getString(R.string.rent));
        } else {
            uiPayee.setText(context.getString(R.string.accountHolder) + " "
                    + model.getPayee().getFirstName());
        }

        LinearLayout uiHouseMateContainer =
                (LinearLayout)itemView.findViewById(R.id.billslistitem_uiHouseMateContainer);

        // Adds one view per housemate; getHouseMateView fills each from the cache or from the
        // profile picture.
        for(HouseMate houseMate : model.getHouseMates()){
            View houseMateView = getHouseMateView(houseMate, model);
            uiHouseMateContainer.addView(houseMateView);
        }

        // A due date earlier than the current instant marks the name and due date with the overdue
        // style. A bill due later today is not restyled.
        if(model.getDueDate().getTime() < new Date().getTime()){
            uiName.setTextAppearance(this.context, R.style.BillOverdue);
            uiDueDate.setTextAppearance(this.context, R.style.BillOverdue);
        }

        // The listener consumes every event but acts only on ACTION_UP, so a full tap toggles the
        // row once.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        toggleItemButtons(position);
                        break;
                }

                return true;
            }
        });

        // This is the same container as uiHouseMateContainer, found again by its id. It gets the
        // same listener so a tap on the housemate strip toggles the row like a tap elsewhere on
        // it.
        LinearLayout llContainer = (LinearLayout)itemView.findViewById(R.id.billslistitem_uiHouseMateContainer);

        llContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        toggleItemButtons(position);
                        break;
                }

                return true;
            }
        });

        return itemView;
    }

    private View getBillItemViewSelected(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.billslistitemselected,
                parent, false);
        Bill model = getItem(position);

        // If the current user has already paid, the paid and pay controls are hidden further down,
        // leaving only delete and, when there is an image, photo.
        BillsToolkit billsToolkit = new BillsToolkit();
        boolean hasUserPaid = billsToolkit.hasUserPaid(ParseUser.getCurrentUser(), model);

        ImageButton uiPaid = (ImageButton)itemView.findViewById(R.id.billslistitem_uiPaid);
        // These click handlers call the handler field, so setHandler must be called before a
        // selected row's buttons are tapped.
        uiPaid.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                handler.onBillPaidClick(position);
            }
        });

        ImageButton uiPay = (ImageButton)itemView.findViewById(R.id.billslistitem_uiPay);
        uiPay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                handler.onPayClick(position);
            }
        });

        ImageButton uiDelete = (ImageButton)itemView.findViewById(R.id.billslistitem_uiDelete);
        uiDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                handler.onDeleteClick(position);
            }
        });

        ImageButton uiPhoto = (ImageButton)itemView.findViewById(R.id.billslistitem_uiPhoto);
        uiPhoto.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                handler.onPhotoClick(position);
            }
        });

        LinearLayout llPaid = (LinearLayout)itemView.findViewById(R.id.ll_paid_container);
        LinearLayout llPay = (LinearLayout)itemView.findViewById(R.id.ll_pay_container);

        if(hasUserPaid) {
            llPaid.setVisibility(View.GONE);
            llPay.setVisibility(View.GONE);
        }

        String dueDate = DateUtility.formatDueDate(new Date(), model.getDueDate());
        TextView uiName = (TextView)itemView.findViewById(R.id.billslistitem_uiName);
        uiName.setText(model.getName());

        TextView uiAmount = (TextView)itemView.findViewById(R.id.billslistitem_uiAmount);
        double amount = model.getAmount();
        uiAmount.setText(CurrencyHelper.format(amount / Bill.PENNIES_IN_ONE_POUND));

        TextView uiDueDate = (TextView)itemView.findViewById(R.id.billslistitem_uiDueDate);
        uiDueDate.setText("Due: " + dueDate);

        TextView uiPayee = (TextView)itemView.findViewById(R.id.billslistitem_uiPayee);

        if ("Direct".equals(model.getBillType())) {
            uiPayee.setText(context.getString(R.string.direct));
        } else if("Rent".equals(model.getBillType())) {
            uiPayee.setText(context.getString(R.string.rent));
        } else {
            uiPayee.setText(context.getString(R.string.accountHolder) + " "
                    + model.getPayee().getFirstName());
        }

        if(model.getDueDate().getTime() < new Date().getTime()){
            uiName.setTextAppearance(this.context, R.style.BillOverdue);
            uiDueDate.setTextAppearance(this.context, R.style.BillOverdue);
        }

        // The photo button is shown only when the bill has image bytes, whether they are null or
        // empty.
        if(model.getImageBytes() == null || model.getImageBytes().length == 0){
            LinearLayout llPhoto = (LinearLayout)itemView.findViewById(R.id.billslistitem_uiPhotoContainer);
            llPhoto.setVisibility(View.GONE);
        }

        // This listener toggles on any event it receives and returns false. Because ACTION_DOWN is
        // not consumed, later events of that gesture are not sent to it, so a tap fires it once
        // and clears the selection, since the row equals TOGGLE_BUTTONS.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleItemButtons(position);
                return false;
            }
        });

        return itemView;
    }

    public View getHouseMateView(HouseMate houseMate, Bill bill) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the caller adds the view to the housemate container
        // itself.
        LinearLayout view = (LinearLayout)inflater.inflate(
                R.layout.billstatushousematehorizontal, null);
        UserToolkit userToolkit = new UserToolkit();

        TextView uiPaidAmount = (TextView) view.findViewById(R.id.tv_paid);
        // The split is looked up by the housemate's Parse object id. It is unboxed for the
        // division, so every listed housemate needs a split entry.
        Double splitAmount = bill.getSplit(houseMate.getParseUser().getObjectId());
        uiPaidAmount.setText(CurrencyHelper.format(splitAmount / Bill.PENNIES_IN_ONE_POUND));

        if(bill.hasHouseMatePaid(houseMate.getParseUser().getObjectId())) {
            uiPaidAmount.setTextColor(Color.parseColor("#84CEBD"));
        }

        ImageView uiAvatar = (ImageView)view.findViewById(R.id.billstatushousemate_uiAvatar);

        try {
            String houseMateKey = houseMate.getParseUser().getObjectId();
            // On a cache miss the picture is loaded at size 130, shown, and then stored. Later
            // rows for the same housemate reuse the bitmap instead of loading it again.
            if(this.bitmapCache.get(houseMateKey) == null) {
                Bitmap b = userToolkit.getProfilePicture(houseMate.getParseUser(), this.context, 130);
                uiAvatar.setImageBitmap(b);
                this.bitmapCache.put(houseMateKey, b);
            } else {
                Bitmap b = this.bitmapCache.get(houseMateKey);
                uiAvatar.setImageBitmap(b);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    public void setBills(List<Bill> bills) {
        this.bills = bills;
    }

    public void setHandler(IBillsListHandler handler) {
        this.handler = handler;
    }

    public void removeItem(int index) {
        // Only the list changes here. The caller must call notifyDataSetChanged for the row to
        // disappear.
        this.bills.remove(index);
    }

    /**
     * Tapping the selected row clears it to -1. Tapping any other row selects that row. For
     * example, with row 2 selected, tapping 2 gives -1 and tapping 5 gives 5.
     */
    public void toggleItemButtons(int row) {
        if(BillsListAdapter.TOGGLE_BUTTONS == row) {
            BillsListAdapter.TOGGLE_BUTTONS = -1;
        } else {
            BillsListAdapter.TOGGLE_BUTTONS = row;
        }

        this.notifyDataSetChanged();
    }

    public interface IBillsListHandler {
        void onDeleteClick(int position);
        void onBillPaidClick(int position);
        void onPayClick(int position);
        void onPhotoClick(int position);
    }

}
