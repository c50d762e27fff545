package com.hdgq.locationlib.entity;

/**
 * Stand-in for the national freight platform's SDK: a shipping note handed back after sign-in.
 * The stand-in never signs in, so it holds nothing.
 */
public class ShippingNoteInfo {
}
