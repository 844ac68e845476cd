/*
 * Serializable so one run's memory figures, all in MB, can travel as an intent extra.
 */
package com.brarelix.MobileAcceleration_V5.domain;

import java.io.Serializable;

/** 一次加速的结果，单位MB */
public class AcceleratResault implements Serializable {
    public int availMemory;
    public int usedMemory;
    public int clearMemory;
}
