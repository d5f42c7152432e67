/*
 * Shows a payment card list, each row with the card number and a "default" marker. It reuses
 * recycled row views through a CardViewHolder kept in each view's tag.
 */
package net.garlanex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;

public class CardAdapter extends BaseAdapter {

    private Context context;
    private List<MangoCard> cards;

    public CardAdapter(Context context, List<MangoCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public MangoCard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView tvCardNumber;
        TextView tvDefault;

        // A new view is inflated and its child views are looked up once; recycled views take them
        // from the holder, which avoids calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_payment_card, parent, false);

            tvCardNumber = (TextView) convertView.findViewById(R.id.tv_card_number);
            tvDefault = (TextView) convertView.findViewById(R.id.tv_default);
            final ImageView ivCard = (ImageView) convertView.findViewById(R.id.iv_card_icon);

            CardViewHolder cardHolder = new CardViewHolder(tvCardNumber, tvDefault, ivCard);
            convertView.setTag(cardHolder);
        } else {
            CardViewHolder cardHolder = (CardViewHolder) convertView.getTag();
            tvCardNumber = cardHolder.tvCardNumber;
            tvDefault = cardHolder.tvDefault;
        }

        tvCardNumber.setText(cards.get(position).getCardNumber());
        // Both branches set the text because a recycled row may still show the marker from the
        // card it showed before.
        if (cards.get(position).isDefaultCard()) {
            tvDefault.setText(context.getString(R.string.def));
        } else {
            tvDefault.setText(context.getString(R.string.empty_line));
        }

        return convertView;
    }

    static class CardViewHolder {

        TextView tvCardNumber;
        TextView tvDefault;
        ImageView ivCard;

        public CardViewHolder(TextView tvCardNumber, TextView tvDefault, ImageView ivCard) {
            this.tvCardNumber = tvCardNumber;
            this.tvDefault = tvDefault;
            this.ivCard = ivCard;
        }
    }
}
