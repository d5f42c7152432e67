/*
 * Drives a form that fills email, first name, last name, nationality and birth date on the
 * signed-in Parse user, then passes that user to createMangoUser on confirm. Each setter opens a
 * dialog prefilled from the shared user field, puts the new value on that object and, when online,
 * saves the whole object. On a successful save, the callback reads the value back from the user
 * into the view and rechecks whether the form is complete. initUser must run first, because every
 * setter reads user.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import net.garlanex.android.R;
import net.garlanex.android.presenters.IPaymentSetupPresenter;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.impl.UserRepository;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.tools.validator.impl.MangoUserValidator;
import net.garlanex.android.views.activities.IPaymentSetupView;
import net.garlanex.android.views.activities.impl.PaymentActivity;
import net.garlanex.android.views.helpers.InputDialogHelper;

public class PaymentSetupPresenter implements IPaymentSetupPresenter {

    /**
     * The one user object that every dialog edits and confirm submits; it is replaced by the
     * fetched user when initUser's request succeeds.
     */
    private ParseObject user;
    private IPaymentSetupView view;
    private UserRepository userRepository = new UserRepository();
    private Context context;
    /**
     * Kept in a field, unlike the per-edit callbacks, and rebuilt on each confirm.
     */
    private IUserRepository.MangoUserCallback callback;

    public PaymentSetupPresenter(Context context, IPaymentSetupView view) {
        this.context = context;
        this.view = view;
    }

    public void initUser() {
        // The setters below read user, so it is the signed-in user from the start, with its cached
        // fields, also offline; the fetch below refreshes this same object.
        user = ParseUser.getCurrentUser();
        // Offline, no fetch happens, so the view keeps its own values and the setters work from
        // the cached user.
        if(InternetConnectionService.isInternetConnectionAvailable()) {
            userRepository.getUserInBackground(new IUserRepository.OnGetUserCallback() {
                @Override
                public void onSuccess(ParseUser parseUser) {
                    user = parseUser;

                    // Each field is copied to the view only when it is present, so an unset field
                    // leaves the view's current text in place.
                    if(parseUser.getString("email") != null) {
                        view.setEmail(parseUser.getString("email"));
                    }

                    if(parseUser.getString("FirstName") != null) {
                        view.setFirstName(parseUser.getString("FirstName"));
                    }

                    if(parseUser.getString("LastName") != null) {
                        view.setSecondName(parseUser.getString("LastName"));
                    }

                    if(parseUser.getString("Nationality") != null) {
                        view.setNationality(parseUser.getString("Nationality"));
                    }

                    if(parseUser.getNumber("BirthDay") != null) {
                        // BirthDay is read as a Number and cast to Long; this holds for values
                        // written by setDateOfBirth, which stores the autoboxed long from
                        // getTimeInMillis.
                        view.setDateOfBirth(DateUtility.convertMillisToString((Long)parseUser.getNumber("BirthDay")));
                    }
                }

                @Override
                public void onError(String error) {
                    view.showToast(error);
                }
            });
        }
    }

    public void setFirstName() {
        String firstName = "";

        // The dialog opens prefilled with the current first name, or empty when none is set.
        if(user.getString("FirstName") != null) {
            firstName = user.getString("FirstName");
        }

        InputDialogHelper.OnInputValue listener = new InputDialogHelper.OnInputValue() {
            @Override
            public void onInputValue(String inputValue) {
                // A new callback is built for each edit, so each save reports only its own field.
                IUserRepository.Callback callback = new IUserRepository.Callback() {
                    @Override
                    public void onSuccess() {
                        // The stored value is read back from user rather than taken from
                        // inputValue.
                        view.setFirstName(user.getString("FirstName"));
                        validateFullUserInfo();
                    }

                    @Override
                    public void onError(String error) {
                        view.showToast(error);
                    }
                };

                // The value lands on the local user before the connection check, so offline it is
                // kept in memory but not saved, and the view is not updated.
                user.put("FirstName", inputValue);

                if(InternetConnectionService.isInternetConnectionAvailable()) {
                    userRepository.updateUser(user, callback);
                }
            }
        };

        InputDialogHelper.createInputTextDialog(context, context.getString(R.string.first_name), firstName, listener)
                .show();
    }

    /**
     * Same flow as setFirstName, working on the LastName field.
     */
    public void setSecondName() {
        String secondName = "";

        if(user.getString("LastName") != null) {
            secondName = user.getString("LastName");
        }

        InputDialogHelper.OnInputValue listener = new InputDialogHelper.OnInputValue() {
            @Override
            public void onInputValue(String inputValue) {
                IUserRepository.Callback callback = new IUserRepository.Callback() {
                    @Override
                    public void onSuccess() {
                        view.setSecondName(user.getString("LastName"));
                        validateFullUserInfo();
                    }

                    @Override
                    public void onError(String error) {
                        view.showToast(error);
                    }
                };

                user.put("LastName", inputValue);

                if(InternetConnectionService.isInternetConnectionAvailable()) {
                    userRepository.updateUser(user, callback);
                }
            }
        };

        InputDialogHelper.createInputTextDialog(context, context.getString(R.string.second_name), secondName, listener)
                .show();
    }

    /**
     * Same flow as setFirstName, working on the email field.
     */
    public void setEmail() {
        String email = "";

        if(user.getString("email") != null) {
            email = user.getString("email");
        }

        InputDialogHelper.OnInputValue listener = new InputDialogHelper.OnInputValue() {
            @Override
            public void onInputValue(String inputValue) {
                IUserRepository.Callback callback = new IUserRepository.Callback() {
                    @Override
                    public void onSuccess() {
                        view.setEmail(user.getString("email"));
                        validateFullUserInfo();
                    }

                    @Override
                    public void onError(String error) {
                        view.showToast(error);
                    }
                };

                user.put("email", inputValue);

                if(InternetConnectionService.isInternetConnectionAvailable()) {
                    userRepository.updateUser(user, callback);
                }
            }
        };

        InputDialogHelper.createInputTextDialog(context, context.getString(R.string.email), email, listener).show();
    }

    /**
     * The dialog is built with the context passed in here, not the field; the text of the picked
     * row from the adapter becomes the Nationality value.
     */
    public void setNationality(Context context, final ArrayAdapter<String> adapter) {
        AlertDialog.Builder adb=new AlertDialog.Builder(context);
        adb.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IUserRepository.Callback callback = new IUserRepository.Callback() {
                    @Override
                    public void onSuccess() {
                        view.setNationality(user.getString("Nationality"));
                        validateFullUserInfo();
                    }

                    @Override
                    public void onError(String error) {
                        view.showToast(error);
                    }
                };

                // which is the index of the tapped row in the adapter.
                user.put("Nationality", adapter.getItem(which));

                if(InternetConnectionService.isInternetConnectionAvailable()) {
                    userRepository.updateUser(user, callback);
                }
            }
        });

        AlertDialog dialog = adb.create();
        dialog.show();
    }

    public void setDateOfBirth() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar keeps the current time of day, and set(year, month,
                        // day) changes only the date fields, so the stored millis carry the
                        // present hours and minutes on the chosen day. monthOfYear is zero-based
                        // like Calendar.MONTH, so 0 means January.
                        final Calendar checkedCalendar = Calendar.getInstance();
                        checkedCalendar.set(year, monthOfYear, dayOfMonth);

                        IUserRepository.Callback callback = new IUserRepository.Callback() {
                            @Override
                            public void onSuccess() {
                                // The view shows the stored millis converted back through
                                // DateUtility, not the picker's raw fields.
                                String date = DateUtility.convertMillisToString((Long) user.getNumber("BirthDay"));
                                view.setDateOfBirth(date);
                                validateFullUserInfo();
                            }

                            @Override
                            public void onError(String error) {
                                view.showToast(error);
                            }
                        };

                        // Stored as epoch milliseconds, the same form that initUser converts for
                        // display.
                        user.put("BirthDay", checkedCalendar.getTimeInMillis());

                        if(InternetConnectionService.isInternetConnectionAvailable()) {
                            userRepository.updateUser(user, callback);
                        }
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        // Capping at now keeps future birth dates from being picked, and the picker also opens on
        // today.
        datePicker.setMaxDate(now);
        // The cast requires the constructor's context to be an Activity, and the class name serves
        // as the fragment tag.
        datePicker.show(((Activity) context).getFragmentManager(), this.getClass().getName());
    }

    public void validateFullUserInfo() {
        // The validator is called without the user, and this only ever turns confirm on; nothing
        // here turns it off again.
        if(MangoUserValidator.isFullUserInfo()) {
            view.setConfirmActive();
        }
    }

    public void confirm() {
        callback = new IUserRepository.MangoUserCallback() {
            @Override
            public void onSuccess(String message) {
                view.showToast(message);
                view.showActivity(PaymentActivity.class);
                view.finish();
            }

            @Override
            public void onError(String error) {
                view.showToast(error);
            }
        };

        // Offline, confirm does nothing and shows no message.
        if(InternetConnectionService.isInternetConnectionAvailable()) {
            userRepository.createMangoUser(user, callback);
        }
    }
}
