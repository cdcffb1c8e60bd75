package edu.zenvavo.cs.ui.collab;

/**
 * An enumeration of elements on an EditCommandVector.
 * @see EditCommandVector
 */
class EditCommandTypedVectorEnumerator implements java.util.Enumeration {
	/**
	 * current position
	 */
	int count;

	/**
	 * the vector this is enumerating
	 */
	EditCommandVector vector;

	EditCommandTypedVectorEnumerator(EditCommandVector v){
		vector = v;
		count = 0;
	}
	
	public boolean hasMoreElements(){
		// Reads the live element count, so elements added or removed during enumeration change
		// what is returned.
		if( count >= vector.elementCount ) return false;
		return true;
	}

	public EditCommand nextElement(){
		if( count < vector.elementCount ) {
			return vector.elementData[count++];
		}
		throw new java.util.NoSuchElementException("EditCommandVectorEnumerator");
	}
}
