/*
 * A Spark Streaming receiver that hands its whole behaviour to Clojure functions in the namespace
 * com.melralor.spark.streaming.wikiedits.core. Each function is looked up through a Var.
 * Construction calls receiver-init, passes the storage level it returns to the superclass
 * constructor, and keeps the rest as the receiver's state. Each overridden method reads its Var on
 * every call. If the Var is bound to a function, that function is invoked with this plus the
 * method's arguments; if it is not, the superclass method runs. The store, stop and restart
 * overloads first try a Var specific to their signature, then a generic Var, and only then the
 * superclass.
 */
package com.melralor.spark.streaming.wikiedits;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

import java.nio.ByteBuffer;
import java.util.Iterator;

import org.apache.spark.storage.StorageLevel;
import org.apache.spark.streaming.receiver.ReceiverSupervisor;

import scala.Option;
import scala.collection.mutable.ArrayBuffer;

/**
 * Holds no mutable Java fields. All per-instance data lives in state, and every hook receives the
 * instance as its first argument so it can reach that state.
 */
public class WikipediaEditReceiver extends AbstractWikipediaEditReceiver {

	/**
	 * internPrivate only creates or finds the Var in the namespace and loads no code. Each Var
	 * stays unbound until the loaded namespace defines a function of that name, so until then the
	 * matching method uses the superclass path.
	 */
	private static final Var initVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-init");
	private static final Var stopVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-stop");
	private static final Var isStoppedVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-isStopped");
	private static final Var onStartVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-onStart");
	private static final Var streamIdVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-streamId");
	private static final Var supervisorVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-supervisor");
	private static final Var toStringVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-toString");
	private static final Var reportErrorVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-reportError");
	private static final Var isStartedVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-isStarted");
	private static final Var preferredLocationVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-preferredLocation");
	private static final Var attachSupervisorVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-attachSupervisor");
	private static final Var restartVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-restart");
	private static final Var cloneVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-clone");
	private static final Var storageLevelVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-storageLevel");
	private static final Var hashCodeVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-hashCode");
	private static final Var onStopVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-onStop");
	private static final Var equalsVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-equals");
	private static final Var storeVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-store");
	private static final Var setReceiverIdVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-setReceiverId");
	/**
	 * Signature-specific Vars carry the Java parameter types as a suffix. The unsuffixed Var of
	 * the same family, such as receiver-stop, catches every overload that has no specific function
	 * defined.
	 */
	private static final Var stopStringThrowableVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-stop-String-Throwable");
	private static final Var stopStringVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-stop-String");
	private static final Var restartStringThrowableVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-restart-String-Throwable");
	private static final Var restartStringVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-restart-String");
	private static final Var restartStringThrowableIntVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-restart-String-Throwable-int");
	private static final Var storeObjectVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core", "receiver-store-Object");
	private static final Var storeIteratorObjectVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-store-Iterator-Object");
	private static final Var storeByteBufferObjectVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-store-ByteBuffer-Object");
	private static final Var storeIteratorVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-store-Iterator");
	private static final Var storeArrayBufferVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-store-ArrayBuffer");
	private static final Var storeArrayBufferObjectVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-store-ArrayBuffer-Object");
	private static final Var storeByteBufferVar = Var.internPrivate(
			"com.melralor.spark.streaming.wikiedits.core",
			"receiver-store-ByteBuffer");

	static {
		// Runs after the static Var fields above are initialised, because static initialisers
		// execute in textual order. The namespace's definitions therefore bind Vars that already
		// exist, and hooks are in place before any constructor runs.
		try {
			Util.loadWithClass("/com/melralor/spark/streaming/wikiedits/core",
					WikipediaEditReceiver.class);
		} catch (Exception e) {
			// Any exception from loading the namespace propagates unchanged and fails class
			// initialisation.
			throw rethrow(e);
		}
	}

	/**
	 * Unlike the other hooks, receiver-init has no superclass fallback, so leaving it undefined
	 * makes every constructor throw. Its result must match the layout that the private constructor
	 * unpacks.
	 */
	private static Object initWith() {
		Var var = initVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			throw new UnsupportedOperationException(
					"com.melralor.spark.streaming.wikiedits.core/receiver-init not defined");
		else
			return hook.invoke();
	}

	/**
	 * The argument is passed only to receiver-init. Whatever it influences must come back inside
	 * the init result.
	 */
	private static Object initWith(String callingThread) {
		Var var = initVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			throw new UnsupportedOperationException(
					"com.melralor.spark.streaming.wikiedits.core/receiver-init not defined");
		else
			return hook.invoke(callingThread);
	}

	private static Object initWith(String callingThread,
			StorageLevel storageLevel) {
		Var var = initVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			throw new UnsupportedOperationException(
					"com.melralor.spark.streaming.wikiedits.core/receiver-init not defined");
		else
			return hook.invoke(callingThread, storageLevel);
	}

