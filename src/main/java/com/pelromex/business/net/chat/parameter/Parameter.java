/*
 * Base class for the chat request bodies. It holds the JSON object the setters write into and adds
 * device fields.
 */
package com.pelromex.business.net.chat.parameter;

import org.json.JSONException;
import org.json.JSONObject;

public class Parameter {
	protected   boolean encry   ;
	/**
	 * Subclass constructors must assign this before any setter runs, because the setters write
	 * into it directly.
	 */
	protected JSONObject jsonObject;

    /**
     * Returns the object unchanged. The subclasses override this to wrap their fields in an
     * encrypted envelope.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setImei(String imei) {
        try {
            // In an encrypted subclass this writes into the inner object, so IMEI is encrypted
            // along with the other fields.
            jsonObject.put("IMEI", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setModle(String modle) {
        try {
            jsonObject.put("MODLE", modle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
