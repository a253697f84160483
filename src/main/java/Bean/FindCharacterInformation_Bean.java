/*
 * Data holder for one person's card response: the outer data wraps a single DataEntity1 holding
 * name, job, department, company and phone, all exposed through plain getters.
 */
package Bean;

/**
 * 人员名片: data.data[name, job, depName, companyName, phone]，data.data 是一个对象不是列表
 */
public class FindCharacterInformation_Bean {

    public DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * A single object, not a list, so callers read getData().getData() directly without
         * indexing.
         */
        public DataEntity1 data;

        public DataEntity1 getData() {
            return data;
        }

        public static class DataEntity1 {

            public String name;
            public String job;
            public String depName;
            public String companyName;
            public String phone;

            public String getName() {
                return name;
            }

            public String getJob() {
                return job;
            }

            public String getDepName() {
                return depName;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
