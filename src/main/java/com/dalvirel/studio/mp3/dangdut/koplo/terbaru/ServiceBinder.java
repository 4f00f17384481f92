package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.Service;
import android.os.Binder;

/**
 * In-process binder that hands a bound client the service itself.
 */
final class ServiceBinder extends Binder {

    private final Service service;

    ServiceBinder(Service service) {
        this.service = service;
    }

    Service getService() {
        return service;
    }
}
