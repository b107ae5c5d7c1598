/*
 * Carries the app profile that Gson reads from JSON. SerializedName maps the snake_case keys, and
 * the other fields match keys by their own names. getBgType and isDefaultImage turn the two int
 * flags into booleans, and both color fields start with a hex default.
 */
package com.zalvaro.m76.classes;

import com.google.gson.annotations.SerializedName;

public class AppProfile {

    private int id;
    @SerializedName("user_id")
    private int userId;
    private int active;
    private String applicationID;
    private String subapplicationID;
    private String company;
    @SerializedName("company_id")
    private int companyId;

    private String name;

    private String club_id;
    private String provider;
    private String apipw;
    @SerializedName("bg_type")
    private int bgType;
    @SerializedName("bg_color")
    private String bgColor = "#5586cd";

    @SerializedName("text_color")
    private String textColor = "#ffffff";

    private String image;

    @SerializedName("default_image")
    private int defaultImage;

    public int getId() {
        return id;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getSubapplicationID() {
        return subapplicationID;
    }

    public int getActive() {
        return active;
    }

    public int getUserId() {return userId;}

    public String getCompany() {
        return company;
    }

    public int getCompanyId() {return companyId;}

    public String getName() {
        return name;
    }

    /**
     * True only when bg_type is 0, which is also the value when the key is absent; any other
     * number gives false.
     */
    public boolean getBgType() {
        return bgType == 0;
    }

    public String getBgColor() { return bgColor; }

    public String getTextColor() {
        return textColor;
    }

    public String getClubId() {
        return club_id;
    }

    public String getProviderId() {
        return provider;
    }

    public String getAPIPw() {
        return apipw;
    }

    public String getImage() {  return image; }

    /**
     * Any nonzero default_image counts as true, so 1 and 2 both give true, while 0 or a missing
     * key gives false.
     */
    public boolean isDefaultImage() {
        return defaultImage != 0;
    }

}
