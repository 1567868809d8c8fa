/*
 * A Runnable that, when run, sets the view bounds of the fragment's list view with the factor 1.4.
 */
package com.pritano.droid.mine;

class ParallaxBoundsRunnable implements Runnable {
    final MineTabFragment owner;

    ParallaxBoundsRunnable(MineTabFragment paramMineTabFragment) {
        this.owner = paramMineTabFragment;
    }

    public void run() {
        this.owner.listView.setViewsBounds(1.4D);
    }
}
