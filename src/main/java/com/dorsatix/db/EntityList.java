package com.dorsatix.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* An EntityList is a container for a set of entities where a list is the natural way to represent the set.  Any
* object that implements the Entity interface can be stored in the list.  
* Entities can be removed from the list as well as added.  When an entity is removed, its
* position is left empty and its id is remembered, so that the next entity added to the
* list reuses that spot.<BR><BR>
*
* The internal list never shrinks, so it keeps the largest size it has reached, with
* empty positions for removed entities.  The class supports Serializable storage.
*/

public class EntityList implements Serializable  {

    
	/**
    * A collection of reference objects representing the entities that are stored in
    * the list.  Positions of removed entities are null.
    */
    protected List list;
    
	/**
	 * Serialized EntityLists read back only while this value stays unchanged.
	 */
	static final long serialVersionUID = 2509558027017321640L;

	/**
    * Records the number of non null entries in the list.  The actual size of the list
    * is equal or greater than this.  For this reason, we need to keep track of this by
    * maintaining our own counter.
    */
    protected int size;
    
    /**
    * A stack object that keeps track of the list positions that are available for
    * reuse by incoming entities.  If this stack is empty when a new object is placed on
    * the list, then the allocateId() method just grows the list at 
    * the end, and assigns an id to that location.  If the stack is not empty, then
    * allocateId pops the stack, and the most recently freed id will
    * be reassigned to an incoming object.
    */
    protected EntityIdStack idStack;
    
    public EntityList()
    {
        list = new ArrayList();
        size = 0;
        idStack = new EntityIdStack();
    }
    
    /**
    * Constructor that creates an EntityList from an existing list and a list of
    * free ids, recreating that previous state.  An empty EntityList can be 
    * constructed using the default constructor.
    */
    public EntityList(List list, List stackList)
    {
        // The given lists are used directly, not copied, so later changes through either reference
        // affect this EntityList.
        this.list = list;
        this.size = 0;
        
        // Calculate the size
        for ( int i=0; i<list.size(); i++ )
        {
            // Increment number if non null position
            if ( list.get(i) != null ) size++;
        }
        
        // Rebuild the ID stack from the given list of free ids.
        idStack = new EntityIdStack(stackList);
    }
    
    /**
    * Adds an Entity to the EntityList.  An id is assigned to that object by calling
    * the allocateId() method.
    */
    public void add(Entity entity)
    {
        // Get the free spot from the stack of available ids and add the entity to the
        // list at the returned spot.
        int id = allocateId();
        // The id must be set before storing, so that an entity's id always equals its slot index
        // in this list.
        entity.setId(id);
        
        // The allocateId() method automatically binds the index to the id
        // so we can just set the list at the id element.
        list.set(id, entity);
        size++;
    }
    
    /**
    * Returns an entity from the list.  If the entity at the specified position in the
    * list is null, then null is returned.
    */
    public Entity get(int index)
    {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException rather than returning
        // null.
        return (Entity)list.get(index);
    }
    
	/**
	* Returns a new list that contains only the non-null entries of the
	* EntityList.  That is, if an object is remove()ed from the EntityList then this
	* list will not include that object.
	*/
	public List getList() {
		// Create a postList that contains only non-null entries in the
		// EntityList's list, so its size equals the number of entities.
		List postList = new ArrayList();

		// Now we transfer the non-null entries from the original list
		// to the postList.
		int ls = list.size();
		for (int i = 0; i < ls; i++) {
			Object item = list.get(i);
			if (item != null) {
				postList.add(item);
			}
		}

		return postList;
	}

	
	/**
	* Returns the Id that will be assigned to the next entity added into the list.
	*/
	public int getNextId() {
		if (idStack.isEmpty()) {
			return list.size();
		}
		else {
			// This is the most recently freed id. For example, with list [A, null, C] and freed
			// ids [1], the next id is 1, and the one after that is 3.
			return idStack.peek().id;
		}
	}

	/**
	* Returns an iterator based on the list returned by getList().
	* In this way, null objects are not returned in the iterator.
	*/

	public Iterator iterator() {
		return getList().iterator();
	}

