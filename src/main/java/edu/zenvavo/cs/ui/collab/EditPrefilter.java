package edu.zenvavo.cs.ui.collab;

import javax.swing.text.AttributeSet;

/**
 * An interface implemented by listeners able to filter edits
 * on a shared document.
 * @see SharedDocument
 */
public interface EditPrefilter{

	/**
	 * Respond to an insert filter request.
	 * @param source the document upon which the edit is filtered
	 * @param offset the position in the document of the insert
	 * @param str the string to be inserted
	 * @param a the attributes for the content to be inserted
	 * @return <code>true</code> if the insert is acceptable.
	 */
	public boolean allowInsert( SharedDocument source, int offset, String str, AttributeSet a);

	/**
	 * Respond to a remove filter request.
	 * @param source the document upon which the edit is filtered
	 * @param offset the position in the document of the beginning of the range to be removed
	 * @param len the length of the range to be removed
	 * @return <code>true</code> if the delete is acceptable.
	 */
	public boolean allowRemove( SharedDocument source, int offset, int len );

}
