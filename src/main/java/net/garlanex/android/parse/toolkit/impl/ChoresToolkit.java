/*
 * Reads and writes rows of the Parse "Chores" class for the current user's house. Each blocking
 * query, create, complete and delete method has an *Async twin that runs it on a new thread and
 * reports what 1 or -1 to a Handler. Creating a chore for someone else, or completing one, sends
 * pushes through PushToolkit, using UserToolkit and HouseToolkit to load the current user and
 * house. Completed chores are stored as "done", the same string choreStatusAsString uses for
 * Complete. A cycling chore is then recreated as a new row for the next house mate.
 */
package net.garlanex.android.parse.toolkit.impl;

import android.os.Handler;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.Chore;
import net.garlanex.android.model.House;
import net.garlanex.android.model.HouseMate;

/**
 * Toolkit for retrieving and creating chores
 */
public class ChoresToolkit {

    /**
     * Blocking, and needs a logged-in user whose "house" pointer scopes the query. Active chores
     * sort soonest due first with no limit; other statuses sort latest first, capped at 50.
     */
    public List<Chore> getChores(ParseQuery.CachePolicy cachePolicy, Chore.ChoreStatus chorestatus) throws Exception {
        List<Chore> output = new ArrayList<>();

        // Chores query
        ParseQuery query = ParseQuery.getQuery("Chores");
        query.whereEqualTo("house", ParseUser.getCurrentUser().getParseObject("house"));
        // Active maps to "Active", Complete to "done", and anything else to "", which matches only
        // empty status strings.
        query.whereEqualTo("status", choreStatusAsString(chorestatus));

        // Order chores
        if(chorestatus == Chore.ChoreStatus.Active)
        {
            query.orderByAscending("dueDate");
        }
        else
        {
            query.orderByDescending("dueDate");
            query.setLimit(50);
        }

        query.setCachePolicy(cachePolicy);

        // find() blocks and throws on failure. Each row is converted on its own, with no shared
        // house-mate map.
        List<ParseObject> items = query.find();
        for(ParseObject item : items)
        {
            Chore chore = Chore.fromParseObject(item);
            output.add(chore);
        }

        return output;
    }

