/*
 * Click handler that stops the MemoryService it was built with by passing stopService an Intent
 * aimed at that class.
 */
package com.pritano.droid.service;

import android.content.Intent;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final MemoryService service;

    CloseClickListener(MemoryService memoryService) {
        this.service = memoryService;

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // An explicit component from the service's own context, so the stop targets this service.
        intent.setClass(service, MemoryService.class);
        service.stopService(intent);
    }
}
