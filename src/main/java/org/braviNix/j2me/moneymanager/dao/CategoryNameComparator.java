/*
 * Orders category records by name, ignoring case, for RecordStore.enumerateRecords. Each record is
 * decoded as a single UTF string, and the streams from the last comparison are kept so that close
 * can release them once sorting is done.
 */
package org.braviNix.j2me.moneymanager.dao;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

/**
 *Classe per l'implementazione dell'algoritmo di confronto delle categorie in base al nome
 *
 */
public class CategoryNameComparator implements RecordComparator{
	
	private byte[] buffer = new byte[50];
	private ByteArrayInputStream byteStream = null;
	private DataInputStream dataStream = null;

	public int compare(byte[] array1, byte[] array2) {
		
		try{
			int maxLength = Math.max(array1.length, array2.length);
			if(maxLength > buffer.length) {
				buffer = new byte[maxLength];
			}
			this.byteStream = new ByteArrayInputStream(array1);
			this.dataStream = new DataInputStream(this.byteStream);
			String name1 = this.dataStream.readUTF();
			this.byteStream = new ByteArrayInputStream(array2);
			this.dataStream = new DataInputStream(this.byteStream);
			String name2 = this.dataStream.readUTF();
		    // Both names are upper-cased first, so "bus" and "Car" compare as "BUS" and "CAR" and
		    // give -1.
		    int result = name1.toUpperCase().compareTo(name2.toUpperCase());
		    // The sign is folded to -1, 0 or 1, the values of RecordComparator's PRECEDES,
		    // EQUIVALENT and FOLLOWS.
		    if(result == 0){
		    	return 0;
		    }else if(result < 0){
		    	return -1;
		    }else{
		    	return 1;
		    }	
		}catch(Exception e){
			// A record that cannot be decoded ranks as equal to the other one.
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
