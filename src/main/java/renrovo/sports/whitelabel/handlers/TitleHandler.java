package renrovo.sports.whitelabel.handlers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that sets the activity title from the "title" entry of the
 * message data.
 * 
 */
public class TitleHandler extends Handler
{
	
	private final WeakReference<Activity> mainActivity;
	
	public TitleHandler(Activity act)
	{
		this.mainActivity = new WeakReference<Activity>(act);
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle b = msg.getData();
		// Expects a "title" string in the message data; a missing key sets a null title.
		Activity act = this.mainActivity.get();
		if (act != null)
		{
			act.setTitle(b.getString("title"));
		}
	}
}
