(ns com.melralor.spark.streaming.wikiedits.core
  "The methods of WikipediaEditReceiver: it joins Wikimedia's IRC edit feed and stores each edit
  line into Spark as a WikipediaEditEvent."
  (:require [clojure.string :as str])
  (:import [com.melralor.spark.streaming.wikiedits WikipediaEditEvent WikipediaEditReceiver]
           [java.util UUID]
           [java.util.concurrent.atomic AtomicReference]
           [org.apache.spark.storage StorageLevel]
           [org.schwering.irc.lib IRCConnection IRCEventAdapter]))

(def ^:private channel "#en.wikipedia")

;; An edit line once IRClib has stripped its colour codes:
;; [[TITLE]] FLAGS DIFFURL * USER * (BYTEDIFF) SUMMARY
;; A log entry has no diff URL and no byte diff.
(def ^:private edit-line
  #"\[\[(.*?)\]\] (\S*) (\S*) \* (.*?) \* (?:\(([+-]?\d+)\))? ?(.*)")

(defn- parse-edit
  "The event for one channel line, or nil when the line is not an edit."
  [target line]
  (when-let [[_ title flags diff-url user byte-diff summary] (re-matches edit-line line)]
    (WikipediaEditEvent. (System/currentTimeMillis) target title diff-url user
                         (Integer/valueOf (if byte-diff (Integer/parseInt byte-diff) 0))
                         summary
                         (str/includes? flags "M")
                         (str/includes? flags "N")
                         (str/includes? flags "!")
                         (str/includes? flags "B")
                         (str/starts-with? title "Special:")
                         (boolean (re-find #"(?i)^[^:]*talk:" title)))))

(defn receiver-init
  ([] (receiver-init "wikipedia-edits"))
  ([calling-thread] (receiver-init calling-thread (StorageLevel/MEMORY_AND_DISK_2)))
  ([calling-thread storage-level]
   ;; Spark serializes the receiver before onStart, so state holds only serializable values.
   [[storage-level]
    {:calling-thread calling-thread
     :host (System/getProperty "wikiedits.irc.host" "irc.wikimedia.org")
     :port (Integer/parseInt (System/getProperty "wikiedits.irc.port" "6667"))
     :connection (AtomicReference.)}]))

(defn receiver-onStart [^WikipediaEditReceiver receiver]
  (let [{:keys [calling-thread host port connection]} (.state receiver)
        nick (str "wikiedits-" (subs (str (UUID/randomUUID)) 0 8))
        conn (IRCConnection. host (int-array [port]) nil nick nick nick)]
    (.setName conn calling-thread)
    (.setEncoding conn "UTF-8")
    (.addIRCEventListener conn (proxy [IRCEventAdapter] []
                                 (onRegistered []
                                   (.doJoin conn channel))
                                 (onPrivmsg [target user line]
                                   (when-let [event (parse-edit target line)]
                                     (.store receiver ^Object event)))))
    (.set ^AtomicReference connection conn)
    ;; IRClib reads the channel on the connection's own thread, so onStart returns at once.
    (.connect conn)))

(defn receiver-onStop [^WikipediaEditReceiver receiver]
  (when-let [^IRCConnection conn (.getAndSet ^AtomicReference (:connection (.state receiver)) nil)]
    (.doQuit conn)
    (.close conn)))
