/*
 * Holds one reward request as the name, status and points strings Offers reads from JSON, set once
 * by the constructor.
 */
package com.nornefen;

public class RewardItems {

    private String name;
    private String status;
    private String points;

    public RewardItems(String name, String status, String points) {
        this.name = name;
        this.status = status;
        this.points = points;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getPoints() {
        return points;
    }
}
