/*
 * A callback with no arguments; IHouseView's showAlert overload takes one along with the message.
 */
package net.garlanex.android.tools.handlers;

public interface IDialogHandler {

    void handle();
}
