/*
 * Holds a reply with an error code, message, a list of messages and an unread count.
 */
package Bean;

import java.util.ArrayList;

public class MessageCenter_List_Bean {

    public String errcode;
    public String errmsg;
    public Data data;

    public class Data {

        public ArrayList<Messagedata> data;
        /**
         * Kept as a String, so it must be parsed before being used as a number.
         */
        public String notReadTotal;

        public class Messagedata {
            public String id;
            public String sendName;
            public int sendId;
            public int unionId;
            public int unionType;
            public String context;
            public String msgText;
            public String msgType;
            /**
             * An int, so it reads 0 when never set.
             */
            public int isRead;
            public String sendUserName;
            public String type;
        }
    }
}
