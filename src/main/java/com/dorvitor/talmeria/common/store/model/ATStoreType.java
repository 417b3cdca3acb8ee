/*
 * Holds one store type's slug, set directly on the public field.
 */
package com.dorvitor.talmeria.common.store.model;

public class ATStoreType  {

	public ATStoreType() {
	}

	public String mSlug;

}
