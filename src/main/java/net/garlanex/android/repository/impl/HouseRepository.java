/*
 * Passes house creation and joining to HouseToolkit. Creation hands over the name and post code as
 * separate arguments, while joining packs them into a map under "name" and "postCode".
 */
package net.garlanex.android.repository.impl;

import java.util.HashMap;

import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.repository.IHouseRepository;

public class HouseRepository implements IHouseRepository {

    private HouseToolkit houseToolkit;

    public HouseRepository() {
        houseToolkit = new HouseToolkit();
    }


    @Override
    public void createAndJoinToHouse(String houseName, String postCode, OnCreateAndJoinToHouseCallback callback) {
        houseToolkit.createAndJoinToHouse(houseName,postCode,callback);
    }

    @Override
    public void joinHouse(String houseName, String postCode, OnJoinHouseCallback callback) {
        // These key names are the parameters the join request carries, so a name here and in the
        // toolkit's call must agree.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", houseName);
        params.put("postCode", postCode);

        houseToolkit.joinToHouse(params,callback);
    }


}
