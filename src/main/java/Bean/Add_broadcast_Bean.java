/*
 * Holds a reply with an error code, message and a data part listing projects and companies. Every
 * field is a public String, so values stay as text and any number or date must be parsed by the
 * caller. The nested types are inner classes, so creating one in code needs an instance of the
 * class that encloses it.
 */
package Bean;

import java.util.ArrayList;

public class Add_broadcast_Bean {

    public String errcode;
    public String errmsg;
    /**
     * Null until assigned, and both lists inside it also start null.
     */
    public DataEntity data;

    public class DataEntity {

        public ArrayList<ProjectInfo> projectList;

        public ArrayList<CompanysInfo> companys;

        /**
         * Project record in which projHead, unitOwner, unitSupervisor, unitConstruct, projManager
         * and comId each have a matching field ending in Name beside them.
         */
        public class ProjectInfo {

            /**
             * Kept as text here, while other beans in this package hold projId as Integer or
             * String.
             */
            public String projId;
            public String projName;
            public String fileUrl;
            public String projAddr;
            public String projType;
            public String projHead;
            public String unitOwner;
            public String unitSupervisor;
            public String unitConstruct;
            public String projManager;
            public String projHeadName;
            public String unitOwnerName;
            public String unitSupervisorName;
            public String unitConstructName;
            public String projManagerName;
            public String addrProv;
            public String addrCity;
            public String postCode;
            public String comId;
            public String status;
            public String statusDiscribe;
            public String createUser;
            public String comIdName;


            /**
             * Timestamp broken into separate text fields, from year down to seconds plus time and
             * timezoneOffset; nothing here joins them back into one value.
             */
            public class updateTime {

                public String date;
                public String day;
                public String hours;
                public String minutes;
                public String month;
                public String seconds;
                public String time;
                public String timezoneOffset;
                public String year;

            }

            public class beginDate
            {
                public String date;
                public String day;
                public String hours;
                public String minutes;
                public String month;
                public String seconds;
                public String time;
                public String timezoneOffset;
                public String year;
            }

            public class createTime

            {
                public String datae;
                public String day;

                public String hours;
                public String minutes;
                public String month;
                public String seconds;
                public String time;
                public String timezoneOffset;
                public String year;

            }
        }

        /**
         * Company record with up to three phone and three fax numbers, each in its own field, and
         * parentId, parentName and parentPath stored beside its own comId.
         */
        public class CompanysInfo
        {
            public String comId;
            public String comName;
            public String comType;
            public String parentId;
            public String parentName;
            public String parentPath;
            public String tel1;
            public String tel2;
            public String tel3;
            public String fax1;
            public String fax2;
            public String fax3;
            public String addr;
            public String addrCity;
            public String addrProv;
            public String postCode;
        }
    }
}
