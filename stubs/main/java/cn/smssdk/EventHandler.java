// Stand-in for the Mob SMS SDK's callback type: see the class comment.
package cn.smssdk;

/**
 * Stand-in for the Mob SMS SDK's callback type (cn.smssdk.EventHandler). SMSSDK calls afterEvent
 * on the main thread for every handler registered with SMSSDK.registerEventHandler.
 */
public abstract class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on RESULT_ERROR a Throwable whose message is {"status":..., "detail":...}
     */
    public abstract void afterEvent(int event, int result, Object data);
}
