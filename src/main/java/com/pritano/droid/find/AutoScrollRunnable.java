/*
 * Each run sends an empty message with code 0 to the fragment's handler, and sends nothing while
 * that handler is null.
 */
package com.pritano.droid.find;

class AutoScrollRunnable implements Runnable {  
    final FindFragment fragment;  
  
    AutoScrollRunnable(FindFragment fragment) {
        this.fragment = fragment;
    }
  
    @Override  
    public void run() {
        if(fragment.handler != null){  
            fragment.handler.sendEmptyMessage(0);  
        }  
    }     
}
