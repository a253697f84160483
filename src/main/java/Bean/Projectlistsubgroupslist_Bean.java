/*
 * Holds a reply whose data lists entries that carry only a program name.
 */
package Bean;

import java.util.List;

public class Projectlistsubgroupslist_Bean {

    public String errcode;
    public String errmsg;
    public Data data;

    public class Data {

        public List<Message> data;

        public class  Message

        {
            public String progName;
        }
    }
}
