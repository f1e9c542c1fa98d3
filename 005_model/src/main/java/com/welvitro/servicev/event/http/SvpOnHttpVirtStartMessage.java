/*
 * Narrows the generic start event to HttpVirtRunner so bus handlers can pick out HTTP starts by
 * type; the runner is passed straight to the parent.
 */
package com.welvitro.servicev.event.http;

import com.welvitro.servicev.core.model.http.impl.HttpVirtRunner;
import com.welvitro.servicev.event.SvpOnVirtStartMessage;

/**
 * Posted after an HTTP virt has been started.
 */
public class SvpOnHttpVirtStartMessage extends SvpOnVirtStartMessage<HttpVirtRunner> {

    public SvpOnHttpVirtStartMessage(HttpVirtRunner virtRunner) {
        super(virtRunner);
    }
}
