/*
 * Wraps a push listener and decides, per event, whether to pass it on now, queue it or drop it.
 * Each event becomes a type code from 0 to 5 plus an optional product key. A queueable subscriber
 * that is not delivering stores it in pendingArgs; otherwise dispatch forwards it unless suspended
 * or blocked by the controller. The dispatcher sets delivering and calls flushPending when the
 * subscriber becomes the tail again, which replays the queue and empties it.
 */
package com.gt.clientcore;

import com.gt.clientcore.GTManager.OnServerPushMsgListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GTServerPushSubscriber implements OnServerPushMsgListener {
	
	/**
	 * functional switch to allow suspending the delivery behaviors
	 */
	private boolean suspended;
	/**
	 * Read by the dispatcher: when true, subscribing turns delivery off for the previous tail. The
	 * constructors without this argument set it to true.
	 */
	private boolean exclusive;
	private boolean queueable;
	/**
	 * Matters only to queueable subscribers; a non-queueable one dispatches at once, whatever this
	 * flag says.
	 */
	private boolean delivering;
	private ServerPushController controller;
	private OnServerPushMsgListener listener;
	
	/*0 price update
	1 user info update
	2 product update
	3 position update
	4 order update
	5 bulletin*/
	private Map pendingArgs;

	public GTServerPushSubscriber(
			boolean queueable,
			boolean exclusive,
			OnServerPushMsgListener listener,
			ServerPushController controller)
	{
		this.pendingArgs = new HashMap();			
		this.pendingArgs.clear();
		this.suspended = false;
		this.delivering = false;
		this.queueable = queueable;
		this.exclusive = exclusive;
		this.listener = listener;
		this.controller = controller;
	}
	
	public GTServerPushSubscriber(
			boolean queueable,
			boolean exclusive,
			OnServerPushMsgListener listener)
	{
		this(queueable, exclusive, listener, null);
	}
	
	public GTServerPushSubscriber(
			boolean queueable,
			OnServerPushMsgListener listener,
			ServerPushController controller)
	{
		this(queueable, true, listener, controller);
	}
	
	public GTServerPushSubscriber(
			boolean queueable,			
			OnServerPushMsgListener listener)
	{
		this(queueable, true, listener, null);
	}
	
	public void setController(ServerPushController controller){
		this.controller = controller;
	}
	
	public void setSuspended(boolean yes){
		this.suspended = yes;
	}
	
	public void setDelivering(boolean yes){
		this.delivering = yes;
	}
	
	public boolean isExclusive(){
		return this.exclusive;
	}
	
	public void setListener(OnServerPushMsgListener listener){
		this.listener = listener;
	}
	
	public OnServerPushMsgListener getListener(){
		return this.listener;
	}
	
	public void register(){
		GTServerPushDispatcher.getInstance().subscribe(this);
	}
	
	public void unregister(){
		GTServerPushDispatcher.getInstance().unsubscribe(this);
	}
	
	public void flushPending(){		
		// The replay order across types follows the map's iteration, not arrival order. The map is
		// cleared even when dispatch suppresses the events, so events flushed while suspended or
		// blocked are lost.
		if(this.delivering && this.pendingArgs.size() > 0 ){
			Iterator rit = this.pendingArgs.entrySet().iterator();
			while(rit.hasNext()){
				Map.Entry entry = (Map.Entry)rit.next();
				Integer key = (Integer)entry.getKey();
				List values = (List)entry.getValue();
				if(values.size() > 0 ){
					Iterator vit = values.iterator();
					while(vit.hasNext()){
						Object arg = vit.next();
						this.dispatch(key.intValue(), arg);
					}
				}else{
					this.dispatch(key.intValue(), null);
				}
			}
			this.pendingArgs.clear();
		}
	}
		
	private void dispatch(int type, Object arg){
		if( !this.suspended && (this.controller == null || !this.controller.isPushBlocked())){
			switch(type){
			case 0:
				if ( listener != null )	listener.onPriceUpdate((String)arg);
				break;
			case 1:
				if ( listener != null ) listener.onUserInfoUpdate();
				break;
			case 2:
				if ( listener != null ) listener.onProductUpdate((String)arg);
				break;
			case 3:
				if ( listener != null ) listener.onPositionUpdate();
				break;
			case 4:
				if ( listener != null ) listener.onOrderUpdate();
				break;
			case 5:
				if ( listener != null ) listener.onBulletinUpdate();
				break;
			}
		}
	}
	
	private void route(int type, Object arg){
		if(this.queueable && !this.delivering){
			// Worked: price updates A, B, A while queued give the list [A, B], so a flush makes
			// two calls. Argument-less events collapse: the first stores an empty list, the second
			// adds one null, and later ones find null already present. The flush dispatches once
			// in either case.
			List pendingVector = (List)this.pendingArgs.get(type);
			if(pendingVector != null){
				if(!pendingVector.contains(arg)){
					pendingVector.add(arg);
				}
			}else{
				List values = new LinkedList();
				values.clear();
				if(arg != null){
					values.add(arg);
				}
				this.pendingArgs.put(type, values);
			}
		}else{
			this.dispatch(type, arg);
		}
	}	

	@Override
	public void onPriceUpdate(String productID) {
		this.route(0, productID);
	}

	@Override
	public void onUserInfoUpdate() {
		this.route(1, null);
	}

	@Override
	public void onPositionUpdate() {
		this.route(3, null);
	}

	@Override
	public void onOrderUpdate() {
		this.route(4, null);
	}

	@Override
	public void onProductUpdate(String productID) {
		this.route(2, productID);
	}

	@Override
	public void onBulletinUpdate() {
		this.route(5, null);
	}

	/**
	 * Decides per push whether the subscriber drops it; a blocked push is not queued.
	 */
	public interface ServerPushController {
		boolean isPushBlocked();
	}
}
