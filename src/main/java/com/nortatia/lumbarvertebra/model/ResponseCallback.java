/*
 * Two-way result callback: one call carries a value, the other an error message.
 */
package com.nortatia.lumbarvertebra.model;

public interface ResponseCallback<T>{
    void onSuccess(T t);
    void onError(String message);
}
