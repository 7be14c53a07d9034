/*
 * Fills its field from the stored clock of widgetid, read through WorldClockControl while the
 * dialog is built. On OK it validates with typedLabel, which OptionCustomTimezone shares, before
 * calling the listener and dismissing. A blank label returns early, so the dialog stays open with
 * the error shown.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the widget's current label for editing. OK hands the new label to the listener and closes
 * the dialog; an empty label is refused.
 */
public class OptionEditLabel extends Dialog
{
	int widgetid;
	onDialogResult mDialogResult;

	public interface onDialogResult
	{
		void DialogResult(String locationname);
	}

	public OptionEditLabel(Context context, int widgetid)
	{
		super(context);
		this.widgetid = widgetid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.edit_label);
		setContentView(R.layout.dialog_edit_label);

		final EditText label = findViewById(R.id.label);
		// The field starts with the stored label, so tapping OK without editing reports that same
		// label back to the listener.
		label.setText(WorldClockControl.get(getContext()).getWorldClock(widgetid).getLocationName());
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String locationname = typedLabel(label);
				if (locationname == null)
					return;
				mDialogResult.DialogResult(locationname);
				dismiss();
			}
		});
	}

	/**
	 * The label typed into the field, or null when it is empty, which the field then marks.
	 */
	static String typedLabel(EditText label)
	{
		// Trimming first means input of only spaces counts as empty, and a kept label never
		// carries leading or trailing spaces into the stored row.
		String locationname = label.getText().toString().trim();
		if (locationname.isEmpty())
		{
			label.setError(label.getContext().getString(R.string.empty_label));
			return null;
		}
		return locationname;
	}

	public void setOnDialogResultListener(onDialogResult dialogResult)
	{
		mDialogResult = dialogResult;
	}
}
