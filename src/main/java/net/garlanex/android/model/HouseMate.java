package net.garlanex.android.model;

import com.parse.ParseUser;

/**
 * Client-side view of a Parse user. It keeps the source ParseUser, whose object id decides
 * equality.
 */
public class HouseMate {

    private String facebookId;
    private String name;
    private String email;
    private String payPalEmail;
    private String nationality;
    private String avatarPath;
    private boolean isInsideHouseGeofence;
    private long lastSeenInsideHouseGeofence;
    private ParseUser parseUser;

    /**
     * String fields are copied only when present, so a missing column leaves that field null; a
     * missing "name" falls back to the username, which email sign-up sets. The
     * geofence flag and timestamp come from ParseObject getBoolean and getLong, which give false
     * and 0 when the key is absent.
     */
    public static HouseMate fromParseUser(ParseUser user) {
        HouseMate houseMate = new HouseMate();

        if (user.getString("facebookID") != null) {
            houseMate.setFacebookId(user.getString("facebookID"));
        }
        if (user.getString("name") != null) {
            houseMate.setName(user.getString("name"));
        } else {
            houseMate.setName(user.getUsername());
        }
        if (user.getString("email") != null) {
            houseMate.setEmail(user.getString("email"));
        }
        if (user.getString("nationality") != null) {
            houseMate.setNationality(user.getString("nationality"));
        }
        if (user.getString("payPalEmail") != null) {
            houseMate.setPayPalEmail(user.getString("payPalEmail"));
        }

        houseMate.setInsideHouseGeofence(user.getBoolean("isInsideHouseGeofence"));
        houseMate.setLastSeenInsideHouseGeofence(user.getLong("lastSeenInsideHouseGeofence"));

        houseMate.setParseUser(user);
        return houseMate;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the text before the first space, so "Ana Maria Lopez" gives "Ana". A name with no
     * space is returned whole.
     */
    public String getFirstName() {
        String result = name;
        if (name.contains(" ")) {
            result = name.split(" ")[0];
        }
        return result;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPayPalEmail() {
        return payPalEmail;
    }

    public void setPayPalEmail(String payPalEmail) {
        this.payPalEmail = payPalEmail;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public boolean isInsideHouseGeofence() {
        return isInsideHouseGeofence;
    }

    public void setInsideHouseGeofence(boolean isInsideHouseGeofence) {
        this.isInsideHouseGeofence = isInsideHouseGeofence;
    }

    public long getLastSeenInsideHouseGeofence() {
        return lastSeenInsideHouseGeofence;
    }

    public void setLastSeenInsideHouseGeofence(long lastSeenInsideHouseGeofence) {
        this.lastSeenInsideHouseGeofence = lastSeenInsideHouseGeofence;
    }

    public ParseUser getParseUser() {
        return parseUser;
    }

    public void setParseUser(ParseUser parseUser) {
        this.parseUser = parseUser;
    }

    /**
     * Two housemates are equal when their Parse users share an object id. Both must have a
     * parseUser with an object id for the comparison to run.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (object instanceof HouseMate)
        {
            if (object == this) {
                sameSame = true;
            }
            else {
                HouseMate housemate = (HouseMate) object;
                if (parseUser.getObjectId().equals(housemate.getParseUser().getObjectId())) {
                    sameSame = true;
                }
            }
        }

        return sameSame;
    }

    /**
     * Follows equals: the Parse user's object id decides the hash.
     */
    @Override
    public int hashCode() {
        return parseUser.getObjectId().hashCode();
    }

}
