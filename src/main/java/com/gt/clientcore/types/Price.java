/*
 * Gives read access to one product's quote held in native memory through the inherited handle. It
 * covers top-of-book ask and bid, new, high, low and last-trade prices, per-tier depth, and a
 * separate set of dynamic tiers. Apart from the product code, which is cached after its first
 * non-null read, every getter calls native code on each use, so consecutive calls may observe
 * different updates. Values are returned exactly as native code produces them, without the
 * trimPrecision step that Order and Position apply. Tier-indexed methods pass their index straight
 * through with no Java-side range check.
 */
package com.gt.clientcore.types;

import com.gt.util.NativeObject;

import java.util.Date;

public class Price extends NativeObject{
	
	/**
	 * Null until first read; a null native result is not cached and is fetched again on the next
	 * call.
	 */
	private String productCode = null;
	
	public String getProductCode(){
		if(productCode == null){
			productCode = getProductCode(handle);
		}
		return productCode;
	}
	
	public double getAskPrice(){
		return getAskPrice(handle);
	}
	
	public double getBidPrice(){
		return getBidPrice(handle);
	}
	
	public double getNewPrice(){
		return getNewPrice(handle);
	}
	
	public double getHighPrice(){
		return getHighPrice(handle);
	}
	
	public double getLowPrice(){
		return getLowPrice(handle);
	}
	
	public java.util.Date getPriceTime(){
		return getPriceTime(handle);
	}
	
	/**
	 * Returned as a raw byte; its meaning is defined by native code and not interpreted here.
	 */
	public byte getValid(){
		return getValid(handle);
	}
	
	/**
	 * The change-direction getters report ints straight from native code; this class applies no
	 * mapping to them.
	 */
	public int getAskChangeDirection(){
		return getAskChangeDirection(handle);
	}
	
	public int getBidChangeDirection(){
		return getBidChangeDirection(handle);
	}
	
	public int getNewPriceChangeDirection(){
		return getNewPriceChangeDirection(handle);
	}
	
	public int getHighestPriceChangeDirection(){
		return getHighestPriceChangeDirection(handle);
	}
	
	public int getLowestPriceChangeDirection(){
		return getLowestPriceChangeDirection(handle);
	}
	
	/**
	 * Last-trade price and volume are separate native reads, so a price and volume pair read back
	 * to back can straddle an update.
	 */
	public double getLastPrice(){
		return getLastPrice(handle);
	}
	
	public float getLastPriceVolume(){
		return getLastPriceVolume(handle);
	}
	
	public int getLastPriceChangeDirection(){
		return getLastPriceChangeDirection(handle);
	}
	
	/**
	 * Fixed-tier accessors: the tier index is forwarded unchecked, so handling an out-of-range
	 * tier is left entirely to native code.
	 */
	public double getAskTierPrice(int tier){
		return getAskTierPrice(handle,tier);
	}
	
	public double getBidTierPrice(int tier){
		return getBidTierPrice(handle,tier);
	}
	
	public float getAskTierVolume(int tier){
		return getAskTierVolume(handle,tier);
	}
	
	public float getBidTierVolume(int tier){
		return getBidTierVolume(handle,tier);
	}
	
	public int getAskTierChangeDirection(int tier){
		return getAskTierChangeDirection(handle,tier);
	}
	
	public int getBidTierChangeDirection(int tier){
		return getBidTierChangeDirection(handle,tier);
	}
	
	/**
	 * Counts of the dynamic ask and bid tiers, read live; a count taken before looping over tiers
	 * can differ from the native state by the time the per-tier calls run.
	 */
	public int numOfDynAskTiers(){
		return numOfDynAskTiers(handle);
	}
	
	public int numOfDynBidTiers(){
		return numOfDynBidTiers(handle);
	}
	
	/**
	 * Takes both a tier and a level, and forwards both to native code unchanged.
	 */
	public float getDynAskTierMaxVolume(int tier, int level){
		return getDynAskTierMaxVolume(handle,tier,level);
	}
	
	public float getDynBidTierMaxVolume(int tier, int level){
		return getDynBidTierMaxVolume(handle,tier,level);
	}
	
