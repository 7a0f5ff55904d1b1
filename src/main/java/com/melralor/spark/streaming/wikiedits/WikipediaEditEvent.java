/*
 * Exposes a Java class in which each public constructor and method delegates to a function held in
 * a Clojure var of the edit-event namespace, so the event's data and behaviour are defined on the
 * Clojure side. The static fields intern one var per operation, then the static block loads that
 * namespace so its definitions can bind them. Constructors call the init function and keep the
 * second element of its result as the single state field, which later calls reach by receiving
 * this. When a var is unbound, equals, toString, hashCode and clone fall back to Object, while
 * constructors, getters and setters throw UnsupportedOperationException.
 */
package com.melralor.spark.streaming.wikiedits;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

import java.io.Serializable;

/**
 * Java serialization writes only the instance field state, since the vars are static, so
 * serializing an instance fails unless the object held in state is itself serializable.
 */
public class WikipediaEditEvent implements Serializable {
    /**
     * Each var is found or created in the edit-event namespace under the name WikipediaEditEvent-
     * plus the operation name. Interning happens in field order before the static block runs, so
     * the vars exist even before the namespace has defined them.
     */
    private static final Var initVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-init");
    private static final Var setByteDiffVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setByteDiff");
    private static final Var getTalkVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getTalk");
    private static final Var getSpecialVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getSpecial");
    private static final Var setTimestampVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setTimestamp");
    private static final Var setSpecialVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setSpecial");
    private static final Var setTalkVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setTalk");
    private static final Var setNewVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setNew");
    private static final Var getNewVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getNew");
    private static final Var setUnPatrolledVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setUnPatrolled");
    private static final Var getTimestampVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getTimestamp");
    private static final Var toStringVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-toString");
    private static final Var getMinorVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getMinor");
    private static final Var setDiffUrlVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setDiffUrl");
    private static final Var getUserVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getUser");
    private static final Var setMinorVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setMinor");
    private static final Var getSummaryVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getSummary");
    private static final Var getBotEditVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getBotEdit");
    private static final Var setUserVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setUser");
    private static final Var cloneVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-clone");
    private static final Var getByteDiffVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getByteDiff");
    private static final Var hashCodeVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-hashCode");
    private static final Var setBotEditVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setBotEdit");
    private static final Var setSummaryVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setSummary");
    private static final Var getChannelVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getChannel");
    private static final Var getDiffUrlVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getDiffUrl");
    private static final Var equalsVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-equals");
    private static final Var setChannelVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setChannel");
    private static final Var getTitleVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getTitle");
    private static final Var setTitleVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-setTitle");
    private static final Var getUnPatrolledVar = Var.internPrivate("com.melralor.spark.streaming.wikiedits.edit-event", "WikipediaEditEvent-getUnPatrolled");
    static {
	// Loading the namespace is what binds the interned vars to functions; if it defines only some
	// of them, the remaining methods take their unbound branch at call time.
	try {
	    Util.loadWithClass("/com/melralor/spark/streaming/wikiedits/edit_event", WikipediaEditEvent.class);
	} catch (Exception e) {
	    // Any load failure, checked or not, escapes the static block, so class initialization
	    // fails and the class cannot be used.
	    throw rethrow(e);
	}
    }

    /* [timestamp channel title diffUrl user byteDiff summary minor new unPatrolled botEdit special talk] */
    public final Object state;

