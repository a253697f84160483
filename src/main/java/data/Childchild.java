package data;

public class Childchild {
    /******
     * This is the third level of multi-stage task, including the corresponding ID, name
     * name, child, name data, corresponding starting time, ending time
     * and project corresponding to the implementation of the task content,
     * including corresponding predecessor tasks, risk factors, etc.
     */
    private int childchildid;
    private String childchildname;
    private String childchilddata;
    private String childchildstartime;
    private String childchildcompldata;
    private String childchildpredecessor;
    private String childchildrisklevel;

    public int getChildchildid() {
        return childchildid;
    }

    public void setChildchildid(int childchildid) {
        this.childchildid = childchildid;
    }

    public String getChildchildname() {
        return childchildname;
    }

    public void setChildchildname(String childchildname) {
        this.childchildname = childchildname;
    }

    public String getChildchilddata() {
        return childchilddata;
    }

    public void setChildchilddata(String childchilddata) {
        this.childchilddata = childchilddata;
    }

    public String getChildchildstartime() {
        return childchildstartime;
    }

    public void setChildchildstartime(String childchildstartime) {
        this.childchildstartime = childchildstartime;
    }

    public String getChildchildcompldata() {
        return childchildcompldata;
    }

    public void setChildchildcompldata(String childchildcompldata) {
        this.childchildcompldata = childchildcompldata;
    }

    public String getChildchildpredecessor() {
        return childchildpredecessor;
    }

    public void setChildchildpredecessor(String childchildpredecessor) {
        this.childchildpredecessor = childchildpredecessor;
    }

    public String getChildchildrisklevel() {
        return childchildrisklevel;
    }

    public void setChildchildrisklevel(String childchildrisklevel) {
        this.childchildrisklevel = childchildrisklevel;
    }
}
