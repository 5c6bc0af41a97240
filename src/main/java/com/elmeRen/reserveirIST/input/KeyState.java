/*
 * Tracks key state as bit masks. press and release fold lookup masks into accumulated. update,
 * called once per frame, takes a sample and derives newly pressed bits against the previous
 * sample. It promotes a press to stable when the same press repeats within holdFrames updates. The
 * lookup source and hold length are static and shared by every instance, and setLookupSource must
 * be called before press or release. nextSample drains the six-slot ring buffer before it falls
 * back to accumulated.
 */
package com.elmeRen.reserveirIST.input;

public final class KeyState {
    private static IntLookup lookupSource;
    private static int holdFrames;
    public int accumulated;
    private int stableCount;
    private int readIndex;
    private int writeIndex;
    private int pressed;
    private int candidate;
    private int previous;
    private int stable;
    private int lastKey;
    private int[] buffer = new int[6];

    public void reset() {
        previous = 0;
        pressed = 0;
        stable = 0;
        candidate = 0;
        stableCount = 0;
        accumulated = 0;
        for (int i = 0; i < 6; i++) {
            buffer[i] = 0;
        }
        readIndex = 0;
        writeIndex = 0;
        lastKey = 0;
    }

    public boolean hasLastKey() {
        return lastKey != 0;
    }

    public void press(int key) {
        lastKey = key;
        // Math.abs makes a negative key code map to the same mask as its positive.
        accumulated = lookup(Math.abs(key)) | accumulated;
    }

    public void release(int key) {
        // Releasing any key other than the most recent press is ignored, so that key's bits stay
        // set in accumulated.
        if (lastKey != key) {
            return;
        }
        accumulated = accumulated & ~lookup(Math.abs(key));
        lastKey = 0;
    }

    private int nextSample() {
        if (writeIndex == readIndex) {
            return accumulated;
        }

        int value = buffer[readIndex];
        // Wraps modulo 6, so index 5 moves to 0.
        readIndex = (readIndex + 1) % 6;
        return value;
    }

    public void update() {
        int current = nextSample();
        // Bits set now but not in the previous sample. Previous 0b01 and current 0b11 give 0b10.
        pressed = current & ~previous;
        previous = current;
        stableCount++;

        // The same press repeated within holdFrames becomes stable; any other press starts a new candidate.
        if (pressed != 0) {
            // With holdFrames 10, pressing A sets it as candidate and resets the count. If A is
            // pressed again on the fourth update after that, the count is 4, which is below 10, so
            // A becomes stable.
            if (candidate == 0 || stableCount >= holdFrames || candidate != pressed) {
                stableCount = 0;
                stable = 0;
                candidate = pressed;
            } else {
                stable = pressed;
                candidate = 0;
            }
        } else if (stable != 0) {
            // stable lasts a single update, because the next update either sees no press or starts
            // a new candidate.
            stable = 0;
        }
    }

    public boolean wasDown(int key) {
        return (previous & key) != 0;
    }

    public boolean hasPressed() {
        return pressed != 0;
    }

    public boolean isHeld(int key) {
        return (stable & key) != 0;
    }

    public boolean isPressed(int key) {
        // A key of 0 asks whether nothing was newly pressed.
        return key == 0 && pressed == 0 || (pressed & key) != 0;
    }

    public static int lookup(int key) {
        return lookupSource.lookup(key);
    }

    public static void setLookupSource(IntLookup lookup) {
        lookupSource = lookup;
    }

    public static void setHoldFrames(int frames) {
        holdFrames = frames;
    }
}
