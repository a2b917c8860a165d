package com.ms.monetize.json.response;

/**
 * The info block of an Envelope.
 */
public class EnvelopeInfo {
}
