/*
 * Each field is set on its own, so an item can hold a type and nickname with no JSON.
 */
package com.daldario.ramble.goldcoast.helpers;

import org.json.JSONObject;

/**
 * One item of the app's configuration or of a server reply: its id, type, nickname and JSON.
 */
public class BT_item {

    /**
     * The strings start empty and the JSON starts null, so a new item reads "" for its ids, and
     * callers of getJsonObject must handle null.
     */
    private String itemId = "";
    private String itemType = "";
    private String itemNickname = "";
    private JSONObject jsonObject = null;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemNickname() {
        return itemNickname;
    }

    public void setItemNickname(String itemNickname) {
        this.itemNickname = itemNickname;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
