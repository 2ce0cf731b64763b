/*
 * Empty subtype of BaseMultiMediaOperateBean, set apart from other events only by its class.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventDownLoadBean extends BaseMultiMediaOperateBean{
}
