/*
 * Data holder for one page of a department's projects: errcode from the top level, then a list of
 * entries each carrying project id, name and a relative image path.
 */
package Bean;

import java.util.List;

/**
 * 部门下的项目列表(分页): data.data[projId, projName, imgUrl]
 */
public class ScheduleList_Bean {

    /**
     * Kept as a String, so callers compare it as text and do not parse it as a number.
     */
    public String errcode;
    public DataEntity data;

    public String getErrcode() {
        return errcode;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        public List<DataEntity_schedu> data;

        public List<DataEntity_schedu> getData() {
            return data;
        }

        public static class DataEntity_schedu {

            public int projId;
            public String projName;
            public String imgUrl;//相对地址，前面加 HttpData.url

            public int getProjId() {
                return projId;
            }

            public String getProjName() {
                return projName;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
