/*
 * Builds a modal loading dialog from an inflated layout that shows a message next to an animated
 * ring spinner. show() displays the dialog and then starts the spinner; dismiss() stops the
 * spinner and then closes the dialog.
 */
package com.bellelio.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kong.banana.run.R;

public final class LoadingDialog
{
	private LVCircularRing spinner;
	private Dialog dialog;

	public LoadingDialog(Context context, String message)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with no parent, so the size is set explicitly when the inner
		// dialog_view layout is handed to the dialog below.
		View customView = inflater.inflate(R.layout.loading_dialog_view, null);
		LinearLayout layout = customView.findViewById(R.id.dialog_view);
		spinner = customView.findViewById(R.id.lv_circularring);
		TextView textView = customView.findViewById(R.id.loading_text);
		textView.setText(message);
		dialog = new Dialog(context, R.style.loading_dialog);
		// The back key cannot close the dialog, so it stays until dismiss() is called.
		dialog.setCancelable(false);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public final void show()
	{
		dialog.show();
		spinner.startAnim();
	}

	public final void dismiss()
	{
		if(dialog != null)
		{
			spinner.stopAnim();
			dialog.dismiss();
		}
	}
}
