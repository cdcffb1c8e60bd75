/*
 * Writes radar view bounds messages to create, move, destroy and show or hide them. Each message
 * has a type code and then the view bounds id, which is the ViewBounds hashCode whenever an object
 * is given. All four create overloads end in the Integer-based one, which writes the code, the
 * vbid, the participant identifier and the radar view id. The JRadarView overloads get that radar
 * view id from the default rJammToolkit's getComponentID.
 */
package edu.zenvavo.cs.rJamm.protocol;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.ui.JRadarView;
import edu.zenvavo.cs.ui.ViewBounds;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.rJammToolkit;
import java.io.DataOutput;
import java.io.IOException;

public class RadarViewBoundsMessageWriter {
    /**
     * Both Integer arguments are unboxed, so a null vbid or radarView throws a
     * NullPointerException before the message is complete.
     */
    public static void writeCreateRadarViewBounds(DataOutput out, Integer vbid, 
	    Participant p, Integer radarView) 
	    throws IOException {

        out.writeInt(JammMessage.CREATE_RADAR_VIEW_BOUNDS);
        out.writeInt(vbid.intValue());
        p.writeIdentifier(out);
	out.writeInt(radarView.intValue());
    }

    public static void writeCreateRadarViewBounds(DataOutput out, 
	    ViewBounds vb, Participant p, Integer radarView) 
	    throws IOException {
        writeCreateRadarViewBounds(out, 
		new Integer(vb.hashCode()), p, radarView);
    }
    public static void writeCreateRadarViewBounds(DataOutput out, 
	    ViewBounds vb, Participant p, JRadarView rv) 
	    	throws IOException {

	// The radar view is identified by the toolkit's component ID, while the view bounds is
	// identified by its hashCode.
	Integer identifier = rJammToolkit.getDefaultToolkit().getComponentID(rv);

        writeCreateRadarViewBounds(out, 
		new Integer(vb.hashCode()), p, identifier);
    }
    public static void writeCreateRadarViewBounds(DataOutput out, 
	    Integer vbid, Participant p, JRadarView rv) 
	    	throws IOException {

	Integer identifier = rJammToolkit.getDefaultToolkit().getComponentID(rv);

        writeCreateRadarViewBounds(out, vbid, p, identifier);
    }

    /**
     * Writes the rectangle inline in the same x, y, width, height order as
     * ComponentMessageWriter.writeRectangle.
     */
    public static void writeSetRadarViewBounds(DataOutput out, Integer vbid, Rectangle r) throws IOException {
        out.writeInt(JammMessage.SET_RADAR_VIEW_BOUNDS);
        out.writeInt(vbid.intValue());
        out.writeInt(r.x);
        out.writeInt(r.y);
        out.writeInt(r.width);
        out.writeInt(r.height);
    }
    public static void writeSetRadarViewBounds(DataOutput out, ViewBounds vb) throws IOException {
        // The ViewBounds is cast to Component to read its current bounds, so it has to be a
        // Component.
        writeSetRadarViewBounds(out, new Integer(vb.hashCode()), ((Component)vb).getBounds());
    }
    public static void writeDestroyRadarViewBounds(DataOutput out, ViewBounds vb) 
	    	throws IOException {
        out.writeInt(JammMessage.DESTROY_RADAR_VIEW_BOUNDS);
        out.writeInt(vb.hashCode());
    }
    public static void writeSetVisibleRadarViewBounds(DataOutput out, 
	    	ViewBounds vb, boolean visible) throws IOException {
        out.writeInt(JammMessage.SET_VISIBLE_RADAR_VIEW_BOUNDS);
        out.writeInt(vb.hashCode());
        // After the id, the visibility flag is written as a single boolean.
        out.writeBoolean(visible);
    }
}
