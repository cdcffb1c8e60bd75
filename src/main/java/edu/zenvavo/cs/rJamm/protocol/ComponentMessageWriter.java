/*
 * Turns the state of AWT components into messages of ints and booleans on a DataOutput. Each
 * message starts with a JammMessage type code, followed by the component's hashCode as its
 * identifier. The create message is the long one: parent id, relative bounds, insets, three flags,
 * then a container rectangle and container id. The bounds, visibility and front/back messages are
 * short. Every rectangle and every insets value goes through writeFourInts, so each one always
 * takes exactly four ints.
 */
package edu.zenvavo.cs.rJamm.protocol;

import edu.zenvavo.cs.ui.ViewBounds;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.DataOutput;
import java.io.IOException;

public class ComponentMessageWriter {    
	public final static void writeCreateComponentMessage(DataOutput out,Component co) throws IOException {
		// Passing a null container makes the create message end with the component's own size at
		// origin 0,0 and NULL_ID.
		writeCreateComponentMessage(out, co, null);
	}
	
	/**
	 * A non-null container is cast to Component to read its bounds, so it has to be a Component or
	 * a ClassCastException is thrown.
	 */
	public final static void writeCreateComponentMessage(DataOutput out,Component co, ViewBounds container) throws IOException {
		out.writeInt(JammMessage.CREATE_COMPONENT);
       	// Component and parent are both identified by hashCode, so a reader links a child to its
       	// parent by matching these ints.
       	out.writeInt(co.hashCode());
		Container parent = co.getParent();
			if (parent != null)
				out.writeInt(parent.hashCode());
			else
				out.writeInt(JammMessage.NULL_ID);
			
			// Only a Window that has a parent gets its bounds shifted; every other component sends
			// its getBounds values unchanged.
			writeRectangle(out,computeRelativeBounds(co,co.getBounds()));
			// Non-containers send zero insets so the message keeps a fixed layout of four ints
			// here.
			if(co instanceof Container)
				writeInsets(out,((Container)co).getInsets());
			else
				writeInsets(out,new Insets(0,0,0,0));
				
			out.writeBoolean(co.isVisible());
			// Frame and Dialog are both Windows, so whenever the third flag is true the second one
			// is true as well.
			out.writeBoolean(co instanceof Window);
			out.writeBoolean(co instanceof Frame||co instanceof Dialog);
			Dimension d = co.getSize();

			// Without a container, the component's own size is sent at origin 0,0 with NULL_ID,
			// e.g. a 300x200 component gives (0,0,300,200).
			if(container != null) {        
				writeRectangle(out,((Component)container).getBounds());
				out.writeInt(container.getIdentifier());
			} else {
				writeRectangle(out,new Rectangle(0,0,d.width,d.height));
				out.writeInt(JammMessage.NULL_ID);
			}
	}
	
	/**
	 * The rectangle is built from the given numbers, not read from the component, so it may differ
	 * from co.getBounds().
	 */
	public final static void writeSetBoundsMessage(DataOutput out,Component co, int x, int y, int w, int h) 
			throws IOException {
		out.writeInt(JammMessage.SET_BOUNDS);
		out.writeInt(co.hashCode());
		writeRectangle(out,new Rectangle(x,y,w,h));
	}
	
	public final static void writeVisibilityMessage(DataOutput out,Component co,boolean b) 
			throws IOException {
		out.writeInt(JammMessage.SET_VISIBLE);
		out.writeInt(co.hashCode());
		out.writeBoolean(b);
	}
	
	public static void writeToFrontMessage(DataOutput out,Component co) 
		throws IOException {
		out.writeInt(JammMessage.TO_FRONT);
		out.writeInt(co.hashCode());
	}

	public static void writeToBackMessage(DataOutput out,Component co) 
		throws IOException {
		out.writeInt(JammMessage.TO_BACK);
		out.writeInt(co.hashCode());
	}


	/**
	 * Works on a copy so the caller's Rectangle stays unchanged. For example, a window at
	 * (150,120) whose parent sits at (100,100) is sent as (50,20) with its width and height kept.
	 */
	private static Rectangle computeRelativeBounds(Component comp,Rectangle bounds){
	    bounds = new Rectangle(bounds);
		Component parent = comp.getParent();
		// The area has more than one top-level container so we need
		// to adjust the coordinates for them...
		if(parent != null && comp instanceof Window){	
			Rectangle pB = parent.getBounds();
			bounds.x -= pB.x;
			bounds.y -= pB.y;
		}
		return bounds;
	}

	/**
	 * The order is x, y, width, height.
	 */
	static void writeRectangle(DataOutput out, Rectangle r) throws IOException{
		writeFourInts(out, r.x, r.y, r.width, r.height);
	}

	/**
	 * The order is top, left, bottom, right, which matches the Insets constructor.
	 */
	static void writeInsets(DataOutput out, Insets insets) throws IOException{
		writeFourInts(out, insets.top, insets.left, insets.bottom, insets.right);
	}

	private static void writeFourInts(DataOutput out, 
			int n1, int n2, int n3, int n4) throws IOException{
		out.writeInt(n1);
		out.writeInt(n2);
		out.writeInt(n3);
		out.writeInt(n4);

	}
}
