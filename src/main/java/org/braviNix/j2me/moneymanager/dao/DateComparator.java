/*
 * Orders expense records by the long stored in their first eight bytes, the date, for
 * RecordStore.enumerateRecords. The sort direction is read once, in the constructor, from the
 * boolean in record 1 of the store "8_MoneyManager_Order". A new DateComparator is therefore
 * needed to pick up a changed setting. close releases the streams left over from the last
 * comparison.
 */
package org.braviNix.j2me.moneymanager.dao;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordStore;

/**
 *Classe per l'implementazione dell'algoritmo di confronto delle spese in base alla data
 */
public class DateComparator implements RecordComparator{
	
	private byte[] buffer = new byte[50];
	private ByteArrayInputStream byteStream = null;
	private DataInputStream dataStream = null;
	private boolean ascending = true;
	
	public DateComparator(){
		this.ascending = this.readSortOrder();
	}

	public int compare(byte[] array1, byte[] array2) {
		
		try{
			int maxLength = Math.max(array1.length, array2.length);
			if(maxLength > this.buffer.length) {
				this.buffer = new byte[maxLength];
			}
			this.byteStream = new ByteArrayInputStream(array1);
			this.dataStream = new DataInputStream(this.byteStream);
			long value1 = this.dataStream.readLong();
			this.byteStream = new ByteArrayInputStream(array2);
			this.dataStream = new DataInputStream(this.byteStream);
			long value2 = this.dataStream.readLong();
		    // Equal dates are equivalent; otherwise the -1/1 result is swapped when the order is
		    // descending, so dates 100 and 200 give -1 ascending and 1 descending.
		    if(value1 == value2){
		    	return 0;
		    }else if(value1 < value2){
		    	if(ascending){
			    	return -1;		    		
		    	}else{
		    		return 1;
		    	}
		    }else {
		    	if(ascending){
			    	return 1;		    		
		    	}else{
		    		return -1;
		    	}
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
	/**
	 * Falls back to ascending when the store has no record 1 or the record cannot be read;
	 * getRecordSize throws on a missing id, as it does in a freshly created store.
	 */
	private boolean readSortOrder(){
		boolean ascending = true;
		RecordStore rs = null;
		ByteArrayInputStream byteStream = null;
		DataInputStream dataStream = null;
		try {
			rs = RecordStore.openRecordStore("8_MoneyManager_Order", true);
			// The buffer is sized exactly to the record, so the boolean is read from offset 0.
			byte[] b = new byte[rs.getRecordSize(1)];
			byteStream = new ByteArrayInputStream(b);
			dataStream = new DataInputStream(byteStream);				
			byteStream.reset();						
			rs.getRecord(1, b, 0);
			ascending = dataStream.readBoolean();
			byteStream.close();
			dataStream.close();
			rs.closeRecordStore();
		} catch (Exception e) {}
		return ascending;
	}
}
