package edu.zenvavo.cs.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Unsynchronized growable array of objects. The methods here keep every slot at index elementCount
 * and above null, so growing the size exposes nulls.
 */
public class FastVector implements Cloneable
{
    /**
     * The <code>Object[]</code>-Array that contains the data of
     * this <code>Vector</code>.
     *
     * @see #getData()
     */
    protected Object[] elementData;

    /**
     * Returns the data array.
     *
     */
    public Object[] getData() { return elementData; }

    /**
     * The number of elements in this <code>Vector</code>.
     *
     * @see #size()
     */
    protected int elementCount;

    /**
     * The amount by which the capacity of the <code>Vector</code> is
     * increased when it is necessary to enlarge the <code>Object[]</code>-Array.
     * If <code>capacityIncrement</code> is non-positive, the capacity of
     * the <code>Vector</code> is doubled each time it needs to grow.
     *
     * @see #ensureCapacity(int)
     */
    protected int capacityIncrement;

    private static final long serialVersionUID = -2767605614048989439L;

    /**
     * Constructs an empty vector with the specified initial capacity and
     * capacity increment.
     *
     * @param initialCapacity the initial capacity of the vector
     * @param capacityIncrement the amount by which the capacity is
     *        increased
     */
    public FastVector(int initialCapacity, int capacityIncrement) {
	super();
	// A capacity of 0 is allowed; the first growth then jumps straight to the requested minimum.
	elementData = new Object[initialCapacity];
	this.capacityIncrement = capacityIncrement;
    }

    /**
     * Constructs an empty vector with the specified initial capacity and
     * with its capacity increment equal to zero.
     *
     * @param initialCapacity the initial capacity of the vector
     */
    public FastVector(int initialCapacity) {
	this(initialCapacity, 0);
    }

    /**
     * Constructs an empty vector so that its internal data array
     * has size <tt>10</tt> and its standard capacity increment is
     * zero.
     */
    public FastVector() {
	this(10);
    }

    /**
     * Copies the components of this vector into the specified array.
     * The item at index <tt>k</tt> in this vector is copied into
     * component <tt>k</tt> of objArray.
     *
     * @param objArray the array into which the components get copied
     */
    public final void copyInto(Object[] objArray) {
	int i = elementCount;

	// objArray must be at least size() long. Copying runs from the last element down to index 0.
	while(i-- > 0)
	    objArray[i] = elementData[i];
    }

    /**
     * Trims the capacity of this vector to be the vector's current
     * size. If the capacity of this vector is larger than its current
     * size, then the capacity is changed to equal the size by replacing
     * its internal data array, kept in the field <tt>elementData</tt>,
     * with a smaller one. An application can use this operation to
     * minimize the storage of a vector.
     */
    public final void trimToSize() {
	int oldCapacity = elementData.length;

	if (elementCount < oldCapacity) {
	    Object oldData[] = elementData;
	    // An empty vector is trimmed to a zero-length array, which ensureCapacity can still grow.
	    elementData = new Object[elementCount];
	    System.arraycopy(oldData, 0, elementData, 0, elementCount);
	}
    }

    /**
     * Increases the capacity of this vector, if necessary, to ensure
     * that it can hold at least the number of components specified by
     * the minimum capacity argument.
     *
     * @param minCapacity the desired minimum capacity
     */
    public final void ensureCapacity(int minCapacity) {
	int oldCapacity = elementData.length;

	if (minCapacity > oldCapacity) {
	    Object oldData[] = elementData;
	    // With capacity 10, increment 0 gives 20 and increment 5 gives 15. When the step falls
	    // short, as when doubling 0 stays 0, minCapacity is used instead.
	    int newCapacity = (capacityIncrement > 0) ?
		(oldCapacity + capacityIncrement) : (oldCapacity * 2);
	    if (newCapacity < minCapacity) {
		newCapacity = minCapacity;
	    }
	    elementData = new Object[newCapacity];
	    // Only the first elementCount slots are copied; the rest of the new array stays null.
	    System.arraycopy(oldData, 0, elementData, 0, elementCount);
	}
    }

