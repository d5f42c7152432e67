/*
 * Reads and edits house message threads stored as "Messages" Parse objects. A thread's
 * "messageBody" is a list of single-entry maps, each keyed by a formatted day with the entry text
 * as the value, with the newest first. Blocking methods do the work, and Async variants run them
 * on a new thread and post what 1 or -1 to a Handler. Adding a thread or a reply saves first, then
 * pushes a notification to each house mate except the current user, looking up the house
 * cache-first. Failures in the push step are only printed and do not fail the save.
 */
package net.garlanex.android.parse.toolkit.impl;

import android.os.Handler;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garlanex.android.model.House;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.model.Message;

public class MessagesToolkit {

  /**
   * Returns at most 50 messages for the current user's house, most recently updated first. With no
   * matches it gives an empty list, not null.
   */
  public List<Message> getMessages(final ParseQuery.CachePolicy cachePolicy) throws Exception{
    List<Message> output = new ArrayList<Message>();

    ParseQuery query = ParseQuery.getQuery("Messages");
    query.whereEqualTo("house", ParseUser.getCurrentUser().getParseObject("house"));
    query.orderByDescending("updatedAt");
    query.setLimit(50);
    query.setCachePolicy(cachePolicy);

    List<ParseObject> items = query.find();
    for(ParseObject item : items){
      Message message = Message.fromParseObject(item);
      output.add(message);
    }
    return output;
  }