    /**
    * Returns the number of entities in the list
    */
    public int getNumberOfEntities()
    {
        return size;
    }
    
    /**
	* Remove the an Entity in the EntityList from a specified position.  The position is not
	* removed, and trying to add() an entity afterwards will cause the entity to use
	* the open zone.
	*/
	public Entity remove(int index) {
		Entity entity = null;
		
		// If null is returned, then there was nothing to remove, so do nothing.
		if ( index < list.size() )
		{
		    entity = get(index);
		    // An already empty slot is not pushed again, so the same id never sits twice on the
		    // stack.
		    if ( entity != null )
		    {
		        list.set(index, null);
	    		size--;
	    		
	    		// Remember on a stack that this id was freed for use.
	    		idStack.push(new EntityId(index));
		    }
		}

		return entity;
	}
	
	/**
	* A set method that mimics the List's set() method.
	* The id of the entity object is also set to the given position.
	*/
	public void set(int index, Entity entity)
	{
	    // Set the id in the object and place it in the list.
	    entity.setId(index);
	    // Neither the size counter nor the id stack is updated here, and the index must already
	    // lie within the list.
	    list.set(index, entity);
	}

    /**
    * Returns the size of the internal list, which includes the empty positions of
    * removed entities.
    */
    public int size()
	{
	    return list.size();
	}

	/**
	 * Returns the list of id records that specify which list ids are free for reuse.
	 * This is the internal list of the idStack, not a copy.
	 */
	public List getIdStack() {
		return idStack.getList();
	}
	
   /**
    * Prints the size of the internal list, the number of non-null entities and the
    * free ids on the id stack.
    */
    public void printDiagnostics()
    {
        System.out.println("Actual size: " + list.size());
        System.out.println("Number of non-null entities: " + size);
        
        System.out.println("ID stack:");
        List idStackList = idStack.getList();
        for ( int i=0; i<idStackList.size(); i++)
        {
            EntityId idListEntry = (EntityId)idStackList.get(i);
            // The ids are printed bottom to top, so the last one printed is reused first.
            System.out.println(idListEntry.getId());
            
        }
    }

	/**
	* Allocates a new id for a new object.  If a previously freed id is available it is
	* reused; otherwise the internal list grows by one position and the new last index
	* is returned.  The internal list never shrinks.
	*/
	protected int allocateId()
	{
	    // If there is still some id previously marked as available, then recycle
	    // that space for this entity.  Otherwise, we really get a new id.
	    int id;
	    if ( idStack.isEmpty() )
	    {
	        // The id will be equal to the current number of elements, because
	        // the next position at the end of the list has that index.
	        id = list.size();
	        
	        // Grow the list by one so the new id is a valid position.
	        list.add(null);
	    }
	    else
	    {
	        // Reuse the most recently freed id.
	        id = idStack.pop().id;
	    }
	    
	    return id;
	}
    
    /**
	* A stack of EntityIds.
	* Peek returns the top element of the stack without removing it.
	* Pop returns the top element and removes it fron the stack.
	*/
	class EntityIdStack implements Serializable {

		/**
		 * Serialized stacks read back only while this value stays unchanged.
		 */
		static final long serialVersionUID = 2930521328047805856L;

		List stack;

		public EntityIdStack() {
			stack = new ArrayList();
		}
		
		/**
		 * Constructor that creates an EntityIdStack from a List.
		 */
		public EntityIdStack(List stack) {
			this.stack = stack;
		}
		
		/**
		 * Returns the internal list being used as a stack
		 */
		public List getList() {
			return stack;
		}
		
		public boolean isEmpty() {
			return (stack.size() == 0);
		}
		
		/** Return the top element without popping it
		*/
		public EntityId peek() {
			// On an empty stack this throws, so callers check isEmpty() first.
			return (EntityId) stack.get(stack.size() - 1);
		}

		/** Return the top element and pop it
		*/
		public EntityId pop() {
			// On an empty stack this throws, so callers check isEmpty() first.
			return (EntityId) stack.remove(stack.size() - 1);
		}
		
		public void push( EntityId entityId ) {
			stack.add( entityId );
		}
		
	}
}
