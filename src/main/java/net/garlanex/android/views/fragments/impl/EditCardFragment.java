/*
 * Shows a stored card for editing inside CardInfoActivity and lets the user delete it, make it the
 * default, or go back to the details view. onCreateView inflates the layout, wires the toolbar
 * actions and delete button, and then creates the presenter. onStart subscribes the presenter's
 * callbacks before asking it for the card, and onStop unsubscribes them, so presenter replies
 * reach this fragment only while it is started. The presenter answers through showCardInfo, the
 * progress dialog, the error alert, the toast and finish.
 */
package net.garlanex.android.views.fragments.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.presenters.IEditCardPresenter;
import net.garlanex.android.presenters.impl.EditCardPresenter;
import net.garlanex.android.views.activities.ICardInfoView;
import net.garlanex.android.views.activities.impl.CardInfoActivity;
import net.garlanex.android.views.fragments.IEditCardFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;
import net.garlanex.android.views.helpers.AlertDialogHelper;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

public class EditCardFragment extends BaseFragment implements IEditCardFragmentView, View.OnClickListener {

  private ICardInfoView cardInfoView;
  private IEditCardPresenter presenter;

  private ProgressDialog progressDialog;

  private Toolbar toolbar;
  private TextView tvCancel;
  private TextView tvSave;

  private Button btDeleteCard;
  private EditText etCardNumber;
  private EditText etMonth;
  private EditText etYear;
  private SwitchCompat swcDefault;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null parent means the root element's layout parameters are not resolved
    // against any container.
    View view = View.inflate(getActivity(), R.layout.fragment_edit_card, null);
    initComponents(view);
    presenter = new EditCardPresenter(getActivity(), this);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    presenter.subscribeCallbacks();
    presenter.getCard();
  }

  @Override
  public void initComponents(View view) {
    // The host activity must be CardInfoActivity, or this cast throws ClassCastException.
    cardInfoView = (CardInfoActivity) getActivity();

    toolbar = (Toolbar) view.findViewById(R.id.tb_edit_card);
    tvCancel = (TextView) toolbar.findViewById(R.id.tv_cancel);
    tvSave = (TextView) toolbar.findViewById(R.id.tv_save);

    btDeleteCard = (Button) view.findViewById(R.id.bt_delete_card);
    etCardNumber = (EditText) view.findViewById(R.id.et_card_number_edit);
    etMonth = (EditText) view.findViewById(R.id.et_expiry_month_edit);
    etYear = (EditText) view.findViewById(R.id.et_expiry_year_edit);
    swcDefault = (SwitchCompat) view.findViewById(R.id.swi_def_payment_edit);

    tvCancel.setOnClickListener(this);
    tvSave.setOnClickListener(this);
    btDeleteCard.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bt_delete_card: {
        presenter.deleteCard();
      }
      break;
      case R.id.tv_cancel: {
        cardInfoView.showCardDetails();
      }
      break;
      case R.id.tv_save: {
        // Saving with the switch off sends nothing to the presenter and just returns to the
        // details view, so turning the default off is not persisted here.
        if (swcDefault.isChecked()) {
          presenter.setCardDefault();
        } else {
          cardInfoView.showCardDetails();
        }
      }
      break;
    }
  }

  @Override
  public void showCardInfo(MangoCard card) {
    etCardNumber.setText(card.getCardNumber());
    // Expiration date is read as MMYY
    etMonth.setText(card.getCardExpirationDate().substring(0, 2));
    etYear.setText(card.getCardExpirationDate().substring(2, 4));

    // The switch is only ever turned on, never cleared, so a non-default card leaves it in its
    // current state.
    if (card.isDefaultCard()) {
      swcDefault.setChecked(true);
    }
  }

  @Override
  public void showProgressDialog(String title) {
    progressDialog = ProgressDialogHelper.createProgressDialog(getActivity(), title);
    progressDialog.show();
  }

  @Override
  public void hideProgressDialog() {
    // dismiss releases the dialog's window, and the next showProgressDialog creates a new one.
    progressDialog.dismiss();
  }

  @Override
  public void showErrorAlertDialog() {
    AlertDialogHelper.createAlertDialog(getActivity(), getString(R.string.oops),
        getString(R.string.there_was_an_error_processing_your_card), getString(R.string.ok)).show();
  }

  @Override
  public void showToast(String message) {
    // Messages stay up for the long duration.
    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.unSubscribeCallbacks();
  }

  @Override
  public void finish() {
    // The activity closes without setting a result.
    getActivity().finish();
  }
}
