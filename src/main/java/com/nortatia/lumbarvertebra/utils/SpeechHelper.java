/*
 * Declares a class with no fields or methods.
 */
package com.nortatia.lumbarvertebra.utils;

public class SpeechHelper {
}
