/*
 * Replacement for the Azure Mobile Services Android client's query result list (see MobileServiceClient).
 */
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;
import java.util.Collection;

public class MobileServiceList<E> extends ArrayList<E> {
    public MobileServiceList(Collection<E> items) {
        super(items);
    }
}
