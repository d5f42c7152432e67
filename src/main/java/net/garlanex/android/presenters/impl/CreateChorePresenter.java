/*
 * Builds a new Chore on the create-chore screen from the user's choice of housemate, chore name,
 * due date and repeat type. Each choice restyles its button group: the picked button gets
 * border_button and the others get buttonbaritem. The model starts with an empty name, due today,
 * no repeat, and the house taken from cache, else network. save validates the model, sends it
 * through ChoresToolkit and, on a what == 1 reply, finishes the activity with RESULT_FIRST_USER.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.Chore;
import net.garlanex.android.model.House;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.ChoresToolkit;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.ICreateChoreView;

public class CreateChorePresenter {

    private Chore model;
    /**
     * Blocks a second save while a create request is in flight. It is cleared when the reply
     * arrives or when starting the call throws.
     */
    private boolean isSaving;
    private ICreateChoreView view;
    private Context context;
    /**
     * Name used by the first chore button. setCustomChore replaces it, so later taps on that
     * button keep the custom name.
     */
    private String chore1 = "Do Dishes";

    private HouseToolkit houseToolkit;
    /**
     * Holds every housemate view added by loadHouseMates, so assignHouseMateToggle can clear all
     * highlights.
     */
    private List<View> houseMateViews;

    public CreateChorePresenter(ICreateChoreView view, Context context) {
        this.view = view;
        this.context = context;

        houseMateViews = new ArrayList<>();
        houseToolkit = new HouseToolkit();

        // If loading the house throws, the model keeps the fields set before the failure, and the
        // error is only printed.
        try{
            model = new Chore();
            model.setName("");
            model.setDueDate(DateUtility.getDateEnd(0));
            model.setRepeat(Chore.RepeatType.None);
            model.setHouse(House.fromParseObject(houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK)));

        }catch (final Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Views are appended and never cleared. Each call adds one view per housemate to
     * houseMateViews and to the screen.
     */
    public void loadHouseMates() {
        if(InternetConnectionService.isInternetConnectionAvailable()){
            try{
                HouseToolkit houseToolkit = new HouseToolkit();

                House house = House.fromParseObject(
                        houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK),
                        ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);

                for(HouseMate houseMate: house.getHouseMates()){

                    View houseMateView = view.createHouseMateView(houseMate);
                    houseMateViews.add(houseMateView);
                    view.addHouseMateView(houseMateView);

                }
            }catch (final Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void assignHouseMateToggle(HouseMate houseMate, ImageButton sender){

        // Here the loop variable view means a housemate row and hides the view field.
        for(View view:houseMateViews){
            ImageButton avatar = (ImageButton)view.findViewById(R.id.selecthousemate_uiAvatar);
            avatar.setBackgroundResource(android.R.color.transparent);
        }

        // Every highlight is cleared first, so at most one avatar stays highlighted. With A
        // assigned, tapping A clears the assignment, while tapping B assigns B and highlights only
        // B.
        if(!model.isAssignedTo(houseMate)){
            model.setUser(houseMate);
            sender.setBackgroundResource(R.drawable.oval);
        }else{
            model.setUser(null);
            sender.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * The housemate is checked before the name, so only the first problem is reported. With
     * neither set, the alert asks for a housemate.
     */
    private boolean isValid(){
        boolean valid = false;

        if (model.getUser() == null){
            view.showAlert("Please select a housemate");
        }else if(model.getName() == null || model.getName().length() == 0){
            view.showAlert("Please select a chore");
        }else{
            valid = true;
        }

        return valid;
    }

    /**
     * Guards run in order: connection, no save in flight, then a valid model. Only a validation
     * failure gives the user any feedback.
     */
    public void save(){

        if(InternetConnectionService.isInternetConnectionAvailable()){
            if(!isSaving){
                if(isValid()){
                    isSaving = true;

                    view.showProgressIndicator();

                    ChoresToolkit choresToolkit = new ChoresToolkit();
                    try{
                        choresToolkit.createChoreAsync(model, new Handler(){
                            public void handleMessage(Message msg){

                                // Runs on every reply, so the indicator and isSaving reset even
                                // when creation failed.
                                view.hideProgressIndicator();

                                isSaving = false;

                                switch(msg.what){
                                    case(1):
                                        Toast.makeText(context, "New Chore Created", Toast.LENGTH_LONG).show();
                                        view.getActivity().setResult(Activity.RESULT_FIRST_USER);
                                        view.getActivity().finish();
                                        break;
                                    // Any reply other than 1 leaves the screen open with the model
                                    // intact, so the user can save again.
                                    default:
                                        break;
                                }
                            }
                        });
                    }catch (final Exception ex){
                        ex.printStackTrace();
                        view.hideProgressIndicator();
                        isSaving = false;
                    }
                }
            }
        }
    }

    /**
     * Due buttons pass day offsets 0, 3 and 7 to getDateEnd. Each handler highlights its own
     * button and resets the other two, and the repeat handlers below work the same way.
     */
    public void setDueToday(){
        model.setDueDate(DateUtility.getDateEnd(0));
        view.getDueTodayButton().setBackgroundResource(R.drawable.border_button);

        view.getDueThreeDaysButton().setBackgroundResource(R.drawable.buttonbaritem);
        view.getDueWeekButton().setBackgroundResource(R.drawable.buttonbaritem);
    }

    public void setDueThreeDays(){
        model.setDueDate(DateUtility.getDateEnd(3));
        view.getDueThreeDaysButton().setBackgroundResource(R.drawable.border_button);

        view.getDueTodayButton().setBackgroundResource(R.drawable.buttonbaritem);
        view.getDueWeekButton().setBackgroundResource(R.drawable.buttonbaritem);
    }

    public void setDueWeek(){
        model.setDueDate(DateUtility.getDateEnd(7));
        view.getDueWeekButton().setBackgroundResource(R.drawable.border_button);

        view.getDueTodayButton().setBackgroundResource(R.drawable.buttonbaritem);
        view.getDueThreeDaysButton().setBackgroundResource(R.drawable.buttonbaritem);
    }

    public void setRepeatNone(){
        model.setRepeat(Chore.RepeatType.None);
        view.getRepeatNoneButton().setBackgroundResource(R.drawable.border_button);

        view.getRepeatWeeklyButton().setBackgroundResource(R.drawable.buttonbaritem);
        view.getRepeatMonthlyButton().setBackgroundResource(R.drawable.buttonbaritem);
    }

    public void setRepeatWeekly(){
        model.setRepeat(Chore.RepeatType.Weekly);
        view.getRepeatWeeklyButton().setBackgroundResource(R.drawable.border_button);

        view.getRepeatNoneButton().setBackgroundResource(R.drawable.buttonbaritem);
        view.getRepeatMonthlyButton().setBackgroundResource(R.drawable.buttonbaritem);
    }

    public void setRepeatMonthly(){
        model.setRepeat(Chore.RepeatType.Monthly);
        view.getRepeatMonthlyButton().setBackgroundResource(R.drawable.border_button);

        view.getRepeatNoneButton().setBackgroundResource(R.drawable.buttonbaritem);
        view.getRepeatWeeklyButton().setBackgroundResource(R.drawable.buttonbaritem);
    }

    public void chore1ButtonClick(){
        model.setName(chore1);
        view.getChore1Button().setBackgroundResource(R.drawable.border_button);

        view.getChore2Button().setBackgroundResource(R.drawable.buttonbaritem);
        view.getChoreOtherButton().setBackgroundResource(R.drawable.buttonbaritem);
    }

    /**
     * The other-chore button is only ever reset here. A custom name shows as selected on button 1
     * instead.
     */
    public void chore2ButtonClick(){
        model.setName("Empty Bins");
        view.getChore2Button().setBackgroundResource(R.drawable.border_button);

        view.getChore1Button().setBackgroundResource(R.drawable.buttonbaritem);
        view.getChoreOtherButton().setBackgroundResource(R.drawable.buttonbaritem);
    }

    public void setCycleHouseMates(boolean cycleHouseMates){
        model.setCycleHousemates(cycleHouseMates);
    }

    /**
     * Overwrites chore1 and the first button's label, then selects that button, so the custom text
     * becomes the model's name. An empty string passes here but fails isValid on save.
     */
    public void setCustomChore(String customChore) {
        chore1 = customChore;
        view.getChore1Button().setText(customChore);
        chore1ButtonClick();
    }
}
