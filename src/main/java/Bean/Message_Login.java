/*
 * Holds the login reply's error code and message; its Data class has no fields.
 */
package Bean;

public class Message_Login {

    public String errcode;
    public String errmsg;
    public Data data;


    public class Data {
    }
}
