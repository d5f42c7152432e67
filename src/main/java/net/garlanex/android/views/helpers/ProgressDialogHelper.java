/*
 * Builds a titled progress dialog with an indeterminate horizontal bar that the user cannot
 * dismiss by touching outside it; the caller shows and dismisses it.
 */
package net.garlanex.android.views.helpers;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    public static ProgressDialog createProgressDialog(Context context, String title) {
        ProgressDialog pd;
        pd = new ProgressDialog(context);
        pd.setTitle(title);
        pd.setIndeterminate(true);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Null formats hide the count and percentage text beside the bar.
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }
}
