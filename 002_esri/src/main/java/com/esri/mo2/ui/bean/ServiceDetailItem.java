/*
 * Wraps a ServiceDetail so that its toString, and so any list showing it, gives the service name.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.aims.ServiceDetail;

final class ServiceDetailItem {

    ServiceDetail serviceDetail;

    ServiceDetailItem(ServiceDetail serviceDetail) {
        this.serviceDetail = serviceDetail;
    }

    public String toString() {
        return serviceDetail.getName();
    }
}
