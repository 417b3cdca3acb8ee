/*
 * Plain holder of a store service: four public, mutable fields, set by the constructor and open to
 * direct change.
 */
package com.dorvitor.talmeria.common.store.model;

public class ATStoreService {

    public int id;
    public String name;
    public String slug;
    public String type;

    public ATStoreService(int id, String name, String slug, String type) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.type = type;
    }
}