    public void getChoresAsync(final ParseQuery.CachePolicy cachePolicy, final Chore.ChoreStatus status, final Handler handler) throws Exception {
        // A null handler here just drops the result; otherwise obj is the List<Chore> under what
        // 1.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    List<Chore> output = getChores(cachePolicy, status);
                    if(handler != null) {
                        handler.obtainMessage(1, output).sendToTarget();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if(handler != null) {
                        handler.obtainMessage(-1).sendToTarget();
                    }
                }
            }
        });
        thread.start();
    }

    public void createChore(final Chore chore) throws Exception {
        ParseObject choreParse = new ParseObject("Chores");
        choreParse.put("assignedBy", ParseUser.getCurrentUser());
        choreParse.put("choreType", chore.getName());
        choreParse.put("cycleHousemate", chore.isCycleHousemates());
        choreParse.put("dueDate", chore.getDueDate());
        choreParse.put("house", chore.getHouse().getParseObject());
        choreParse.put("recurrence", chore.getRepeatAsString());
        choreParse.put("status", "Active");
        choreParse.put("user", chore.getUser().getParseUser());

        // The row is saved before any notification, so a save failure throws before a push is
        // attempted.
        choreParse.save();

        // Chore has been assigned to someone who isn't you
        if(!chore.getUser().getParseUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            // When the assignee is someone else, the current user's record is fetched for their
            // first name in the push text. Errors from this step are printed and swallowed, so the
            // saved chore stands even if the push fails.
            UserToolkit userToolkit = new UserToolkit();

            try {
                HouseMate currentUser = HouseMate.fromParseUser(userToolkit.getUser(ParseUser.getCurrentUser().getObjectId()));
                String pushMessage = currentUser.getFirstName() + " has given you a new chore at " + chore.getHouse().getName();
                PushToolkit.sendPush(chore.getUser().getParseUser(), PushToolkit.PushType.Chores, pushMessage);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void createChoreAsync(final Chore chore, final Handler handler) throws Exception {
        // The handler is used without a null check and must be non-null.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    createChore(chore);

                    handler.obtainMessage(1).sendToTarget();
                } catch(Exception ex) {
                    ex.printStackTrace();

                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        });
        thread.start();
    }

    /**
     * Counts active chores per assignee objectId from the local cache only. Example: three cached
     * active chores, two for u and one for v, give {u=2, v=1}. On failure the map built so far is
     * returned.
     */
    public HashMap<String, Integer> getOutstandingChoresCounts()
    {
        HashMap<String, Integer> output = new HashMap<>();
        try {
            for (Chore chore : getChores(ParseQuery.CachePolicy.CACHE_ONLY, Chore.ChoreStatus.Active)) {
                String userObjectId = chore.getUser().getParseUser().getObjectId();

                if(output.containsKey(userObjectId))
                {
                    output.put(userObjectId, output.get(userObjectId) + 1);
                }
                else
                {
                    output.put(userObjectId, 1);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return output;
    }

    /**
     * The steps run in order: pushes go out first, then the status is saved as "done", then the
     * chore is cycled. An exception from the house lookup or a push propagates before the save and
     * leaves the stored status unchanged.
     */
    public void setDone(Chore chore) throws Exception {
        // Notify the rest of the homemates when a chore is completed
        String pushMessage = chore.getUser().getFirstName() + " completed chore: " + chore.getName();

        HouseToolkit houseToolkit = new HouseToolkit();
        // The house comes from the cache when present and from the network otherwise.
        House currentHouse = House.fromParseObject(houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK), ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);

        // Each house mate except the current user gets the completion push.
        for(HouseMate mate : currentHouse.getHouseMates()) {
            // Make sure we don't notify ourself
            if(!mate.getParseUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                PushToolkit.sendPush(mate.getParseUser(), PushToolkit.PushType.Chores, pushMessage);
            }
        }

        // Update status to complete
        chore.getParseObject().put("status", "done");
        chore.getParseObject().save();

        if(chore.isCycleHousemates()) {
            // cycleChore catches its own errors, so a failed recreation does not make setDone
            // fail.
            cycleChore(chore);
        }
    }

    public void setDoneAsync(final Chore chore, final Handler handler) throws Exception {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    setDone(chore);

                    handler.obtainMessage(1).sendToTarget();
                } catch(Exception ex) {
                    ex.printStackTrace();

                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        });
        thread.start();
    }

    public void deleteChore(final Chore chore) throws Exception {
        // Deletes the row synchronously through the model's ParseObject, and failures throw.
        ParseObject choreParse = chore.getParseObject();

        choreParse.delete();
    }

    public void deleteChoreAsync(final Chore chore, final Handler handler) throws Exception {
        // The handler must be non-null; what 1 means the delete completed.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    deleteChore(chore);
                    handler.obtainMessage(1).sendToTarget();
                } catch(Exception ex) {
                    ex.printStackTrace();

                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        });
        thread.start();
    }

    /**
     * Moves the same Chore object to the next house mate in list order and saves it as a new row
     * through createChore, with repeat set to None. Example: for mates [A, B, C], user C is at
     * index 2 == size-1 and wraps to A at 0, while user A moves to B. If the user isn't found,
     * indexOf gives -1 and the increment picks index 0.
     */
    private void cycleChore(Chore chore){
        try{
            HouseToolkit houseToolkit = new HouseToolkit();
            House house = House.fromParseObject(houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK), ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);

            int i = house.getHouseMates().indexOf(chore.getUser());

            if(i == house.getHouseMates().size() -1){
                i = 0;
            }
            else{
                i++;
            }

            chore.setUser(house.getHouseMates().get(i));
            chore.setHouse(house);
            //set recurrence type
            chore.setRepeat(Chore.RepeatType.None);
            // createChore saves a new Active row and pushes the new assignee a notice when that
            // assignee is not the current user.
            createChore(chore);

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private String choreStatusAsString(Chore.ChoreStatus status) {
        // "done" here must match the value setDone writes, or completed chores would not be found
        // by a Complete query.
        return (status == Chore.ChoreStatus.Active ? "Active" : (status == Chore.ChoreStatus.Complete ? "done" : ""));
    }
}
