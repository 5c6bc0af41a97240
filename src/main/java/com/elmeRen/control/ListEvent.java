package com.elmeRen.control;

/**
 * Event information for lists
 */
public class ListEvent extends BaseEvent {
}
