/*
 * Declares Splash in the UI package as an empty class with no members.
 */
package com.zalriza.mossapp.ui;

public class Splash {

}
