/*
 * Declares user initialisation and three login entry points, with no callback subscription.
 */
package net.garlanex.android.presenters;

public interface IMainPresenter {

  void initUser();

  void loginViaFB();

  void loginViaGarlanex();

  void loginViaTW();
}
