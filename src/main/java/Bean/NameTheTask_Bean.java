/*
 * Holds a reply with an error code, message and a list of tasks, each an int id and a name.
 */
package Bean;

import java.util.ArrayList;

public class NameTheTask_Bean {

    public String errcode;
    public String errmsg;
    public Data data;

    public class Data {

        public ArrayList<TasksListInfo> tasksList;


        public class  TasksListInfo
        {
            public int taskId;
            public String taskName;
        }
    }
}
