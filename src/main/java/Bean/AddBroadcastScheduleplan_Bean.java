/*
 * Holds a reply of error code, message and a list of programs, each with id, name and project id.
 */
package Bean;

import java.util.ArrayList;

public class AddBroadcastScheduleplan_Bean {

    public String errcode;
    public String errmsg;
    public Data data;


    public class Data {

        public ArrayList<Massage> progsList;



        public class Massage
        {
            public int progId;
            public String progName;
            /**
             * Boxed Integer, so an absent value stays null, while the int progId defaults to 0.
             */
            public Integer projId;
        }


    }
}
