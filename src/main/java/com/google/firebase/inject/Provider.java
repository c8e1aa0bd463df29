/*
 * Lookup contract returned by containers; ComponentProvider implements it with create-once
 * caching.
 */
package com.google.firebase.inject;

/**
 * Hands out an instance of T on request; may create it on the first call.
 */
public interface Provider<T> {
    T get();
}
