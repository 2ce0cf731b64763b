/*
 * Declares PayHelper with no fields or methods.
 */
package com.nortatia.lumbarvertebra.pay;

public class PayHelper {
}
