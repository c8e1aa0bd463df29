package com.google.firebase.events;

/**
 * Interface under which the component runtime exposes its event bus for subscribing.
 */
public interface Subscriber {
}
