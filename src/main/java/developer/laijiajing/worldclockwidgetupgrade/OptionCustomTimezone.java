/*
 * On OK, the label goes through OptionEditLabel.typedLabel, which trims it and marks the field
 * when it is empty. The zone text is only trimmed, never checked, before both go to the listener.
 * A refused label returns early, so the dialog stays open and the listener is not called.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Takes a label and any zone ID, a region ID such as "Asia/Tokyo" or a custom one such as
 * "GMT+05:30". OK hands both to the listener and closes the dialog; an empty label is refused.
 */
public class OptionCustomTimezone extends Dialog
{
	onDialogResult mDialogResult;

	public interface onDialogResult
	{
		void DialogResult(String locationname, String timezone);
	}

	public OptionCustomTimezone(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.custom_timezone);
		setContentView(R.layout.dialog_custom_timezone);

		final EditText label = findViewById(R.id.label);
		final EditText timezone = findViewById(R.id.timezone);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A label of only spaces trims to empty, so typedLabel returns null here even when
				// the zone field holds a valid ID.
				String locationname = OptionEditLabel.typedLabel(label);
				if (locationname == null)
					return;
				// A zone ID that Java does not know is kept; updateWidget shows it as GMT+00:00.
				mDialogResult.DialogResult(locationname, timezone.getText().toString().trim());
				dismiss();
			}
		});
	}

	public void setOnDialogResultListener(onDialogResult dialogResult)
	{
		mDialogResult = dialogResult;
	}
}
