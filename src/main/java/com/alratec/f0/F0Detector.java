/*
 * Registers an activity for NFC foreground dispatch limited to NfcF tags. onCreate builds the
 * pending intent, the ACTION_TECH_DISCOVERED filter and the NfcF tech list once. onResume then
 * enables dispatch with them and preOnPause disables it, so onCreate must run before onResume. The
 * adapter is looked up in onCreate, looked up again at enable time if it is still null, and can be
 * replaced through setAdapter.
 */
package com.alratec.f0;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Build;

import com.alratec.apptypeinterface.BaseDetector;
import com.alratec.apptypeinterface.Detector;
import com.alratec.apptypeinterface.TransactionType;

public class F0Detector extends BaseDetector {

  private NfcAdapter adapter;
  private Activity activity;
  private Detector.OnNFCDiscovered onNewTagDiscovered;
  private TransactionType transactionType;
  private PendingIntent pendingIntent;
  private IntentFilter[] intentFiltersArray;
  private String[][] techLists;

  public F0Detector(Activity activity, Detector.OnNFCDiscovered onNFCDiscovered, TransactionType transactionType) {
    this.activity = activity;
    this.onNewTagDiscovered = onNFCDiscovered;
    this.transactionType = transactionType;
  }

  @Override
  public void onCreate() {
    // Android returns null here on a device with no NFC hardware, so enableForegroundDispatch
    // repeats the lookup later.
    adapter = NfcAdapter.getDefaultAdapter(activity);
    IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
    // Only tags that expose NfcF match, because each inner array lists technologies that must all
    // be present on the tag.
    String[][] techList = new String[][]{new String[]{NfcF.class.getName()}};
    this.techLists = techList;
    this.intentFiltersArray = new IntentFilter[]{intentFilter};
    // FLAG_IMMUTABLE exists from API 23, so older releases get flags 0. SINGLE_TOP makes the tag
    // intent reach the running activity instance instead of starting a new one.
    if (Build.VERSION.SDK_INT >= 23) {
      this.pendingIntent = PendingIntent.getActivity(activity, 0,
          new Intent(activity, activity.getClass()).addFlags(
              Intent.FLAG_ACTIVITY_SINGLE_TOP),
          PendingIntent.FLAG_IMMUTABLE);
    } else {
      this.pendingIntent = PendingIntent.getActivity(activity, 0,
          new Intent(activity, activity.getClass()).addFlags(
              Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }
  }

  @Override public void preOnResume() {

  }

  @Override
  public void onResume() throws Exception {
    this.enableForegroundDispatch();
  }

  /**
   * Foreground dispatch must be turned off before the activity leaves the resumed state, which is
   * why this runs at preOnPause rather than in onPause.
   */
  @Override public void preOnPause() {
    this.disableForegroundDispatch();
  }

  @Override public void onPause() {

  }

  @Override
  public void preOnStop() {
  }

  @Override public void onStop() {

  }

  @Override
  public void preOnDestroy() {

  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void reset() {

  }

  //------------------------------------------
  // Foreground priority
  //-----------------------------------------
  private void enableForegroundDispatch() {
    try {
      if (this.adapter != null) {
        this.adapter.enableForegroundDispatch(activity, this.pendingIntent, this.intentFiltersArray, this.techLists);
      } else {
        // If this lookup still yields null, the next call throws. The catch below only prints the
        // exception and leaves dispatch off.
        this.adapter = NfcAdapter.getDefaultAdapter(activity);
        this.adapter.enableForegroundDispatch(activity, this.pendingIntent, this.intentFiltersArray, this.techLists);
      }
    } catch (Exception cfe) {
      cfe.printStackTrace();
    }
  }

  private void disableForegroundDispatch() {
    try {
      if (this.adapter != null) {
        this.adapter.disableForegroundDispatch(activity);
      }
    } catch (Exception ie) {
      ie.printStackTrace();
    }
  }

  //------------------------------------------
  // Getter & Setters
  //-----------------------------------------
  public void setAdapter(NfcAdapter adapter) {
    this.adapter = adapter;
  }

  public NfcAdapter getAdapter() {
    return this.adapter;
  }
}