    /**
     * Passes all thirteen arguments, in the same order as the field list above state, to the init
     * function. The function must return an indexable value with at least two elements: element 0
     * is fetched and discarded and element 1 becomes state. For example, a result of [[] {:title
     * "A"}] leaves state as that map.
     */
    public WikipediaEditEvent(Long timestamp, String channel, String title, String diffUrl, String user, Integer byteDiff, String summary, Boolean minor, Boolean isNew, Boolean unPatrolled, Boolean botEdit, Boolean special, Boolean talk) {
	Var f_var = initVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    Object ret = f.invoke(timestamp, channel, title, diffUrl, user, byteDiff, summary, minor, isNew, unPatrolled, botEdit, special, talk);
	    // The value is read only by position; a result with fewer than two elements makes one of
	    // these two nth calls throw, so construction fails.
	    RT.nth(ret, 0);
	    // state is final and assigned only here, so later setters cannot replace it; any change
	    // they make has to happen inside the object state refers to.
	    state = RT.nth(ret, 1);
	} else {
	    throw new UnsupportedOperationException("com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-init not defined");
	}
    }

    /**
     * Calls the same init function with no arguments, so that function has to accept both zero and
     * thirteen arguments for both constructors to work.
     */
    public WikipediaEditEvent() {
	Var f_var = initVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    Object ret = f.invoke();
	    RT.nth(ret, 0);
	    state = RT.nth(ret, 1);
	} else {
	    throw new UnsupportedOperationException("com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-init not defined");
	}
    }

    /**
     * The var is read on each call rather than cached, so rebinding the function changes equality
     * for existing instances on the next call.
     */
    public boolean equals(Object o) {
	IFn f = null;
	if (equalsVar != null && equalsVar.isBound()) {
	    f = (IFn)equalsVar.get();
	}
	if(f != null) {
	    // The result is cast to Boolean and unboxed, so the function must return true or false; a
	    // nil result would throw NullPointerException here.
	    return (Boolean)f.invoke(this, o);
	} else {
	    // Without a bound function, equality is reference identity, consistent with the Object
	    // fallback in hashCode.
	    return super.equals(o);
	}
    }

    public String toString() {
	IFn f = null;
	if (toStringVar != null && toStringVar.isBound()) {
	    f = (IFn)toStringVar.get();
	}
	if(f != null) {
	    // A function returning something other than a String or nil makes the cast throw
	    // ClassCastException.
	    return (String)f.invoke(this);
	} else {
	    return super.toString();
	}
    }

    /**
     * equals and hashCode are bound independently; when both are bound, the two functions together
     * must keep equal objects producing equal hash codes.
     */
    public int hashCode() {
	IFn f = null;
	if (hashCodeVar != null && hashCodeVar.isBound()) {
	    f = (IFn)hashCodeVar.get();
	}
	if(f != null) {
	    // Any Number is accepted and truncated by intValue; for example a Long of 4294967301 (2^32
	    // + 5) yields 5.
	    return ((Number)f.invoke(this)).intValue();
	} else {
	    return super.hashCode();
	}
    }

    /**
     * The copy is whatever the clone function returns, with no cast to this class, so callers get
     * the same Object type either way.
     */
    public Object clone() {
	try {
	    IFn f = null;
	    if (cloneVar != null && cloneVar.isBound()) {
		f = (IFn)cloneVar.get();
	    }
	    if(f != null) {
		return f.invoke(this);
	    } else {
		// Object.clone declares CloneNotSupportedException and this class declares only
		// Serializable, so the fallback path is expected to end in that exception.
		return super.clone();
	    }
	} catch (Throwable e) {
	    // Catching Throwable lets checked exceptions from either branch leave the method although
	    // it declares none.
	    throw rethrow(e);
	}
    }

    /**
     * Getters take no state argument; the function receives this and must reach state through it.
     */
    public Long getTimestamp() {
	Var f_var = getTimestampVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    // The cast requires a Long or nil; a function returning another numeric type, such as an
	    // Integer, throws ClassCastException here.
	    return (Long)f.invoke(this);
	} else {
	    // Unlike the Object methods, accessors have no fallback, so an unbound var surfaces as
	    // this exception naming the missing function.
	    throw new UnsupportedOperationException("getTimestamp (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getTimestamp not defined?)");
	}
    }

    /**
     * The function's return value is ignored, so a setter's only effect is whatever the function
     * does to the object reached through this.
     */
    public void setTimestamp(Long timestamp) {
	Var f_var = setTimestampVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, timestamp);
	} else {
	    throw new UnsupportedOperationException("setTimestamp (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setTimestamp not defined?)");
	}
    }

    public String getChannel() {
	Var f_var = getChannelVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (String)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getChannel (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getChannel not defined?)");
	}
    }

    public void setChannel(String channel) {
	Var f_var = setChannelVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, channel);
	} else {
	    throw new UnsupportedOperationException("setChannel (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setChannel not defined?)");
	}
    }

    public String getTitle() {
	Var f_var = getTitleVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (String)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getTitle (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getTitle not defined?)");
	}
    }

    public void setTitle(String title) {
	Var f_var = setTitleVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, title);
	} else {
	    throw new UnsupportedOperationException("setTitle (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setTitle not defined?)");
	}
    }

    public String getDiffUrl() {
	Var f_var = getDiffUrlVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (String)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getDiffUrl (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getDiffUrl not defined?)");
	}
    }

    public void setDiffUrl(String diffUrl) {
	Var f_var = setDiffUrlVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, diffUrl);
	} else {
	    throw new UnsupportedOperationException("setDiffUrl (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setDiffUrl not defined?)");
	}
    }

    public String getUser() {
	Var f_var = getUserVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (String)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getUser (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getUser not defined?)");
	}
    }

    public void setUser(String user) {
	Var f_var = setUserVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, user);
	} else {
	    throw new UnsupportedOperationException("setUser (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setUser not defined?)");
	}
    }

    /**
     * Callers must handle a null result, since the return type is the boxed Integer rather than
     * int.
     */
    public Integer getByteDiff() {
	Var f_var = getByteDiffVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    // The cast requires an Integer; a Clojure function that returns a Long for a number that
	    // was stored throws ClassCastException here.
	    return (Integer)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getByteDiff (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getByteDiff not defined?)");
	}
    }

    public void setByteDiff(Integer byteDiff) {
	Var f_var = setByteDiffVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, byteDiff);
	} else {
	    throw new UnsupportedOperationException("setByteDiff (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setByteDiff not defined?)");
	}
    }

    public String getSummary() {
	Var f_var = getSummaryVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (String)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getSummary (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getSummary not defined?)");
	}
    }

    public void setSummary(String summary) {
	Var f_var = setSummaryVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, summary);
	} else {
	    throw new UnsupportedOperationException("setSummary (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setSummary not defined?)");
	}
    }

    public Boolean getMinor() {
	Var f_var = getMinorVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (Boolean)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getMinor (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getMinor not defined?)");
	}
    }

    public void setMinor(Boolean minor) {
	Var f_var = setMinorVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, minor);
	} else {
	    throw new UnsupportedOperationException("setMinor (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setMinor not defined?)");
	}
    }

    /**
     * Reads the same flag that the constructor receives as its isNew argument, ninth in the
     * argument list.
     */
    public Boolean getNew() {
	Var f_var = getNewVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (Boolean)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getNew (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getNew not defined?)");
	}
    }

    /**
     * Passes isNew straight through; like every setter here, it accepts null.
     */
    public void setNew(Boolean isNew) {
	Var f_var = setNewVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, isNew);
	} else {
	    throw new UnsupportedOperationException("setNew (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setNew not defined?)");
	}
    }

    public Boolean getUnPatrolled() {
	Var f_var = getUnPatrolledVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (Boolean)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getUnPatrolled (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getUnPatrolled not defined?)");
	}
    }

    public void setUnPatrolled(Boolean unPatrolled) {
	Var f_var = setUnPatrolledVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, unPatrolled);
	} else {
	    throw new UnsupportedOperationException("setUnPatrolled (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setUnPatrolled not defined?)");
	}
    }

    public Boolean getBotEdit() {
	Var f_var = getBotEditVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (Boolean)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getBotEdit (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getBotEdit not defined?)");
	}
    }

    public void setBotEdit(Boolean botEdit) {
	Var f_var = setBotEditVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, botEdit);
	} else {
	    throw new UnsupportedOperationException("setBotEdit (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setBotEdit not defined?)");
	}
    }

    public Boolean getSpecial() {
	Var f_var = getSpecialVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (Boolean)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getSpecial (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getSpecial not defined?)");
	}
    }

    public void setSpecial(Boolean special) {
	Var f_var = setSpecialVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, special);
	} else {
	    throw new UnsupportedOperationException("setSpecial (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setSpecial not defined?)");
	}
    }

    public Boolean getTalk() {
	Var f_var = getTalkVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    return (Boolean)f.invoke(this);
	} else {
	    throw new UnsupportedOperationException("getTalk (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-getTalk not defined?)");
	}
    }

    /**
     * This is the last accessor, and it follows the same pattern: look up the var, invoke it with
     * this and the value, or throw when it is unbound.
     */
    public void setTalk(Boolean talk) {
	Var f_var = setTalkVar;
	IFn f = f_var != null && f_var.isBound() ? (IFn)f_var.get() : null;
	if(f != null) {
	    f.invoke(this, talk);
	} else {
	    throw new UnsupportedOperationException("setTalk (com.melralor.spark.streaming.wikiedits.edit-event/WikipediaEditEvent-setTalk not defined?)");
	}
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
	// The type parameter is inferred as RuntimeException at call sites, so callers need no throws
	// clause; the declared return type lets them write throw rethrow(e), so the compiler treats
	// that branch as ending there.
	throw (T) ex;
    }
}
