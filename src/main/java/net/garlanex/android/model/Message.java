/*
 * Builds a Message from a Parse object. It copies the subject, flattens the "messageBody" list of
 * maps into key/value pairs, loads the sender through UserToolkit and wraps it as a HouseMate, and
 * records the update time. The source object is kept alongside. The fromParseObject path never
 * fills house or toUsers.
 */
package net.garlanex.android.model;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.garlanex.android.parse.toolkit.impl.UserToolkit;

public class Message {

    private String subject;
    private House house;
    private HouseMate fromUser;
    /**
     * Starts empty, and fromParseObject leaves it that way.
     */
    private List<HouseMate> toUsers = new ArrayList<>();
    /**
     * Each entry is a two-element array of {key, value}.
     */
    private List<String[]> items = new ArrayList<>();
    private Date updatedDate;

    private ParseObject parseObject;

    public static Message fromParseObject(ParseObject object) {
        Message message = new Message();

        message.setSubject(object.getString("subject"));

        List<Object> items = object.getList("messageBody");
        List<String[]> itemPairs = new ArrayList<>();
        // Every element is cast to a map, and a map with several keys gives several items. For
        // example {"Rent":"400","Gas":"30"} adds two pairs, in the map's key order.
        for (Object o : items) {
            Map<String, String> m = (Map<String, String>) o;
            for (String k : m.keySet()) {
                itemPairs.add(new String[]{k, m.get(k)});
            }
        }

        message.setItems(itemPairs);

        UserToolkit userToolkit = new UserToolkit();
        // Any exception while loading the sender, including a missing "fromUser", is printed and
        // leaves fromUser null, so the rest of the message is still built.
        try {
            ParseUser fromParseUser = object.getParseUser("fromUser");
            // Loads the user again by object id, and the HouseMate is built from that loaded user
            // rather than from the pointer.
            ParseUser fromUser = userToolkit.getUser(fromParseUser.getObjectId());

            HouseMate houseMate = HouseMate.fromParseUser(fromUser);
            message.setFromUser(houseMate);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        message.setUpdatedDate(object.getUpdatedAt());
        message.setParseObject(object);
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public House getHouse() {
        return house;
    }

    public void setHouse(House house) {
        this.house = house;
    }

    public HouseMate getFromUser() {
        return fromUser;
    }

    public void setFromUser(HouseMate fromUser) {
        this.fromUser = fromUser;
    }

    public List<HouseMate> getToUsers() {
        return toUsers;
    }

    public void setToUsers(List<HouseMate> toUsers) {
        this.toUsers = toUsers;
    }

    public List<String[]> getItems() {
        return items;
    }

    public void setItems(List<String[]> items) {
        this.items = items;
    }

    /**
     * Appends to whatever list is current; after setItems that is the caller's own list.
     */
    public void addItem(String[] item) {
        this.items.add(item);
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public ParseObject getParseObject() {
        return parseObject;
    }

    public void setParseObject(ParseObject parseObject) {
        this.parseObject = parseObject;
    }
}
