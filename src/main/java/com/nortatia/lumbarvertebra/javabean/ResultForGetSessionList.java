package com.nortatia.lumbarvertebra.javabean;

public class ResultForGetSessionList {
//    "result": {
//        "session_list": [
//            {
//                "consume_healthy_point": "2",对医生来说是收入； 对患者来说是花费
//                "is_finished": false,会话是否结束
//                "session_id": "089308fe595792d7dE16",
//                "accepter" : { user info },
//                "organiser" : { user info },
//            },
//        ]
//    }

    SessionList sessionList;

    public SessionList getSessionList() {
        return sessionList;
    }

    public void setSessionList(SessionList sessionList) {
        this.sessionList = sessionList;
    }
}
