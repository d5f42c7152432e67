/*
 * A RecyclerView adapter for UtilitiesAccount rows, each showing the owner's name and an icon
 * chosen by the reference number. A tap on a row reports its position to one optional listener.
 * UtilitiesAccountsToPayAdapter reuses it unchanged.
 */
package net.garlanex.android.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;

/**
 * Utility payees, each with a tick once its reference number is set and a cross until then.
 */
public class UtilitiesAccountAdapter extends RecyclerView.Adapter<UtilitiesAccountAdapter.AccountViewHolder> {

    private Context context;
    private List<UtilitiesAccount> accounts;
    /**
     * May stay null, and taps are then ignored.
     */
    private OnItemClickListener listener;

    public UtilitiesAccountAdapter(Context context, List<UtilitiesAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_utilities_account, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        UtilitiesAccount account = accounts.get(position);
        holder.tvOwnerName.setText(account.getOwnerName());
        // An empty reference such as "" gives ic_cross, and any other text gives ic_ok.
        // getRefNumber must not return null, because isEmpty is called on it.
        holder.ivRefAdded.setImageResource(account.getRefNumber().isEmpty() ? R.drawable.ic_cross : R.drawable.ic_ok);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Holders read this field at tap time, so a listener set later still reaches existing rows.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvOwnerName;
        ImageView ivRefAdded;

        AccountViewHolder(View itemView) {
            super(itemView);
            tvOwnerName = (TextView) itemView.findViewById(R.id.tv_owner_name);
            ivRefAdded = (ImageView) itemView.findViewById(R.id.iv_ref_added);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while a removal is pending
                // layout.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
