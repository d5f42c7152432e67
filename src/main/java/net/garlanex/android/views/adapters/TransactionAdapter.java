/*
 * A RecyclerView adapter for Transaction rows, showing owner, date, reference and the amount as
 * formatted by CurrencyHelper. A tap on a row reports its position to one optional listener.
 */
package net.garlanex.android.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Transaction;
import net.garlanex.android.tools.helpers.CurrencyHelper;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    private Context context;
    private List<Transaction> transactions;
    /**
     * May stay null, and taps are then ignored.
     */
    private OnItemClickListener listener;

    public TransactionAdapter(Context context, List<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches the row itself.
        return new TransactionViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        Transaction transaction = transactions.get(position);
        holder.tvOwnerName.setText(transaction.getOwnerName());
        // The date is shown exactly as getDate returns it, with no formatting here.
        holder.tvDate.setText(transaction.getDate());
        holder.tvReference.setText(transaction.getReference());
        holder.tvAmount.setText(CurrencyHelper.format(transaction.getAmount()));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Can be set at any time. Holders read the field when tapped, so existing rows use the latest
     * listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static, so that each holder can read the adapter's listener field.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvOwnerName;
        TextView tvDate;
        TextView tvReference;
        TextView tvAmount;

        TransactionViewHolder(View itemView) {
            super(itemView);
            tvOwnerName = (TextView) itemView.findViewById(R.id.tv_owner_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvReference = (TextView) itemView.findViewById(R.id.tv_reference);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            // The whole row is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position indexes the list the adapter was given.
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is still
                // pending layout, and it is passed on as is.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int itemPosition);
    }
}
