/*
 * Immutable bundle of a score event name, an Android context and the reply handler;
 * ScoreEventManager unpacks it to send one score-event request, and nothing changes the fields
 * after the constructor.
 */
package com.spark.word.event;

import android.content.Context;

/**
 * 积分事件
 */
public class ScoreEvent {

    public enum ScoreEventName {
        /**
         * Each constant's name() is sent to the server as the eventName field, so renaming a
         * constant changes what the server receives.
         */
        sharePlan, firstLogin, finishPlan, winPk, finishPk, quitPk
    }

    private ScoreEventName eventName;
    private Context context;
    private ScoreEventHttpHandler handler;

    public ScoreEvent(ScoreEventName eventName, Context context, ScoreEventHttpHandler handler) {
        this.eventName = eventName;
        this.context = context;
        this.handler = handler;
    }

    public ScoreEventName getEventName() {
        return eventName;
    }

    public Context getContext() {
        return context;
    }

    public ScoreEventHttpHandler getHandler() {
        return handler;
    }
}
