// Stand-in for Mob SMSSDK (cn.smssdk), which no registry serves: receives the result of an SMS-code call.
package cn.smssdk;

public class EventHandler {

    /** result is SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR; on error data is a Throwable. */
    public void afterEvent(int event, int result, Object data) {
    }
}
