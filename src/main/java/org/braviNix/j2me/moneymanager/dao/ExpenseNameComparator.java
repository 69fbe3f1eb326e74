/*
 * Orders expense records by description, ignoring case, for RecordStore.enumerateRecords.
 * ExpenseDao.listRecords relies on this order to place equal descriptions next to each other
 * before grouping them. close releases the streams from the last comparison.
 */
package org.braviNix.j2me.moneymanager.dao;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

/**
 *Classe per l'implementazione dell'algoritmo di confronto delle spese in base alla descrizione
 */
public class ExpenseNameComparator implements RecordComparator{
	
	private byte[] buffer = new byte[50];
	private ByteArrayInputStream byteStream = null;
	private DataInputStream dataStream = null;

	public int compare(byte[] array1, byte[] array2) {
		
		try{
			int maxLength = Math.max(array1.length, array2.length);
			if(maxLength > this.buffer.length) {
				this.buffer = new byte[maxLength];
			}
			this.byteStream = new ByteArrayInputStream(array1);
			this.dataStream = new DataInputStream(this.byteStream);
	        // Skips the 16 bytes of date and amount to reach the description.
	        this.dataStream.readLong();
	        this.dataStream.readLong();
	        String description1 = this.dataStream.readUTF();
			
			this.byteStream = new ByteArrayInputStream(array2);
			this.dataStream = new DataInputStream(this.byteStream);
	        this.dataStream.readLong();
	        this.dataStream.readLong();
	        String description2 = this.dataStream.readUTF();
		    // Example: "bus" and "Bus" both become "BUS" and compare as 0, equal.
		    int result = description1.toUpperCase().compareTo(description2.toUpperCase());
		    // The sign is mapped to -1, 0 or 1, matching RecordComparator's PRECEDES, EQUIVALENT
		    // and FOLLOWS.
		    if(result == 0){
		    	return 0;
		    }else if(result < 0){
		    	return -1;
		    }else{
		    	return 1;
		    }	
		}catch(Exception e){
			// A record that cannot be decoded compares as equal to the other one.
			return 0;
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
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}		
}
