/*
 * Builds single-line input dialogs around an EditText and returns them without showing them. Both
 * public methods fill in the field and hand it to createInputDialog. That method wires OK to pass
 * the field's current text to an OnInputValue and lets Cancel just close. The price variant wraps
 * the caller's listener in a filter, so only text that Double.parseDouble accepts reaches it.
 */
package net.garlanex.android.views.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

public class InputDialogHelper {

    public static AlertDialog createInputTextDialog(Context context, String title, String initialValue,
                                                    final OnInputValue listener) {
        final EditText input = new EditText(context);
        input.setText(initialValue);
        return createInputDialog(context, title, input, listener);
    }

    /**
     * Decimal input prefilled with the current split. Empty or non-numeric text is not handed on,
     * so callers can parse the value as a double.
     */
    public static AlertDialog createInputBillPriceDialog(Context context, String title, Double initialSplit,
                                                         final OnInputValue listener) {
        final EditText input = new EditText(context);
        // With the number class and the decimal flag, the keyboard offers digits and a decimal
        // point.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // String.valueOf on a Double gives, for example, "12.0" for 12. A null initialSplit gives
        // "null", which the filter below refuses if it is confirmed unchanged.
        input.setText(String.valueOf(initialSplit));
        return createInputDialog(context, title, input, new OnInputValue() {
            @Override
            public void onInputValue(String value) {
                try {
                    // The parsed value is discarded and the caller gets the typed string
                    // unchanged, for example "3.50". Empty text also throws here, and the dialog
                    // still closes with nothing passed on.
                    Double.parseDouble(value);
                } catch (NumberFormatException ex) {
                    return;
                }
                listener.onInputValue(value);
            }
        });
    }

    private static AlertDialog createInputDialog(Context context, String title, final EditText input,
                                                 final OnInputValue listener) {
        // Runs after the callers' setText, so the cursor lands after the prefilled text, for
        // example at index 4 for "12.0".
        input.setSingleLine();
        input.setSelection(input.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reads the field when OK is tapped, so the listener gets what the user typed
                // rather than the initial value.
                listener.onInputValue(input.getText().toString());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    public interface OnInputValue {
        void onInputValue(String value);
    }
}
