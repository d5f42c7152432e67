/*
 * Loads the signed-in user's profile from the server into the view, and lets the user edit name,
 * email, nationality, birth date and avatar through dialogs. loadProfile fetches the current
 * ParseUser in the background and stores the result in the shared user field. The name, email,
 * nationality and birth-date editors read and modify that field, so a fetch must have succeeded
 * before any of them is called. Each editor writes the new value into user and saves through the
 * repository only when a connection is available; on success the view is refreshed from the saved
 * field. The avatar path works on ParseUser.getCurrentUser directly, saves through the toolkit and
 * then reloads the whole profile.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import net.garlanex.android.R;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.impl.UserRepository;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.tools.helpers.EmailValidator;
import net.garlanex.android.tools.helpers.ImageHelper;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IProfileView;
import net.garlanex.android.views.helpers.InputDialogHelper;

public class ProfilePresenter{

	private Context context;

	private IUserRepository userRepository;
	private IProfileView view;
	/**
	 * Fetched user record shared by the edit methods; it stays null until the first successful
	 * fetch in loadProfile.
	 */
	private ParseObject user;
	private UserToolkit userToolkit;

	public ProfilePresenter(IProfileView view, Context context) {
		this.userRepository = new UserRepository();
		this.view = view;
		this.context = context;
		userToolkit = new UserToolkit();
	}

	/**
	 * Without a connection nothing happens and the view keeps its current values; a fetch error is
	 * also ignored.
	 */
	public void loadProfile() {
		if (InternetConnectionService.isInternetConnectionAvailable()) {

			ParseUser parseUser = ParseUser.getCurrentUser();
			parseUser.fetchInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject parseObject, ParseException e) {
					if (e == null) {
						user = parseObject;
						// Each field is shown only when present, so a missing value leaves the
						// view's existing text unchanged.
						if (parseObject.containsKey("name")) {
							view.setName(parseObject.get("name").toString());
						}
						if (parseObject.containsKey("email")) {
							view.setEmail(parseObject.getString("email"));
						}
						if (parseObject.getString("Nationality") != null) {
							view.setNationality(parseObject.getString("Nationality"));
						}
						if (parseObject.getNumber("BirthDay") != null) {
							// BirthDay holds epoch milliseconds, in the form written by
							// setDateOfBirth.
							view.setDateOfBirth(DateUtility.convertMillisToString((Long) parseObject.get("BirthDay")));
						}
						// Avatar failures are printed and swallowed, so the text fields set above
						// still appear; 200 is the size passed to the toolkit.
						try {
							Bitmap avatar = userToolkit.getProfilePicture(parseObject, context, 200);
							view.setAvatar(avatar);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});

		}
	}

	public void setName() {

		// The dialog is prefilled with the stored name, or with an empty string when none is
		// stored.
		String name = "";
		if (user.getString("name") != null) {
			name = user.getString("name");
		}

		InputDialogHelper.OnInputValue listener = new InputDialogHelper.OnInputValue() {
			@Override
			public void onInputValue(String value) {

				IUserRepository.Callback callback = new IUserRepository.Callback() {
					@Override
					public void onSuccess() {
						view.setName(user.getString("name"));
					}

					@Override
					public void onError(String message) {
						view.showToast(message);
					}
				};

				// The value goes into user before the connectivity check, so an offline edit
				// changes the local object without saving it.
				user.put("name", value);
				if (InternetConnectionService.isInternetConnectionAvailable()) {
					userRepository.updateUser(user, callback);
				}
			}
		};

		InputDialogHelper
				.createInputTextDialog(context, context.getString(R.string.name), name, listener).show();

	}

	public void setEmail() {

		String email = "";
		if (user.getString("email") != null) {
			email = user.getString("email");
		}

		InputDialogHelper.OnInputValue listener = new InputDialogHelper.OnInputValue() {
			@Override
			public void onInputValue(String value) {

				IUserRepository.Callback callback = new IUserRepository.Callback() {
					@Override
					public void onSuccess() {
						view.setEmail(user.getString("email"));
					}

					@Override
					public void onError(String message) {
						view.showToast(message);
					}
				};

				// An invalid address is rejected before user is touched, and only a toast is
				// shown.
				if (EmailValidator.isEmailValid(value)) {
					user.put("email", value);
					if (InternetConnectionService.isInternetConnectionAvailable()) {
						userRepository.updateUser(user, callback);
					}
				} else {
					view.showToast(context.getString(R.string.please_enter_valid_email));
				}

			}
		};

		InputDialogHelper
				.createInputTextDialog(context, context.getString(R.string.email), email, listener).show();

	}

	public void setNationality(final ArrayAdapter<String> adapter) {

		final AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				IUserRepository.Callback callback = new IUserRepository.Callback() {
					@Override
					public void onSuccess() {
						view.setNationality(user.getString("Nationality"));
					}

					@Override
					public void onError(String message) {
						view.showToast(message);
					}
				};

				// The adapter's item at the tapped position becomes the stored nationality string.
				user.put("Nationality", adapter.getItem(which));
				if (InternetConnectionService.isInternetConnectionAvailable()) {
					userRepository.updateUser(user, callback);
				}

			}

		});

		adb.create().show();

	}

	/**
	 * Opens a date picker that starts on today and uses today as the latest selectable date. The
	 * context must be an Activity because the picker is shown through its fragment manager.
	 */
	public void setDateOfBirth() {
		Calendar now = Calendar.getInstance();
		DatePickerDialog datePicker = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int
							dayOfMonth) {

						Calendar checkedCalendar = Calendar.getInstance();
						// The month is zero-based, as in Calendar. The time of day is not reset,
						// so the stored millis carry the current clock time on the chosen date.
						checkedCalendar.set(year, monthOfYear, dayOfMonth);

						IUserRepository.Callback callback = new IUserRepository.Callback() {
							@Override
							public void onSuccess() {
								String date = DateUtility.convertMillisToString((Long) user.getNumber("BirthDay"));
								view.setDateOfBirth(date);
							}

							@Override
							public void onError(String message) {
								view.showToast(message);
							}
						};

						user.put("BirthDay", checkedCalendar.getTimeInMillis());

						if (InternetConnectionService.isInternetConnectionAvailable()) {
							userRepository.updateUser(user, callback);
						}
					}
				}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		datePicker.setMaxDate(now);
		datePicker.show(((Activity) context).getFragmentManager(), this.getClass().getName());

	}

	/**
	 * Downsamples the picked image, crops it around the centre, compresses it to JPEG at quality
	 * 80 and stores the bytes in profilePicture on the current user.
	 */
	public void updateAvatar(Uri uri) {
		try {
			// Each pass opens its own stream from the uri and closes it after reading. The sample
			// size targets 320 by 240.
			InputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
			int inSampleSize = ImageHelper.inSampleSize(in, 320, 240);
			in.close();

			in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
			Bitmap sourceBitmap = ImageHelper.decodeSampledBitmapFromStream(in, inSampleSize);
			in.close();

			Bitmap croppedBitmap = ImageHelper.cropCentre(sourceBitmap);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

			final ParseUser user = ParseUser.getCurrentUser();
			user.put("profilePicture", bos.toByteArray());

			if (InternetConnectionService.isInternetConnectionAvailable()) {
				userToolkit.saveUserAsync(user, new Handler() {
					@Override
					public void handleMessage(Message message) {
						// A positive what marks a successful save. The cached picture is deleted
						// first so that loadProfile reads the new one.
						if (message.what > 0){
							userToolkit.deleteCachedProfilePicture(user, context);
							loadProfile();
						}
					}
				});
			}

		} catch (Exception ex) {
			// Any failure while reading, decoding or compressing the image ends here with an
			// alert.
			view.showAlert("Unable to update profile picture");
			ex.printStackTrace();
		}
	}
}
