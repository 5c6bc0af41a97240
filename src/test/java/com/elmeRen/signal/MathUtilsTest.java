/*
 * Checks MathUtils' 256-step angle every 15 degrees. angleIndex of a 1000-long vector must be
 * within one step of deg * 256 / 360, and sinScaled and cosScaled of 4096 must be within one unit
 * of 4096 times the cosine and sine of that step.
 */
package com.elmeRen.signal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilsTest {

    /** angleIndex, then sinScaled/cosScaled, give the step along (dx, dy), as DragHandler uses them. */
    @Test
    public void stepFollowsTheVectorInEveryDirection() {
        for (int deg = 0; deg < 360; deg += 15) {
            int dx = (int) Math.round(1000 * Math.cos(Math.toRadians(deg)));
            int dy = (int) Math.round(1000 * Math.sin(Math.toRadians(deg)));
            int angle = MathUtils.angleIndex(dx, dy);
            assertEquals("angle of " + deg, deg * 256 / 360.0, angle, 1.0);
            double exact = Math.toRadians(angle * 360 / 256.0);
            assertEquals("x step at " + deg, 4096 * Math.cos(exact), MathUtils.sinScaled(4096, angle), 1.0);
            assertEquals("y step at " + deg, 4096 * Math.sin(exact), MathUtils.cosScaled(4096, angle), 1.0);
        }
    }
}
