/*
 * One parallel-request strategy entry; compareTo sorts entries by weight, highest first, so
 * weights 3 and 7 put 7 first.
 */
package com.quatatec.unitionadbase.model;

public class ParallelStrategy implements Comparable<ParallelStrategy> {

    public String adUnion;
    public String adId;
    public String adsAppId;
    public int showNum;
    public int weight;

    @Override
    public int compareTo(ParallelStrategy o) {
        return o.weight - weight;
    }
}
