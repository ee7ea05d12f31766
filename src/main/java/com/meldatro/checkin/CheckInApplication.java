/*
 * Empty Application subclass that adds no state or behaviour.
 */
package com.meldatro.checkin;

import android.app.Application;

public class CheckInApplication extends Application {
}
