/*
 * One serial layer: its request order and the ad sources requested in parallel within it.
 */
package com.quatatec.unitionadbase.model;

import java.util.ArrayList;

/**
 * 串行层：一层内的并行广告源
 */
public class SerialStrategy {

    public String requestOrder;
    public ArrayList<ParallelStrategy> adList;
}
