// Stand-in for Tencent IM SDK 5.x (see TIMManager): a listener of new messages.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
