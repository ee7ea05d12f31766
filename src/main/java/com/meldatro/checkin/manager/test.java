/*
 * Empty class that declares no fields or methods.
 */
package com.meldatro.checkin.manager;

public class test {
}