	/**
	 * The init call sits in a static helper because Java requires this(...) or super(...) to be
	 * the first statement, so no instance code can run before the superclass gets its storage
	 * level.
	 */
	public WikipediaEditReceiver() {
		this(initWith());
	}

	public WikipediaEditReceiver(String callingThread) {
		this(initWith(callingThread));
	}

	public WikipediaEditReceiver(String callingThread,
			StorageLevel storageLevel) {
		this(initWith(callingThread, storageLevel));
	}

	// The init result is [[superclass constructor args] state].
	private WikipediaEditReceiver(Object initResult) {
		// For example, an init result of [[level] s] gives super the StorageLevel level and sets
		// state to s. A shorter vector makes RT.nth throw, and a first element that is not a
		// StorageLevel fails the cast.
		super((StorageLevel) RT.nth(RT.nth(initResult, 0), 0));
		this.state = RT.nth(initResult, 1);
	}

	/**
	 * Assigned once in the constructor and never reassigned. Per-receiver data that must change
	 * over time has to be a mutable holder returned by receiver-init.
	 */
	public final Object state;

	/**
	 * The lookup order is receiver-store-Object, then receiver-store, then super.store. Because
	 * the generic receiver-store also receives every other store overload, it must tell its
	 * arguments apart by count or type.
	 */
	public void store(Object obj) {
		Var var = storeObjectVar;
		// The Var is read afresh on each call, so redefining the function at runtime changes
		// behaviour from the next call on. A Var bound to nil counts as undefined, and a
		// non-function value fails the IFn cast.
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(obj);
			else
				hook.invoke(this, obj);
		} else
			hook.invoke(this, obj);
	}

	public Option preferredLocation() {
		Var var = preferredLocationVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.preferredLocation();
		else
			return (Option) hook.invoke(this);
	}

	public String toString() {
		Var var = toStringVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.toString();
		else
			return (String) hook.invoke(this);
	}

	/**
	 * The hook must return a Boolean. Returning nil throws NullPointerException on unboxing, and
	 * other truthy Clojure values such as numbers throw ClassCastException.
	 */
	public boolean isStarted() {
		Var var = isStartedVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.isStarted();
		else
			return ((Boolean) hook.invoke(this)).booleanValue();
	}

	/**
	 * This Var is shared with the scala.collection.Iterator overload below, so the function can
	 * receive either iterator type in the same argument position.
	 */
	public void store(Iterator iter, Object metadata) {
		Var var = storeIteratorObjectVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(iter, metadata);
			else
				hook.invoke(this, iter, metadata);
		} else
			hook.invoke(this, iter, metadata);
	}

	public ReceiverSupervisor supervisor() {
		Var var = supervisorVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.supervisor();
		else
			return (ReceiverSupervisor) hook.invoke(this);
	}

	public void store(ByteBuffer bytes, Object metadata) {
		Var var = storeByteBufferObjectVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(bytes, metadata);
			else
				hook.invoke(this, bytes, metadata);
		} else
			hook.invoke(this, bytes, metadata);
	}

	/**
	 * If receiver-restart-String-Throwable is absent, the generic receiver-restart is called. That
	 * function is invoked with two, three or four arguments depending on which restart overload
	 * fell back to it.
	 */
	public void restart(String message, Throwable error) {
		Var var = restartStringThrowableVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = restartVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.restart(message, error);
			else
				hook.invoke(this, message, error);
		} else
			hook.invoke(this, message, error);
	}

	/**
	 * Follows the same order as restart. The generic receiver-stop receives either (this, message)
	 * or (this, message, error).
	 */
	public void stop(String message, Throwable error) {
		Var var = stopStringThrowableVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = stopVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.stop(message, error);
			else
				hook.invoke(this, message, error);
		} else
			hook.invoke(this, message, error);
	}

	public void store(Iterator iter) {
		Var var = storeIteratorVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(iter);
			else
				hook.invoke(this, iter);
		} else
			hook.invoke(this, iter);
	}

	/**
	 * Has the same three-step fallback as the other store overloads. The generic hook receives
	 * (this, arr) here, which has the same arity as store(Object), store(Iterator) and
	 * store(ByteBuffer), so only the argument's type can tell them apart.
	 */
	public void store(ArrayBuffer arr) {
		Var var = storeArrayBufferVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(arr);
			else
				hook.invoke(this, arr);
		} else
			hook.invoke(this, arr);
	}

	public void store(ArrayBuffer arr, Object metadata) {
		Var var = storeArrayBufferObjectVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(arr, metadata);
			else
				hook.invoke(this, arr, metadata);
		} else
			hook.invoke(this, arr, metadata);
	}

	/**
	 * This hook has no generic fallback. It is either its own function or the superclass method.
	 */
	public void attachSupervisor(ReceiverSupervisor sup) {
		Var var = attachSupervisorVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			super.attachSupervisor(sup);
		else
			hook.invoke(this, sup);
	}

	public void onStart() {
		Var var = onStartVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			super.onStart();
		else
			hook.invoke(this);
	}

	/**
	 * The int is boxed to an Integer before reaching the hook.
	 */
	public void setReceiverId(int id) {
		Var var = setReceiverIdVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			super.setReceiverId(id);
		else
			hook.invoke(this, id);
	}

	public void restart(String message) {
		Var var = restartStringVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = restartVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.restart(message);
			else
				hook.invoke(this, message);
		} else
			hook.invoke(this, message);
	}

	/**
	 * Checked exceptions such as CloneNotSupportedException from super.clone, and anything the
	 * hook throws, are caught and rethrown unchanged. This lets the method omit a throws clause.
	 */
	public Object clone() {
		try {
			Var var = cloneVar;
			IFn hook = (var.isBound() ? (IFn) var.get() : null);
			if (hook == null)
				return super.clone();
			else
				return hook.invoke(this);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public StorageLevel storageLevel() {
		Var var = storageLevelVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.storageLevel();
		else
			return (StorageLevel) hook.invoke(this);
	}

	public void store(ByteBuffer bytes) {
		Var var = storeByteBufferVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(bytes);
			else
				hook.invoke(this, bytes);
		} else
			hook.invoke(this, bytes);
	}

	/**
	 * Any Number is accepted and narrowed with intValue. For example, a Long of 4294967297 (2^32 +
	 * 1) yields the hash 1.
	 */
	public int hashCode() {
		Var var = hashCodeVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.hashCode();
		else
			return ((Number) hook.invoke(this)).intValue();
	}

	/**
	 * Shares receiver-store-Iterator-Object with the java.util.Iterator overload, so the hook must
	 * handle both iterator kinds.
	 */
	public void store(scala.collection.Iterator iter, Object metadata) {
		Var var = storeIteratorObjectVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(iter, metadata);
			else
				hook.invoke(this, iter, metadata);
		} else
			hook.invoke(this, iter, metadata);
	}

	/**
	 * Handles the hook's Number result the same way as hashCode, truncating it to an int.
	 */
	public int streamId() {
		Var var = streamIdVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.streamId();
		else
			return ((Number) hook.invoke(this)).intValue();
	}

	public void onStop() {
		Var var = onStopVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			super.onStop();
		else
			hook.invoke(this);
	}

	/**
	 * Shares receiver-store-Iterator with the java.util.Iterator overload, and falls back to
	 * receiver-store just as that one does.
	 */
	public void store(scala.collection.Iterator iter) {
		Var var = storeIteratorVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = storeVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.store(iter);
			else
				hook.invoke(this, iter);
		} else
			hook.invoke(this, iter);
	}

	public void stop(String message) {
		Var var = stopStringVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = stopVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.stop(message);
			else
				hook.invoke(this, message);
		} else
			hook.invoke(this, message);
	}

	/**
	 * The hook has the same Boolean-only return rule as isStarted.
	 */
	public boolean isStopped() {
		Var var = isStoppedVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.isStopped();
		else
			return ((Boolean) hook.invoke(this)).booleanValue();
	}

	/**
	 * No generic fallback applies here. Without receiver-reportError the superclass method runs.
	 */
	public void reportError(String message, Throwable error) {
		Var var = reportErrorVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			super.reportError(message, error);
		else
			hook.invoke(this, message, error);
	}

	/**
	 * The delay arrives at the hook as a boxed Integer. If this specific Var is absent, the
	 * generic receiver-restart is called with four arguments.
	 */
	public void restart(String message, Throwable error, int millisecond) {
		Var var = restartStringThrowableIntVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null) {
			Var fallback = restartVar;
			hook = (fallback.isBound() ? (IFn) fallback.get() : null);
			if (hook == null)
				super.restart(message, error, millisecond);
			else
				hook.invoke(this, message, error, millisecond);
		} else
			hook.invoke(this, message, error, millisecond);
	}

	/**
	 * The hook must return a Boolean, as in isStarted. If a hook is defined here, hashCode should
	 * stay consistent with it.
	 */
	public boolean equals(Object obj) {
		Var var = equalsVar;
		IFn hook = (var.isBound() ? (IFn) var.get() : null);
		if (hook == null)
			return super.equals(obj);
		else
			return ((Boolean) hook.invoke(this, obj)).booleanValue();
	}

	// Throws any Throwable unchecked; never returns normally.
	private static <T extends Throwable> RuntimeException rethrow(Throwable x)
			throws T {
		// Because of erasure, the cast to T is unchecked at runtime, and the compiler infers T as
		// unchecked. A checked exception therefore escapes without a throws clause, and the
		// declared RuntimeException return type lets callers write throw rethrow(e) to end a
		// branch.
		throw (T) x;
	}
}
