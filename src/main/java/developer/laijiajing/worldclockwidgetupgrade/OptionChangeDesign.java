/*
 * Reads the widget's stored design through WorldClockControl while the dialog is built, and checks
 * that row in a single-choice list filled from design_names. A tap is reported as a 1-based design
 * number. The listener must be set before the user taps, since onItemClick calls it without a null
 * check.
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
 * Lists designs 1-16 with the widget's current one marked. Picking one hands its number to the
 * listener and closes the dialog.
 */
public class OptionChangeDesign extends Dialog
{
	int widgetid;
	onDialogResult mDialogResult;

	public interface onDialogResult
	{
		void DialogResult(int design);
	}

	public OptionChangeDesign(Context context, int widgetid)
	{
		super(context);
		this.widgetid = widgetid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.change_design);
		setContentView(R.layout.dialog_list);

		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice,
				getContext().getResources().getStringArray(R.array.design_names)));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Design n stands at position n - 1.
		list.setItemChecked(WorldClockControl.get(getContext()).getWorldClock(widgetid).getDesign() - 1, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Turns the 0-based row back into a design number, the reverse of the checked-row
				// mapping. Tapping position 3, the fourth row, reports design 4.
				mDialogResult.DialogResult(position + 1);
				dismiss();
			}
		});
	}

	public void setOnDialogResultListener(onDialogResult dialogResult)
	{
		mDialogResult = dialogResult;
	}
}
