/*
 * Narrows the generic stop event to HttpVirtRunner so bus handlers can pick out HTTP stops by
 * type; the runner is passed straight to the parent.
 */
package com.welvitro.servicev.event.http;

import com.welvitro.servicev.core.model.http.impl.HttpVirtRunner;
import com.welvitro.servicev.event.SvpOnVirtStopMessage;

/**
 * Posted after an HTTP virt has been stopped.
 */
public class SvpOnHttpVirtStopMessage extends SvpOnVirtStopMessage<HttpVirtRunner> {

    public SvpOnHttpVirtStopMessage(HttpVirtRunner virtRunner) {
        super(virtRunner);
    }
}
