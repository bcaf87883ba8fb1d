/*
 * Runs one server request as an Android AsyncTask. The constructor gives the task a unique id and
 * registers it in a static map and with GTManager. doInBackground sends the request and then polls
 * flags on a sleep loop, while the static notify methods route replies and progress by id to the
 * instance. onResponse fills the message and sets the responded flag that the poll reads.
 * onPostExecute or onCancelled then unregisters the task, maps the status through the config table
 * and reports success, failure, timeout or cancellation to the listener.
 */
package com.gt.clientcore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

import com.gt.clientcore.GTManager.OnServerReplyListener;
import com.gt.clientcore.GTManager.OnTradeServerRespRecvListener;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.ui.dialog.LoadingDialog;
import com.gt.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The parameter and the result are both the reply listener; the poll returns null only on
 * interrupt or cancellation.
 */
public class GTReqServerTask extends AsyncTask<OnServerReplyListener, Void, OnServerReplyListener> 
                             implements  OnCancelListener, 
                                         OnTradeServerRespRecvListener {

	public static String TAG = "GTReqServerTask";
	
	public static void log(String format, Object... args){
    	DebugLog.log(TAG,format, args);    	
    }
	//ensure uniqueness of taskId
	private static Object taskIdLock = new Object();
	/**
	 * Ids start at 333 and are taken under taskIdLock, so tasks built on different threads get
	 * distinct ids.
	 */
	private static long nextTaskId = 333;
	
	private static Object tasksLock = new Object();
	/**
	 * The notify methods reach a task only while it is in this map, from construction until
	 * unregisterTask or cancelAll.
	 */
	private static Map pendingTasks = new HashMap(20);// taskId --> GTReqServerTask
	
	private GTServerMessage message;
	private Activity activity;
	private OnServerReplyListener replyListener;
	private LoadingDialog loadingDialog;	
	
	private RequestTaskConfig config;
	private boolean released;
	private long taskId;
	
	private Object replyLock;
	private boolean responded;
	private boolean stopRequested;
	/**
	 * Filled from config.statusMap when the poll starts; while it is null, mapStatus returns
	 * statuses unchanged.
	 */
	private Map responseCodeMap;
	
	private long responseArg;
	
	//whether the loading dialog still be on the screen when deliver response result
	private boolean keepDialogOpen;
		
	public GTReqServerTask(
			Activity activity,
			OnServerReplyListener replyListener,
			GTServerMessage message,
			RequestTaskConfig config)
	{
		this.message = message;
		this.activity = activity;
		this.replyListener = replyListener;
		this.replyLock = new Object();
		this.released = false;
		this.stopRequested = false;
		this.responseCodeMap = null;
		this.responseArg = 0;
		synchronized (taskIdLock){
			this.taskId = (nextTaskId ++);			
		}
		
		this.message.task = this;
		
		if(config == null){
			this.config = RequestTaskConfig.createDefault();
		}
		else{
			this.config = config;
		}	
		
		// Thread.sleep(0) would run through every poll without waiting, so zero becomes 200 ms;
		// this writes into the caller's config object, which the task keeps by reference.
		if(this.config.sleepTime == 0){
			this.config.sleepTime = 200;
		}
		
		if(this.config.showLoading)
		{
			this.loadingDialog = new LoadingDialog(activity);
			this.loadingDialog.setOnCancelListener(this);
			if(this.config.loadingMessage != null){
				this.loadingDialog.setMessage(this.config.loadingMessage);
			}
		}else{
			this.loadingDialog = null;
		}
		// Registering here lets replies and cancelAll reach the task even before execute runs.
		registerTask(this.taskId, this);
	}
	
	public RequestTaskConfig getConfig(){
		return this.config;
	}
	
	/**
	 * Released tasks drop out of the map, so notify no longer reaches them; their poll runs on,
	 * but onPostExecute and onCancelled then skip the listener.
	 */
	public static void cancelAll(){
		synchronized(tasksLock){
			Iterator rit = pendingTasks.entrySet().iterator();
			while(rit.hasNext()){
				Map.Entry entry = (Map.Entry)rit.next();
				GTReqServerTask t = (GTReqServerTask)entry.getValue();
				t.release();
			}
			pendingTasks.clear();
		}
	}
	
	private static void registerTask(long taskId,GTReqServerTask task){
		synchronized(tasksLock){
			pendingTasks.put(taskId, task);
		
			GTManager.getInstance().addOnTradeServerRespRecvListener(task.message.request.cmd, taskId);
		}
	}
	
	private static GTReqServerTask findTask(long taskId){
		synchronized(tasksLock){
			return (GTReqServerTask)pendingTasks.get(taskId);
		}
	}
	
	/**
	 * Called from onResponse and again when the task ends; a later call finds no map entry and
	 * returns null.
	 */
	private static GTReqServerTask unregisterTask(long taskId){
		GTManager.getInstance().removeOnTradeServerRespRecvListener(taskId);
		
		synchronized(tasksLock){
			return (GTReqServerTask)pendingTasks.remove(taskId);
		}
	}
	
	public static void notifyServerResponse(
			long taskId,
			final int cmd,
			final int status,
			final long arg)
	{
		log("notifyServerResponse: taskId[0x%08X] cmd[%d] status[%d] start!!!\n", taskId, cmd, status);	
		// The task unregisters itself on the response for its own cmd, so a second one for the same
		// taskId finds nothing and is dropped; a reply for another cmd leaves it registered.
		GTReqServerTask theTask = findTask(taskId);
		if ( theTask != null ) theTask.onResponse(cmd, status, arg);
	}			
	
	public static void notifyServerProgress(long taskId, final int cmd, final long arg)
	{
		log("notifyServerProgress: taskId[0x%08X] cmd[%d] start!!!\n", taskId, cmd);	
		GTReqServerTask theTask = findTask(taskId);
		if ( theTask != null) theTask.onProgress(cmd, arg);
	}	
	
	public long getTaskId(){
		return this.taskId;
	}
			
	public boolean isCancelable(){		
		return (this.config != null) ? this.config.cancelable : true;
	}	
	
	/**
	 * Run after a cancellation is delivered, so the ended task no longer holds the activity,
	 * dialog or listener.
	 */
	public void clearReferences(){
		this.message = null;
		this.replyListener = null;
		this.activity = null;
		this.loadingDialog = null;
		this.config = null;
		this.replyLock = null;
	}		
    	
	@Override
	protected void onPreExecute() {		
		// Runs on the UI thread before the poll: the listener hears of the request first, then the
		// dialog shows with the config's cancelable setting.
		if ( replyListener != null ) replyListener.onServerRequest(this, this.message);				
		if ( this.loadingDialog != null && this.config.showLoading ){			
			loadingDialog.setCancelable(isCancelable());
			loadingDialog.show();
		}
	}
	
	@Override
	protected OnServerReplyListener doInBackground(
			OnServerReplyListener... listeners) {
		this.responded = false;
		// The listener passed to execute replaces the one given to the constructor.
		replyListener = listeners[0];
		this.responseCodeMap = this.config.statusMap;			
		
		//调用最大次数后，如果还没有返回值，放弃
		int maxRequestCount = this.config.maxRequestCount;

		//最大等待时间后(调用次数*最大等待时长），如果还没有返回值，放弃
		long sleepTime = this.config.sleepTime;
		
		//最大返回等待时间后，走进度度访问，如果还是没有响应，则放弃
		RequestProgresser progresser = this.config.progresser;
		
		//the response arrives asynchronously through onResponse(), so poll its state here
		GTManager.getInstance().doServerRequest(this.message.request);
		
		// Worked: the defaults of 200 ms and 150 polls give up after about 30 s without a reply.
		int requestCount = 0;
		while( requestCount < maxRequestCount ){
			try {
				Thread.sleep(sleepTime);
				// Sleeps during reported progress do not use up the budget.
				if (progresser != null){
					if( ! progresser.isProgressing() ) requestCount++;
				}else{
					requestCount++;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
			// Flags are read only after each sleep, so a reply, stop or cancel is seen up to one
			// interval late; a reply is checked before a stop.
			if(isResponded()){
				return listeners[0];
			}
			if(isStopRequested()){
				return listeners[0];
			}
			if(isCancelled()){
				return null;
			}
		}
		
		if ( requestCount == 150 ){
			log("Background Task Timeout!");
		}
		return listeners[0];
	}	
	
	/**
	 * Sets released under tasksLock, the same lock that isReleased reads on the UI thread.
	 */
	protected void release(){
		if( loadingDialog != null && loadingDialog.isShowing() ){
			loadingDialog.dismiss();	
		}
		
		synchronized(tasksLock){
			this.released = true;	
		}
	}
	
	private boolean isReleased(){
		synchronized(tasksLock){
			return this.released;
		}
	}
	
	/**
	 * Unless a reply came first, a stop is reported by onPostExecute as the timeout status.
	 */
	public void requestStop(){
		synchronized(replyLock){
			this.stopRequested = true;	
		}
	}	
	
	public boolean isStopRequested(){
		synchronized(replyLock){
			return this.stopRequested;	
		}
	}
	
	public boolean isResponded(){
		synchronized(replyLock){
			return this.responded;	
		}
	}
	
	public void markResponded(){
		synchronized(replyLock){
			this.responded = true;
		}
	}
	
	/**
	 * Example: after addErrorMapping(5, 10004), status 5 maps to 10004, while status 7, absent
	 * from the table, stays 7; put and get both box the int, so the keys match.
	 */
	private int mapStatus(int status){
		if ( this.responseCodeMap != null ){
			Integer outStatus = (Integer)this.responseCodeMap.get(status);
			if ( outStatus != null ) status = outStatus.intValue();
		}
		return status;
	}	
		
	@Override
	protected void onPostExecute(OnServerReplyListener listener){
		if ( loadingDialog != null && loadingDialog.isShowing() && !keepDialogOpen  ){
			loadingDialog.dismiss();
		}			
		
		unregisterTask(this.taskId);
		
		// Nothing is delivered for a released task or for an interrupted poll, whose result is
		// null.
		if(!this.isReleased() && listener != null){
			if(this.responded){
				// onResponse kept the server's status; it is mapped once, here.
				this.message.response.status = this.mapStatus(this.message.response.status);
				// Success means a mapped status of 0, so a table entry can turn a server error
				// into success or the reverse.
				if(this.message.response.status == 0){
					listener.onServerReply(this, true, this.message, this.responseArg);
				}else{
					listener.onServerReply(this, false, this.message, this.responseArg);
				}
			}
			else {
				// Timeout
				this.message.response.status = this.mapStatus(10004);
				listener.onServerReply(this, false, this.message, this.responseArg);
			}					
		}
	}
	
	@Override
	protected void onCancelled(){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		unregisterTask(this.taskId);
		
		if(!this.isReleased()){
			if ( this.replyListener != null ){
				// cancelled
				this.message.response.status = this.mapStatus(10003);
				this.replyListener.onServerReply(this, false, this.message, this.responseArg);
			}
			this.clearReferences();	
		}
	}
	
	@Override
	protected void onCancelled(OnServerReplyListener listener){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		unregisterTask(this.taskId);
		
		if(!this.isReleased()){
			// cancelled
			this.message.response.status = this.mapStatus(10003);
			// A null result (cancelled while polling, or before the poll ran) falls back to the
			// task's own listener, so the cancellation is still delivered.
			if(listener == null){
				listener = this.replyListener;
			}
			if(listener != null){
				listener.onServerReply(this, false, this.message, this.responseArg);
			}
			this.clearReferences();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {		
		// Holding replyLock keeps a reply from being marked between the check and the cancel.
		// cancel(false) does not interrupt the sleep; the poll ends at its next check.
		synchronized(replyLock){
			if(!this.responded){
				cancel(false);
			}
		}
	}
	
	@Override
	public void onResponse(final int cmd, final int status, final long arg) {
		if ( this.isResponded() )
			log(String.format("onRecvResponse(cmd:%d, status:%d, arg:%d) completed\n", cmd, status, arg));
		else
			log(String.format("onRecvResponse(cmd:%d, status:%d, arg:%d) ongoing\n", cmd, status, arg));

		// Only the reply for the requested cmd ends the wait; a reply for another cmd is logged.
		if ( this.message.response.cmd == cmd ){		
			// Unregistering first drops a repeat reply for this id; markResponded comes last, so
			// the poll sees responded only once the response is filled in.
			unregisterTask(this.taskId);
			this.responseArg = arg;
			this.message.response.status = status;
						
			GTManager.getInstance().doRetrieveServerResponse(this.message.response,arg);			
			this.markResponded();
		}else{
			log("Not correct response req=" + this.message.response.cmd 
					+ " resp=" + cmd );
		}
	}

	@Override
	public void onProgress(final int cmd, final long arg) {
		if ( this.isResponded() )
			log(String.format("onRecvProgress(cmd:%d, arg:%d) completed\n", cmd, arg));
		else
			log(String.format("onRecvProgress(cmd:%d, arg:%d) ongoing\n", cmd, arg));
		
		// Progress for another cmd is ignored, and progress never touches the poll counters.
		if ( this.message.response.cmd == cmd && this.replyListener != null ){
			this.replyListener.onServerProgress(this, this.message, arg);			
		}
	}

	/**
	 * While isProgressing returns true, polls do not count against maxRequestCount.
	 */
	public interface RequestProgresser {
		boolean isProgressing();
	}

	/**
	 * Settings of one request: poll interval and budget, the loading dialog, and the table that
	 * translates reply statuses (statusMap, filled with addErrorMapping).
	 */
	public static class RequestTaskConfig {
		public long sleepTime = 200;
		public int maxRequestCount = 150;
		public boolean showLoading = true;
		public String loadingMessage;
		public boolean cancelable = true;
		public Map statusMap = new HashMap();
		public RequestProgresser progresser;
		public int requestType;

		public static RequestTaskConfig createDefault() {
			return new RequestTaskConfig();
		}

		public void setRequestType(int requestType) {
			this.requestType = requestType;
		}

		public void setProgressMessage(String message) {
			this.loadingMessage = message;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public void addErrorMapping(int status, int mappedStatus) {
			this.statusMap.put(status, mappedStatus);
		}
	}
}
