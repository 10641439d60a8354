package cn.jpush.android.cellinfo;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.cdma.CdmaCellLocation;

/**
 * Keeps the collector's serving-cell signal (asu, the unit of the neighbours' rssi) and its
 * CDMA flag up to date.
 */
final class CellStateListener extends PhoneStateListener {
   private final CellInfoCollector collector;

   CellStateListener(CellInfoCollector collector) {
      this.collector = collector;
   }

   @Override
   public void onSignalStrengthChanged(int asu) {
      collector.cellType = asu;
   }

   @Override
   public void onCellLocationChanged(CellLocation location) {
      // The flag is only ever set here, never cleared, so after one CDMA location it stays true.
      if (location instanceof CdmaCellLocation) {
         collector.isCdma = true;
      }
   }
}
