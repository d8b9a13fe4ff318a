package com.lormevex.pojo;

/**
 * One entry of an AnalyticsVisits list.
 */
public class VisitCount {
}
