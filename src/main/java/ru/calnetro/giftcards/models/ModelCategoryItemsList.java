package ru.calnetro.giftcards.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card of a category. A missing id, type or link throws JSONException.
 */
public class ModelCategoryItemsList implements Serializable {
    public int id;
    public String type;
    public String link;

    public ModelCategoryItemsList(JSONObject obj) throws JSONException {
        id   = obj.getInt("id");
        type = obj.getString("type");
        link = obj.getString("link");
    }
}
