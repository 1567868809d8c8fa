/*
 * Self-rescheduling Runnable: each run refreshes the service's memory text, reposts itself on the
 * service handler after refreshInterval, then reapplies the float view's layout.
 */
package com.pritano.droid.service;

class MemoryUpdateTask implements Runnable {
    final MemoryService service;

    MemoryUpdateTask(MemoryService memoryService) {

        this.service = memoryService;
    }

    @Override
    public void run() {
        service.updateMemoryText();
        service.handler.postDelayed(this, service.refreshInterval);
        service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
    }
}
