/*
 * Declares loading, deleting and defaulting a card, plus callback subscription.
 */
package net.garlanex.android.presenters;

public interface IEditCardPresenter {
  
  void getCard();
  void deleteCard();
  void setCardDefault();

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
