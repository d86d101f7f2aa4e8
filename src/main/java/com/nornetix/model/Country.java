/*
 * Holds one country's id, name and code, set once by the constructor, plus a selection flag that
 * callers toggle.
 */
package com.nornetix.model;

/**
 * One row of mg_country as the country pickers show it. Only the selection flag changes after
 * construction.
 */
public class Country {

    private int countryId;
    private String countryName;
    private String countryCode;
    /**
     * The constructor never sets it, so every new Country starts unselected.
     */
    private boolean isSelected;

    public Country(int countryId, String countryName, String countryCode) {
        this.countryId = countryId;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
