;; Prints, batch by batch, the Wikipedia edits that WikipediaEditReceiver stores into a local
;; Spark streaming context, until stopped. See the README for how to run it.
(import '[com.melralor.spark.streaming.wikiedits WikipediaEditReceiver]
        '[org.apache.spark SparkConf]
        '[org.apache.spark.api.java.function VoidFunction2]
        '[org.apache.spark.streaming Durations]
        '[org.apache.spark.streaming.api.java JavaStreamingContext])

(let [conf (-> (SparkConf.) (.setMaster "local[2]") (.setAppName "print-edits")
               (.set "spark.driver.host" "localhost"))
      context (JavaStreamingContext. conf (Durations/seconds 2))]
  (.setLogLevel (.sparkContext context) "WARN")
  (.foreachRDD (.receiverStream context (WikipediaEditReceiver.))
               (reify VoidFunction2
                 (call [_ rdd time]
                   (println "Batch" (str time))
                   (doseq [event (.collect rdd)]
                     (println (str event))))))
  (.start context)
  (.awaitTermination context))
