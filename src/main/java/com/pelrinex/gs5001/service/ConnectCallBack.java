/*
 * Link-state listener, told of success on connect and of failure after failed attempts, errors or
 * lost links.
 */
package com.pelrinex.gs5001.service;

public interface ConnectCallBack {
    void connectSuccess();
    void connectFail();
}
