/*
 * Holds a list result with a count, a status code and message entries, and gives both the outer
 * object and each entry a toString text form.
 */
package Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class testpost implements Serializable{

    public String listCount;
    public String statusCode;
    public ArrayList<message> data;
    public class message implements Serializable
    {

        public String id;
        public String note_name;
        public String tel;
        public String content;
        public String addtime;
        public String nick_name;
        public String user_id;
        public String district;
        public String city;
        public String image;
        public ArrayList images;




        /**
         * Prints the enclosing object's statusCode first, then image, nick_name, addtime and
         * user_id, each after a fixed label; reading statusCode from an inner class means this
         * needs its testpost instance.
         */
        @Override
        public String toString() {
            return "Author{" +
                    "name='" + statusCode + '\'' +
                    ", fullname='" + image + '\'' +
                    ", github='" + nick_name + '\'' +
                    ", address='" + addtime + '\'' +
                    ", qq='" + user_id + '\'' +
                    '}';
        }
    }

    /**
     * With listCount "5" and statusCode "200" this returns RequestInfo{method='5', ip='200'}, and
     * a null field prints as null.
     */
    @Override
    public String toString() {
        return "RequestInfo{" +
                "method='" + listCount + '\'' +
                ", ip='" + statusCode + '\'' +
                '}';
    }


}
