/*
 * Declares an empty class with no fields or methods.
 */
package com.ixlano.drivercashbook;

public class InAppBillingV2 {
}
