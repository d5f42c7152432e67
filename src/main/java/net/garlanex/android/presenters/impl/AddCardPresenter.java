/*
 * Sends a new MangoCard to the card repository, either plainly or as the default card, and turns
 * the result into view feedback. Both repositories come from RepositoryFactory.getInstance().
 * subscribeCallbacks must run before either create call, because each call passes the callback
 * field as it stands at that moment. On success the view hides its progress dialog, shows a toast
 * and finishes; on error it hides the dialog and shows an alert.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.presenters.IAddCardPresenter;
import net.garlanex.android.repository.ICardRepository;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.RepositoryFactory;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IAddCardView;

public class AddCardPresenter implements IAddCardPresenter {
  private Context context;
  private IAddCardView view;

  private ICardRepository cardRepository;
  private IUserRepository userRepository;

  /**
   * Both are null until subscribeCallbacks runs, and null again after unSubscribeCallbacks.
   */
  private ICardRepository.OnCreateCardCallback createCardCallback;
  private ICardRepository.OnSetDefaultCardCallback setDefaultCardCallback;

  public AddCardPresenter(Context context, IAddCardView view) {
    this.cardRepository = RepositoryFactory.getInstance().getCardRepository();
    this.userRepository = RepositoryFactory.getInstance().getUserRepository();

    this.context = context;
    this.view = view;
  }

  @Override
  public void createCard(MangoCard card) {
    // Offline, the call does nothing: no request, no dialog and no message.
    if (InternetConnectionService.isInternetConnectionAvailable()) {
      // Copies the current user's "testing" value onto the card before it is sent; that value must
      // be a Boolean or the cast throws.
      card.setTesting((Boolean) userRepository.getUser().get("testing"));

      cardRepository.createCard(card, createCardCallback);
      view.showProgressDialog();
    }
  }

  @Override
  public void createCardAsDefault(MangoCard card) {
    if (InternetConnectionService.isInternetConnectionAvailable()) {
      card.setTesting((Boolean) userRepository.getUser().get("testing"));

      // This path reports through setDefaultCardCallback rather than createCardCallback.
      cardRepository.createCardAsDefault(card, setDefaultCardCallback);
      view.showProgressDialog();
    }
  }

  @Override
  public void subscribeCallbacks() {
    createCardCallback = new ICardRepository.OnCreateCardCallback() {
      @Override
      public void onSuccess() {
        view.hideProgressDialog();
        view.showToast(context.getString(R.string.card_added_successfully));
        view.finish();
      }

      @Override
      public void onError(String message) {
        view.hideProgressDialog();
        view.showErrorAlertDialog();
      }
    };

    setDefaultCardCallback = new ICardRepository.OnSetDefaultCardCallback() {
      @Override
      public void onSuccess() {
        view.hideProgressDialog();
        view.showToast(context.getString(R.string.card_added_successfully));
        view.finish();
      }

      @Override
      public void onError(String message) {
        view.hideProgressDialog();
        view.showErrorAlertDialog();
      }
    };
  }

  @Override
  public void unSubscribeCallbacks() {
    createCardCallback = null;
    setDefaultCardCallback = null;
  }
}
