/*
 * A generic view contract through which a view receives its presenter of type T.
 */
package com.nortatia.lumbarvertebra.contract;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
