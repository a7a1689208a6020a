/*
 * Holds a restaurant's id, name, status code, courier flag and preparation time.
 */
package com.fenmeria.getir.dbmodels;

public class GetirRestaurant {

    public String id;
    public String name;
    public int status;
    public int iscourieravailable;
    public int averagepreparationtime;

}
