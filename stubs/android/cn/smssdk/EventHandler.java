// Stand-in for the Mob SMS verification SDK's cn.smssdk.EventHandler (vendor SDK, not served by
// any registry): the listener that SMSSDK calls, from its worker thread, for each finished event.
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_*
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   event data; null when there is none
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
