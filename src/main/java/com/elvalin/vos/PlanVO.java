/*
 * Builds a read-only plan record from a JSON object by copying five string fields once in the
 * constructor and exposing them through getters.
 */
package com.elvalin.vos;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanVO {
    private String name;
    private String amount;
    private String talktime;
    private String description;
    private String validity;

    /**
     * Each key is read with getString, in the order name, description, amount, talktime, validity.
     * If a key is missing, getString throws, the stack trace is printed, and that field and every
     * later one stay null.
     */
    public PlanVO(JSONObject obj) {
        try {
            this.name = obj.getString("name");
            this.description = obj.getString("description");
            this.amount = obj.getString("amount");
            this.talktime = obj.getString("talktime");
            this.validity = obj.getString("validity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getTalktime() {
        return talktime;
    }

    public String getDescription() {
        return description;
    }

    public String getValidity() {
        return validity;
    }
}
