package com.mobvista.msdk.out;

/**
 * Stand-in for the MobVista SDK (not available): a frame of ads, unused.
 */
public class Frame {
}
