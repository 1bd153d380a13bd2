/*
 * Assembles the JSON for one event to send, from three parts: a base object, a properties object
 * and a lib object, all supplied through the nested Builder. genarateSendJson creates an empty
 * object for any part that is still null. It then nests properties and lib inside the base object
 * under their main keys and returns the base object itself.
 */
package com.calrivik.log.manager;

import com.calrivik.log.ebarton.GAEventKey.LibEventKey;
import com.calrivik.log.ebarton.GAEventKey.PropertiesEventKey;

import org.json.JSONException;
import org.json.JSONObject;

public class GAJsonFromatManager {
    //json properties
    private JSONObject gaPropertiesModel;
    //json lib
    private JSONObject gaLibModel;
    //基础字段
    private JSONObject gaBaseFieldModle;

    public GAJsonFromatManager() {
    }


    /**
     * Each getter returns null until the Builder sets the part or genarateSendJson creates it.
     */
    public JSONObject getGaBaseFieldModle() {
        return gaBaseFieldModle;
    }

    public JSONObject getGaLibModel() {
        return gaLibModel;
    }

    public JSONObject getGaPropertiesModel() {
        return gaPropertiesModel;
    }


    /**
     * Mutates the base object in place, so the result is the same instance that
     * getGaBaseFieldModle returns afterwards. Calling again only replaces the two nested entries.
     * A JSONException is printed and not rethrown.
     */
    public JSONObject genarateSendJson() {
        if (gaLibModel == null) {
            gaLibModel = new JSONObject();
        }
        if (gaPropertiesModel == null) {
            gaPropertiesModel = new JSONObject();
        }
        if (gaBaseFieldModle == null) {
            gaBaseFieldModle = new JSONObject();
        }
        try {
            gaBaseFieldModle.put(PropertiesEventKey.GA_PPT_MAIN_KEY, this.gaPropertiesModel);
            gaBaseFieldModle.put(LibEventKey.GA_lib_MAIN_KEY, this.gaLibModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gaBaseFieldModle;
    }

    /**
     * build stores the given references as they are. Any part left unset stays null until
     * genarateSendJson replaces it with an empty object.
     */
    public static final class Builder{
        private JSONObject lib;
        private JSONObject properties;
        private JSONObject base;

        public Builder() {
        }

        public Builder withBaseFieldJson(JSONObject val) {
            base = val;
            return this;
        }
        public Builder withLibJson(JSONObject val) {
            lib = val;
            return this;
        }
        public Builder withPropertiesJson(JSONObject val){
            properties = val;
            return this;
        }
        public GAJsonFromatManager build(){
            GAJsonFromatManager gaJsonFromatManager = new GAJsonFromatManager();
            gaJsonFromatManager.gaPropertiesModel = this.properties;
            gaJsonFromatManager.gaLibModel= this.lib;
            gaJsonFromatManager.gaBaseFieldModle = this.base;
            return gaJsonFromatManager;
        }

    }

}
