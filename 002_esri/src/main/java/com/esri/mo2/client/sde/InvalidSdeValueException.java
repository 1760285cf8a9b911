/*
 * Unchecked exception SdeFeature raises when an SDE shape value is invalid.
 */
package com.esri.mo2.client.sde;

class InvalidSdeValueException extends RuntimeException {
}
