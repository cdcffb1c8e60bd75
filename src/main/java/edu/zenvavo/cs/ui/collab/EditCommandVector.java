package edu.zenvavo.cs.ui.collab;

/**
 * EditCommandVector implements a vector of EditCommands.
 * An EditCommandVector is a replacement for java.util.Vector
 * which omits synchronization.
 * Compare to the JSDK documentation for java.util.Vector.
 * @see java.util.Vector
 */
class EditCommandVector implements Cloneable {

	/**
	 * the local buffer
	 */
	protected EditCommand elementData[];

	/**
	 * the element count
	 */
	protected int elementCount;

	/**
	 * the capacity increment
	 */
	protected int capacityIncrement;

	private static final long serialVersionUID = -2767605614048989439L;

	/**
	 * Construct a EditCommandVector with specified initial capacity and increment
	 * @param initialCapacity the initial capacity
	 * @param capacityIncrement the capacity increment
	 */
	EditCommandVector( int initialCapacity, int capacityIncrement ) {
		elementData = new EditCommand[initialCapacity];
		this.capacityIncrement = capacityIncrement;
	}

	/**
	 * Construct a EditCommandVector with specified initial capacity
	 * @param initialCapacity the initial capacity
	 */
	EditCommandVector( int initialCapacity ) {
		this( initialCapacity, 0 );
	}

	/**
	 * Construct a EditCommandVector with default capacity
	 */
	EditCommandVector() {
		this( 10 );
	}

	/**
	 * Copies the components of this vector into the specified array.
	 * The array must be big enough to hold all the objects in this vector.
	 *
	 * @param anArray the array into which the components get copied
	 */
	public final void copyInto( EditCommand anArray[] ) {
		int i = elementCount;
		while (i-->0) {
			anArray[i] = elementData[i];
		}
	}

