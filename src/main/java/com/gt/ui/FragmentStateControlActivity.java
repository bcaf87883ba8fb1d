package com.gt.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.util.ActivityManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A Runnable passed to addPendingTask is not run at once. It waits for the next onResume, even
 * when the activity is resumed already.
 */
public class FragmentStateControlActivity extends ActionBarActivity{

	private List pendingTasks = null;
	private boolean resumed = false;
	private boolean managerReady = false;
	private boolean gtEnabled = true;
	private boolean keepFragmentState = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and reads gtEnabled here. setGtEnabled must therefore be
		// called before this onCreate runs to have any effect.
		managerReady = GTManager.initialize(this, gtEnabled);
		// Fragments saved with the activity come back only while their state is kept.
		if(!keepFragmentState && savedInstanceState != null)
			savedInstanceState.remove("android:fragments");
		super.onCreate(savedInstanceState);
		
				
		//new Pending Task container
		initPendingTasks();
		
		ActivityManager am = ActivityManager.getInstance();
		am.addActivity(this);
	}

	public void finish(){
			super.finish();
			ActivityManager am = ActivityManager.getInstance();
			am.removeActivity(this);
	}
	
	protected boolean isManagerReady(){ return managerReady; }

	protected void setGtEnabled(boolean enable){ gtEnabled = enable; }

	protected void setKeepFragmentState(boolean keep){ keepFragmentState = keep; }

	private void initPendingTasks(){
		pendingTasks = new LinkedList();
		pendingTasks.clear();
	}

	public void addPendingTask(Runnable task){
		if(task != null){
			if(pendingTasks == null){
				initPendingTasks();
			}	
			
			pendingTasks.add(task);
		}
	}

	private void runPendingTasks(){	
		if(pendingTasks != null){
			
			// A task that adds another task during this loop makes the LinkedList iterator throw.
			// If a task throws, clear is not reached, and every task, including those already run,
			// stays queued.
			Iterator<Runnable> iter = pendingTasks.iterator();				
		
			while(iter.hasNext())
			{
				Runnable task = iter.next();
				task.run();
			}
			//each task runs only once
			pendingTasks.clear();
		}
	}
	
	public boolean isActivityResumed(){
		return resumed;
	}

	protected void onPause(){
		super.onPause();
		resumed = false;
	}
	
	protected void onResume(){
		super.onResume();
		resumed = true;
		//execute all pending tasks in order
		runPendingTasks();
	}

	protected void onSaveInstanceState(Bundle outState){
		// Cleared here as well as in onPause, so callers testing isActivityResumed hold back work once
		// state has been saved, when fragment commits are no longer allowed.
		resumed = false;
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Applies the configured locale again, so a configuration change does not bring back the
		// system locale.
		GTConfig.getInstance().applyLocale(getBaseContext());
	}

	public void setupActionBar(){	    		    	
		// Needs a theme with an action bar; otherwise getSupportActionBar returns null and this
		// throws.
		ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
	}
}
