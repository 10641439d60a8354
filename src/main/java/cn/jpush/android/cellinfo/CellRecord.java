/*
 * Holds the identifiers of one CDMA base station, filled through setters, and renders them either
 * as a readable key=value line or as JSON. toString() and toJsonArray() each build a fresh
 * JSONObject from the current fields on every call, so a setter called later shows up in the next
 * rendering.
 */
package cn.jpush.android.cellinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One CDMA base station as the collector found it; toString() is its JSON object text.
 */
final class CellRecord {
   private int baseStationId;
   private int networkId;
   private int systemId;
   private int mobileCountryCode;
   private String type;

   public void setBaseStationId(int baseStationId) {
      this.baseStationId = baseStationId;
   }

   public void setNetworkId(int networkId) {
      this.networkId = networkId;
   }

   public void setSystemId(int systemId) {
      this.systemId = systemId;
   }

   public void setMobileCountryCode(int mobileCountryCode) {
      this.mobileCountryCode = mobileCountryCode;
   }

   public void setType(String type) {
      this.type = type;
   }

   public String describe() {
      return "bid=" + baseStationId + ", nid=" + networkId + ", sid=" + systemId
         + ", mcc=" + mobileCountryCode + ", type=" + type;
   }

   /**
    * The keys are the same short names that describe() prints. A JSONException is swallowed, so
    * the object keeps whatever keys were put before the failing one.
    */
   private JSONObject toJson() {
      JSONObject json = new JSONObject();
      try {
         json.put("bid", baseStationId);
         json.put("nid", networkId);
         json.put("sid", systemId);
         json.put("mcc", mobileCountryCode);
         json.put("type", type);
      }
      catch (JSONException e) {
      }
      return json;
   }

   /**
    * Wraps the single record in a one-element array.
    */
   public JSONArray toJsonArray() {
      return new JSONArray().put(toJson());
   }

   @Override
   public String toString() {
      return toJson().toString();
   }
}
