/*
 * Contract with one no-argument callback, onQRCodeDetected, for implementers to handle.
 */
package com.meldatro.checkin.barcodereader;

public interface QRCodeDetectedInterface {

    public void onQRCodeDetected();

}
