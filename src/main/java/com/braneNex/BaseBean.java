/*
 * Serializable holder for an error code, an error message and nested data carrying a user id.
 */
package com.braneNex;

import java.io.Serializable;

public class BaseBean implements Serializable{
    public String errcode;
    public String errmsg;
    public Message data;

    class Message implements Serializable{
      class UserBaseInfo implements Serializable{
            public String userId;
        }
        public UserBaseInfo userBaseInfo;
    }
}
