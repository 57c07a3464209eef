package com.telvelia.viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message boxes of the app. A confirmation calls the named public no-argument method of its target
 * when the user answers OK.
 */
public class Dialog {
	public static void infoDialog(String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static void alertDialog(String message, Context context, String methodName) {
		alertDialog(message, context, context, methodName);
	}

	public static void alertDialog(String message, Context context, final Object target, final String methodName) {
		new AlertDialog.Builder(context).setMessage(message)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						target.getClass().getMethod(methodName).invoke(target);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			})
			.setNegativeButton("Cancel", null).show();
	}

	/**
	 * Codes of a failed device query: 401 a wrong login, 1 no answer, 2 a reply that is not a
	 * device's.
	 */
	public static void showErrorDialog(int code, Context context) {
		String message;
		if (code == 401)
			message = "Login failed. Please check the user name and password.";
		else if (code == 1)
			message = "The device does not answer. Please check the address and port.";
		else if (code == 2)
			message = "The reply is not from a supported camera or server.";
		else
			message = "The device query failed (error " + code + ").";
		infoDialog(message, context);
	}
}