	/**
	 * Trims the capacity of this vector to be the vector's current
	 * size. If the capacity of this vector is larger than its current
	 * size, then the capacity is changed to equal the current size by
	 * replacing its internal data array, kept in the field
	 * <code>elementData</code>, with a smaller one. An application can
	 * use this operation to minimize the storage of a vector.
	 */
	public final void trimToSize() {
		int oldCapacity = elementData.length;
		if ( elementCount < oldCapacity ) {
			EditCommand oldData[] = elementData;
			elementData = new EditCommand[elementCount];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	/**
	 * Increases the capacity of this vector, if necessary, to ensure
	 * that it can hold at least the number of components specified by
	 * the minimum capacity argument.
	 *
	 * @param   minCapacity   the desired minimum capacity.
	 */
	public final void ensureCapacity( int minCapacity ) {
		int oldCapacity = elementData.length;
		if ( minCapacity > oldCapacity) {
			EditCommand oldData[] = elementData;
			// Grows by the fixed increment when it is positive, otherwise doubles; never below
			// minCapacity. Example: capacity 50, no increment, need 51: grows to 100.
			int newCapacity = (capacityIncrement>0)?
								(oldCapacity+capacityIncrement):
								(oldCapacity*2);
			if ( newCapacity < minCapacity ) {
				newCapacity = minCapacity;
			}
			elementData = new EditCommand[newCapacity];
			// Only the live elements are copied; slots past elementCount stay null.
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	/**
	 * Sets the size of this vector.
	 * If the new size is greater than the current size then new <code>null</code> items are added to the end of
	 * the vector. If the new size is less than the current size, then
	 * elements are discarded from the end of the vector.
	 *
	 * @param newSize   the new size of the vector.
	 */
	public final void setSize(int newSize) {
		// Growing leaves the new slots null, since they were never filled after ensureCapacity.
		if ( newSize <= elementCount ) {
			// The size is shrinking; clear the discarded slots.
			for ( int i = newSize ; i < elementCount ; i++ ) {
				elementData[i] = null;
			}
		} else {
			// The size is growing.
			ensureCapacity(newSize);
		}
		elementCount = newSize;
	}

	/**
	 * Returns the current capacity of this vector.
	 *
	 * @return  the current capacity of this vector.
	 */
	public final int capacity() {
		return elementData.length;
	}

	/**
	 * Returns the number of components in this vector.
	 *
	 * @return number of components in this vector.
	 */
	public final int size() {
		return elementCount;
	}

	/**
	 * Tests if this vector has no components.
	 *
	 * @return  <code>true</code> if and only if this vector has
	 *          no components, that is, its size is zero;
	 *          <code>false</code> otherwise.
	 */
	public final boolean isEmpty() {
		if ( elementCount == 0 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns an enumeration of the components of this vector. The
	 * returned <tt>Enumeration</tt> object will generate all items in
	 * this vector.  The first item generated is the item at index <tt>0</tt>,
	 * then the item at index <tt>1</tt>, and so on.
	 *
	 * @return  an enumeration of the components of this vector.
	 * @see     java.util.Enumeration
	 */
	public final java.util.Enumeration elements() {
	  return new EditCommandTypedVectorEnumerator(this);
	}

	public final EditCommandTypedVectorEnumerator typedElements() {
	  return new EditCommandTypedVectorEnumerator(this);
	}


	/**
	 * Tests if the specified object is a component in this vector.
	 *
	 * @param   elem   an object.
	 * @return  <code>true</code> if and only if the specified object is the
	 *          same as a component in this vector, as determined by the
	 *          <tt>equals</tt> method; <code>false</code> otherwise.
	 * @see     java.util.Vector#equals
	 */
	public final boolean contains( EditCommand elem ) {
		if ( indexOf(elem, 0) < 0 ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the index of the first occurrence of the argument in this
	 * vector, that is, the smallest value <i>k</i> such that
	 * <br><tt>elem.equals(elementData[<i>k</i>])</tt><br>
	 * Returns -1 if the value does not occur.
	 *
	 * @param elem
	 * @return  the index of the first occurrence of the argument in this
	 *          vector, that is, the smallest value <i>k</i> such that
	 *          <br><tt>elem.equals(elementData[<i>k</i>])</tt><br>
	 *          Returns -1 if the value does not occur.
	 */
	public final int indexOf(EditCommand elem) {
		return indexOf(elem, 0);
	}

	/**
	 * Returns the index of the first occurrence of the argument in this
	 * vector, starting the search at index <tt>index</tt>, that is, the
	 * smallest value <i>k</i> such that
	 * <br><tt>elem.equals(elementData[<i>k</i>])</tt><br>
	 * and
	 * <br><tt><i>k</i>&nbsp;&gt;=&nbsp;</tt><tt>index</tt>.<br>
	 * Returns -1 if the value does not occur.
	 *
	 * @param elem
	 * @param index
	 * @return  the index of the first occurrence of the argument in this
	 *          vector at position
	 *          <code>index</code> or later in the vector, that is, the
	 *          smallest value <i>k</i> such that
	 *          <br><tt>elem.equals(elementData[<i>k</i>])</tt><br>
	 *          and
	 *          <br><tt><i>k</i>&nbsp;&gt;=&nbsp;</tt><tt>index</tt>.<br>
	 *          Returns -1 if the value does not occur.
	 * @exception IndexOutOfBoundsException if <tt>index</tt> is negative.
	 */
	public final int indexOf(EditCommand elem, int index) {
		for ( int i = index ; i < elementCount ; i++ ) {
			// Compares with elem.equals, so elem must not be null; a null elem throws
			// NullPointerException.
			if ( elem.equals(elementData[i]) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the last occurrence of the argument in this
	 * vector, that is, the largest value <i>k</i> such that
	 * <br><tt>elem.equals(elementData[<i>k</i>])</tt><br>
	 * Returns -1 if the value does not occur.
	 *
	 * @param elem
	 * @return  the index of the last occurrence of the argument in this
	 *          vector, that is, the largest value <i>k</i> such that
	 *          <br><tt>elem.equals(elementData[<i>k</i>])</tt><br>
	 *          Returns -1 if the value does not occur.
	 */
	public final int lastIndexOf(EditCommand elem) {
		// On an empty vector this starts at -1 and returns -1 at once.
		return lastIndexOf(elem, elementCount-1);
	}

	/**
	 * Returns the index of the last occurrence of the argument in this
	 * vector, searching backwards from <tt>index</tt>, that is, 
	 * the largest value <i>k</i> such that
	 * <br><tt>elem.equals(elementData[<i>k</i>])</tt><br>
	 * and
	 * <br><tt><i>k</i>&nbsp;&lt;=&nbsp;</tt><tt>index</tt>.<br>
	 * Returns -1 if the value does not occur.
	 *
	 * @param elem
	 * @param index
	 * @return  the index of the last occurrence of the argument in this
	 *          vector at position less than or equal to
	 *          <code>index</code> in the vector, that is, the
	 *          largest value <i>k</i> such that
	 *          <br><tt>elem.equals(elementData[<i>k</i>])</tt><br>
	 *          and
	 *          <br><tt><i>k</i>&nbsp;&lt;=&nbsp;</tt><tt>index</tt>.<br>
	 *          Returns -1 if the value does not occur.
	 */
	public final int lastIndexOf( EditCommand elem, int index ) {
		// A negative index returns -1; an index at or past the array length throws.
		for ( int i = index ; i >= 0 ; i-- ) {
			if ( elem.equals(elementData[i]) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the component at the specified index.
	 *
	 * @param index
	 * @return  the object at the specified index.
	 * @exception ArrayIndexOutOfBoundsException if the index is not
	 *          within the current size of the vector.
	 */
	public final EditCommand elementAt(int index) {
		if ( index >= elementCount ) {
			throw new ArrayIndexOutOfBoundsException(index + " >= "+ elementCount);
		}
		// A negative index passes the upper-bound check and fails on the array access; it is
		// rethrown with a clearer message.
		try {
			return elementData[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException(index + " < 0");
		}

	}

	/**
	 * Returns the first component of the vector.
	 *
	 * @exception  NoSuchElementException if this vector has no components.
	 * @return     the first component of the vector, that is, the
	 *          component at index <code>0</code>.
	 */
	public final EditCommand firstElement() {
		if ( elementCount == 0 ) {
			throw new java.util.NoSuchElementException();
		}
		return elementData[0];
	}

	/**
	 * Returns the last component of the vector.
	 *
	 * @return  the last component of the vector, i.e., the componen
	 *          at index <code>size()&nbsp;-&nbsp;1</code>.
	 * @exception  NoSuchElementException if this vector is empty.
	 */
	public final EditCommand lastElement() {
		if ( elementCount == 0 ) {
			throw new java.util.NoSuchElementException();
		}
		return elementData[elementCount - 1];
	}

	/**
	 * Sets the component at the specified <code>index</code> of this
	 * vector to be the specified object. The previous component at that
	 * position is discarded.
	 * <p>
	 * The index must be a value greater than or equal to <code>0</code>
	 * and less than the current size of the vector. 
	 *
	 * @param obj  what the component is to be set to.
	 * @param index   the specified index.
	 */
	public final void setElementAt(EditCommand obj, int index) {
		if ( index >= elementCount ) {
			throw new ArrayIndexOutOfBoundsException(index + " >= "+ elementCount);
		}
		elementData[index] = obj;
	}

	/**
	 * Deletes the component at the specified index. Each component in
	 * this vector with an index greater or equal to the specified
	 * <code>index</code> is shifted downward to have an index one
	 * smaller than the value it had previously.
	 * <p>
	 * The index must be a value greater than or equal to <code>0</code>
	 * and less than the current size of the vector. 
	 *
	 * @param index
	 */
	public final void removeElementAt(int index) {
		if ( index >= elementCount ) {
			throw new ArrayIndexOutOfBoundsException(index + " >= "+ elementCount);
		} else if ( index < 0 ) {
			throw new ArrayIndexOutOfBoundsException(index);
		}

		// j is the number of elements after index that must shift down one place.
		int j = elementCount - index - 1;
		if ( j > 0 ) {
			System.arraycopy(elementData, index + 1, elementData, index, j);
		}
		elementCount--;
		// Clears the vacated last slot so it no longer holds a reference.
		elementData[elementCount] = null; /* to let gc do its work */
	}

	/**
	 * Inserts the specified object as a component in this vector at the
	 * specified <code>index</code>. Each component in this vector with
	 * an index greater or equal to the specified <code>index</code> is
	 * shifted upward to have an index one greater than the value it had
	 * previously.
	 * <p>
	 * The index must be a value greater than or equal to <code>0</code>
	 * and less than or equal to the current size of the vector. 
	 *
	 * @param obj    the component to insert
	 * @param index  where to insert the new component.
	 */
	public final void insertElementAt(EditCommand obj, int index) {
		// index may equal elementCount, which appends; a negative index fails inside arraycopy.
		if ( index >= elementCount+1 ) {
			throw new ArrayIndexOutOfBoundsException(index + " > "+ elementCount);
		}
		ensureCapacity( elementCount+1 );
		// The shift must come after ensureCapacity, which may replace elementData.
		System.arraycopy( elementData, index, elementData, index + 1,
					elementCount - index);
		elementData[index] = obj;
		elementCount++;
	}

	/**
	 * Adds the specified component to the end of this vector,
	 * increasing its size by one. The capacity of this vector is
	 * increased if its size becomes greater than its capacity.
	 *
	 * @param obj   the component to be added.
	 */
	public final void addElement(EditCommand obj) {
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = obj;
	}

	/**
	 * Removes the first occurrence of the argument from this vector.
	 * If the object is found in this vector, each component in the vector
	 * with an index greater or equal to the object's index is shifted
	 * downward to have an index one smaller than the value it had
	 * previously.
	 *
	 * @param obj  the component to be removed
	 * @return  <code>true</code> if the argument was a component of this
	 *          vector; <code>false</code> otherwise.
	 */
	public final boolean removeElement(EditCommand obj) {
		// Removes the first element equal to obj.
		int i = indexOf(obj);
		if ( i >= 0 ) {
			removeElementAt( i );
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes all components from this vector and sets its size to zero.
	 */
	public final void removeAllElements() {
		// Let gc do its work
		for ( int i = 0 ; i < elementCount ; i++ ) {
			elementData[i] = null;
		}
		elementCount = 0;
	}

	/**
	 * Returns a clone of this vector. The copy will contain a
	 * reference to a clone of the internal data array, not a reference
	 * to the original internal data array of this <tt>Vector</tt> object.  
	 *
	 * @return  a clone of this vector.
	 */
	public Object clone() {
		try { 
			EditCommandVector v = (EditCommandVector) super.clone();
			// The copy's array is sized exactly to elementCount; the elements themselves are
			// shared, not cloned.
			v.elementData = new EditCommand[elementCount];
			System.arraycopy(elementData, 0, v.elementData, 0, elementCount);
			return v;
		} catch (CloneNotSupportedException e) { 
			// this shouldn't happen, since we are cloneable
			throw new InternalError();
		}
	}

	/**
	 * Returns a string representation of this Vector.
	 */
	public final String toString(){
		// The index bound comes from size, so the enumeration is never asked past its last
		// element.
		int max = size() - 1;
		StringBuffer buf = new StringBuffer();
		java.util.Enumeration e = elements();
		
		buf.append("[");
		for (int i = 0; i <= max; i++) {
		    buf.append(((EditCommand)(e.nextElement())).toString());
		    if (i < max) {
			buf.append(", ");
		    }
		}
		buf.append("]");
		return buf.toString();
	
	}
}
