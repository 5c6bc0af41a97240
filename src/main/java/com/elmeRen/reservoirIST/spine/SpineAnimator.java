/*
 * Drives a Spine AnimationState built from a SpineView's skeleton data and applies it to a
 * SpineSkeleton's Skeleton. setTrack picks an animation index, and applyTrack starts it once on
 * track 0. After that, each update restarts the animation if the complete callback has fired,
 * applies the state and advances it by the frame's delta time. The listener's complete and start
 * callbacks share the finished flag with update and isFinished.
 */
package com.elmeRen.reservoirIST.spine;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Event;
import com.badlogic.gdx.Gdx;

public class SpineAnimator {
    private boolean finished = false;
    /**
     * finished is set by the complete(entry) callback and cleared by start(entry). The other callbacks
     * are ignored.
     */
    private com.esotericsoftware.spine.AnimationState.AnimationStateListener listener = new com.esotericsoftware.spine.AnimationState.AnimationStateListener() {
        @Override
        public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
            finished = true;
        }

        @Override
        public void interrupt(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
        }

        @Override
        public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, Event event) {

        }

        @Override
        public void end(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
        }

        @Override
        public void start(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
            finished = false;
        }

        @Override
        public void dispose(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {

        }
    };
    private int currentTrack = -1;
    private com.esotericsoftware.spine.AnimationState state;
    private SpineView scanner;

    public SpineAnimator(SpineView scanner) {
        this.scanner = scanner;
        // The SpineView's skeleton data is read here at once, and it stays null until that view's
        // load has run.
        com.esotericsoftware.spine.AnimationStateData stateData = new com.esotericsoftware.spine.AnimationStateData(scanner.getSkeleton());
        state = new com.esotericsoftware.spine.AnimationState(stateData);
        state.addListener(listener);
    }

    /**
     * Returns the flag set by the complete callback; only a later start callback clears it.
     */
    public boolean isFinished(boolean reset) {
        return finished;
    }

    public void setTrack(int track) {
        currentTrack = track;
    }

    public void applyTrack() {
        // With the initial -1 nothing is set, so setTrack must run first for any animation to
        // play.
        if (currentTrack != -1) {
            // currentTrack indexes the skeleton's animation list, and the entry is cast to Animation.
            com.esotericsoftware.spine.Animation atch = scanner.getSkeleton().getAnimations().get(currentTrack);
            state.setAnimation(0, atch, false);
        }
    }

    public void update(SpineSkeleton scanner, float time, boolean repeat) {
        Skeleton spS = scanner.getState();

        if (finished) {
            // Setting the same index again and calling applyTrack restarts that animation from its
            // start, so a finished animation loops.
            setTrack(currentTrack);
            applyTrack();
        }
        // The state is applied to the pose before it is advanced, and the advance uses
        // Gdx.graphics.getDeltaTime() rather than the time argument.
        state.apply(spS);
        state.update(Gdx.graphics.getDeltaTime());
    }

    public void dispose() {
        // After dispose, state is null, so update and applyTrack must not be called.
        state = null;
        listener = null;
    }
}
