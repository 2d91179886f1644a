/*
 * Pool of Container subclasses that calls refreshBeforeUse on every object obtain hands out,
 * whether it is newly created or reused. Subclasses still supply newObject.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Pool;
import com.draviria.core.ui.basic.Container;

public abstract class ContainerObjPool<T extends Container> extends Pool<T>{
	
	public ContainerObjPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}
	
	@Override
	public T obtain(){
		Container obj = super.obtain();
		obj.refreshBeforeUse();
		return (T)obj;
	}
	
	@Override
	public void free(T object){
		super.free(object);
	}

}
