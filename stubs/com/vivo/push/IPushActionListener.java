// Stand-in for vivo push (com.vivo.push): the result state of a push call (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
