/*
 * Backs the house settings screen: it shows the house's name, post code and member count, lets the
 * user edit the name and post code through input dialogs, and lets the user leave the house. Each
 * edit reads the house with a cache-first query, validates the text, puts the new value on that
 * ParseObject and saves it through HouseToolkit. A save whose message has a positive what triggers
 * a network re-read and loadHouse to redraw the screen. Post-code edits first geocode the code on
 * a worker thread and store the coordinates with it. Every public action except loadHouse does
 * nothing offline.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.model.House;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.tools.handlers.IDialogHandler;
import net.garlanex.android.tools.handlers.IDialogInputHandler;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IHouseView;

import org.json.JSONObject;

public class HousePresenter {

    private IHouseView view;
    private Activity activity;
    private Context context;

    private HouseToolkit houseToolkit;

    public HousePresenter(IHouseView view, Activity activity, Context context) {
        this.view = view;
        this.activity = activity;
        this.context = context;

        houseToolkit = new HouseToolkit();
    }

    /**
     * Cache-first read, and only what == 1 updates the view. House.fromParseObject is passed
     * CACHE_ELSE_NETWORK, and the member count shown is the size of its house-mate list.
     */
    public void loadHouse() {
        try {
            houseToolkit.getHouseAsync(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK, new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        ParseObject house = (ParseObject)msg.obj;

                        view.setHouseName(house.get("name").toString());
                        view.setPostCode(house.get("postCode").toString());

                        view.setHouseMateCount(House.fromParseObject(
                                house, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK)
                                .getHouseMates().size());
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only an empty string is rejected; a name made of spaces passes. The alert is shown here, so
     * callers only need to dismiss the dialog on false.
     */
    private boolean isValidHouseName(String name) {
        boolean valid = true;
        if (name.length() == 0) {
            view.showAlert("Please enter a house name");
            valid = false;
        }
        return valid;
    }

    /**
     * The house is read before the dialog opens so the current name pre-fills the input, and the
     * same object is changed and saved on confirm.
     */
    public void houseNameClick() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            try {
                final ParseObject house = houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
                view.showDialogInput("House Name", house.get("name").toString(), new IDialogInputHandler() {
                    @Override
                    public void handle(String text, Dialog dialog) {
                        // Invalid input closes the dialog after the alert instead of keeping it
                        // open for correction.
                        if (!isValidHouseName(text)) {
                            dialog.dismiss();
                            return;
                        }

                        view.showProgressDialog("Saving...");
                        house.put("name", text);

                        try {
                            houseToolkit.saveHouseAsync(house, new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    // Only a positive what is treated as a successful save.
                                    if (msg.what > 0) {
                                        try {
                                            // The returned house is discarded; this network read
                                            // runs just before loadHouse, whose cache-first read
                                            // then supplies the redrawn values.
                                            houseToolkit.getHouse(ParseQuery.CachePolicy.NETWORK_ONLY);
                                            loadHouse();

                                            view.hideProgressDialog();
                                        } catch (Exception ex) {
                                            view.hideProgressDialog();
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            view.hideProgressDialog();
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Accepts the special code GIR 0AA, or an uppercase outward code, one space and an inward code
     * of a digit plus two letters outside C, I, K, M, O and V. Q, V and X are barred as the first
     * letter and I, J and Z as the second. Example: AB1 2DE matches (A, B, 1, space, 2, DE), while
     * ab1 2de fails on lowercase and AB12DE fails on the missing space.
     */
    private boolean isValidPostCode(String postCode) {
        boolean valid = true;
        if (postCode.length() == 0) {
            view.showAlert("Please enter a post code");
            valid = false;
        } else if (!postCode.matches("(GIR 0AA)|((([A-Z&&[^QVX]][0-9][0-9]?)|(([A-Z&&[^QVX]][A-Z&&[^IJZ]][0-9][0-9]?)|(([A-Z&&[^QVX]][0-9][A-HJKSTUW])|([A-Z&&[^QVX]][A-Z&&[^IJZ]][0-9][ABEHMNPRVWXY])))) [0-9][A-Z&&[^CIKMOV]]{2})")) {
            view.showAlert("Please enter a valid post code");
            valid = false;
        }
        return valid;
    }

    /**
     * The dialog is pre-filled with the stored post code. After validation the code is put on the
     * house at once, but the save waits for geocoding, so the post code and its coordinates are
     * saved together.
     */
    public void postCodeClick() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            try {
                final ParseObject house = houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
                view.showDialogInput("Post Code", house.get("postCode").toString(), new IDialogInputHandler() {
                    @Override
                    public void handle(final String text, Dialog dialog) {
                        if (!isValidPostCode(text)) {
                            dialog.dismiss();
                            return;
                        }

                        view.showProgressDialog("Saving...");
                        house.put("postCode", text);

                        try {
                            // Created inside the dialog callback, this Handler is bound to that
                            // thread's Looper, so the house is updated and saved there rather than
                            // on the worker thread.
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // obj is a Double[] holding latitude at index 0 and longitude
                                    // at index 1, as returned by geocodePostCode below. With no
                                    // match both are stored as null, as when a house is created.
                                    if (msg.what == 1) {
                                        Object[] coordinates = msg.obj != null ? (Double[]) msg.obj : new Object[]{JSONObject.NULL, JSONObject.NULL};
                                        house.put("latitude", coordinates[0]);
                                        house.put("longitude", coordinates[1]);

                                        try {
                                            saveHouse(house);
                                            view.hideProgressDialog();
                                        } catch (Exception ex) {
                                            view.hideProgressDialog();
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            };

                            // geocodePostCode runs on a separate thread, and its result, possibly
                            // null, goes back as a what == 1 message. If it throws, only the stack
                            // trace is printed and no message is sent.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Double[] coordinates = houseToolkit.geocodePostCode(text, context);
                                        handler.obtainMessage(1, coordinates).sendToTarget();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            thread.start();

                        } catch (Exception ex) {
                            view.hideProgressDialog();
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                view.hideProgressDialog();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Offline, the save is skipped and the values put on the house are not sent. The caller hides
     * the progress dialog as soon as this returns, before the asynchronous save completes. On a
     * positive what the house is re-read from the network and the view redrawn, as in
     * houseNameClick.
     */
    private void saveHouse(ParseObject house) throws Exception {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            houseToolkit.saveHouseAsync(house, new Handler() {

                public void handleMessage(Message msg) {
                    if (msg.what > 0) {
                        try {
                            houseToolkit.getHouse(ParseQuery.CachePolicy.NETWORK_ONLY);
                            loadHouse();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs only after the user confirms the alert. The current user is fetched before leaveHouse
     * so it works from the server's latest copy, and every failure path hides the progress dialog
     * and shows the same error alert.
     */
    public void leaveHouseClick() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            view.showAlert("Are you sure you want to leave the house?", new IDialogHandler() {
                @Override
                public void handle() {
                    view.showProgressDialog("Leaving house...");
                    try
                    {
                        ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {

                            public void done(ParseObject parseObject, ParseException e) {
                                // A null result from the fetch closes the progress dialog with
                                // an alert.
                                if (parseObject != null) {
                                    final ParseUser user = (ParseUser)parseObject;
                                    UserToolkit userToolkit = new UserToolkit();
                                    try {
                                        userToolkit.leaveHouse(user, activity, new Handler() {

                                                public void handleMessage(Message msg) {
                                                    if (msg.what == 1) {
                                                        view.hideProgressDialog();
                                                        // On success the activity finishes with
                                                        // RESULT_FIRST_USER as its result, which the
                                                        // activity that started it can read.
                                                        activity.setResult(Activity.RESULT_FIRST_USER);
                                                        activity.finish();
                                                    } else {
                                                        view.hideProgressDialog();
                                                        view.showAlert("Error leaving house");
                                                    }
                                                }
                                            });
                                    } catch (Exception e1) {
                                        view.hideProgressDialog();
                                        view.showAlert("Error leaving house");
                                    }
                                } else {
                                    view.hideProgressDialog();
                                    view.showAlert("Error leaving house");
                                }
                            }
                        });
                    } catch (Exception ex) {
                        view.hideProgressDialog();
                        view.showAlert("Error leaving house");
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}
