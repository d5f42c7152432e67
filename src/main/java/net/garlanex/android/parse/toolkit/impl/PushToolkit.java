/*
 * Sends Parse push notifications to the devices of one user or of a list of users, and maps the
 * notification kind to and from the string carried in the payload. Both sendPush overloads select
 * installations by their "user" field, which UserToolkit sets at login and sign-up. Each attaches
 * a JSON payload holding the alert text, the type string and a fixed action. A receiver can turn
 * the type back into the enum with getTypeAsEnum.
 */
package net.garlanex.android.parse.toolkit.impl;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PushToolkit{

    public enum PushType{
        Chores,
        Bills,
        Messages,
        GeofenceTransitions,
        JoinHouse,
        Unknown
    }

    public static void sendPush(ParseUser user, PushType type, String message){
        ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
        // Matches only installations whose "user" field points at this user.
        pushQuery.whereEqualTo("user", user);

        ParsePush push = new ParsePush();
        push.setQuery(pushQuery);
        HashMap<String,String> map = new HashMap<>();
        map.put("alert",message);
        map.put("type",getTypeAsString(type));
        map.put("action","net.garlanex.android.MESSAGE");

        JSONObject data = new JSONObject(map);
        push.setData(data);
        // Sent in the background with no callback, so the caller is not told whether the send
        // succeeded.
        push.sendInBackground();

    }
    public static void sendPush(List<ParseUser> users, PushType type, String message){
        ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
        // whereContainedIn matches installations whose "user" is any user in the list.
        pushQuery.whereContainedIn("user", users);

        ParsePush push = new ParsePush();
        push.setQuery(pushQuery);
        HashMap<String,String> map = new HashMap<>();
        map.put("alert",message);
        map.put("type",getTypeAsString(type));
        map.put("action","net.garlanex.android.MESSAGE");

        JSONObject data = new JSONObject(map);
        push.setData(data);
        push.sendInBackground();

    }

    /**
     * Maps each kind to its payload string; for example, GeofenceTransitions becomes
     * "geofence-transitions". Unknown falls to the default and becomes "unknown". A null type
     * throws NullPointerException from the switch.
     */
    public static String getTypeAsString(PushType type){
        String result;

        switch(type) {
            case Bills:
                result = "bills";
                break;

            case Chores:
                result = "chores";
                break;

            case Messages:
                result = "messages";
                break;

            case GeofenceTransitions:
                result = "geofence-transitions";
                break;

            case JoinHouse:
                result = "join-house";
                break;

            default:
                result = "unknown";
                break;
        }

        return result;
    }

    /**
     * Inverse of getTypeAsString for the five named kinds. Any other string, "unknown" included,
     * yields Unknown. type must not be null, because equals is called on it.
     */
    public static PushType getTypeAsEnum(String type){

        return type.equals("bills") ? PushType.Bills :  type.equals("chores") ? PushType.Chores : type.equals("messages") ? PushType.Messages :
                type.equals("geofence-transitions") ? PushType.GeofenceTransitions :  type.equals("join-house") ? PushType.JoinHouse : PushType.Unknown;

    }
}
