package com.welritor.android.rx.xrxbus;

/**
 * Marks a class as an event posted on the RxBus.
 */
public interface IEvent {
}
