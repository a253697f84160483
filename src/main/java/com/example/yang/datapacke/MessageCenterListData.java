/*
 * Holds one message-center list row: title, data text, title info and an int image value, set by
 * the constructor (in a different order from the fields) and read through getters.
 */
package com.example.yang.datapacke;

public class MessageCenterListData {
    String data;
    String title;
    String titlinfo;
    int imageView;
    public MessageCenterListData(String title,String data,String titlinfo,int imageView){
        this.data=data;
        this.title=title;
        this.imageView=imageView;
        this.titlinfo=titlinfo;
    }
    public String getData(){
        return  data;
    }
    public String gettitle(){
        return title;
    }
    public String gettitlinfo(){
        return titlinfo;
    }
    public  int getImageView(){
        return  imageView;
    }
}
