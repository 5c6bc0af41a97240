/*
 * Runs a movement state machine that update drives once per step with a speed delta. In state 1 it
 * decays a launched speed; in states 3, 4 and 6 it builds up a speed; in both cases it moves along
 * height or the y axis. States 2 and 5 last one update before becoming 3 and 6. Each moving step
 * rebuilds positions from the subclass getters, and subclasses decide collisions.
 */
package com.elmeRen.reserveirIST.engine.scene.entity;

public abstract class MovingEntity extends ActionDispatcher {
    public int xPosition;
    public int yPosition;
    public int height;
    protected byte state;
    private float vSpeed;
    protected byte moveMode = 1;

    public void startMoving(int speed) {
        this.vSpeed = speed;
        this.state = 1;
    }

    public void setVSpeed(float speed) {
        this.vSpeed = speed;
    }

    public float getVSpeed() {
        return this.vSpeed;
    }

    public void stop() {
        this.vSpeed = 0.0F;
        this.state = 0;
    }

    public void startBounce() {
        this.vSpeed = 0.0F;
        this.state = 6;
        this.moveMode = 1;
    }

    public byte getState() {
        return this.state;
    }

    public void update(float vSpeed, byte wallZPosition, byte wallXPosition, short wallHeight, boolean upFacingWallDirection) {
        switch(this.state) {
            case 1: {
                this.moveStep(vSpeed, wallZPosition, wallXPosition, upFacingWallDirection);
                break;
            }
            case 3:
            case 4:
            case 6: {
                this.applyMovement(vSpeed, wallZPosition, wallXPosition, wallHeight, upFacingWallDirection);
                break;
            }
            case 2: {
                this.state = 3;
                break;
            }
            case 5: {
                this.state = 6;
            }
        }
    }

    private void moveStep(float vSpeed, byte wallZPosition, byte wallXPosition, boolean upFacingWallDirection) {
        boolean collided = true;
        // The delta acts as deceleration: a speed of 5 with delta 2 moves 3, then 1, then drops
        // below zero, is clamped to 0 and ends the launch in state 2.
        this.vSpeed -= vSpeed;
        if(this.vSpeed < 0.0F) {
            this.vSpeed = 0.0F;
        } else {
            this.xPosition = this.getHeight2();
            this.yPosition = this.getWidth3();
            this.height = this.getBaseHeight();
            // Direction 0 adds the speed and 1 subtracts it, the reverse of applyMovement; other
            // values leave the rebuilt position unshifted. Compound assignment truncates the
            // float, so a speed of 2.7 raises 10 to 12.
            switch(wallZPosition) {
                case 0: {
                    if(upFacingWallDirection) {
                        this.height += this.vSpeed;
                    } else {
                        this.yPosition += this.vSpeed;
                    }
                    break;
                }
                case 1: {
                    if(upFacingWallDirection) {
                        this.height -= this.vSpeed;
                    } else {
                        this.yPosition -= this.vSpeed;
                    }
                }
            }
            collided = this.checkCollision(vSpeed, wallXPosition, true, this.vSpeed, upFacingWallDirection);
            if(collided) {
                // On collision the speed becomes the negated delta, not zero.
                this.vSpeed = -vSpeed;
            }
        }
        if(collided) {
            this.state = 2;
        }
    }

    private void applyMovement(float vSpeed, byte wallZPosition, byte wallXPosition, short wallHeight, boolean upFacingWallDirection) {
        // A vertical move is skipped while height is 0, which leaves the speed unchanged; height
        // here is the value from the previous moving step.
        if(upFacingWallDirection && this.height == 0) {
            return;
        }
        this.vSpeed += vSpeed;
        // The speed is capped at wallHeight. Below the cap, speeds under 1 in size only
        // accumulate, so a delta of 0.5 from zero moves nothing on the first update and moves 1 on
        // the second.
        if(this.vSpeed > (float)wallHeight) {
            this.vSpeed = (float)wallHeight;
        } else if(Math.abs(this.vSpeed) < 1.0F) {
            return;
        }
        this.xPosition = this.getHeight2();
        this.yPosition = this.getWidth3();
        this.height = this.getBaseHeight();
        switch(wallZPosition) {
            case 0: {
                if(upFacingWallDirection) {
                    this.height -= this.vSpeed;
                } else {
                    this.yPosition -= this.vSpeed;
                }
                break;
            }
            case 1: {
                if(upFacingWallDirection) {
                    this.height += this.vSpeed;
                } else {
                    this.yPosition += this.vSpeed;
                }
            }
        }
        boolean collided = this.checkCollision(vSpeed, wallXPosition, this.moveMode == 2, this.vSpeed, upFacingWallDirection);
        // A collision in state 3 or 4 leads to 5 and then 6. State 6 stays put while colliding and
        // returns to 3 once free, and a free move from state 3 advances to 4.
        if(collided) {
            this.vSpeed = 0.0F;
            if(this.state != 6) {
                this.state = 5;
                return;
            }
        } else if(this.state == 6) {
            this.state = 3;
            return;
        }
        if(this.state == 3) {
            this.state = 4;
        }
    }

    public abstract int getBaseHeight();

    public abstract boolean checkCollision(float step, byte direction, boolean strict, float speed, boolean vertical);
}
