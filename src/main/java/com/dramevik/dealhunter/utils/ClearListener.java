/*
 * Callback a PickableEntry fires when its clear button empties it.
 */
package com.dramevik.dealhunter.utils;

public interface ClearListener {
	public void onClear();
}
