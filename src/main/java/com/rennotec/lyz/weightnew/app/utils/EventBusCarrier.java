/*
 * Holds a string event type and an untyped payload for EventBus posts; receivers cast the payload
 * according to the type.
 */
package com.rennotec.lyz.weightnew.app.utils;

public class EventBusCarrier {
    private String eventType;
    private Object object;

    public EventBusCarrier(String eventType, Object object) {
        this.eventType = eventType;
        this.object = object;
    }

    public String getEventType() {
        return eventType;
    }

    public Object getObject() {
        return object;
    }
}
