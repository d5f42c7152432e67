/*
 * An empty interface: it declares no methods for implementers to provide.
 */
package net.garlanex.android.presenters;

public interface IPaymentSetupPresenter {
}