	/**
	 * Per-tier flags read from native state; resetDynAskTiers and resetDynBidTiers below are the
	 * calls here that act on a whole side of the dynamic tiers.
	 */
	public boolean isDynAskTierNewlyAdded(int tier){
		return isDynAskTierNewlyAdded(handle,tier);
	}
	
	public boolean isDynBidTierNewlyAdded(int tier){
		return isDynBidTierNewlyAdded(handle,tier);
	}
	
	public double GetDynAskTierPrice(int tier){
		return GetDynAskTierPrice(handle,tier);
	}
	
	public double GetDynBidTierPrice(int tier){
		return GetDynBidTierPrice(handle,tier);
	}
	
	public float GetDynAskTierVolume(int tier){
		return GetDynAskTierVolume(handle,tier);
	}
	
	public float GetDynBidTierVolume(int tier){
		return GetDynBidTierVolume(handle,tier);
	}
	
	/**
	 * Indexed by an orderTier argument rather than the tier argument of the neighbouring methods;
	 * the value is passed as given.
	 */
	public float GetAskTierOrderVolume(int orderTier){
		return GetAskTierOrderVolume(handle,orderTier);
	}
	
	public float GetBidTierOrderVolume(int orderTier){
		return GetBidTierOrderVolume(handle,orderTier);
	}
	
	public int GetDynAskTierChangeDirection(int tier){
		return GetDynAskTierChangeDirection(handle,tier);
	}
	
	public int GetDynBidTierChangeDirection(int tier){
		return GetDynBidTierChangeDirection(handle,tier);
	}
	
	/**
	 * Forwarded directly to native code; no Java state is cleared, since this class caches nothing
	 * about tiers.
	 */
	public void resetDynAskTiers(){
		resetDynAskTiers(handle);
	}
	
	public void resetDynBidTiers(){
		resetDynBidTiers(handle);
	}
	
	/**
	 * The natives mix instance and static forms, but both receive the handle explicitly as their
	 * first argument.
	 */
	native private String getProductCode(long handle);
	
	native private double getAskPrice(long handle);
	
	native private double getBidPrice(long handle);
	
	native private double getNewPrice(long handle);
	
	native private double getHighPrice(long handle);
	
	native private double getLowPrice(long handle);
	
	native private double getSpread(long handle);
	
	native private java.util.Date getPriceTime(long handle);
	
	native private byte getValid(long handle);
	
	native private int getAskChangeDirection(long handle);
	
	native private int getBidChangeDirection(long handle);
	
	native private int getNewPriceChangeDirection(long handle);
	
	native private int getHighestPriceChangeDirection(long handle);
	
	native private int getLowestPriceChangeDirection(long handle);
	
	native private static double getLastPrice(long handle);
	
	native private static float getLastPriceVolume(long handle);
	
	native private static int getLastPriceChangeDirection(long handle);

	native private static double getAskTierPrice(long handle, int tier);
	
	native private static double getBidTierPrice(long handle, int tier);

	native private static float getAskTierVolume(long handle, int tier);
	
	native private static float getBidTierVolume(long handle, int tier);
	
	native private static int getAskTierChangeDirection(long handle, int tier);
	
	native private static int getBidTierChangeDirection(long handle, int tier);
	
	native private static int numOfDynAskTiers(long handle);
	
	native private static int numOfDynBidTiers(long handle);
	
	native private static float getDynAskTierMaxVolume(long handle, int tier, int level);
	
	native private static float getDynBidTierMaxVolume(long handle, int tier, int level);
	
	native private static boolean isDynAskTierNewlyAdded(long handle, int tier);
	
	native private static boolean isDynBidTierNewlyAdded(long handle, int tier);
	
	native private static double GetDynAskTierPrice(long handle, int tier);
	
	native private static double GetDynBidTierPrice(long handle, int tier);
	
	native private static float GetDynAskTierVolume(long handle, int tier);
	
	native private static float GetDynBidTierVolume(long handle, int tier);
	
	native private static float GetAskTierOrderVolume(long handle, int orderTier);
	
	native private static float GetBidTierOrderVolume(long handle, int orderTier);
	
	native private static int GetDynAskTierChangeDirection(long handle, int tier);
	
	native private static int GetDynBidTierChangeDirection(long handle,  int tier);
	
	native private static void resetDynAskTiers(long handle);
	
	native private static void resetDynBidTiers(long handle);
}
