/*
 * Stand-in for the Facebook Android SDK (not served by any registry): a Facebook user as the Graph
 * API gives it; the getters read the fields "id", "name", "first_name" and "last_name" of its JSON.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();

    String getName();

    String getFirstName();

    String getLastName();
}
