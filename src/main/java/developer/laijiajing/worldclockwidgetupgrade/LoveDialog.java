/*
 * Builds its view in onCreate, so both buttons are wired only once the dialog is first shown. Rate
 * catches every exception from startActivity and does nothing with it, so a failed launch leaves
 * the dialog open with no message.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Asks the user to rate the app. Rate opens this app's store page, Close closes the dialog.
 */
public class LoveDialog extends Dialog
{
	public LoveDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		setContentView(R.layout.dialog_love);

		findViewById(R.id.rate).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The page id is read from the context's package name at tap time rather than
				// fixed. So the URI always names the package that is actually running.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
				// As with the demo link, the tap does nothing when no app can open the page.
				try
				{
					getContext().startActivity(intent);
				} catch (Exception e)
				{

				}
			}
		});
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});
	}
}
