package net.norvano.endworld.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog helpers shared by the screens.
 */
public class UI {
	/**
	 * Shows the message in a dialog that the user closes with its button.
	 */
	public static void createDialog(Context context, String message, int type){
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
