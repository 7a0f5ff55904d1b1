(ns com.melralor.spark.streaming.wikiedits.edit-event
  "The methods of WikipediaEditEvent. Its state is an AtomicReference holding a map of the 13
  fields: the setters swap the map, and Java serialization can write both."
  (:require [clojure.string :as str])
  (:import [com.melralor.spark.streaming.wikiedits WikipediaEditEvent]
           [java.util Objects]
           [java.util.concurrent.atomic AtomicReference]))

(def ^:private fields
  [:timestamp :channel :title :diffUrl :user :byteDiff :summary
   :minor :new :unPatrolled :botEdit :special :talk])

(defn- holder ^AtomicReference [^WikipediaEditEvent event]
  (.state event))

(defn- values [event]
  (.get (holder event)))

(defn WikipediaEditEvent-init
  ([] (apply WikipediaEditEvent-init (repeat (count fields) nil)))
  ([timestamp channel title diffUrl user byteDiff summary minor isNew unPatrolled botEdit special talk]
   [[] (AtomicReference. (zipmap fields [timestamp channel title diffUrl user byteDiff summary
                                         minor isNew unPatrolled botEdit special talk]))]))

;; WikipediaEditEvent-getTimestamp, WikipediaEditEvent-setTimestamp, and so on for every field.
(doseq [field fields
        :let [method (str (str/upper-case (subs (name field) 0 1)) (subs (name field) 1))]]
  (intern *ns* (symbol (str "WikipediaEditEvent-get" method))
          (fn [event] (get (values event) field)))
  (intern *ns* (symbol (str "WikipediaEditEvent-set" method))
          (fn [event value] (.updateAndGet (holder event) #(assoc % field value)))))

(defn WikipediaEditEvent-equals [event other]
  (and (instance? WikipediaEditEvent other)
       (= (values event) (values other))))

(defn WikipediaEditEvent-hashCode [event]
  (hash (values event)))

(defn WikipediaEditEvent-toString [event]
  (let [m (values event)]
    (str "WikipediaEditEvent{"
         (str/join ", " (map #(str (name %) "=" (Objects/toString (get m %))) fields))
         "}")))

(defn WikipediaEditEvent-clone [event]
  (let [copy (WikipediaEditEvent.)]
    (.set (holder copy) (values event))
    copy))
