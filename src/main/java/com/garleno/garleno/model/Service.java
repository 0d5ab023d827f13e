/*
 * Pairs one ServiceDetail with a list of them plus an isUser flag, and only stores and returns
 * these three values; nothing ties the single detail to the list.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class Service {
    /**
     * The getter is isUser() and the setter setUser(...), the usual bean naming for a boolean
     * field whose name starts with is.
     */
    private boolean isUser;

    private ServiceDetail serviceDetail;

    private ArrayList<ServiceDetail> serviceDetails;


    /**
     * Leaves the flag false and both references null until the setters run.
     */
    public Service() {
    }

    public Service(boolean isUser, ServiceDetail serviceDetail, ArrayList<ServiceDetail> serviceDetails) {
        this.isUser = isUser;
        this.serviceDetail = serviceDetail;
        this.serviceDetails = serviceDetails;
    }


    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public ServiceDetail getServiceDetail() {
        return serviceDetail;
    }

    public void setServiceDetail(ServiceDetail serviceDetail) {
        this.serviceDetail = serviceDetail;
    }

    public ArrayList<ServiceDetail> getServiceDetails() {
        return serviceDetails;
    }

    public void setServiceDetails(ArrayList<ServiceDetail> serviceDetails) {
        this.serviceDetails = serviceDetails;
    }
}
