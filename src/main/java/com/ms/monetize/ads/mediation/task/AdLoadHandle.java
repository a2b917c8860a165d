/*
 * Anything whose start begins an ad load; AdLoader implements it.
 */
package com.ms.monetize.ads.mediation.task;

public interface AdLoadHandle {

    void start();
}
