/*
 * Collects an e-mail address and an export format, then hands them with the current entry's date
 * to a ReportSender running on its own thread. The address field starts with the value kept in
 * record 1 of the order record store, or with a resource default, and a send request writes the
 * typed address back into that record. Record 1 also holds sort settings, a boolean and an int,
 * which both load and save step over. Alerts return the display to the top of the controller's
 * displayable stack.
 */
package org.braviNix.j2me.moneymanager.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.braviNix.j2me.util.Resources;

/**
 * Export screen: asks for an e-mail address and a format, starts a ReportSender and stores the
 * address for next time.
 */
public class ExportForm extends Form implements CommandListener 
				{
				private MoneyManager manager;
				private Resources strings;
				private Alert alert;
				
				private TextField addressField;
				private ChoiceGroup formatChoice;
				
				private Command sendCommand;
				private Command cancelCommand;
				
				private Display display;

				public ExportForm() 
						{
						super(MoneyManager.getInstance().getHelper().getString(65));
						try	{
							manager = MoneyManager.getInstance();
							this.strings = manager.getHelper();
							this.display = manager.getDisplay();
		
							// The default address is read from record 1 of the order store.
							addressField = new TextField(strings.getString(65), loadAddress(), 50, TextField.EMAILADDR);
							formatChoice = new ChoiceGroup(strings.getString(67), ChoiceGroup.EXCLUSIVE);
							formatChoice.append("CSV", null);
							formatChoice.append("Excel", null);
							sendCommand = new Command(manager.getHelper().getString(64), Command.OK, 1);
							cancelCommand = new Command(manager.getHelper().getString(31), Command.BACK, 2);
							this.append(addressField);
							this.append(formatChoice);
							addCommand(sendCommand);
							addCommand(cancelCommand);
							setCommandListener(this);
							} 
		 			 	catch (Exception e)							
		 			 		{
		 			 		}					 
						}

				public void commandAction(Command c, Displayable s)
					{
					if (c == sendCommand) 
							{
							// Surrounding spaces are dropped; an empty or blank address sends
							// nothing and leaves the form as it is.
							String address = addressField.getString().trim();
							if (address.length() > 0) 
									{
									showAlert(strings.getString(69), false, this, AlertType.INFO);
									// The format passed is the chosen label itself, CSV or Excel,
									// and the date is the current entry's date, so the report
									// follows the entry being edited.
									new ReportSender(manager, this, new Date(manager.getCurrentEntry().getDate()), address, formatChoice.getString(formatChoice.getSelectedIndex())).start();
									// Runs right after the sender thread starts, without waiting
									// for it, so the address is kept whatever the send later does.
									saveAddress();
									}
				
							} 
						 else if (c == cancelCommand) 
						 	{
						 	manager.getController().popDisplayable();
						 	}
					}

				/**
				 * Record 1 holds a sort-direction boolean, an orderBy int and the last e-mail
				 * address; the first two are read back and written again unchanged so only the
				 * address changes. If record 1 does not exist, nothing is saved.
				 */
				private void saveAddress() 
						{
						try	{
							final String ds_order = "8_MoneyManager_Order";
							RecordStore rsOrder;
							rsOrder = RecordStore.openRecordStore(ds_order, true);
			
							byte[] buf = new byte[100];
							ByteArrayInputStream bais = new ByteArrayInputStream(buf);
							DataInputStream dis = new DataInputStream(bais);
			
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(baos);
			
							bais.reset();
							baos.reset();
			
							rsOrder.getRecord(1, buf, 0);
							boolean isAscending = dis.readBoolean();
							int orderBy = dis.readInt();
			
							dos.writeBoolean(isAscending);
							dos.writeInt(orderBy);
							dos.writeUTF(addressField.getString().trim());
							dos.flush();
							byte[] b = baos.toByteArray();
							// setRecord replaces the whole record, so the new bytes may be longer
							// or shorter than the old ones.
							rsOrder.setRecord(1, b, 0, b.length);
			
							bais.reset();
							bais.close();
							dis.close();
							baos.reset();
							baos.close();
							dos.close();
			
							rsOrder.closeRecordStore();
							} 
			 		catch (Exception e)
			 			{
			 			}					 
						} 

				private String loadAddress() 
						{
						// Resource text kept when record 1 cannot be read, including when it is
						// missing or longer than the 100-byte buffer, since getRecord then throws
						// and the catch leaves this value.
						String address = strings.getString(66);
		
						try	{
							final String ds_order = "8_MoneyManager_Order";
			
							RecordStore rsOrder;
		
							rsOrder = RecordStore.openRecordStore(ds_order, true);
							byte[] buf = new byte[100];
							ByteArrayInputStream bais = new ByteArrayInputStream(buf);
							DataInputStream dis = new DataInputStream(bais);
							bais.reset();
							rsOrder.getRecord(1, buf, 0);
							
							// These two values are read only to move the stream to the address.
							boolean isAscending = dis.readBoolean();
							int orderBy = dis.readInt();
							address = dis.readUTF();
							bais.reset();
							dis.close();
			
							rsOrder.closeRecordStore();
							} 
			 		catch (Exception e)
			 			{
			 			}					 			
						
						return address;
						}
				
				public void showAlert(String message, boolean permanent, Displayable nextScreen, AlertType type) 
						{
						alert = new Alert(strings.getString(68), message, null, type);
		
						if (permanent) 
								{
								alert.setTimeout(Alert.FOREVER);
							 
								} 
						 else 
								{
								// Non-permanent alerts close after 3000 milliseconds.
								alert.setTimeout(3000);
								}
						// After the alert the display goes to the controller's last displayable;
						// with an empty stack no alert is shown and a new entry screen opens
						// instead.
						if (!manager.getController().isEmpty()) 
								{
								display.setCurrent(alert, (Displayable) manager.getController().lastElement());
								} 
						 	else 
								{
								manager.openNewEntry();
								}
						}
				}
