/*
 * Holds project list entries with id, name, status and image link.
 */
package Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Item_list_bean {

    public Data data;


    /**
     * Static, so it can be made without an Item_list_bean, but message inside is inner and still
     * needs a Data instance.
     */
    public static class Data implements Serializable{

        public ArrayList<message> data ;



        public class message
        {
            public String projId;
            public String projName;
            public String status;
            public String imgUrl;
        }


    }
}
