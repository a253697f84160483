/*
 * Holds a reply with an error code, message and a list of departments, each carrying its own list
 * of users. Data, DepartmentsList and Users are inner classes, so each instance belongs to an
 * instance of the class around it.
 */
package Bean;

import java.util.List;

public class Addressbook_Bean {

    public String errcode;
    public String errmsg;
    public Data data;

    public class Data {

        public List<DepartmentsList> departmentsList;

        public class DepartmentsList {
            public String comId;
            public String depId;
            public String depName;
            public String comName;
            public String manager;
            public String leader;
            public String assiManager;
            public String fax;
            public String tel;
            /**
             * Starts null until set, so callers check for null before iterating.
             */
            public List<Users> users;

            public class Users {
                public String userId;
                public String username;
                public String email;
                public String phone;
                public String tel;
                public String password;
                public String verifyCod;
                public String name;
                public String sex;
                public String position;
                public String mappId;
                public String roleName;
            }
        }
    }
}