  public void getMessagesAsync(final ParseQuery.CachePolicy cachePolicy, final Handler handler) throws Exception{
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try{
          List<Message> output = getMessages(cachePolicy);
          if(handler != null){
            handler.obtainMessage(1, output).sendToTarget();
          }
        }catch (Exception ex){
          ex.printStackTrace();
          if(handler != null){
            handler.obtainMessage(-1).sendToTarget();
          }
        }
      }
    });
    thread.start();
  }

  /**
   * getFirst throws when no message has this id, so the Async variant reports -1 in that case.
   */
  public Message getMessage(final String objectId, final ParseQuery.CachePolicy cachePolicy) throws Exception{

    ParseQuery query = ParseQuery.getQuery("Messages");
    query.whereEqualTo("objectId", objectId);
    query.setCachePolicy(cachePolicy);

    return Message.fromParseObject(query.getFirst());
  }

  public void getMessageAsync(final String objectId, final ParseQuery.CachePolicy cachePolicy, final Handler handler) throws Exception{
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try{
          Message output = getMessage(objectId, cachePolicy);
          if(handler != null){
            handler.obtainMessage(1, output).sendToTarget();
          }
        }catch (Exception ex){
          ex.printStackTrace();
          if(handler != null){
            handler.obtainMessage(-1).sendToTarget();
          }
        }
      }
    });
    thread.start();
  }

  public void addMessageItem(Message message, HouseMate fromUser, String item) throws Exception{
    // The key holds only the day, in the default locale, with no time. Two replies on one day get
    // equal keys, but each sits in its own map, so both are kept.
    SimpleDateFormat format = new SimpleDateFormat("EEEE, d MMMM yyyy");
    List<Map<String, String>> items = new ArrayList<Map<String,String>>();
    HashMap<String,String> newItemMap = new HashMap<String,String>();
    newItemMap.put(format.format(new Date()), item);
    items.add(newItemMap);
    // Existing items, each a [key, text] pair, are copied after the new one. For example, with
    // items A and B already present, the saved list becomes new, A, B.
    for(String[] i : message.getItems()){
      HashMap<String,String> m = new HashMap<String,String>();
      m.put(i[0], i[1]);
      items.add(m);
    }

    // Replaces the whole body array on the message's own Parse object, then saves with a blocking
    // call.
    message.getParseObject().put("messageBody", items);
    message.getParseObject().save();

    /**
     * Send push notification to the other house mates.
     */
    try{
      String pushMessage = fromUser.getFirstName() + " replied to: " + message.getSubject();
      HouseToolkit houseToolkit = new HouseToolkit();
      House house = House.fromParseObject(houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK));
      for (HouseMate houseMate : house.getHouseMates()) {
        // Matching on objectId leaves out the sender (the current user), so they get no push.
        if (!houseMate.getParseUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
          PushToolkit.sendPush(houseMate.getParseUser(), PushToolkit.PushType.Messages, pushMessage);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * handler has no null check in this wrapper and in the ones below, so it must be non-null.
   */
  public void addMessageItemAsync(final Message message, final HouseMate fromUser, final String item, final Handler handler) throws Exception{
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try{
          addMessageItem(message, fromUser, item);
          handler.obtainMessage(1).sendToTarget();
        }catch (Exception ex){
          ex.printStackTrace();
          handler.obtainMessage(-1).sendToTarget();
        }
      }
    });
    thread.start();
  }

  /**
   * Builds a new thread from the given message's house, subject and recipients. The message's own
   * Parse object is not used. "toUser" holds recipient objectIds, not pointers, and "anon" is
   * always false.
   */
  public void addMessage(Message message, HouseMate fromUser, String body) throws Exception{
    ParseObject messageObject = new ParseObject("Messages");
    messageObject.put("anon", false);
    messageObject.put("fromUser", fromUser.getParseUser());
    messageObject.put("house", message.getHouse().getParseObject());
    messageObject.put("subject", message.getSubject());
    List<String> toUser = new ArrayList<String>();
    for(HouseMate m : message.getToUsers()){
      toUser.add(m.getParseUser().getObjectId());
    }
    messageObject.put("toUser", toUser);

    SimpleDateFormat format = new SimpleDateFormat("EEEE, d MMMM yyyy");
    List<Map<String, String>> items = new ArrayList<Map<String,String>>();
    HashMap<String,String> newItemMap = new HashMap<String,String>();
    newItemMap.put(format.format(new Date()), body);
    // A new thread starts with exactly one body entry.
    items.add(newItemMap);

    messageObject.put("messageBody", items);
    messageObject.put("toUser", toUser);

    messageObject.save();

    /**
     * Send push notification to the other house mates.
     */
    try{
      String pushMessage = fromUser.getFirstName() + " posted a message: " + message.getSubject();
      HouseToolkit houseToolkit = new HouseToolkit();
      House house = House.fromParseObject(houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK));
      for (HouseMate houseMate : house.getHouseMates()) {
        if (!houseMate.getParseUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
          PushToolkit.sendPush(houseMate.getParseUser(), PushToolkit.PushType.Messages, pushMessage);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void addMessageAsync(final Message message, final HouseMate fromUser, final String body, final Handler handler){
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try{
          addMessage(message, fromUser, body);
          handler.obtainMessage(1).sendToTarget();
        }catch (Exception ex){
          ex.printStackTrace();
          handler.obtainMessage(-1).sendToTarget();
        }
      }
    });
    thread.start();
  }

  /**
   * Deletes with a blocking call; the Message wrapper still holds the deleted object afterwards.
   */
  public void deleteMessage(Message message) throws Exception{
    message.getParseObject().delete();
  }

  public void deleteMessageAsync(final Message message, final Handler handler) throws Exception{
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try{
          deleteMessage(message);
          handler.obtainMessage(1).sendToTarget();
        }catch (Exception ex){
          ex.printStackTrace();
          handler.obtainMessage(-1).sendToTarget();
        }
      }
    });
    thread.start();
  }

  /**
   * Rebuilds the body without the entry at position. For example, with three items and position 1,
   * entries 0 and 2 remain. A position out of range removes nothing, but the body is still saved.
   */
  public void deleteMessageItem(Message message, int position) throws Exception{
    List<Map<String, String>> items = new ArrayList<Map<String,String>>();
    for(int i = 0; i != message.getItems().size(); i ++){
      if(i != position){
        String[] item = message.getItems().get(i);
        HashMap<String,String> newItemMap = new HashMap<String,String>();
        newItemMap.put(item[0], item[1]);
        items.add(newItemMap);
      }
    }

    message.getParseObject().put("messageBody", items);
    message.getParseObject().save();
  }

  public void deleteMessageItemAsync(final Message message, final int position, final Handler handler) throws Exception{
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try{
          deleteMessageItem(message, position);
          handler.obtainMessage(1).sendToTarget();
        }catch (Exception ex){
          ex.printStackTrace();
          handler.obtainMessage(-1).sendToTarget();
        }
      }
    });
    thread.start();
  }
}
