/*
 * Abstract base that requires subclasses to implement a no-argument refresh method.
 */
package com.meldatro.checkin.manager.io;

abstract  public class BaseManager {
    public abstract void refresh();
}
