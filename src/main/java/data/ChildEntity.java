/*
 * Holds one second-level row of the multi-stage task list, sitting between a ParentEntity and the
 * Childchild items it owns. It is a plain mutable holder: each setter stores its argument and the
 * matching getter hands it back, with no checks or conversion, so times, predecessors and risk
 * level stay as the strings they were given. Fields left unset read as null, and groupColor reads
 * as 0.
 */
package data;

import java.util.ArrayList;

/**
 * Describe: the mutliStageTask`s BaseExpandandAbleList second level child entity
 */
public  class ChildEntity {
    private String groupName;//Second level content label
    private int groupColor;//Two level color label
    private String childData;
    private String childstarttime;
    private String childcompletiontime;
    private String childpredecessors;
    private String childrisklevel;
    /**
     * Third-level tasks under this row; null until setChildchildarray is called.
     */
    private ArrayList<Childchild> childchildarray;
    /**
     * Names list kept apart from childchildarray; nothing here keeps the two in step.
     */
    private ArrayList<String> childNames;
    private String project_name_child;

    /***
     * This is the configuration level navigation of the project name
     * and the name of the task corresponding to the project name
     */
    public String getProject_name_child() {
        return project_name_child;
    }

    public void setProject_name_child(String project_name_child) {
        this.project_name_child = project_name_child;
    }


    public String getChildData() {
        return childData;
    }

    public void setChildData(String childData) {
        this.childData = childData;
    }

    public String getChildstarttime() {
        return childstarttime;
    }

    public void setChildstarttime(String childstarttime) {
        this.childstarttime = childstarttime;
    }

    public String getChildcompletiontime() {
        return childcompletiontime;
    }

    public void setChildcompletiontime(String childcompletiontime) {
        this.childcompletiontime = childcompletiontime;
    }

    public String getChildpredecessors() {
        return childpredecessors;
    }

    public void setChildpredecessors(String childpredecessors) {
        this.childpredecessors = childpredecessors;
    }

    public String getChildrisklevel() {
        return childrisklevel;
    }

    public void setChildrisklevel(String childrisklevel) {
        this.childrisklevel = childrisklevel;
    }

    public ArrayList<Childchild> getChildchildarray() {
        return childchildarray;
    }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference show
     * up on both sides.
     */
    public void setChildchildarray(ArrayList<Childchild> childchildarray) {
        this.childchildarray = childchildarray;
    }

    public int getGroupColor() {
        return groupColor;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<String> getChildNames() {
        return childNames;
    }

    /**
     * Stored as a raw int with no range check; the value is only passed back by getGroupColor.
     */
    public void setGroupColor(int groupColor) {
        this.groupColor = groupColor;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setChildNames(ArrayList<String> childNames) {
        this.childNames = childNames;
    }
}
