package com.melralor.spark.streaming.wikiedits;

import org.apache.spark.storage.StorageLevel;
import org.apache.spark.streaming.receiver.Receiver;

/**
 * The superclass that WikipediaEditReceiver delegates to when a core hook is unbound. Receiver's
 * onStart and onStop are abstract, so the fallbacks here do nothing.
 */
public abstract class AbstractWikipediaEditReceiver extends Receiver<Object> {

	public AbstractWikipediaEditReceiver(StorageLevel storageLevel) {
		super(storageLevel);
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
