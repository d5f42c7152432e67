/*
 * A callback that receives a String and the Dialog it came from; IHouseView.showDialogInput takes
 * one.
 */
package net.garlanex.android.tools.handlers;

import android.app.Dialog;

public interface IDialogInputHandler {

    void handle(String text, Dialog dialog);
}
