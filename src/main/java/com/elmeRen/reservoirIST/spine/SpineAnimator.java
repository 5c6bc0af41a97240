package com.elmeRen.reservoirIST.spine;

import com.F4f.F4f.NlzG1ByW;
import com.F4f.F4f.ciQ03;
import com.badlogic.gdx.Gdx;

public class SpineAnimator {
    private boolean finished = false;
    /**
     * finished is set by the Ym(entry) callback and cleared by QvAO(entry). The other callbacks
     * are ignored.
     */
    private com.F4f.F4f.TNAXqoh.Jr5KdHMg listener = new com.F4f.F4f.TNAXqoh.Jr5KdHMg() {
        @Override
        public void Ym(com.F4f.F4f.TNAXqoh.knb entry) {
            finished = true;
        }

        @Override
        public void h(com.F4f.F4f.TNAXqoh.knb entry) {
        }

        @Override
        public void Ym(com.F4f.F4f.TNAXqoh.knb entry, ciQ03 event) {

        }

        @Override
        public void qrN(com.F4f.F4f.TNAXqoh.knb entry) {
        }

        @Override
        public void QvAO(com.F4f.F4f.TNAXqoh.knb entry) {
            finished = false;
        }

        @Override
        public void sdc(com.F4f.F4f.TNAXqoh.knb entry) {

        }
    };
    /**
     * -1 means no track, and applyTrack then does nothing.
     */
    private int currentTrack = -1;
    private com.F4f.F4f.TNAXqoh state;
    private SpineView scanner;

    public SpineAnimator(SpineView scanner) {
        this.scanner = scanner;
        com.F4f.F4f.WAik5iHT7G stateData = new com.F4f.F4f.WAik5iHT7G(scanner.getSkeleton());
        state = new com.F4f.F4f.TNAXqoh(stateData);
        state.Ym(listener);
    }

    public boolean isFinished(boolean reset) {
        if (reset) {
            boolean result = finished;
        }
        return finished;
    }

    public void setTrack(int track) {
        currentTrack = track;
    }

    public void applyTrack() {
        if (currentTrack != -1) {
            // currentTrack indexes the skeleton's h() list, and the entry is cast to Jr5KdHMg.
            com.F4f.F4f.Jr5KdHMg atch = (com.F4f.F4f.Jr5KdHMg) scanner.getSkeleton().h().Ym(currentTrack);
            state.Ym(0, atch, false);
        }
    }

    public void update(SpineSkeleton scanner, float time, boolean repeat) {
        NlzG1ByW spS = scanner.getState();

        // Once finished, currentTrack is applied again on track 0 before the state update.
        if (finished) {
            setTrack(currentTrack);
            applyTrack();
        }
        state.Ym(spS);
        state.Ym(Gdx.qrN.QvAO());
    }

    public void dispose() {
        state = null;
        listener = null;
    }
}
