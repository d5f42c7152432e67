/*
 * Shows a payment card's number and expiry inside CardInfoActivity and passes the toolbar's edit
 * tap to that activity. onCreateView inflates the layout, binds the widgets and creates a
 * CardDetailsPresenter holding this fragment. onStart subscribes the presenter's callbacks and
 * then asks it for the card, and onStop unsubscribes them, so the subscription lasts only while
 * the fragment is started.
 */
package net.garlanex.android.views.fragments.impl;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.presenters.ICardDetailsPresenter;
import net.garlanex.android.presenters.impl.CardDetailsPresenter;
import net.garlanex.android.views.activities.ICardInfoView;
import net.garlanex.android.views.activities.impl.CardInfoActivity;
import net.garlanex.android.views.fragments.ICardDetailsFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;
import net.garlanex.android.views.helpers.AlertDialogHelper;

public class CardDetailsFragment extends BaseFragment implements ICardDetailsFragmentView, View.OnClickListener {
    private TextView tvEdit;
    private EditText etCardNumber;
    private EditText etExpiryMonth;
    private EditText etExpiryYear;
    private Toolbar toolbar;

    private ICardDetailsPresenter presenter;
    private ICardInfoView cardInfoView;

    public CardDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent leaves the container argument unused, so the root's layout_
        // attributes are not resolved against it.
        View view = View.inflate(getActivity(), R.layout.fragment_card_details, null);
        initComponents(view);
        // Created after initComponents, so every widget is already bound when the presenter
        // receives this view.
        presenter = new CardDetailsPresenter(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Callbacks are subscribed before getCard asks for the card, so its result has a listener;
        // onStop undoes this.
        presenter.subscribeCallbacks();
        presenter.getCard();
    }

    @Override
    public void initComponents(View view) {
        // The cast assumes the host is CardInfoActivity; any other host throws ClassCastException
        // here.
        cardInfoView = (CardInfoActivity) getActivity();
        toolbar = (Toolbar) view.findViewById(R.id.tb_card_details);
        // The edit label lives inside the toolbar, so it is looked up there and not in the root
        // view.
        tvEdit = (TextView) toolbar.findViewById(R.id.tv_edit);
        toolbar.setTitle(getResources().getString(R.string.card_details));
        etCardNumber = (EditText) view.findViewById(R.id.et_card_number_details);
        etExpiryMonth = (EditText) view.findViewById(R.id.ed_expiry_month_details);
        etExpiryYear = (EditText) view.findViewById(R.id.et_expiry_year);
        tvEdit.setOnClickListener(CardDetailsFragment.this);
    }

    @Override
    public void onClick(View v) {
        // Only the edit label registers this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_edit:
                cardInfoView.showEditCardDetails();
                break;
        }
    }

    @Override
    public void showCardInfo(MangoCard mangoCard) {
        etCardNumber.setText(mangoCard.getCardNumber());
        // The expiry is read as four characters, MMYY: for "0925", substring(0, 2) gives month
        // "09" and substring(2, 4) gives year "25". A string shorter than four characters throws
        // StringIndexOutOfBoundsException.
        etExpiryMonth.setText(mangoCard.getCardExpirationDate().substring(0, 2));
        etExpiryYear.setText(mangoCard.getCardExpirationDate().substring(2, 4));
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showErrorAlertDialog() {
        // The dialog's title, message and button text are fixed resources, so every error shows
        // the same card processing message.
        AlertDialogHelper.createAlertDialog(getActivity(), getString(R.string.oops), getString(R.string.there_was_an_error_processing_your_card), getString(R.string.ok)).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with subscribeCallbacks in onStart, so each start/stop cycle subscribes once and
        // unsubscribes once.
        presenter.unSubscribeCallbacks();
    }
}
