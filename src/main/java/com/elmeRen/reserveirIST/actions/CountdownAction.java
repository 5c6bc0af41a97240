package com.elmeRen.reserveirIST.actions;

public class CountdownAction extends BaseAction {
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void run() {
        // A count of zero or less runs the base step at once; setCount(3) delays it by three run
        // calls.
        if (count > 0) {
            // wait out the remaining frames before running the base step
            count--;
            actor.tickObjects();
        } else {
            super.run();
        }
    }
}
