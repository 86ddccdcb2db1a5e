package com.estimator.battery.core.service;

/**
 * Holder of the estimate worker that TimeEstimator talks to.
 */
public class EstimateService {
    public EstimateWorker worker;
}
