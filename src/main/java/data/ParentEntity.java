/*
 * Holds one first-level task of the multi-stage task list together with the ChildEntity rows shown
 * beneath it. Like ChildEntity it is a mutable holder with no checks: each setter stores its
 * argument as is and each getter returns it, so times, predecessors and risk level are never
 * parsed here.
 */
package data;

import java.util.ArrayList;

/**
 * Describe: the mutliStageTask`s BaseExpandandAbleList first level parent entity
 */
public  class ParentEntity {
    private String groupName;//Task name
    private int groupColor;//Highlight color
    private String groupData;//Task name for corresponding data
    private String groupStartTime;//Starting time of the description task
    private String groupcompletiontime;//Description of the completion time of the task
    private String grouppredecessors;//Predecessor
    private String risklevel;//Risk factors

    public String getGroupprojectname() {
        return groupprojectname;
    }

    public void setGroupprojectname(String groupprojectname) {
        this.groupprojectname = groupprojectname;
    }

    /**
     * Declared among the accessors; field order has no effect, and it reads as null until
     * setGroupprojectname is called.
     */
    private String groupprojectname;//level1 navigation

    /**
     * Null until setChilds is called, so code walking the tree must allow for a parent with no
     * child list.
     */
    private ArrayList<ChildEntity> childs;//The second level list content

    public int getGroupColor() {
        return groupColor;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupData() {
        return groupData;
    }

    public String getGroupStartTime() {
        return groupStartTime;
    }

    public String getGroupcompletiontime() {
        return groupcompletiontime;
    }

    public String getGrouppredecessors() {
        return grouppredecessors;
    }

    public String getRisklevel() {
        return risklevel;
    }

    public ArrayList<ChildEntity> getChilds() {
        return childs;
    }

    public void setGroupColor(int groupColor) {
        this.groupColor = groupColor;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Stores the caller's list itself rather than a copy, so adding to it later also changes this
     * parent's children.
     */
    public void setChilds(ArrayList<ChildEntity> childs) {
        this.childs = childs;
    }

    public void setGroupStartTime(String groupStartTime) {
        this.groupStartTime = groupStartTime;
    }

    public void setGroupcompletiontime(String groupcompletiontime) {
        this.groupcompletiontime = groupcompletiontime;
    }

    public void setGrouppredecessors(String grouppredecessors) {
        this.grouppredecessors = grouppredecessors;
    }

    public void setRisklevel(String risklevel) {
        this.risklevel = risklevel;
    }

    public void setGroupData(String groupData) {
        this.groupData = groupData;
    }
}
