package com.nortatia.lumbarvertebra.javabean.eventbean;

/**
 * <li>类说明：带有多媒体资源的那些事件基类
 */

public class BaseMultiMediaOperateBean extends BaseEventBean{
}
