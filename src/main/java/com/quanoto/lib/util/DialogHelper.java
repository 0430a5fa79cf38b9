/*
 * Builds and shows the app's modal dialogs: plain messages and confirmations from
 * custom_alert_dialog, update prompts from custom_alert_dialog_with_title, and a list of phone
 * numbers to call. Each method inflates its layout, hides whatever button it does not use, wires
 * the buttons and shows the dialog at once. All but the phone picker return the shown Dialog. A
 * button given a caller's listener does not dismiss the dialog on its own, so callers keep the
 * returned Dialog to close it.
 */
package com.quanoto.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.lib.bean.CustomerTel;
import com.quanoto.lib.jinmanager.R;

import java.util.List;

public class DialogHelper {

	/**
	 * Shows a message from a string resource with a single OK button whose only action is to
	 * dismiss.
	 */
	public static Dialog show(Activity activity, int resId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(
				R.layout.custom_alert_dialog, null);
		builder.setView(view);
		final Dialog dialog = builder.create();

		LinearLayout twoBtnArea = (LinearLayout) view
				.findViewById(R.id.two_btn_layout);
		// The layout holds both a single OK button and a two-button row; hiding the row leaves
		// only btn_ok visible.
		twoBtnArea.setVisibility(View.GONE);

		final TextView messageTV = (TextView) view
				.findViewById(R.id.textView_msg);

		messageTV.setText(activity.getString(resId));

		final Button btnOk = (Button) view.findViewById(R.id.btn_ok);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

		return dialog;
	}

	/**
	 * Confirmation variant: it hides the single OK button so the two-button row shows, with cancel
	 * dismissing and OK running onClickListener.
	 */
	public static Dialog show(Activity activity, String message,
			View.OnClickListener onClickListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(
				R.layout.custom_alert_dialog, null);
		builder.setView(view);
		final Dialog dialog = builder.create();

		final Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setVisibility(View.GONE);

		final TextView messageTV = (TextView) view
				.findViewById(R.id.textView_msg);

		messageTV.setText(message);

		LinearLayout twoBtnArea = (LinearLayout) view
				.findViewById(R.id.two_btn_layout);

		Button twoBtncancel = (Button) twoBtnArea
				.findViewById(R.id.two_btn_cancel);

		twoBtncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button twoBtnOk = (Button) twoBtnArea.findViewById(R.id.two_btn_ok);

		// The caller's listener is the only action on this button, so dismissing must be done
		// through the returned Dialog.
		twoBtnOk.setOnClickListener(onClickListener);

		dialog.show();

		return dialog;
	}

	public static void showCallPhoneDialog(final Activity context,
			List<CustomerTel> tels) {

		// A null or empty list shows nothing.
		if (tels == null || tels.size() == 0) {
			return;
		}

		// One Dialog holds every number, and each row closes it after starting its call.
		final Dialog loadingDialog = new Dialog(context,
				R.style.custom_phone_number_list_dialog);

		LinearLayout rootView = (LinearLayout) context.getLayoutInflater()
				.inflate(R.layout.phone_number_select_dialog, null);

		for (final CustomerTel tel : tels) {
			TextView phoneText = new TextView(context);
			phoneText.setGravity(Gravity.CENTER);
			phoneText.setBackgroundColor(Color.WHITE);
			phoneText.setTextColor(Color.BLACK);
			// setTextSize(float) takes scaled pixels, while setPadding below takes raw pixels.
			phoneText.setTextSize(20);
			phoneText.setText(tel.getPhone());
			phoneText.setPadding(40, 20, 40, 20);

			// tel is a fresh final variable on each iteration, so each listener dials its own
			// number.
			phoneText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AndroidHelper.callTo(context, tel.getPhone());
					loadingDialog.dismiss();
				}
			});

			rootView.addView(phoneText);
		}

		loadingDialog.setContentView(rootView);
		loadingDialog.show();

	}

	public static Dialog showNewVersionUpdate(final Activity activity,
			String messageRes, View.OnClickListener okListenner) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(
				R.layout.custom_alert_dialog_with_title, null);
		builder.setView(view);
		final Dialog dialog = builder.create();

		final TextView messageTV = (TextView) view
				.findViewById(R.id.textView_msg);

		final TextView titleTV = (TextView) view
				.findViewById(R.id.textView_title);

		final Button btnCancel = (Button) view.findViewById(R.id.two_btn_cancel);
		final Button btnOK = (Button) view.findViewById(R.id.two_btn_ok);

		titleTV.setText(activity.getString(R.string.new_version_title));
		// The text is shown with "MB" appended, so "12.5" appears as "12.5MB".
		messageTV.setText(messageRes + "MB");

		btnCancel.setText(activity.getString(R.string.new_version_cancle_btn));
		btnOK.setText(activity.getString(R.string.new_version_ok_btn));

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Only cancel dismisses here; OK runs just the caller's listener.
		btnOK.setOnClickListener(okListenner);

		dialog.show();

		return dialog;

	}

	/**
	 * Unlike showNewVersionUpdate, both buttons take caller listeners, so neither closes the
	 * dialog itself.
	 */
	public static Dialog showVersionUpdate(final Activity activity,
			String messageRes, String mForceUpdate,
			View.OnClickListener okListenner, View.OnClickListener cancelListenner,
			boolean isMandatory) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(
				R.layout.custom_alert_dialog_with_title, null);
		builder.setView(view);
		final Dialog dialog = builder.create();

		final TextView messageTV = (TextView) view
				.findViewById(R.id.textView_msg);

		final TextView titleTV = (TextView) view
				.findViewById(R.id.textView_title);

		final Button btnCancel = (Button) view.findViewById(R.id.two_btn_cancel);
		final Button btnOK = (Button) view.findViewById(R.id.two_btn_ok);

		titleTV.setText(activity.getString(R.string.new_version_title));
		messageTV.setText(messageRes + "MB");

		// isMandatory only switches the cancel label between the plain cancel string and the
		// new-version cancel string; the button's listener is the same either way.
		if (isMandatory) {
			btnCancel.setText(activity.getString(R.string.cancel));
		} else {
			btnCancel.setText(activity.getString(R.string.new_version_cancle_btn));
		}
		btnOK.setText(activity.getString(R.string.new_version_ok_btn));

		btnCancel.setOnClickListener(cancelListenner);

		btnOK.setOnClickListener(okListenner);

		dialog.show();

		return dialog;

	}

}
