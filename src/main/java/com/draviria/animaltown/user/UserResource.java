/*
 * Pairs a resource with a quantity. getResource prefers the transient actualResource set by the
 * two-argument constructor; otherwise it unwraps the stored DbResource, which must then be
 * non-null.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;

public class UserResource {

    public String id;
    private DbResource resource;
    private transient DbResource.Resource actualResource;
    public int quantity;

    public UserResource() {
    }

    public UserResource(DbResource.Resource resourceId, int quantity) {
        actualResource = resourceId;
        this.quantity = quantity;
    }

    public DbResource.Resource getResource() {
        if (actualResource != null) {
            return actualResource;
        }
        return resource.getResource();
    }
}
