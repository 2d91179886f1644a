/*
 * Callbacks for when a collection becomes ready and when resources are granted.
 */
package com.draviria.animaltown.component;

import com.draviria.animaltown.db.DbResource;

public interface IResourceGeneratorListener
{
	void onCollectReady();

	void onCollected(DbResource.Resource resource, int quantity);
}
