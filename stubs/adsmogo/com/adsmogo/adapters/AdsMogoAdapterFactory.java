/*
 * Stand-in for the AdsMogo ad SDK's adapter factory: the map of loaded adapter types.
 */
package com.adsmogo.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdsMogoAdapterFactory {

	private static final Map<Integer, Boolean> LOADED = new ConcurrentHashMap<Integer, Boolean>();

	public static Map<Integer, Boolean> getLoadedMap() {
		return LOADED;
	}
}
