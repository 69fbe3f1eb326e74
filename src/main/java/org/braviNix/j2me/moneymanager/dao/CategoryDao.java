/*
 * Stores categories in the RMS record store "8_MoneyManager_Catogoria", where each record holds
 * only the category name as a length-prefixed UTF string, so the record id serves as the
 * category's id. Each method opens the store, creating it if it is absent, performs one operation
 * and closes it again. Failures are reported by returning false or a partial Vector rather than by
 * throwing. listRecords decodes the records in the case-insensitive name order supplied by
 * CategoryNameComparator.
 */
package org.braviNix.j2me.moneymanager.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.braviNix.j2me.moneymanager.model.Category;
import org.braviNix.j2me.moneymanager.model.DataStore;

/**
 * Data Access Object del negozio di categorie sul RMS
 *
 */
public class CategoryDao implements DataStore {

	
	/**
	 * Appends a new record, and the store assigns its id, so the id of the passed Category is not
	 * written. The name "Food" becomes 6 bytes: a 2-byte length of 4, then the 4 name bytes.
	 * Returns true only if every step completes; a wrong type, a null name or a store error all
	 * yield false.
	 */
	public boolean save(Object record) {
		RecordStore rs = null;
		boolean result = false;
		try{
			Category addRecord = (Category)record;
			rs = RecordStore.openRecordStore("8_MoneyManager_Catogoria", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);				
			dataStream.writeUTF(addRecord.getName());
			dataStream.flush();
			byte[] b = byteStream.toByteArray();
			rs.addRecord(b, 0, b.length);		
			byteStream.reset();
			byteStream.close();
			dataStream.close();
			rs.closeRecordStore();
			result = true;
		}catch(Exception e){
		}
		return result;
	}
	/**
	 * Overwrites the category with the given id using its current name.
	 */
	public boolean update(Object record) {
		RecordStore rs = null;
		boolean result = false;
		try{
			Category updateRecord = (Category)record;
			rs = RecordStore.openRecordStore("8_MoneyManager_Catogoria", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);				
			dataStream.writeUTF(updateRecord.getName());
			dataStream.flush();
			byte[] b = byteStream.toByteArray();
			// setRecord replaces the whole record, so the new name may be shorter or longer than
			// the old one. An id that is not in the store throws, and the method then returns
			// false.
			rs.setRecord(updateRecord.getId(), b, 0, b.length);		
			byteStream.reset();
			byteStream.close();
			dataStream.close();
			rs.closeRecordStore();
			result = true;
		}catch(Exception e){
		}
		return result;
	}
	/**
	 * Removes the category with the given id.
	 */
	public boolean delete(Object record) {
		RecordStore rs = null;
		boolean result = false;
		try{
			Category deleteRecord = (Category)record;
			rs = RecordStore.openRecordStore("8_MoneyManager_Catogoria", true);
			rs.deleteRecord(deleteRecord.getId());
			rs.closeRecordStore();
			result = true;
		}catch(Exception e){
		}
		return result;
	}
	public Vector listRecords(Object param, boolean mode) {
		CategoryNameComparator categoryNameComparator = null;
		RecordEnumeration re;
		RecordStore rs = null;
		ByteArrayInputStream byteStream = null;
		DataInputStream dataStream = null;
		Vector v = new Vector();
		try{
			rs = RecordStore.openRecordStore("8_MoneyManager_Catogoria", true);
			categoryNameComparator = new CategoryNameComparator();
			// No filter is used and the order comes from the name comparator; with keepUpdated
			// false the enumeration is a fixed snapshot of the ids present now.
			re = rs.enumerateRecords(null, categoryNameComparator, false);	
			re.reset();
			// Names needing more than 50 bytes with their length prefix get a buffer of their
			// own size.
			byte[] b = new byte[50];
			// A ByteArrayInputStream marks offset 0 by default, which is what the reset calls in
			// the loop return to.
			byteStream = new ByteArrayInputStream(b);
			dataStream = new DataInputStream(byteStream);
			String name = null;			
			while(re.hasNextElement()) {
				// Rewinds to offset 0 so that each readUTF starts at the record's length prefix.
				// Bytes left in b from a longer earlier record are never read, because readUTF
				// stops after the prefixed length.
				byteStream.reset();
				int id = re.nextRecordId();
				if (rs.getRecordSize(id) > b.length) {
					b = new byte[rs.getRecordSize(id)];
					byteStream = new ByteArrayInputStream(b);
					dataStream = new DataInputStream(byteStream);
				}
				rs.getRecord(id, b, 0);
				name = dataStream.readUTF();
				Category r = new Category(id, name);
				v.addElement(r);
			}
			byteStream.close();
			dataStream.close();
			rs.closeRecordStore();
			categoryNameComparator.close();
		}catch(Exception e){
		}
		// Holds the categories sorted by name, or only those read before an exception, possibly
		// none.
		return v;
	}

}
