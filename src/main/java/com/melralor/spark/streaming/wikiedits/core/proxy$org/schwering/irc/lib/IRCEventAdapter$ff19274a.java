/*
 * Sends each IRCEventAdapter callback, plus toString, hashCode, equals and clone, to a function
 * looked up by the method's name in a persistent map, and falls back to the inherited method when
 * that name has no entry. The map lives in one volatile field and is read again on every call, so
 * replacing it changes behaviour for later events without a new object. __initClojureFnMappings
 * sets the map. __updateClojureFnMappings merges into it and needs the map already set.
 */
package com.melralor.spark.streaming.wikiedits.core.proxy$org.schwering.irc.lib;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import org.schwering.irc.lib.IRCEventAdapter;
import org.schwering.irc.lib.IRCModeParser;
import org.schwering.irc.lib.IRCUser;

/**
 * Clojure proxy: each method calls the fn mapped under its name, or the superclass method if none is mapped.
 */
public class IRCEventAdapter$ff19274a extends IRCEventAdapter
  implements IProxy
{
  /**
   * Volatile, so a map swapped in on one thread is seen by callbacks that later run on another
   * thread.
   */
  private volatile IPersistentMap fnMap;

  public void __initClojureFnMappings(IPersistentMap map)
  {
    this.fnMap = map;
  }

  public void __updateClojureFnMappings(IPersistentMap map)
  {
    // cons with a map adds each of its entries to the current map, and a key already present takes
    // the new fn. The result is a new persistent map that replaces the field, and the old map is
    // left unchanged.
    this.fnMap = ((IPersistentMap)this.fnMap.cons(map));
  }

  public IPersistentMap __getClojureFnMappings() {
    return this.fnMap;
  }

  public void onQuit(IRCUser user, String msg) {
    // A missing key gives null, which selects the superclass path. The fn always gets the proxy
    // itself as its first argument, ahead of the event's arguments.
    IFn fn = (IFn)RT.get(this.fnMap, "onQuit");
    if (fn != null)
      fn.invoke(this, user, msg);
    else
      super.onQuit(user, msg);
  }

  public void onNotice(String target, IRCUser user, String msg) {
    IFn fn = (IFn)RT.get(this.fnMap, "onNotice");
    if (fn != null)
      fn.invoke(this, target, user, msg);
    else
      super.onNotice(target, user, msg);
  }

  public String toString() {
    IFn fn = (IFn)RT.get(this.fnMap, "toString");
    // The fn's result is cast to String, so a fn returning any other type fails with
    // ClassCastException here.
    return fn != null ? (String)fn.invoke(this) : super.toString();
  }

  public void onInvite(String chan, IRCUser user, String passiveNick) {
    IFn fn = (IFn)RT.get(this.fnMap, "onInvite");
    if (fn != null)
      fn.invoke(this, chan, user, passiveNick);
    else
      super.onInvite(chan, user, passiveNick);
  }

  public void onNick(IRCUser user, String newNick) {
    IFn fn = (IFn)RT.get(this.fnMap, "onNick");
    if (fn != null)
      fn.invoke(this, user, newNick);
    else
      super.onNick(user, newNick);
  }

  public void onReply(int num, String value, String msg) {
    IFn fn = (IFn)RT.get(this.fnMap, "onReply");
    // The int is boxed because invoke takes Objects, so the mapped fn sees an Integer such as 1
    // for num 1.
    if (fn != null)
      fn.invoke(this, Integer.valueOf(num), value, msg);
    else
      super.onReply(num, value, msg);
  }

  public void onPrivmsg(String target, IRCUser user, String msg) {
    IFn fn = (IFn)RT.get(this.fnMap, "onPrivmsg");
    if (fn != null)
      fn.invoke(this, target, user, msg);
    else
      super.onPrivmsg(target, user, msg);
  }

  public void onTopic(String chan, IRCUser user, String topic) {
    IFn fn = (IFn)RT.get(this.fnMap, "onTopic");
    if (fn != null)
      fn.invoke(this, chan, user, topic);
    else
      super.onTopic(chan, user, topic);
  }

  public Object clone() throws CloneNotSupportedException {
    IFn fn = (IFn)RT.get(this.fnMap, "clone");
    // Whatever the fn returns is handed back as the clone, with no type check.
    return fn != null ? fn.invoke(this) : super.clone();
  }

  public void onKick(String chan, IRCUser user, String passiveNick, String msg) {
    IFn fn = (IFn)RT.get(this.fnMap, "onKick");
    if (fn != null)
      fn.invoke(this, chan, user, passiveNick, msg);
    else
      super.onKick(chan, user, passiveNick, msg);
  }

  public void onDisconnected() {
    IFn fn = (IFn)RT.get(this.fnMap, "onDisconnected");
    if (fn != null)
      fn.invoke(this);
    else
      super.onDisconnected();
  }

  public int hashCode() {
    IFn fn = (IFn)RT.get(this.fnMap, "hashCode");
    // Any Number works, since intValue narrows it; for example, a Long 42 becomes int 42.
    return fn != null ? ((Number)fn.invoke(this)).intValue() : super.hashCode();
  }

  public void onPing(String ping) {
    IFn fn = (IFn)RT.get(this.fnMap, "onPing");
    if (fn != null)
      fn.invoke(this, ping);
    else
      super.onPing(ping);
  }

  public void onError(int num, String msg) {
    // Both onError overloads share the key "onError", so one fn receives either (this, Integer,
    // msg) or (this, msg) and must handle both arities.
    IFn fn = (IFn)RT.get(this.fnMap, "onError");
    if (fn != null)
      fn.invoke(this, Integer.valueOf(num), msg);
    else
      super.onError(num, msg);
  }

  public void onMode(String chan, IRCUser user, IRCModeParser modeParser) {
    // Both onMode overloads share the key "onMode" and both pass four arguments, so one fn must
    // tell (chan, user, parser) from (user, nick, mode) by argument type.
    IFn fn = (IFn)RT.get(this.fnMap, "onMode");
    if (fn != null)
      fn.invoke(this, chan, user, modeParser);
    else
      super.onMode(chan, user, modeParser);
  }

  public void onPart(String chan, IRCUser user, String msg) {
    IFn fn = (IFn)RT.get(this.fnMap, "onPart");
    if (fn != null)
      fn.invoke(this, chan, user, msg);
    else
      super.onPart(chan, user, msg);
  }

  public void onError(String msg) {
    IFn fn = (IFn)RT.get(this.fnMap, "onError");
    if (fn != null)
      fn.invoke(this, msg);
    else
      super.onError(msg);
  }

  public void onRegistered() {
    IFn fn = (IFn)RT.get(this.fnMap, "onRegistered");
    if (fn != null)
      fn.invoke(this);
    else
      super.onRegistered();
  }

  public void onJoin(String chan, IRCUser user) {
    IFn fn = (IFn)RT.get(this.fnMap, "onJoin");
    if (fn != null)
      fn.invoke(this, chan, user);
    else
      super.onJoin(chan, user);
  }

  public void unknown(String prefix, String command, String middle, String trailing)
  {
    IFn fn = (IFn)RT.get(this.fnMap, "unknown");
    if (fn != null)
      fn.invoke(this, prefix, command, middle, trailing);
    else
      super.unknown(prefix, command, middle, trailing);
  }

  public void onMode(IRCUser user, String passiveNick, String mode) {
    IFn fn = (IFn)RT.get(this.fnMap, "onMode");
    if (fn != null)
      fn.invoke(this, user, passiveNick, mode);
    else
      super.onMode(user, passiveNick, mode);
  }

  public boolean equals(Object other) {
    IFn fn = (IFn)RT.get(this.fnMap, "equals");
    // The fn must return a Boolean, because its result is cast and unboxed.
    return fn != null ? ((Boolean)fn.invoke(this, other)).booleanValue() : super.equals(other);
  }
}
