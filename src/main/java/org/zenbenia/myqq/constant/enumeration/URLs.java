/*
 * Fixed endpoint URLs grouped by service. Authorize holds the login and action handlers on one
 * host, and Message holds the message-service calls on another host and port.
 */
package org.zenbenia.myqq.constant.enumeration;

public final class URLs {
    public static final class Authorize {
        public static final String login = "http://203.0.113.10/jxpt/mobile/login.ashx";
        public static final String action = "http://203.0.113.10/jxpt/mobile/action.ashx";
    }

    public static final class Message {
        /**
         * Every Message endpoint repeats the same host and port, so moving that server means
         * editing each line here.
         */
        public static final String getSystemTime = "http://192.168.9.18:10000/api/message/getSystemTime.do";

        public static final String sendTextMessage = "http://192.168.9.18:10000/api/message/sendMessage.do";

        public static final String sendImageMessage = "http://192.168.9.18:10000/api/message/sendImage.do";

        public static final String sendVoiceMessage = "http://192.168.9.18:10000/api/message/sendVoice.do";

        public static final String sendNotice = "http://192.168.9.18:10000/api/message/sendNotice.do";

        public static final String getMessage = "http://192.168.9.18:10000/api/message/getMessage.do";
    }
}
