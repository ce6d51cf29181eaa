/*
 * Holds one earned offer as the three strings Offers reads from JSON; the constructor sets them
 * and nothing changes them later.
 */
package com.nornefen;

public class OfferItems {

    private String name;
    private String date;
    private String points;

    public OfferItems(String name, String date, String points) {
        this.name = name;
        this.date = date;
        this.points = points;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getPoints() {
        return points;
    }
}
