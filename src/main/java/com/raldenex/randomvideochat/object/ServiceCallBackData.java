/*
 * Pairs a callback type with a message string, so one object can carry any of the setup,
 * connection, room or logout events to a listener.
 */
package com.raldenex.randomvideochat.object;

public class ServiceCallBackData {
    private CallBackType callBackType;
    private String message;
    public ServiceCallBackData(CallBackType callBackType,String message){
        this.callBackType=callBackType;
        this.message=message;
    }

    public CallBackType getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(CallBackType callBackType) {
        this.callBackType = callBackType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Event kinds; these come in pairs such as PRE_ and FINISHED_ for setup and logout, and ONLINE
     * and OFFLINE for connection.
     */
    public enum CallBackType{
        PRE_SETUP_SERVER,FINISHED_SETUP_SERVER,CONNECT_OFFLINE,CONNECT_ONLINE,USER_ENTERED_ROOM,USER_LEFT_ROOM,PRE_LOG_OUT,FINISHED_LOG_OUT
    }
}
