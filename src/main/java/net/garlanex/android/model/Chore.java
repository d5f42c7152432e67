/*
 * Models a chore assigned to one housemate, with a due date, repeat setting and completion flag,
 * and builds it from a Parse object. fromParseObject resolves the assignee through a UserToolkit
 * lookup and derives completion from the status text; repeat and house are left for callers to
 * set.
 */
package net.garlanex.android.model;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

import net.garlanex.android.parse.toolkit.impl.UserToolkit;

public class Chore {

    private House house;
    private String name;
    private HouseMate user;
    private Date dueDate;
    private RepeatType repeat;
    public ParseObject parseObject;
    private boolean cycleHousemates;
    private boolean complete;

    public enum ChoreStatus { Active, Complete }

    public enum RepeatType { None, Daily, Weekly, Monthly }

    /**
     * Expects user and status fields on the object; a failed user lookup propagates as an
     * exception.
     */
    public static Chore fromParseObject(ParseObject object) throws Exception {

        UserToolkit userToolkit = new UserToolkit();
        // Only the pointer's object id is used; the full user comes from the toolkit.
        ParseUser user = userToolkit.getUser(object.getParseObject("user").getObjectId());

        Chore chore = new Chore();
        chore.setName(object.getString("choreType"));
        chore.setUser(HouseMate.fromParseUser(user));
        chore.setDueDate(object.getDate("dueDate"));
        chore.setCycleHousemates(object.getBoolean("cycleHousemate"));
        // Exact, case-sensitive match: only the status done marks the chore complete, so Done or
        // any other text leaves it active.
        chore.setComplete(object.getString("status").contentEquals("done"));
        chore.setParseObject(object);
        return chore;
    }

    public House getHouse() {
        return house;
    }

    public void setHouse(House house) {
        this.house = house;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HouseMate getUser() {
        return user;
    }

    public void setUser(HouseMate user) {
        this.user = user;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public RepeatType getRepeat() {
        return repeat;
    }

    public void setRepeat(RepeatType repeat) {
        this.repeat = repeat;
    }

    /**
     * Gives the display label for the repeat type; None shows as Once and the other types use
     * their own names.
     */
    public String getRepeatAsString() {
        String s = "Once";
        switch(repeat) {
            case None:
                s = "Once";
                break;
            case Daily:
                s = "Daily";
                break;
            case Weekly:
                s = "Weekly";
                break;
            case Monthly:
                s = "Monthly";
                break;
        }
        return s;
    }

    public ParseObject getParseObject() {
        return parseObject;
    }

    public void setParseObject(ParseObject parseObject) {
        this.parseObject = parseObject;
    }

    public boolean isCycleHousemates() {
        return cycleHousemates;
    }

    public void setCycleHousemates(boolean cycleHousemates) {
        this.cycleHousemates = cycleHousemates;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * False when nobody is assigned; otherwise compares with HouseMate.equals.
     */
    public boolean isAssignedTo(HouseMate houseMate) {
        return (user != null) ? user.equals(houseMate) : false;
    }
}
