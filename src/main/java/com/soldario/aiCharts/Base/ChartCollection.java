package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Specialized collection that raises notifications on the collection content changes.
 */
public class ChartCollection<E> extends ArrayList<E> {
	private static final long serialVersionUID = 8939892499583059207L;
	/**
	 * Not serialized, so a deserialized collection has no listener. onChanged tolerates null.
	 */
	private transient IChangeListener<E> listener;

	/**
	 * Interface used for notification of the collection change.
	 * 
	 * @param <E>
	 *            the type of the collection members.
	 */
	public interface IChangeListener<E> {
		/**
		 * Called on the collection content changes.
		 * 
		 * @param added
		 *            the added value.
		 * @param removed
		 *            the removed value.
		 * @param position
		 *            the position where value was added/removed.
		 */
		void onChanged(E added, E removed, int position);
	}

	/**
	 * Initializes a new <i>ChartCollection</i> instance.
	 * 
	 * @param collectionListener
	 *            the <i>ChartCollection</i> changes listener.
	 */
	public ChartCollection(final IChangeListener<E> collectionListener) {
		super();

		this.listener = collectionListener;
	}

	/**
	 * Appends the specific <i>item</i> to the end of this list.
	 * 
	 * @param object
	 *            The object to append.
	 * @return <code>true</code> if this List is modified.
	 * 
	 * @see java.util.ArrayList#add(java.lang.Object)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	@Override
	public final boolean add(final E object) {
		// Validation runs before the list changes, so an exception from validate leaves the list
		// untouched.
		validate(object);
		boolean result = false;

		if (super.add(object)) {
			// The reported position is the new item's index, the last one in the list.
			onChanged(object, null, size() - 1);
			result = true;
		}

		return result;
	}

	/**
	 * Inserts the specified object into this List at the specified location.
	 * 
	 * @param location
	 *            The index at which to insert the object.
	 * @param object
	 *            The object to add.
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	@Override
	public void add(final int location, final E object) {
		validate(object);

		super.add(location, object);

		onChanged(object, null, location);
	}

	/**
	 * Appends the objects in the specified collection to the end of this List.
	 * 
	 * @param collection
	 *            the Collection of objects.
	 * 
	 * @return <code>true</code> if this List is modified, <code>false</code>
	 *         otherwise.
	 * @see java.util.List#addAll(java.util.Collection)
	 */
	@Override
	public boolean addAll(final Collection<? extends E> collection) {
		return addAll(size(), collection);
	}

	/**
	 * Inserts the objects in the specified collection at the specified location
	 * of the List. The objects are added in the order they are returned from
	 * the collection's iterator.
	 * 
	 * @param location
	 *            the index at which to insert.
	 * @param collection
	 *            the Collection of objects.
	 * 
	 * @return <code>true</code> if this List is modified, <code>false</code>
	 *         otherwise.
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	@Override
	public boolean addAll(final int location, final Collection<? extends E> collection) {
		// Every item is validated before any is inserted, so one rejection leaves the list
		// unchanged.
		for (final E object : collection) {
			validate(object);
		}

		boolean result = false;
		if (super.addAll(location, collection)) {
			int index = location;
			// Positions are reported as location, location + 1 and so on, in iteration order.
			for (final E object : collection) {
				onChanged(object, null, index);
				index++;
			}
			result = true;
		}

		return result;
	}

	/**
	 * Removes all elements from this list, leaving it empty.
	 * 
	 * @see java.util.List#isEmpty()
	 * @see java.util.List#size()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void clear() {
		// Snapshot taken first, because after clearing the removed items can no longer be read.
		final E[] items = (E[]) this.toArray();

		super.clear();

		int index = 0;
		for (final E e : items) {
			// Notifications follow the clear, so listeners already see an empty list. The index is
			// the item's former position.
			onChanged(null, e, index);
			index++;
		}
	}

	/**
	 * Removes the object at the specified location from this List.
	 * 
	 * @param location
	 *            the index of the object to remove.
	 * 
	 * @return the removed object.
	 * @see java.util.List#remove(int)
	 */
	@Override
	public E remove(final int location) {
		final E object = super.remove(location);

		onChanged(null, object, location);

		return object;
	}

	/**
	 * Removes the first occurrence of the specified object from this List.
	 * 
	 * @param object
	 *            the object to remove.
	 * 
	 * @return <code>true</code> if this List is modified, <code>false</code>
	 *         otherwise.
	 * @see java.util.List#remove(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(final Object object) {
		// The index must be read before removal, since the item is gone afterwards.
		final int index = this.indexOf(object);

		boolean result = false;
		if (super.remove(object)) {
			// Only fires when something was actually removed.
			onChanged(null, (E) object, index);
			result = true;
		}

		return result;
	}

	/**
	 * Removes all occurrences in this list of those objects contained in the
	 * specified collection.
	 * 
	 * @param collection
	 *            the Collection of objects to remove.
	 * 
	 * @return <code>true</code> if this List is modified, <code>false</code>
	 *         otherwise.
	 * @see java.util.List#remove(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean removeAll(final Collection<?> collection) {
		final E[] items = (E[]) this.toArray();

		final boolean result = super.removeAll(collection);
		if (result) {
			for (int index = 0; index < items.length; index++) {
				if (collection.contains(items[index])) {
					onChanged(null, items[index], index);
				}
			}
		}

		return result;
	}

	/**
	 * Replaces the object at the specified location in this List with the
	 * specified object.
	 * 
	 * @param location
	 *            the index at which to put the object.
	 * @param object
	 *            the object to add.
	 * 
	 * @return the replaced object.
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	@Override
	public E set(final int location, final E object) {
		validate(object);

		// The previous occupant is reported as removed, and the new object as added at the same
		// position.
		final E result = super.set(location, object);

		onChanged(object, result, location);

		return result;
	}

	/**
	 * Validates the object that insert to the collection.
	 * 
	 * @param object
	 *            target object.
	 */
	protected void validate(final E object) {
		// override in descendant to validate
	}

	/**
	 * This method is called on the object update. Object removed added to the
	 * collection and position where it is.
	 * 
	 * @param added
	 *            added object.
	 * @param removed
	 *            removed object.
	 * @param position
	 *            position where object was inserted/removed.
	 */
	protected void onChanged(final E added, final E removed, final int position) {
		// A null listener is allowed and silently skips notification.
		if (null != listener) {
			listener.onChanged(added, removed, position);
		}
	}
}
