/*
 * Stand-in for the AdsMogo ad SDK's ration: one ad network's share, with its key (JSON).
 */
package com.adsmogo.model.obj;

public class Ration {
	public String key;
}
