/*
 * An empty class with no fields or methods; only its type carries meaning.
 */
package com.ms.monetize.ads.mediation.analytics.event;

public class EvCoreBusinessMediation {
}
