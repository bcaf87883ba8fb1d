package com.gt.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;

/**
 * Each instance shows its own number and stays registered with ViewServer from onCreate until
 * onDestroy.
 */
public class ViewServerActivity extends Activity 
{
	private int counter;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView( GTLayoutMgr.resolveLayoutId( R.layout.activity_view_server ) );
		// Without extras the counter stays 0, so the first activity shows "#1".
		if (getIntent().getExtras() != null) {
			counter = getIntent().getExtras().getInt("counter");
		}

		((TextView) findViewById(R.id.info)).setText("Activity #" + (counter + 1));

		// Registers this activity with the view server
		ViewServer.get(this).addWindow(this);
	}

	/**
	 * Opens another instance of the same class, which then shows the next number.
	 */
	public void nextActivity(View view) {
		Intent intent = new Intent(this, getClass());
		intent.putExtra("counter", counter + 1);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this activity from the view server
		ViewServer.get(this).removeWindow(this);
	}

	@Override
	public void onResume() {
		// Focus is reported on every resume, so the view server follows whichever activity is in
		// front.
		super.onResume();
		// Reports this activity as the focused one to the view server
		ViewServer.get(this).setFocusedWindow(this);
	}
}
