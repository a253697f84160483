/*
 * Holds a reply describing one user's base information: name, sex, user id, mobile, user name, and
 * lists of companies, departments and positions. The outer bean and DataEntity keep private fields
 * behind getters and setters, while UserBaseInfoEntity mixes public fields with accessor-backed
 * ones. Every nested class is inner, so each instance is made through an instance of the class
 * enclosing it.
 */
package Bean;

import java.util.List;

public class Select_company_Department_Bean {

    private String errcode;
    private String errmsg;
    private DataEntity data;

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrcode() {
        return errcode;
    }

    public DataEntity getData() {
        return data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public class DataEntity {

        /**
         * Null until setUserBaseInfo runs.
         */
        private UserBaseInfoEntity userBaseInfo;

        public void setUserBaseInfo(UserBaseInfoEntity userBaseInfo) {
            this.userBaseInfo = userBaseInfo;
        }

        public UserBaseInfoEntity getUserBaseInfo() {
            return userBaseInfo;
        }

        public class UserBaseInfoEntity {

            /**
             * name, sex, userId and position are public with no accessors, while comInfo, dept,
             * mobile and userName are private and reached only through the methods below, so code
             * using this bean must use both styles.
             */
            public String name;
            public String sex;
            public String userId;
            private List<ComInfoEntity> comInfo;
            private List<DeptEntity> dept;
            private String mobile;
            private String userName;
            public List<PositionTitle> position;

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setComInfo(List<ComInfoEntity> comInfo) {
                this.comInfo = comInfo;
            }

            public void setDept(List<DeptEntity> dept) {
                this.dept = dept;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getMobile() {
                return mobile;
            }

            public List<ComInfoEntity> getComInfo() {
                return comInfo;
            }

            public List<DeptEntity> getDept() {
                return dept;
            }

            public String getUserName() {
                return userName;
            }

            /**
             * One position entry whose userId is an int while the enclosing user's userId is a
             * String, so comparing them needs a conversion.
             */
            public class PositionTitle{

                public String dos;
                public String depId;
                public int userId;
            }

            /**
             * comId is an int here and reads 0 when never set.
             */
            public class ComInfoEntity {

                private String comName;
                private int comId;

                public void setComName(String comName) {
                    this.comName = comName;
                }

                public void setComId(int comId) {
                    this.comId = comId;
                }

                public String getComName() {
                    return comName;
                }

                public int getComId() {
                    return comId;
                }
            }

            /**
             * Carries its own comId as an int, the same type as ComInfoEntity.comId, so a
             * department and a company entry can be compared by that value.
             */
            public class DeptEntity {

                private String deptName;
                private int deptId;
                private int comId;

                public void setDeptName(String deptName) {
                    this.deptName = deptName;
                }

                public void setDeptId(int deptId) {
                    this.deptId = deptId;
                }

                public void setComId(int comId) {
                    this.comId = comId;
                }

                public String getDeptName() {
                    return deptName;
                }

                public int getDeptId() {
                    return deptId;
                }

                public int getComId() {
                    return comId;
                }
            }
        }
    }
}
