/*
 * Fans the server push events of GTManager out to every registered subscriber, through one shared
 * instance that attachListener wires in. The list is ordered by subscription. Each subscribe puts
 * the subscriber at the tail and marks it delivering, and an exclusive one first turns the old
 * tail off. Unsubscribing turns the new tail back on and replays what it queued. Each event goes
 * to all subscribers, and each decides by its own flags whether to act now, queue or drop it. List
 * changes and deliveries all run under lock.
 */
package com.gt.clientcore;

import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.util.DebugLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GTServerPushDispatcher {
	
	Object lock = new Object();
	List subscribers;
	public GTServerPushDispatcher(){
		this.subscribers = new LinkedList();
		this.subscribers.clear();
	}
	private static GTServerPushDispatcher instance = new GTServerPushDispatcher();
	
	/**
	 * Each callback walks the list under lock, so subscriber callbacks run while the lock is held,
	 * and other threads cannot change the list during a delivery.
	 */
	private OnServerPushMsgListener pushListener = new OnServerPushMsgListener() {		

		@Override
		public void onUserInfoUpdate() {
			synchronized(lock){
				for(Iterator sit = subscribers.iterator(); sit.hasNext();)
				{
					GTServerPushSubscriber subscriber = (GTServerPushSubscriber)sit.next();
					subscriber.onUserInfoUpdate();
				}
			}
		}
		
		@Override
		public void onProductUpdate(String productKey) {
			synchronized(lock){
				for(Iterator sit = subscribers.iterator(); sit.hasNext();)
				{
					GTServerPushSubscriber subscriber = (GTServerPushSubscriber)sit.next();
					subscriber.onProductUpdate(productKey);
				}
			}
		}
		
		@Override
		public void onPriceUpdate(String productKey) {
			// Only price updates absorb an IllegalStateException from a subscriber, and the
			// others still get the update; the other events let it propagate.
			synchronized(lock){
				for(Iterator sit = subscribers.iterator(); sit.hasNext();)
				{
					GTServerPushSubscriber subscriber = (GTServerPushSubscriber)sit.next();
					try{
						subscriber.onPriceUpdate(productKey);
					}catch(IllegalStateException e){
						e.printStackTrace();
					}
				}
			}
		}
		
		@Override
		public void onPositionUpdate() {
			synchronized(lock){
				for(Iterator sit = subscribers.iterator(); sit.hasNext();)
				{
					GTServerPushSubscriber subscriber = (GTServerPushSubscriber)sit.next();
					subscriber.onPositionUpdate();
				}
			}
		}
		
		@Override
		public void onOrderUpdate() {
			synchronized(lock){
				for(Iterator sit = subscribers.iterator(); sit.hasNext();)
				{
					GTServerPushSubscriber subscriber = (GTServerPushSubscriber)sit.next();
					subscriber.onOrderUpdate();
				}
			}
		}
		
		@Override
		public void onBulletinUpdate() {
			synchronized(lock){
				for(Iterator sit = subscribers.iterator(); sit.hasNext();)
				{
					GTServerPushSubscriber subscriber = (GTServerPushSubscriber)sit.next();
					subscriber.onBulletinUpdate();
				}
			}
		}
	};
	
	public static GTServerPushDispatcher getInstance(){
		return instance;
	}
	
	public void attachListener(){
		GTManager.getInstance().addOnServerPushMsgListener(this.pushListener);
	}		
	
	public void clearSubscribers(){
		synchronized(lock){
			this.subscribers.clear();
		}
	}
	
	public void subscribe(GTServerPushSubscriber subscriber){
		synchronized(lock){
			// Worked: subscribing A and then B, both exclusive, leaves A not delivering, B
			// delivering and the list as [A, B]; a non-exclusive subscriber leaves the old tail
			// delivering.
			if(subscriber.isExclusive()){
				GTServerPushSubscriber deliveringSubscriber = null;
				
				int tail = this.subscribers.size();

				if(tail == 0){
					deliveringSubscriber = null;
				}else{
					deliveringSubscriber = (GTServerPushSubscriber)this.subscribers.get(tail-1);
				}
				
				if(deliveringSubscriber != null){
					deliveringSubscriber.setDelivering(false);
				}
			}
			
			// Removing first moves an already listed subscriber to the tail instead of listing it
			// twice.
			this.subscribers.remove(subscriber);
			subscriber.setDelivering(true);
			this.subscribers.add(subscriber);
			if(subscriber.getListener() != null){
				this.log("subscribe: %s numOfSubscriber[%d]\n", subscriber.getListener().toString(),this.subscribers.size());			
			}else{
				this.log("subscribe: no listener numOfSubscriber[%d]\n", this.subscribers.size());
			}
		}
	}
	
	public void unsubscribe(GTServerPushSubscriber subscriber){
		synchronized(lock){
			this.subscribers.remove(subscriber);
			GTServerPushSubscriber deliveringSubscriber = null;
			int tail = this.subscribers.size();
			if(tail == 0){
				deliveringSubscriber = null;
			}else{
				deliveringSubscriber = (GTServerPushSubscriber)this.subscribers.get(tail-1);
			}
			
			// Example: from [A, B], unsubscribing B turns A back on and replays A's queued events;
			// unsubscribing a subscriber that is not listed still re-enables and flushes the tail.
			if(deliveringSubscriber != null){
				deliveringSubscriber.setDelivering(true);
				deliveringSubscriber.flushPending();
			}
			if(subscriber.getListener() != null){
				this.log("unsubscribe: " + subscriber.getListener().toString());
			}else{
				this.log("unsubscribe: no listener");
			}
		}
	}
	
	public void log(String format, Object... args){
    	DebugLog.log("PushSubscriber",format, args);    	
    }
	

}
