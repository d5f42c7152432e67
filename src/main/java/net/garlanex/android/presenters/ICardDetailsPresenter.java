/*
 * Declares loading one card plus attaching and detaching its result callbacks.
 */
package net.garlanex.android.presenters;

public interface ICardDetailsPresenter {

  void getCard();

  void subscribeCallbacks();

  void unSubscribeCallbacks();
}
