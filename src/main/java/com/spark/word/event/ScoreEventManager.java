/*
 * Sends a ScoreEvent by passing its enum name, handler and context to
 * SparkClient.tryFireScoreEvent.
 */
package com.spark.word.event;

import com.spark.word.http.SparkClient;

public class ScoreEventManager {

    public static void fireScoreEvent(ScoreEvent event) {
        SparkClient.tryFireScoreEvent(event.getEventName().name(), event.getHandler(), event.getContext());
    }
}
