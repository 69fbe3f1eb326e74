/*
 * Stores expenses in the RMS store "8_MoneyManager_Spesa". Each record holds the date and the
 * amount as 8-byte longs, then the description and the note as length-prefixed UTF strings.
 * ExpenseFilter, DateComparator and ExpenseNameComparator decode this same layout, so the field
 * order must stay in step across all of them. Each method opens the store, does its work and
 * closes it, reporting failure by returning false or a partial Vector. renameCategory rewrites the
 * description of matching records, and listRecords either lists single expenses by date or totals
 * them per description.
 */
package org.braviNix.j2me.moneymanager.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.braviNix.j2me.moneymanager.model.DataStore;
import org.braviNix.j2me.moneymanager.model.Transaction;

/**
 * Data Access Object del negozio di spese sul RMS
 *
 */
public class ExpenseDao implements DataStore {

	/**
	 * Writes the fields in the fixed order, and the store assigns a new id. Example: description
	 * "Bus" with an empty note makes 8 + 8 + 5 + 2 = 23 bytes. A null description or note makes
	 * writeUTF throw, and the method returns false.
	 */
	public boolean save(Object record) {
		RecordStore rs = null;
		boolean result = false;
		try{
			Transaction addRecord = (Transaction)record;
			rs = RecordStore.openRecordStore("8_MoneyManager_Spesa", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			dataStream.writeLong(addRecord.getDate());
			dataStream.writeLong(addRecord.getAmount());
			dataStream.writeUTF(addRecord.getDescription());
			dataStream.writeUTF(addRecord.getNote());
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
	 * Overwrites the record with the expense id using the current field values.
	 */
	public boolean update(Object record) {
		RecordStore rs = null;
		boolean result = false;
		try{
			Transaction updateRecord = (Transaction)record;
			rs = RecordStore.openRecordStore("8_MoneyManager_Spesa", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			dataStream.writeLong(updateRecord.getDate());
			dataStream.writeLong(updateRecord.getAmount());
			dataStream.writeUTF(updateRecord.getDescription());
			dataStream.writeUTF(updateRecord.getNote());
			dataStream.flush();
			byte[] b = byteStream.toByteArray();
			// Replaces the whole record at the expense's id, so all four fields are rewritten, not
			// only the changed ones.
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
	 * Removes the record with the expense id.
	 */
	public boolean delete(Object record) {
		RecordStore rs = null;
		boolean result = false;
		try{
			Transaction deleteRecord = (Transaction)record;
			rs = RecordStore.openRecordStore("8_MoneyManager_Spesa", true);
			rs.deleteRecord(deleteRecord.getId());
			rs.closeRecordStore();
			result = true;
		}catch(Exception e){
		}
		
		return result;
	}
	/**
	 * Gives every expense whose description contains existingName the description newName, keeping
	 * its date, amount and note. Matching is by substring, as in ExpenseFilter, so "Car" also
	 * selects "Car rent". Returns true only if all matching records were rewritten; records
	 * changed before an exception stay changed.
	 */
	public boolean renameCategory(String existingName, String newName){
		RecordStore rs = null;
		ByteArrayInputStream byteStream = null;
		DataInputStream dataStream = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		ExpenseFilter filter = null;
		RecordEnumeration re = null;
		boolean result = false;
		// Records are read into a 100-byte buffer, as in listRecords; a longer record (a note of
		// accented characters can pass 100 bytes) gets a buffer of its own size.
		byte[] b = new byte[100];
		try {
			filter = new ExpenseFilter(existingName);
			rs = RecordStore.openRecordStore("8_MoneyManager_Spesa", true);
			// keepUpdated is false, so the set of ids is fixed now and rewriting records during
			// the loop does not alter the walk.
			re = rs.enumerateRecords(filter,null,false);
			re.reset();
			byteStream = new ByteArrayInputStream(b);
			dataStream = new DataInputStream(byteStream);
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			while (re.hasNextElement()) {
				byteStream.reset();
				// Clearing the output buffer for each record keeps the previous record's bytes out
				// of the new one, while byteStream.reset rewinds the input to offset 0 of b.
				byteOut.reset();
				int id = re.nextRecordId();
				if (rs.getRecordSize(id) > b.length) {
					b = new byte[rs.getRecordSize(id)];
					byteStream = new ByteArrayInputStream(b);
					dataStream = new DataInputStream(byteStream);
				}
				rs.getRecord(id, b, 0);
				long date = dataStream.readLong();
				long amount = dataStream.readLong();
				// The old description is read only to move past it to the note.
				dataStream.readUTF();
				String note = dataStream.readUTF();
				dataOut.writeLong(date);
				dataOut.writeLong(amount);
				dataOut.writeUTF(newName);
				dataOut.writeUTF(note);
				dataOut.flush();				
				byte[] data = byteOut.toByteArray();				
				rs.setRecord(id, data, 0, data.length);
			}
			byteOut.close();
			dataOut.close();
			byteStream.close();
			dataStream.close();
			rs.closeRecordStore();
			filter.close();
			result = true;
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * When param is given it is a Calendar, and only records in that month and year are listed.
	 * With mode true, each expense becomes its own Transaction carrying its id, in the order
	 * DateComparator sets. With mode false, records are sorted by description, and each run of
	 * equal descriptions becomes one Transaction. That Transaction's description carries the count
	 * in brackets, and its amount is the run's sum.
	 */
	public Vector listRecords(Object param, boolean mode) {
		Transaction record = null;
		ExpenseFilter filter = null;
		ExpenseNameComparator expenseCategoryNameComparator = null;
		DateComparator expenseDateComparator = null;
		RecordEnumeration re;
		RecordStore rs = null;
		ByteArrayInputStream byteStream = null;
		DataInputStream dataStream = null;
		String candidateRecord = "";
		Vector v = new Vector();
		int count = 0;
		long total = 0;
		String description = null;
		long amount = 0;
		long recordTime = 0;
		String note = null;		
		// A record longer than 100 bytes gets a buffer of its own size.
		byte[] b = new byte[100];
		try{
			if(param != null){
				Calendar calendarParam = (Calendar)param;
				filter = new ExpenseFilter(calendarParam);
			}
			rs = RecordStore.openRecordStore("8_MoneyManager_Spesa", true);
			if(mode){
				expenseDateComparator = new DateComparator();
				re = rs.enumerateRecords(filter, expenseDateComparator, false);	
			}else{
				expenseCategoryNameComparator = new ExpenseNameComparator();
				re = rs.enumerateRecords(filter, expenseCategoryNameComparator, false);	
			}
			re.reset();
			byteStream = new ByteArrayInputStream(b);
			dataStream = new DataInputStream(byteStream);
			// With no records nothing is added; without this check, mode false would emit a single
			// empty group "(0)".
			int n = re.numRecords();
			if(n > 0){
				while (re.hasNextElement()) {
					byteStream.reset();
					int id = re.nextRecordId();
					if (rs.getRecordSize(id) > b.length) {
						b = new byte[rs.getRecordSize(id)];
						byteStream = new ByteArrayInputStream(b);
						dataStream = new DataInputStream(byteStream);
					}
					rs.getRecord(id, b, 0);
			        recordTime = dataStream.readLong();
			        amount = dataStream.readLong();
			        description = dataStream.readUTF();
		            note = dataStream.readUTF();
					if(mode){
						record = new Transaction(id, recordTime, amount, description, note);	
						v.addElement(record);
						record = null;		
					}else{
						// raggruppa le spese per descrizione, contandole e sommandone gli importi
						if(candidateRecord.equals(description) || candidateRecord.equals("")){
							candidateRecord = description;		
							count++;	
							total = total + amount;
						}else{
							StringBuffer sb = new StringBuffer(candidateRecord).append("(").append(count).append(")"); 
							record = new Transaction(recordTime, total, sb.toString(), note);	
							v.addElement(record);
							record = null;
							candidateRecord = description;
							count = 1;		
							total = amount;
						}
					}
				}
				// The last group is emitted after the loop, because no later change of description
				// closes it; in the example this adds "Food(1)" with 10, date 0 and an empty note.
				if(!mode){
					StringBuffer sb = new StringBuffer(candidateRecord).append("(").append(count).append(")");
					record = new Transaction(0L, total, sb.toString(), "");
					v.addElement(record);
					record = null;
				}
			}
			byteStream.close();
			dataStream.close();
			rs.closeRecordStore();
			if(filter != null){
				filter.close();
			}
			// Only the comparator built for this mode exists, so only that one is closed.
			if(mode){
				expenseDateComparator.close();
			}else{
				expenseCategoryNameComparator.close();	
			}					
		}catch(Exception e){
		}
		return v;
	}
}
