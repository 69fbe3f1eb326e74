/*
 * Selects expense records for RecordStore.enumerateRecords either by month or by text, depending
 * on which constructor built the filter. A Calendar selects records whose date falls in the same
 * month and year. A String selects records whose description contains it. matches decodes the date
 * and the description from the shared record layout and skips over the amount.
 */
package org.braviNix.j2me.moneymanager.dao;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordFilter;

/**
 * La classe rappresenta il filtro di selezione delle spese dal deposito
 *
 */
public class ExpenseFilter implements RecordFilter{
	
	private Calendar date = null;
	private String text = null;
	private ByteArrayInputStream byteStream = null;
	private DataInputStream dataStream = null;
	
	public ExpenseFilter(Calendar date){
		this.date = date;
	}
	public ExpenseFilter(String text){
		this.text = text;
	}

	public boolean matches(byte[] array) {
		long recordTime = 0;
        String description = null;
        Calendar c = null;
		try {
			this.byteStream = new ByteArrayInputStream(array);
			this.dataStream = new DataInputStream(this.byteStream);
	        recordTime = this.dataStream.readLong();
	        this.dataStream.readLong();
	        description = this.dataStream.readUTF();
            // Calendar.getInstance uses the default time zone, so month and year follow the
            // device's local calendar.
            c = Calendar.getInstance();            
	        c.setTime(new Date(recordTime));
		} catch (Exception e) {
			// A record too short or too malformed to decode is excluded.
			return false;
		}
        if(this.date != null){
            // Month and year must both match, so the same month in another year does not match.
            if(c != null && c.get(Calendar.MONTH) == this.date.get(Calendar.MONTH) 
            		&& c.get(Calendar.YEAR) == this.date.get(Calendar.YEAR)){
            	return true;
            }else 
            {
            	return false;
            }          
        }else {
        	// This is a case-sensitive substring match: text "Car" matches "Car rent" but not
        	// "car".
        	if(description != null && description.indexOf(this.text) != -1){
        		return true;
        	}else {
        		return false;
        	}
        }
	}
	public void close(){
		try {
			if(this.byteStream != null){
				this.byteStream.close();
			}				
			if(this.dataStream != null){
				this.dataStream.close();
			}						
		} catch (Exception e) {}	
	}

}
