/*
 * Holds a reply whose data wraps one change record with text fields and a list of attached files.
 */
package Bean;

import java.util.List;

public class ChangeManagement_Bean {

    public String errcode;
    public String errmsg;
    public Data data;

    public class Data {

        /**
         * Nested again under the name data, so the record is reached as data.data.
         */
        public Message data;

        public class Message
        {
            public String changeName;
            public String changeDays;
            public String changeDirectionStr;
            public String changeTypeStr;
            public String changeReason;
            public String noticeModeStr;


            public class ListInfo
            {

                public String fileId;
                public String unionId;
                public String fileName;
                public String fileUrl;
                public String fileType;
                public String fileSubtype;
                public String originalName;
                public String suffex;
            }


            /**
             * Declared after ListInfo but holds its instances; starts null until set.
             */
            public List<ListInfo> files;
        }



    }
}
