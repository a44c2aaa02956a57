package org.jalnezo.saside.sas.node;

/**
 * Resource SASServerEvent: Class to Fire Events on Changes in SASServerRegistry
 */
public class SASServerEvent {
}