    /**
     * Sets the size of this vector. If the new size is greater than the
     * current size, <code>null</code> items are added to the end of
     * the vector. If the new size is less than the current size, all
     * items at index <code>newSize</code> and greater
     * are discarded.
     *
     * @param newSize the new size of this vector
     */
    public final void setSize(int newSize) {
	if (newSize <= elementCount) {
	    // Shrinking nulls the dropped slots so the array does not keep those objects reachable and
	    // stays null above the size.
	    for (int i = newSize ; i < elementCount ; i++) {
		elementData[i] = null;
	    }
	} else {
	    // Growing without reallocation needs no clearing, because slots above the old size are
	    // already null.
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
     * @return  the number of components in this vector
     */
    public final int size() {
	return elementCount;
    }

    /**
     * Tests if this vector has no components.
     *
     * @return  <tt>true</tt> if this vector has no components;
     *          <tt>false</tt> otherwise.
     */
    public final boolean isEmpty() {
	return elementCount == 0;
    }

    /**
     * Returns an enumeration of the components of this vector. The
     * returned <tt>Enumeration</tt> object will generate all items in
     * this vector. The first item generated is the item at index <tt>0</tt>,
     * then the item at index <tt>1</tt>, and so on.
     *
     * @return  an enumeration of the components of this vector
     */
    public final Enumeration elements() {
        return new FastVectorEnumerator(this);
    }

    /**
     * Tests if the specified object is a component in this vector.
     *
     * @param elem  an object.
     * @return  <code>true</code> if the specified object is the same as a
     *          component in this vector, as determined by the equals
     *          method; <code>false</code> otherwise.
     */
    public final boolean contains(Object elem) {
	return indexOf(elem, 0) >= 0;
    }

    /**
     * Searches for the first occurence of the given argument, testing
     * for equality using the <code>equals</code> method.
     *
     * @param   elem   an <tt>Object</tt>.
     * @return  the index of the first occurrence of the argument in this
     *          vector; returns <code>-1</code> if the object is not found.
     */
    public final int indexOf(Object elem)
    {
	return indexOf(elem, 0);
    }

    /**
     * Searches for the first occurence of the given argument, beginning
     * the search at <code>index</code>, and testing for equality using
     * the <code>equals</code> method.
     *
     * @param   elem    an <tt>Object</tt>.
     * @param   index   the position to start searching from.
     * @return  the index of the first occurrence of the object argument in
     *          this vector at position <code>index</code> or later in the
     *          vector; returns <code>-1</code> if the object is not found.
     */
    public final int indexOf(Object elem, int index) {
	// elem must not be null, since equals is called on it. Null stored elements are simply not
	// matched. A negative index throws from the array access.
	for (int i = index ; i < elementCount ; i++)
	    if (elem.equals(elementData[i]))
		return i;
	return -1;
    }

    /**
     * Returns the index of the last occurrence of the specified object in
     * this vector.
     *
     * @param   elem   the desired component.
     * @return  the index of the last occurrence of the
     *          specified object in this vector; returns <code>-1</code> if
     *          the object is not found.
     */
    public final int lastIndexOf(Object elem) {
	// On an empty vector this starts at -1, so the loop does not run and -1 is returned.
	return lastIndexOf(elem, elementCount-1);
    }

    /**
     * Searches backwards for the specified object, starting from the
     * specified index, and returns an index to it.
     *
     * @param   elem    the desired component.
     * @param   index   the index to start searching from.
     * @return  the index of the last occurrence of the specified object in
     *          this vector at position less than or equal to
     *          <code>index</code> in the vector; <code>-1</code> if the object
     *          is not found.
     */
    public final int lastIndexOf(Object elem, int index) {
	// index must be below the capacity, or the array access throws.
	for (int i = index ; i >= 0 ; i--)
	    if (elem.equals(elementData[i]))
		return i;
	return -1;
    }

    /**
     * Returns the object at the specified index.
     *
     * @param      index   an index into this vector.
     * @return     object at the specified index
     * @exception  ArrayIndexOutOfBoundsException  if an invalid index was
     *               given.
     */
    public final Object elementAt(int index) {
	// The size check comes first because slots between size and capacity exist in the array. A
	// negative index is left to the array access, and its exception is rethrown with a clearer
	// message.
	if (index >= elementCount)
	    throw new ArrayIndexOutOfBoundsException(index +
						     " >= " + elementCount);

	try {
	    return elementData[index];
	}
	catch (ArrayIndexOutOfBoundsException ex) {
	    throw new ArrayIndexOutOfBoundsException(index + " < 0");
	}
    }

    /**
     * Returns the first component (the item at index <tt>0</tt>) of
     * this vector.
     *
     * @return     the first component of this vector
     * @exception  NoSuchElementException  if this vector has no components
     */
    public final Object firstElement() {
	if (elementCount == 0) {
	    throw new NoSuchElementException();
	}
	return elementData[0];
    }

    /**
     * Returns the last component of the vector.
     *
     * @return  the last component of the vector, i.e., the item at index
     *                  <code>size() - 1</code>.
     * @exception  NoSuchElementException  if this vector is empty
     */
    public final Object lastElement() {
	if (elementCount == 0) {
	    throw new NoSuchElementException();
	}
	return elementData[elementCount - 1];
    }

    /**
     * Sets the component at the specified
     * <code>index</code> of this vector to be the
     * specified object. Previous component at that position is discarded.
     *
     * @param      obj       what the component is to be set to.
     * @param      index     the specified index.
     * @exception  ArrayIndexOutOfBoundsException  if the index was invalid.
     */
    public final void setElementAt(Object obj, int index) {
	// Negative indexes are not checked here and fail at the array store.
	if (index >= elementCount) {
	    throw new ArrayIndexOutOfBoundsException(index +
						     " >= " + elementCount);
	}
	elementData[index] = obj;
    }

    /**
     * Deletes the component at the specified index. Each component in
     * this vector with an index greater or equal to the specified
     * <code>index</code> is shifted downward to have an index one
     * smaller than the value it had previously.
     *
     * @param      index   the index of the object to delete.
     * @exception  ArrayIndexOutOfBoundsException  if the index was invalid.
     * @see        #size()
     */
    public final void removeElementAt(int index) {
	if (index >= elementCount) {
	    throw new ArrayIndexOutOfBoundsException(index + " >= " +
						     elementCount);
	}
	else if (index < 0) {
	    throw new ArrayIndexOutOfBoundsException(index);
	}
	// j is the number of elements after index; for size 5 and index 1 it is 3.
	int j = elementCount - index - 1;
	if (j > 0) {
	    System.arraycopy(elementData, index + 1, elementData, index, j);
	}
	elementCount--;
        // Clearing the vacated last slot keeps slots above the size null.
        elementData[elementCount] = null; /* to let GC do its work */
    }

    /**
     * Inserts the specified object as a component in this vector at the
     * specified <code>index</code>.  Each component in this vector with
     * an index greater or equal to the specified <code>index</code> is
     * shifted upward to have an index one greater than the value it had
     * previously.
     *
     * @param      obj     the object to insert.
     * @param      index   where to insert the new component.
     * @exception  ArrayIndexOutOfBoundsException  if the index was invalid.
     * @see        #size()
     */
    public final void insertElementAt(Object obj, int index) {
	// index may equal size(), which appends.
	if (index >= elementCount + 1) {
	    throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
	}
        // Capacity is ensured before shifting so the arraycopy has room for one more element.
        ensureCapacity(elementCount + 1);
        System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
        elementData[index] = obj;
        elementCount++;
    }

    /**
     * Adds the specified component to the end of this vector,
     * increasing its size by one. The capacity of this vector is
     * increased if its size becomes greater than its capacity.
     *
     * @param   obj   the component to be added.
     */
    public final void addElement(Object obj) {
        ensureCapacity(elementCount + 1);
        elementData[elementCount++] = obj;
    }

    /**
     * Removes the first (lowest-indexed) occurrence of the argument
     * from this vector. If the object is found in this vector, each
     * component in the vector with an index greater or equal to the
     * object's index is shifted downward to have an index one smaller
     * than the value it had previously.
     *
     * @param   obj   the component to be removed.
     * @return  <code>true</code> if the argument was a component of this
     *          vector; <code>false</code> otherwise.
     */
    public final boolean removeElement(Object obj) {
	int index = indexOf(obj);
	if (index >= 0) {
	    removeElementAt(index);
	    return true;
	}
	return false;
    }

    /**
     * Removes all components from this vector and sets its size to zero.
     */
    public final void removeAllElements() {
	for (int i = 0; i < elementCount; i++)
	    elementData[i] = null;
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
            FastVector v = (FastVector)super.clone();
            // The clone's array is sized to elementCount, so its capacity equals its size. The
            // elements are shared with this vector, not cloned.
            v.elementData = new Object[elementCount];
            System.arraycopy(elementData, 0, v.elementData, 0, elementCount);
            return v;
        } catch (CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
            throw new InternalError();
        }
    }

    /**
     * Returns a string representation of this vector.
     *
     * @return  a string representation of this vector.
     */
    public final String toString() {
	// Every element must be non-null, because each one's toString is called.
	int max = size() - 1;
        StringBuffer buf = new StringBuffer();
        Enumeration e = elements();

        buf.append("[");

        for (int i = 0; i <= max; i++) {
            buf.append(e.nextElement().toString());
            if (i < max) {
                buf.append(", ");
            }
        }
        buf.append("]");
        return buf.toString();
    }
}
