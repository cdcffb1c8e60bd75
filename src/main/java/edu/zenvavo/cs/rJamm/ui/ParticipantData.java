/*
 * Holds one participant's row data for a table: the participant, an information string that starts
 * as a single space, and a disabled telepointer drawn as an icon through the table. The name and
 * color setters write through to the participant object itself.
 */
package edu.zenvavo.cs.rJamm.ui;

import javax.swing.Icon;
import javax.swing.JTable;

import edu.zenvavo.cs.collab.util.Participant;
import edu.zenvavo.cs.ui.ComponentIcon;
import edu.zenvavo.cs.ui.Telepointer;

import java.awt.Color;

class ParticipantData{
    Participant p;
    String information = " ";
    Telepointer tp;
    Icon tpIcon;
    JTable tableView;

    ParticipantData(Participant p, JTable tableView){
	this.p = p;

	this.tableView = tableView;

	tp = new Telepointer(this.p);
	tp.setEnabled(false);
	tpIcon = new ComponentIcon(tp, tableView);
    }

    Participant getParticipant(){
	return p;
    }

    String getName(){
	return p.getName();
    }

    void setName(String name){
	p.setName(name);
    }

    Color getColor(){
	return p.getColor();
    }

    void setColor(Color c){
	p.setColor(c);
    }

    Telepointer getTelepointer(){
	return tp;
    }

    /**
     * Replacing the telepointer leaves tpIcon drawing the old one until setTelepointerIcon is also
     * called.
     */
    void setTelepointer(Telepointer tp){
	this.tp = tp;
    }

    Icon getTelepointerIcon(){
	return tpIcon;
    }

    void setTelepointerIcon(Icon icon){
	tpIcon = icon;
    }

    String getInformation(){
	return information;
    }

    void setInformation(String str){
	information = str;
    }
}
