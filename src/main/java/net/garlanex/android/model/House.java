/*
 * Models a house with its location and housemates, built from a Parse object. fromParseObject
 * copies name, post code and coordinates, then asks HouseToolkit for the house's users under a
 * chosen query cache policy and wraps each as a HouseMate; fromParseObjectNoHouseMates skips that
 * query and leaves the list empty.
 */
package net.garlanex.android.model;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.parse.toolkit.impl.HouseToolkit;

public class House {

    private String name;
    private String postCode;
    /**
     * Kept as text rather than a date and filled by neither factory, only through setCreatedDate.
     */
    private String createdDate;
    private Double latitude;
    private Double longitude;
    private ParseObject parseObject;
    private List<HouseMate> houseMates = new ArrayList<>();

    public static House fromParseObject(ParseObject object) {
        // Defaults to NETWORK_ELSE_CACHE, which tries the network and falls back to Parse's local
        // query cache when that fails.
        return fromParseObject(object, ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
    }

    public static House fromParseObject(ParseObject object, ParseQuery.CachePolicy houseMatesCachePolicy) {

        HouseToolkit houseToolkit = new HouseToolkit();

        House house = new House();
        house.setName(object.getString("name"));
        house.setPostCode(object.getString("postCode"));
        house.setLatitude(object.getDouble("latitude"));
        house.setLongitude(object.getDouble("longitude"));
        house.setParseObject(object);
        // Housemate loading is best effort: any failure is printed and swallowed, so the house is
        // still returned with whatever housemates were added before the error, possibly none.
        try {
            List<ParseUser> houseMates = houseToolkit.getHouseMates(object, houseMatesCachePolicy);
            for (ParseUser houseMateParseObject : houseMates) {
                HouseMate houseMate = HouseMate.fromParseUser(houseMateParseObject);
                house.addHouseMate(houseMate);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        return house;
    }

    /**
     * Avoids the housemate query entirely, for callers that need only the house's own fields.
     */
    public static House fromParseObjectNoHouseMates(ParseObject object) {

        House house = new House();
        house.setName(object.getString("name"));
        house.setPostCode(object.getString("postCode"));
        house.setLatitude(object.getDouble("latitude"));
        house.setLongitude(object.getDouble("longitude"));
        house.setParseObject(object);
        return house;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public ParseObject getParseObject() {
        return parseObject;
    }

    public void setParseObject(ParseObject parseObject) {
        this.parseObject = parseObject;
    }

    /**
     * Returns the live list, so additions made through it change this house.
     */
    public List<HouseMate> getHouseMates() {
        return houseMates;
    }

    /**
     * Appends without any duplicate check, unlike the set of housemates in Bill.
     */
    public void addHouseMate(HouseMate houseMate) {
        this.houseMates.add(houseMate);
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
