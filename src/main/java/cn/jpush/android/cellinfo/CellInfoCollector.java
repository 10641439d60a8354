/*
 * Reads the device's serving cell through TelephonyManager and caches the results in instance
 * fields. GSM locations are read directly, and CDMA locations are read either from
 * CdmaCellLocation or through reflective getters. Until getCdmaCellInfo or getCdmaCellJson sets
 * isCdma, the public getters call refreshCellInfo before returning a field; after that they return
 * the cached values. toJsonArray turns the serving and neighboring cell ids into JSON objects
 * keyed by entries of stringTable. If a CDMA cell was found, it replaces those objects with a
 * single CDMA record. Each successful CDMA read appends a CellRecord to cdmaCells.
 */
package cn.jpush.android.cellinfo;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {
   /**
    * Filled once by the static initializer with 14 entries. Indexes 0 to 5 are the JSON keys used
    * by toJsonArray, 6 is passed to AndroidUtil.hasPermission, 7 names the system service, 8 is
    * the CDMA record type, and 9 to 13 are the reflective method names.
    */
   private static final String[] stringTable;

   private int mobileNetworkCode;
   private int mobileCountryCode;
   private int locationAreaCode;
   private int baseStationId;
   private int cellId;
   /**
    * Package-private, so CellStateListener, which receives this instance, can reach it;
    * getNeighboringCellArray puts it in slot 1, right after the serving cell id.
    */
   int cellType;

   private double latitude;
   private double longitude;
   private boolean isGsm;
   /**
    * Once true, getCellId, getBaseStationId, isCellFound, isGsm and toJsonArray stop calling
    * refreshCellInfo and return whatever the fields last held.
    */
   boolean isCdma;
   /**
    * Set true only in refreshCellInfo's CDMA branch, either from a CdmaCellLocation or after all
    * five reflective getters succeed.
    */
   private boolean cellFound;

   private TelephonyManager telephonyManager;
   private PhoneStateListener phoneStateListener;

   private int systemId;
   private int networkId;
   /**
    * Grows by one record on every successful CdmaCellLocation read; nothing in this class removes
    * entries.
    */
   private ArrayList<CellRecord> cdmaCells = new ArrayList<CellRecord>();
   /**
    * Holds the toString of the most recent CDMA record and is returned by getCdmaCellInfo.
    */
   private String cellInfoString;

   // decodes the obfuscated string table with a repeating 5-byte XOR key
   static {
      String[] table = new String[14];
      int index = 0;
      String encoded = "";
      // Step starts at -1, so the first finished string reaches the default case and lands at
      // index 0. Cases 0 through 11 each store at the current index and then advance both index
      // and step by one. Case 12 stores index 13, publishes the array and leaves the loop.
      int step = -1;
      decode:
      while (true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int state;
         // State 0 means a character still has to be transformed, and state 1 means check whether
         // the string is complete.
         if (length <= 1) {
            state = 0;
         } else {
            state = 1;
         }

         while (true) {
            // Each visit to state 0 transforms exactly one character, at pos, then switches to
            // state 1 so the completeness test runs before the next character.
            if (state == 0) {
               int keyPos = pos;
               char[] target = chars;
               while (true) {
                  char ch = target[pos];
                  int key;
                  // The key depends only on the character's position modulo 5, so positions 0, 5,
                  // 10 and so on share one key.
                  switch (keyPos % 5) {
                  case 0:
                     key = 76;
                     break;
                  case 1:
                     key = 3;
                     break;
                  case 2:
                     key = 64;
                     break;
                  case 3:
                     key = 121;
                     break;
                  default:
                     key = 36;
                     break;
                  }

                  target[pos] = (char) (key ^ ch);
                  pos = keyPos + 1;
                  if (length != 0) {
                     break;
                  }
                  target = chars;
                  keyPos = pos;
                  pos = length;
               }

               state = 1;
               continue;
            }

            // When pos has reached the length, every character has been transformed; the result is
            // interned and stored according to step.
            if (length <= pos) {
               String decoded = new String(chars).intern();
               switch (step) {
               case 0:
                  table[index] = decoded;
                  index = 2;
                  encoded = "";
                  step = 1;
                  continue decode;
               case 1:
                  table[index] = decoded;
                  index = 3;
                  encoded = "";
                  step = 2;
                  continue decode;
               case 2:
                  table[index] = decoded;
                  index = 4;
                  encoded = "";
                  step = 3;
                  continue decode;
               case 3:
                  table[index] = decoded;
                  index = 5;
                  encoded = "";
                  step = 4;
                  continue decode;
               case 4:
                  table[index] = decoded;
                  index = 6;
                  encoded = "";
                  step = 5;
                  continue decode;
               case 5:
                  table[index] = decoded;
                  index = 7;
                  encoded = "";
                  step = 6;
                  continue decode;
               case 6:
                  table[index] = decoded;
                  index = 8;
                  encoded = "";
                  step = 7;
                  continue decode;
               case 7:
                  table[index] = decoded;
                  index = 9;
                  encoded = "";
                  step = 8;
                  continue decode;
               case 8:
                  table[index] = decoded;
                  index = 10;
                  encoded = "";
                  step = 9;
                  continue decode;
               case 9:
                  table[index] = decoded;
                  index = 11;
                  encoded = "";
                  step = 10;
                  continue decode;
               case 10:
                  table[index] = decoded;
                  index = 12;
                  encoded = "";
                  step = 11;
                  continue decode;
               case 11:
                  table[index] = decoded;
                  index = 13;
                  encoded = "";
                  step = 12;
                  continue decode;
               case 12:
                  table[index] = decoded;
                  stringTable = table;
                  break decode;
               default:
                  table[index] = decoded;
                  index = 1;
                  encoded = "";
                  step = 0;
                  continue decode;
               }
            }

            state = 0;
         }
      }
   }

   /**
    * When the permission check fails, telephonyManager stays null. In that case refreshCellInfo
    * returns after zeroing its fields, and both CDMA readers return null.
    */
   public CellInfoCollector(Context ctx) {
      if (AndroidUtil.hasPermission(ctx, stringTable[6])) {
         this.phoneStateListener = new CellStateListener(this);
         this.telephonyManager =
            (TelephonyManager)ctx.getSystemService(
               stringTable[7]
            );
         // The mask 18 is PhoneStateListener.LISTEN_CELL_LOCATION (16) combined with
         // LISTEN_SIGNAL_STRENGTH (2), so the listener hears about both cell changes and signal
         // changes.
         this.telephonyManager.listen(
            this.phoneStateListener, 18);
      }
   }

   /**
    * Builds a CellRecord from a CdmaCellLocation and returns its toString, which toJsonArray later
    * parses as a JSONObject. It returns null if the phone is not CDMA, if the location is another
    * class, or if anything throws.
    */
   private String getCdmaCellInfo() {
      if (this.telephonyManager == null) {
         return null;
      }

      CellLocation cellLocation = this.telephonyManager.getCellLocation();

      try {
         String networkOperator = this.telephonyManager.getNetworkOperator();
         int length = networkOperator.length();
         // The operator string is the MCC followed by a 2- or 3-digit MNC; for example "46003"
         // gives mcc 460 and mnc 3. Any other length leaves the previous codes in place.
         if (length == 5 || length == 6) {
            this.mobileCountryCode = Integer.parseInt(networkOperator.substring(0, 3));
            this.mobileNetworkCode = Integer.parseInt(networkOperator.substring(3, length));
         }

         // Phone type 2 is TelephonyManager.PHONE_TYPE_CDMA. isCdma is set before the location
         // type is checked, so even a failed read switches the getters to cached mode.
         if (this.telephonyManager.getPhoneType() == 2) {
            this.isCdma = true;
            if (cellLocation instanceof CdmaCellLocation && cellLocation != null) {
               CdmaCellLocation location = (CdmaCellLocation)cellLocation;
               // CDMA base station coordinates come in quarter arc-seconds, and 14400 is 4 × 3600
               // per degree; for example 432000 becomes 30.0 degrees.
               this.latitude = location.getBaseStationLatitude() / 14400.0;
               this.longitude = location.getBaseStationLongitude() / 14400.0;
               this.systemId = location.getSystemId();
               this.baseStationId = location.getBaseStationId();
               this.networkId = location.getNetworkId();
               String systemIdText = "" + this.systemId;
               Logger.debug();
               String baseStationIdText = "" + this.baseStationId;
               Logger.debug();
               String networkIdText = "" + this.networkId;
               Logger.debug();
               CellRecord record = new CellRecord();
               record.setBaseStationId(this.baseStationId);
               record.setNetworkId(this.networkId);
               record.setSystemId(this.systemId);
               // Unlike the block above, this needs only three characters, so the record gets a
               // country code even from an operator string of unusual length.
               if (networkOperator.length() >= 3) {
                  record.setMobileCountryCode(Integer.parseInt(networkOperator.substring(0, 3)));
               }
               record.setType(stringTable[8]);
               this.cdmaCells.add(record);
               String recordText = "" + record.describe();
               Logger.info();
               this.cellInfoString = record.toString();
               return this.cellInfoString;
            }
         }
      }
      catch (Exception e) {
      }

      return null;
   }

   /**
    * Returns the last valid GSM cell id; it is 0 when the phone is not GSM or the id was invalid.
    */
   private int getCellId() {
      if (!this.isCdma) {
         this.refreshCellInfo();
      }

      return this.cellId;
   }

   /**
    * Zeroes the GSM fields first, so a failed or non-GSM read reports 0 rather than stale values.
    * The CDMA fields are not reset here.
    */
   private void refreshCellInfo() {
      this.isGsm = false;
      this.cellFound = false;
      this.cellId = 0;
      this.locationAreaCode = 0;
      this.mobileCountryCode = 0;
      this.mobileNetworkCode = 0;
      if (this.telephonyManager == null) {
         return;
      }

      CellLocation cellLocation = this.telephonyManager.getCellLocation();

      if (cellLocation != null) {
         // Phone type 1 is PHONE_TYPE_GSM. isGsm becomes true even when the cell id then proves
         // invalid.
         if (this.telephonyManager.getPhoneType() == 1 &&
            cellLocation instanceof GsmCellLocation) {
            this.isGsm = true;
            GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
            int cid = gsmLocation.getCid();
            // Ids of 0 or below, and 65535, count as no cell, so cellId and locationAreaCode stay
            // at 0.
            if (cid > 0 && cid != 65535) {
               this.cellId = cid;
               this.locationAreaCode = gsmLocation.getLac();
            }
         }

         try {
            String networkOperator = this.telephonyManager.getNetworkOperator();
            int length = networkOperator.length();
            if (length == 5 || length == 6) {
               this.mobileCountryCode = Integer.parseInt(networkOperator.substring(0, 3));
               this.mobileNetworkCode = Integer.parseInt(networkOperator.substring(3, length));
            }

            // Unlike getCdmaCellInfo, this branch leaves isCdma unchanged, so later getters keep
            // refreshing.
            if (this.telephonyManager.getPhoneType() == 2) {
               if (cellLocation instanceof CdmaCellLocation) {
                  if (cellLocation != null) {
                     CdmaCellLocation location = (CdmaCellLocation)cellLocation;
                     this.latitude = location.getBaseStationLatitude() / 14400.0;
                     this.longitude = location.getBaseStationLongitude() / 14400.0;
                     this.systemId = location.getSystemId();
                     this.baseStationId = location.getBaseStationId();
                     this.networkId = location.getNetworkId();
                     String systemIdText = "" + this.systemId;
                     Logger.debug();
                     String baseStationIdText = "" + this.baseStationId;
                     Logger.debug();
                     String networkIdText = "" + this.networkId;
                     Logger.debug();
                     CellRecord record = new CellRecord();
                     record.setBaseStationId(this.baseStationId);
                     record.setNetworkId(this.networkId);
                     record.setSystemId(this.systemId);
                     if (networkOperator != null && networkOperator.length() >= 3) {
                        record.setMobileCountryCode(Integer.parseInt(networkOperator.substring(0, 3)));
                     }

                     record.setType(stringTable[8]);
                     this.cdmaCells.add(record);
                     String recordText = "" + record.describe();
                     Logger.info();
                     this.cellInfoString = record.toString();
                     this.cellFound = true;
                  }
               } else {
                  // read the CDMA values by reflection when the location is not a CdmaCellLocation
                  Class<?> locationClass = cellLocation.getClass();
                  // getMethod throws NoSuchMethodException if a getter is missing, and a
                  // non-Integer return throws ClassCastException. Both go to the catch below and
                  // leave cellFound false. Latitude and longitude are stored exactly as the getter
                  // returns them. No CellRecord is added on this path.
                  Class<?>[] noParams = new Class[0];
                  Method baseStationIdGetter = locationClass.getMethod(stringTable[10], noParams);
                  Method systemIdGetter = locationClass.getMethod(stringTable[13], noParams);
                  Method networkIdGetter = locationClass.getMethod(stringTable[12], noParams);
                  Object[] noArgs = new Object[0];
                  this.baseStationId = ((Integer)(baseStationIdGetter.invoke(cellLocation, noArgs))).intValue();
                  this.systemId = ((Integer)(systemIdGetter.invoke(cellLocation, noArgs))).intValue();
                  this.networkId = ((Integer)(networkIdGetter.invoke(cellLocation, noArgs))).intValue();
                  Method latitudeGetter = locationClass.getMethod(stringTable[11], noParams);
                  Method longitudeGetter = locationClass.getMethod(stringTable[9], noParams);
                  this.latitude = ((Integer)(latitudeGetter.invoke(cellLocation, noArgs))).intValue();
                  this.longitude = ((Integer)(longitudeGetter.invoke(cellLocation, noArgs))).intValue();
                  this.cellFound = true;
               }
            }
         }
         catch (Exception e) {
            Logger.error();
         }
      }
   }

   /**
    * In GSM mode the refresh does not touch baseStationId, so this returns the last CDMA value, or
    * 0 if none was ever read.
    */
   public final int getBaseStationId() {
      if (!this.isCdma) {
         this.refreshCellInfo();
      }

      return this.baseStationId;
   }

   /**
    * Same read as getCdmaCellInfo, but returns the record's JSON array form; it also sets isCdma,
    * which freezes the cached getters.
    */
   public final JSONArray getCdmaCellJson() {
      if (this.telephonyManager == null) {
         return null;
      }

      CellLocation cellLocation = this.telephonyManager.getCellLocation();

      try {
         String networkOperator = this.telephonyManager.getNetworkOperator();
         int length = networkOperator.length();
         if (length == 5 || length == 6) {
            this.mobileCountryCode = Integer.parseInt(networkOperator.substring(0, 3));
            this.mobileNetworkCode = Integer.parseInt(networkOperator.substring(3, length));
         }

         if (this.telephonyManager.getPhoneType() == 2) {
            this.isCdma = true;
            if (cellLocation instanceof CdmaCellLocation &&
               cellLocation != null) {
               CdmaCellLocation location = (CdmaCellLocation)cellLocation;
               this.latitude = location.getBaseStationLatitude() / 14400.0;
               this.longitude = location.getBaseStationLongitude() / 14400.0;
               this.systemId = location.getSystemId();
               this.baseStationId = location.getBaseStationId();
               this.networkId = location.getNetworkId();
               String systemIdText = "" + this.systemId;
               Logger.debug();
               String baseStationIdText = "" + this.baseStationId;
               Logger.debug();
               String networkIdText = "" + this.networkId;
               Logger.debug();
               CellRecord record = new CellRecord();
               record.setBaseStationId(this.baseStationId);
               record.setNetworkId(this.networkId);
               record.setSystemId(this.systemId);
               if (networkOperator.length() >= 3) {
                  record.setMobileCountryCode(Integer.parseInt(networkOperator.substring(0, 3)));
               }
               record.setType(stringTable[8]);
               this.cdmaCells.add(record);
               return record.toJsonArray();
            }
         }
      }
      catch (Exception e) {
      }

      return null;
   }

   /**
    * Neighbor data is gathered first, and the location area, country and network codes are read
    * after a refresh. lac is held as a double, so it is written to JSON as a number.
    */
   public final JSONArray toJsonArray() {
      JSONArray result = new JSONArray();
      int[] cells = this.getNeighboringCellArray();
      if (!this.isCdma) {
         this.refreshCellInfo();
      }

      double lac = this.locationAreaCode;
      if (!this.isCdma) {
         this.refreshCellInfo();
      }

      int mcc = this.mobileCountryCode;
      if (!this.isCdma) {
         this.refreshCellInfo();
      }

      int mnc = this.mobileNetworkCode;
      // This covers an empty array (no serving cell) and a single-id array (no neighbors). For
      // example, cellId 1234 becomes {1234, -60}, and -60 lies outside 0..31, so its signal is
      // written as 0.
      if (cells == null || cells.length < 2) {
         cells = new int[]{this.cellId, -60};
      }

      // Walks the id/value pairs; pos ≤ 4 caps output at three cells (pos 0, 2, 4). The serving
      // cell's value slot holds cellType, not a measured RSSI.
      for (int pos = 0; pos < cells.length && pos <= 4; pos += 2) {
         int rssi = cells[pos + 1];
         // A value in 0..31 is an ASU reading converted to dBm as 2·asu − 113; for example 20
         // gives −73. Anything else, such as 99, gives 0.
         int signal = rssi >= 0 && rssi <= 31 ? rssi * 2 - 113 : 0;

         try {
            JSONObject cellJson = new JSONObject();
            cellJson.put(stringTable[2], cells[pos]);
            cellJson.put(stringTable[4], lac);
            cellJson.put(stringTable[5], mcc);
            cellJson.put(stringTable[3], mnc);
            cellJson.put(stringTable[1], signal);
            cellJson.put(stringTable[0], 0);
            result.put(cellJson);
         }
         catch (Exception e) {
            e.getMessage();
            Logger.warn();
         }
      }

      // isCellFound is true only after a CDMA read. In that case a successfully parsed CDMA record
      // replaces the whole array with one object.
      String cdmaInfo = this.isCellFound() ? this.getCdmaCellInfo() : null;
      if (cdmaInfo != null) {
         try {
            JSONObject cdmaJson = new JSONObject(cdmaInfo);
            result = new JSONArray().put(cdmaJson);
         }
         catch (JSONException e) {
         }
      }

      return result;
   }

   /**
    * Serving cell followed by neighboring cell ids and signal values, in pairs
    */
   public final int[] getNeighboringCellArray() {
      // getCellId refreshes first, and refreshCellInfo zeroes cellId when telephonyManager is
      // null. A missing manager therefore returns an empty array here and never reaches
      // getNeighboringCellInfo.
      if (this.getCellId() == 0) {
         return new int[0];
      } else {
         List<NeighboringCellInfo> neighbors = this.telephonyManager.getNeighboringCellInfo();
         // The array is sized for the worst case, where every neighbor is valid. Neighbors with
         // invalid ids are skipped, and the array is trimmed to count. For example, serving 1234
         // with neighbors (10, rssi 15) and (65535, rssi 9) gives [1234, cellType, 10, 15].
         if (neighbors != null && neighbors.size() != 0) {
            int[] values = new int[neighbors.size() * 2 + 2];
            values[0] = this.getCellId();
            values[1] = this.cellType;
            int count = 2;
            for (NeighboringCellInfo info : neighbors) {
               int cid = info.getCid();
               if (cid > 0 && cid != 65535) {
                  int rssiPos = count + 1;
                  values[count] = cid;
                  count = rssiPos + 1;
                  values[rssiPos] = info.getRssi();
               }
            }

            int[] trimmed = new int[count];
            System.arraycopy(values, 0, trimmed, 0, count);
            return trimmed;
         } else {
            // Returns only the serving id, without cellType; toJsonArray treats any array shorter
            // than 2 as missing and falls back.
            return new int[] { this.getCellId() };
         }
      }
   }

   public final boolean isCellFound() {
      if (!this.isCdma) {
         this.refreshCellInfo();
      }

      return this.cellFound;
   }

   /**
    * True only when the phone type is GSM and the location is a GsmCellLocation, as of the last
    * refresh.
    */
   public final boolean isGsm() {
      if (!this.isCdma) {
         this.refreshCellInfo();
      }

      return this.isGsm;
   }

   /**
    * Returns 1.0f on every path. The neighbor lookup only runs for its refresh side effects, and
    * its result is discarded.
    */
   public final float getCellScore() {
      if (!this.isCellFound() && this.isGsm()) {
         this.getNeighboringCellArray();
      }

      return 1.0f;
   }
}
