/*
 * Builds a plain list from location_names and, on a tap, looks up the same position in
 * location_timezones. It passes the name and zone ID to the listener, then dismisses. Unlike
 * OptionChangeDesign, no row is marked as current, and the listener must be set before any tap.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the preset places. Picking one hands its name and zone ID to the listener and closes the
 * dialog.
 */
public class OptionSetTimezone extends Dialog
{
	onDialogResult mDialogResult;

	public interface onDialogResult
	{
		void DialogResult(String locationname, String timezone);
	}

	public OptionSetTimezone(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.set_timezone);
		setContentView(R.layout.dialog_list);

		// The two arrays are in the same order, so a place's zone ID stands at its own index.
		final String[] locationnames = getContext().getResources().getStringArray(R.array.location_names);
		final String[] timezones = getContext().getResources().getStringArray(R.array.location_timezones);

		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, locationnames));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Both arrays are indexed by the tapped position. So location_timezones needs at
				// least as many entries as locationnames, or tapping a later row throws
				// ArrayIndexOutOfBoundsException.
				mDialogResult.DialogResult(locationnames[position], timezones[position]);
				dismiss();
			}
		});
	}

	public void setOnDialogResultListener(onDialogResult dialogResult)
	{
		mDialogResult = dialogResult;
	}
}
