/*
 * The class body is empty: it declares no fields or methods.
 */
package com.nortatia.lumbarvertebra.utils;

public class MaterialDesignDialogUtil {
}
