package edu.zenvavo.cs.collab.util;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import edu.zenvavo.cs.ui.JRadarViewBounds;
import edu.zenvavo.cs.ui.ParticipantDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * This class represents a person taking part in a collaboration session.
 * It holds the participant's name, color, telepointer location and view bounds.
 */

public class Participant
        extends Observable
        implements Serializable, JRadarViewBounds, Observer
{

    /**
     * <code>identifier</code> is a tag that uniquely defines this participant in the
     * set of conference participants.
     */
    private Object identifier;

    /**
     * A unique identifier of a Collaboration component object in
     * this participant VM.
     */
    private int componentID;

    /**
     * <code>name</code> is the given name of the participant.
     */
    private String name;
    
    /**
     * <code>color</code> is the color chosen to represent the participant.
     */
    private Color color;

    /**
     * Creates a participant with the given name and color and registers it
     * in the participants table.
     */
    public Participant( String name, Color color )
    {
        this.name = name;
        this.color = color;
        try {

            // create identifier from the local address and the current time
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(outStream);
            // The identifier is the host address bytes followed by the time in milliseconds,
            // turned into a String one character per byte, so it may hold unprintable characters.
            // (A platform charset such as UTF-8 would turn different bytes into the same
            // replacement character, and two participants into one.)
            dos.write(InetAddress.getLocalHost().getAddress());
            dos.writeLong(System.currentTimeMillis());
            dos.flush();
            identifier = new String(outStream.toByteArray(), "ISO-8859-1");

        } catch( Exception e ) {

            // Used when the local host cannot be resolved, so uniqueness rests on the millisecond
            // time alone.
            identifier = "Unknown Participant:"+System.currentTimeMillis();

        }
        // Every constructed participant is entered in the static table and stays there until it is
        // removed, so instances are kept alive.
        add( identifier , this );
    }

    public Participant( )
    {
        this("Name: unknown", ParticipantDialog.getRandomColor());
    }
    
    public Participant(Participant other)
    {
      // The copy constructor shares the identifier but does not add itself to the participants
      // table.
      setParticipant( other );
    }

    private Rectangle viewBounds = new Rectangle( 0,0,1,1 );
    private Point telepointerLocation = new Point( 0,0 );
    Component component;

    public void setComponent( Component component )
    {
        this.component = component;    
    }
    
    public Component getComponent( )
    {
        return this.component;
    }

    /**
     * <code>getIdentifier</code> will return a unique identifier for the
     * participant that is represented by this object.
     * @return an <code>Object</code> value
     */
    public Object getIdentifier( )
    {
        return this.identifier;
    }

    /**
     * <code>setIdentifier</code> re-allocates this Participant's global ID
     * to something else.
     * @param identifier
     */
    synchronized public void setIdentifier( Object identifier )
    {
        debug( "setIdentifier( " + identifier + " )" );
        // The old key is dropped first so the table never maps two identifiers to this
        // participant.
        if ( lookup(  this.identifier ) != null ) {
          remove( this.identifier );
        }
        this.identifier = identifier;
        add( identifier , this );
    }

    /**
     * <code>getName</code> will return the participant's given name.
     *
     *
     * @return a <code>String</code> value
     */
    public String getName( )
    {
        return name;
    }

    /**
     * <code>getColor</code> returns the participant's color representative
     * of his pointer.
     *
     *
     * @return the participant's color
     */
    public Color getColor( )
    {
        return color;
    }
    synchronized public void setName( String name )
    {
        this.name = name;
        setChanged( );
        notifyObservers( "Name" );
    }
    synchronized public void setColor( Color color )
    {
        this.color = color;
        setChanged( );
        notifyObservers( "Color" );
    }
    synchronized public void setViewBounds( Rectangle rect )
    {
        this.viewBounds = rect;
        setChanged( );
        notifyObservers( "ViewBounds" );    
    }

    public Rectangle getViewBounds( )
    {
        return this.viewBounds;    
    }
    
    synchronized public void setLocation( int componentID, Component component, Point location )
    {
        setComponentID( componentID );
        this.setLocation( component, location );
    }

    synchronized public void setLocation( Integer componentID, Component component, Point location )
    {
        setComponentID( componentID );
        this.setLocation( component, location );
    }

    private Point compRelLoc = new Point( 0, 0 );
    synchronized public void setLocation( Component component, Point location )
    {
        debug("setLocation " + location );
        this.component = component;
        this.compRelLoc = location;
        this.telepointerLocation = location;

        // hasChanged is cleared by notifyObservers, so this only skips when a notification is
        // still pending.
        if ( !hasChanged( ) ) { // don't notify a location twice
          setChanged( );
          notifyObservers( "Location" );
        }
    }

    public void setRelativeLocation( Component component )
    {
        if ( this.component == null ) {
          return;
        }
        // Converts the stored component-relative point into the coordinate space of the given
        // component.
        telepointerLocation = SwingUtilities.convertPoint( this.component, this.compRelLoc, component );
        setChanged( );
        notifyObservers( "Location" );
    }

    public Point getTelepointerLocation( )
    {
        return this.telepointerLocation;
    }

    public void setComponentID( Integer componentID )
    {
        if ( componentID == null ) {
          this.componentID = 0;
        } else {
          this.componentID = componentID.intValue( );
        }
    }

    /**
     * <code>setComponentID</code> sets the componentID in synchronized mode.
     * @param componentID
     */    
    synchronized public void setComponentID( int componentID )
    {
        this.componentID = componentID;
    }

    public int getComponentID( )
    {
        return this.componentID;
    }

    /**
     * <code>getCursorPosition</code> returns the telepointer location.
     *
     *
     * @return the telepointer location
     */
    public Point getCursorPosition( )
    {
        return getTelepointerLocation( );
    }

    /**
     * <code>getLabel</code> returns the name of this participant,
     * for visualization display.
     *
     *
     * @return the participant's name
     */
    public String getLabel( )
    {
        return getName( );
    }

    synchronized public void setParticipant( Participant p )
    {
        this.name = p.getName( );
        this.identifier = p.getIdentifier( );
        this.color = p.getColor( );
        this.viewBounds  = p.getViewBounds( );
        this.componentID = p.getComponentID( );
        this.component = p.getComponent( );
        this.compRelLoc = p.getComponentRelativeLocation( );
        this.telepointerLocation = p.getTelepointerLocation( );

        setChanged( );
        // Observers get a null arg; update below ignores it, so linked participants do not copy
        // these changes.
        notifyObservers( );
    }

    /** 
     * Two participants are equal if they have the same name and color.
     * @return <code>true</code> if equal, <code>false</code> if not.
     */
    synchronized public boolean equals( Object obj) {
        debug( "name = " + name + " color = " + color + " obj = " + obj );
        if( ! (obj instanceof Participant) ) {
          return false;
        } else if( name == null ) {
          if( ( (Participant)obj ).getName( ) != null ) {
            return false;
          }
        } else if( !name.equals( ( (Participant)obj ).getName( ) ) ) {
          return false;
        }

        if( color == null ) {
          if( ( (Participant)obj ).getColor( ) != null ) {
            return false;
          }
        } else if( !( color.equals( ( (Participant)obj ).getColor( ) ) ) ) {
          return false;
        }
        return true;
    }
    
    /** 
      * IF YOU DO OVERRIDE THIS CLASS, call super.update( o, arg ), to make sure
      * that name and color propagate!
      * @param o an <code>Observable</code> value
      * @param arg an <code>Object</code> value
      */
    synchronized public void update(Observable o, Object arg)
    {
        debug("update " + o + " :" + arg );
        if(o instanceof Participant) {
            if( "Name".equals(arg) ) {
                this.name = ((Participant)o).getName();
                setChanged();
                notifyObservers("Name");
            }
            if( "Color".equals(arg) ) {
                this.color = ((Participant)o).getColor();
                setChanged();
                notifyObservers("Color");
            }
        }

    }

    /**
     * Returns the name and color of this participant.
     *
     * @return string representation of this participant
     */
    synchronized public String toString() {
        return "Participant: name: " + this.name + " color:" + this.color;
    }

    // IO methods
    public void write( DataOutput dos )
        throws IOException
    {
        writeIdentifier( dos );

        writeInfo( dos );

        writeLocation( dos );

        writeViewBounds( dos );
    }

    public void read( DataInput dis )
        throws IOException
    {
        // write emits the identifier four times, once by itself and once each in info, location
        // and view bounds, so each part's identifier is read before that part.
        readIdentifier( dis );

        readIdentifier( dis );
        readInfo( dis );
        
        readIdentifier( dis );
        readLocation( dis );

        readIdentifier( dis );
        readViewBounds( dis );
    }

    public void writeIdentifier( DataOutput dos )
        throws IOException {
        writeIdentifier( dos, identifier );
    }

    static public void writeIdentifier( DataOutput dos, Object id )
        throws IOException {
        if( id instanceof byte[] ) {
            // A raw byte[] identifier is written without a length, and readIdentifier always
            // expects UTF, so only String ids round-trip.
            dos.write( ( byte[] ) id );
        } else {
            dos.writeUTF( id.toString( ) );
        }
    }

    static public Object readIdentifier( DataInput dis )
        throws IOException {
        // readUTF accepts at most 65535 encoded bytes, the same limit writeUTF places on the
        // sender.
        return dis.readUTF( );
    }

    public void writeInfo( DataOutput dos )
        throws IOException {
        writeIdentifier( dos );
        dos.writeUTF( this.getName( ) );
        dos.writeInt( this.getColor( ).getRGB( ) );
    }

    public void readInfo( DataInput dis )
        throws IOException {
        this.setName( dis.readUTF( ) );
        this.setColor( new Color( dis.readInt( ) ) );
    }

    public void writeLocation( DataOutput dos )
        throws IOException {
        // ID, Component, Location
        writeIdentifier( dos );
        dos.writeInt( this.componentID );
        dos.writeInt( compRelLoc.x );
        dos.writeInt( compRelLoc.y );
    }

    public void readLocation( DataInput dis )
        throws IOException {
        // Java evaluates arguments left to right, so the order is componentID, then x, then y,
        // matching writeLocation.
        setLocation( dis.readInt( ), null, new Point( dis.readInt( ), dis.readInt( ) ) );
    }

    public void writeViewBounds( DataOutput dos )
        throws IOException {
        // ID, ViewBounds
        writeIdentifier( dos );
        dos.writeInt( this.viewBounds.x );
        dos.writeInt( this.viewBounds.y );
        dos.writeInt( this.viewBounds.width );
        dos.writeInt( this.viewBounds.height );
    }

    public void readViewBounds( DataInput dis )
        throws IOException {
        // Arguments are read in the order x, y, width, height, matching writeViewBounds.
        setViewBounds( new Rectangle( dis.readInt( ), dis.readInt( ), dis.readInt( ), dis.readInt( ) ) );
    }

    // Participants table
    static private Hashtable participants = new Hashtable( );

    static public Participant lookup( int id ) {
        return lookup( new Integer( id ) );
    }

    static public Participant lookup( Object obj ) { 
        return ( Participant )participants.get( obj );
    }

    static public void add( int id, Participant p ) {
        add( new Integer( id ), p );
    }

    static public void add( Object obj, Participant p ) {
        participants.put( obj, p );
    }

    static public void remove( int id ) {
        remove( new Integer( id ) );
    }

    static public void remove( Object obj ) {
        participants.remove( obj );
    }

    // return a snapshot of the set of participants
    static public Enumeration getParticipants( ) {
        // Cloning gives callers an enumeration that is unaffected by later add and remove calls.
        return ( ( Hashtable )participants.clone( ) ).elements( );
    }

    // local participant
    private static Participant localParticipant = null;
    public static synchronized Participant getLocalParticipant( ) {
        if ( localParticipant == null ) {
            // Lazily creates the participant from saved properties; the new JFrame only serves as
            // a dialog parent if editing is needed.
            localParticipant = ParticipantUtil.createLocalParticipant( new JFrame( ) );
        }
        return localParticipant;
    }
    /**
     * Not synchronized, unlike getLocalParticipant.
     */
    public static void setLocalParticipant( Participant aLocalParticipant ) {
        localParticipant = aLocalParticipant;
    }

    public void setComponentRelativeLocation( Point componentRelLoc ) {
        compRelLoc = componentRelLoc;
    }

    public Point getComponentRelativeLocation( ) {
        return compRelLoc;
    }


    private static final boolean debug = false;
    private final void debug( String s ) {
    }
}
