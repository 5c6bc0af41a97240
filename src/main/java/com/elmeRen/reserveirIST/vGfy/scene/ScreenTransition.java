/*
 * Plays a screen transition, chosen by mode2, over the normal WorldMap drawing. setParams stores
 * the mode, the per-frame step and the frame limit. addTileObjects resets the frame counter and
 * sets the starting offset or movement. updateVisibleObjects runs once per frame, moves offset by
 * step and returns true while the transition should continue. draw renders the scene, then draws
 * bars or a full-view fill sized by offset.
 */
package com.elmeRen.reserveirIST.vGfy.scene;

import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.tilemap.TileMap;

public class ScreenTransition
extends WorldMap {
    private byte mode2;
    private short step;
    private short duration;
    private int frameCount;
    private int offset;

    public ScreenTransition(SceneContext context, SaveStateManager manager) {
        super(context, manager);
    }

    /**
     * duration1 becomes the per-frame step and duration2 the frame limit.
     */
    public void setParams(byte nMode1, short duration1, short duration2) {
        this.mode2 = nMode1;
        this.step = duration1;
        this.duration = duration2;
    }

    public void addTileObjects() {
        this.frameCount = 0;
        switch (this.mode2) {
            case 1: {
                // Modes 1 and 2 use WorldMap movement and end when it stops.
                this.setMoveParams(1, this.step, this.duration, (byte)1);
                break;
            }
            case 2: {
                this.setMoveParams(1, this.step, this.duration, (byte)1);
                break;
            }
            case 3: {
                this.offset = 0;
                break;
            }
            case 4: {
                if (this.offset > 0) break;
                // A positive offset left from an earlier transition is kept, so the bars shrink
                // from where they stand; otherwise they start at half the view, e.g. 160 for a
                // height of 320.
                this.offset = TileMap.getViewHeight() >> 1;
                break;
            }
            case 5: {
                if (this.offset > 0) break;
                this.offset = 0;
                break;
            }
            case 6: {
                // Mode 6 counts down from 255.
                this.offset = 255;
            }
        }
    }

    public boolean updateVisibleObjects() {
        if (!this.isDisposed()) {
            int maxY;
            this.detachAll();
            this.rebuildDrawList();
            ++this.frameCount;
            // Mode 0 ends at once, and unknown modes never end.
            switch (this.mode2) {
                case 0: {
                    return false;
                }
                case 1: {
                    if (this.isStopped()) return false;
                    return true;
                }
                case 2: {
                    return !this.isStopped();
                }
                case 3: {
                    // Bars grow by step until they reach half the view or frame limit is hit, e.g.
                    // height 320 and step 20 end on frame 8 with offset 160; any overshoot is
                    // clamped.
                    maxY = TileMap.getViewHeight() >> 1;
                    this.offset += this.step;
                    if (this.frameCount < this.duration && this.offset < maxY) return true;
                    if (this.offset > maxY) this.offset = maxY;
                    return false;
                }
                case 4: {
                    this.offset -= this.step;
                    if (this.frameCount < this.duration && this.offset > 0) return true;
                    if (this.offset < 0) this.offset = 0;
                    return false;
                }
                case 5: {
                    this.offset += this.step;
                    // Modes 5 and 6 keep offset within 0..255, clamping on the last frame.
                    if (this.frameCount < this.duration && this.offset < 255) return true;
                    if (this.offset > 255) this.offset = 255;
                    return false;
                }
                case 6: {
                    this.offset -= this.step;
                    if (this.frameCount < this.duration && this.offset > 0) return true;
                    if (this.offset < 0) this.offset = 0;
                    return false;
                }
                default: {
                    return true;
                }
            }
        }
        // A disposed map reports true.
        return true;
    }

    @Override
    public void draw(Renderer g) {
        switch (this.mode2) {
            case 0: {
                g.setColor(-1);
                super.draw(g);
                return;
            }
            case 1: {
                super.draw(g);
                return;
            }
            case 2: {
                super.draw(g);
                return;
            }
            case 3: {
                super.draw(g);
                g.setClip(-16777216);
                int wH = TileMap.getViewWidth();
                int h = TileMap.getViewHeight();
                // bars growing from the top and bottom edges
                g.fillRect(0, 0, wH, this.offset);
                // Both bars use offset as their height, so at half the view they meet and cover
                // it.
                g.fillRect(0, h - this.offset, wH, this.offset);
                return;
            }
            case 4: {
                super.draw(g);
                g.setClip(-16777216);
                int wH = TileMap.getViewWidth();
                int h = TileMap.getViewHeight();
                // Same bars as mode 3, drawn while offset shrinks.
                g.fillRect(0, 0, wH, this.offset);
                g.fillRect(0, h - this.offset, wH, this.offset);
                return;
            }
            case 5: 
            case 6: {
                super.draw(g);
                int wH = TileMap.getViewWidth();
                int h = TileMap.getViewHeight();
                // offset, kept within 0..255 by updateVisibleObjects, goes to strokeRect before
                // the whole view is filled.
                g.strokeRect(this.offset, 0, 0, 0);
                g.fillRect(0, 0, wH, h);
                return;
            }
        }
        // Any other mode draws the plain scene.
        super.draw(g);
    }
}
