/*
 * Builds a vertical layout in code: one text view per message, then confirm and cancel buttons
 * whose labels are string resources found by name. Clicks go to the listener, which decides when
 * to dismiss.
 */
package com.evrania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows hint messages with a confirm and a cancel button and reports the choice. It stays open
 * until the listener closes it.
 */
public class LoginChoiceDialog extends Dialog implements View.OnClickListener {

	public interface OnChoiceListener {
		void onConfirm();

		void onCancel();
	}

	private OnChoiceListener listener;
	private final Button confirm;

	public LoginChoiceDialog(Context context, String[] messages) {
		super(context);
		// Not cancelable, so back presses and outside touches do nothing and a button must be
		// chosen.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels; at density 2.0 this is 32 px on every side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		for (String message : messages) {
			TextView text = new TextView(context);
			text.setText(message);
			layout.addView(text);
		}
		confirm = addButton(layout, context, "r2_as_dialog_confirm", android.R.id.button1);
		addButton(layout, context, "r2_as_dialog_cancel", android.R.id.button2);
		setContentView(layout);
	}

	private Button addButton(LinearLayout layout, Context context, String name, int id) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(context.getResources().getIdentifier(name, "string", context.getPackageName()));
		button.setOnClickListener(this);
		layout.addView(button);
		return button;
	}

	public void setOnChoiceListener(OnChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener either button just closes the dialog; with one, the confirm button is
		// matched by reference and any other click counts as cancel.
		if (listener == null) {
			dismiss();
		} else if (v == confirm) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}
}
