/*
 * Plain data holder for a broadcast-center response, read through getters after the JSON is mapped
 * onto its public fields. The outer data wraps an inner list; each list entry is one broadcast
 * post with author, text, place, time string, project name and its attached images.
 */
package Bean;

import java.util.List;

/**
 * 播报中心列表 / 单条播报的返回: data.data 是播报列表，每条带图片列表 images
 */
public class BroadcastCenter_Bean {

    public DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The list of posts; it can be null or empty when the response has no entries, so callers
         * should check before iterating.
         */
        public List<DataEntity1> data;

        public List<DataEntity1> getData() {
            return data;
        }

        public static class DataEntity1 {

            public int newsId;
            public int userId;
            public String userName;
            public String newsContext;//播报内容
            public String newsAddr;//位置
            public String newsTimeString;//时间
            public String projName;//项目名称
            /**
             * Attached pictures for this post, one ImagesEntity per file; a post with no images
             * may have an empty or null list.
             */
            public List<ImagesEntity> images;

            public int getNewsId() {
                return newsId;
            }

            public int getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getNewsContext() {
                return newsContext;
            }

            public String getNewsAddr() {
                return newsAddr;
            }

            public String getNewsTimeString() {
                return newsTimeString;
            }

            public String getProjName() {
                return projName;
            }

            public static class ImagesEntity {

                public String fileId;
                public String fileUrl;//相对地址，前面加 HttpData.url

                public String getFileId() {
                    return fileId;
                }

                public String getFileUrl() {
                    return fileUrl;
                }
            }
        }
    }
}
