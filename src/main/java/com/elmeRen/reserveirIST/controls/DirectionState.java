/*
 * Tracks a direction and an angle, with -1 meaning not yet set, and remembers the direction held
 * before the latest change.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.BaseEvent;

public class DirectionState extends BaseEvent {
    private double angle = -1.0D;
    private byte direction = -1;
    private byte preDirection = -1;

    /**
     * True only while neither setter has stored a value other than -1.
     */
    public boolean isUnset() {
        return this.angle == -1.0D && this.direction == -1;
    }

    public byte getDirection() {
        return this.direction;
    }

    public byte getPreDirection() {
        return this.preDirection;
    }

    public double getAngle() {
        return this.angle;
    }

    /**
     * When the value is unchanged, preDirection is left alone and this returns false.
     */
    public boolean setDirection(byte direction) {
        if (this.direction != direction) {
            this.preDirection = this.direction;
            this.direction = direction;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always returns true and never touches preDirection.
     */
    public boolean setAngle(double angle) {
        this.angle = angle;
        return true;
    }
}
