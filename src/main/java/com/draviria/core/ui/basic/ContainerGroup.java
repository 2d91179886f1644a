/*
 * Groups FriendContainer objects under one click listener. Each added container reports its clicks
 * to the group, which reactivates every container before forwarding the click to the outer
 * listener. The list is public and is also returned by getContainerList.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.utils.Array;

import java.util.List;

public class ContainerGroup implements IClickListener {
	
	private IClickListener listener;
	public final Array<FriendContainer> containerList = new Array<FriendContainer>();
	
	public ContainerGroup(IClickListener listener, List<FriendContainer> containerList) {
	    this.listener = listener;
	    for(FriendContainer container : containerList){
	        // Making the group the listener routes this container's clicks through click below.
	        container.setListener(this);
	        this.containerList.add(container);
	    }
	}
	
	public ContainerGroup(IClickListener listener, FriendContainer... containers) {
	    this.listener = listener;
	    add(containers);
	}
    
    /**
     * No outer listener is set here, so click only reactivates the containers.
     */
    public ContainerGroup(List<FriendContainer> containerList) {
        for(FriendContainer container : containerList){
            container.setListener(this);
            this.containerList.add(container);
        }
    }
    
	public void add (FriendContainer... containers) {
		// An empty array is accepted and adds nothing; only a null array is rejected.
		if (containers == null) throw new IllegalArgumentException("buttons cannot be null.");
		for (FriendContainer button : containers)
			add(button);
	}

	public void add (FriendContainer container) {
		if (container == null) throw new IllegalArgumentException("button cannot be null.");
		container.setListener(this);
		containerList.add(container);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Every container, the clicked one included, is reactivated before the outer listener sees
		// the click.
		initializeAllContainers();
		if (listener != null) {
			listener.click(widgetId);
		}
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
	}

	public void initializeAllContainers() {
		for (FriendContainer container : containerList) {
			container.activateContainer();
		}
	}

    @Override
    public void doubleClick(IWidgetId widgetId) {
        
    }

    public Array<FriendContainer> getContainerList() {
        return containerList;
    }
	
	
}
