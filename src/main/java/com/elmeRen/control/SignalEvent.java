package com.elmeRen.control;

/**
 * Event without data
 */
public class SignalEvent {
}
