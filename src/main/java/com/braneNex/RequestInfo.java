/*
 * Serializable data holder that describes a request (method, IP, URL, description, uploaded file)
 * and its author, with a toString for each that prints every field.
 */
package com.braneNex;

import java.io.Serializable;

public class RequestInfo implements Serializable {
    public String method;
    public String ip; //请求ip
    public String url; //请求地址
    public String des;
    public String upload; //上传的文件
    /**
     * Author is an inner, non-static class, so each Author needs an enclosing RequestInfo, and
     * serializing an Author also serializes that enclosing object.
     */
    public Author author;


    @Override
    public String toString() {
        return "RequestInfo{" +
                "method='" + method + '\'' +
                ", ip='" + ip + '\'' +
                ", url='" + url + '\'' +
                ", des='" + des + '\'' +
                ", upload='" + upload + '\'' +
                ", author=" + author +
                '}';
    }

    //作者
    public class Author implements Serializable {
        public String name; //昵称
        public String fullname; //全名
        public String github; //GitHub地址
        public String address; //住址
        public String qq;
        public String email; //邮箱
        public String des; //自我介绍

        @Override
        public String toString() {
            return "Author{" +
                    "name='" + name + '\'' +
                    ", fullname='" + fullname + '\'' +
                    ", github='" + github + '\'' +
                    ", address='" + address + '\'' +
                    ", qq='" + qq + '\'' +
                    ", email='" + email + '\'' +
                    ", des='" + des + '\'' +
                    '}';
        }
    }
}
