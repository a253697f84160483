/*
 * Holds a reply with an error code, message and a list of programs, with every id kept as a
 * String.
 */
package Bean;

import java.util.ArrayList;

public class scheduleListchild_bean {

    public String errcode;
    public String errmsg;
    public Data data;

    public class Data {

        public ArrayList<Massage> data;

        public class Massage
        {
            public String progId;
            public String progName;
            public String projId;
        }
    }
}
