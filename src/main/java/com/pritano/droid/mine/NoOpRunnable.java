/*
 * A Runnable that keeps a MineTabFragment reference; its run does nothing.
 */
package com.pritano.droid.mine;

class NoOpRunnable implements Runnable {
    final MineTabFragment owner;

    NoOpRunnable(MineTabFragment paramMineTabFragment) {
        this.owner = paramMineTabFragment;
    }

    public void run() {}
}
