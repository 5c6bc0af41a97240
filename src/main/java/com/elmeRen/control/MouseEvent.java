package com.elmeRen.control;

/**
 * Event information for mouse
 */
public class MouseEvent extends BaseEvent {
}
