/*
 * Asks the user to confirm deleting either one expense or every expense recorded on a given date,
 * and on OK performs that deletion through the shared expense store. The constructor picks the
 * prompt by whether item is null, and commandAction uses the same test to choose between the two
 * delete paths. OK and cancel both end by opening a new entry screen, so the form is left in
 * either case.
 */
package org.braviNix.j2me.moneymanager.view;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.util.Resources;

/**
 * 
 * Cancellazione di spesa o data di spese
 *
 */
public class DeleteConfirmForm extends Form implements CommandListener 
				{
				private MoneyManager manager;
				private Resources strings;
				private DataStoreFacade dataStore = DataStoreFacade.expenseStore;
				private Display display;

				private Command okCommand;
				private Command cancelCommand;

				private Transaction item; // Spesa da cancellare
				private Calendar date; // Data per sapere quali spesa cancellare

				/**
				 * Pass a non-null item to delete that one expense; with a null item, date selects
				 * the expenses to delete. If any step throws, the exception is swallowed and the
				 * form may be left without its prompt or commands.
				 */
				public DeleteConfirmForm(Transaction item, Calendar date) 
						{
						super(MoneyManager.getInstance().getHelper().getString(26));
						try	{
							manager = MoneyManager.getInstance();
							strings = manager.getHelper();
							display = manager.getDisplay();
		
							this.item = item;
							this.date = date;
		
							okCommand = new Command(strings.getString(51), Command.OK, 1);
							cancelCommand = new Command(strings.getString(52), Command.CANCEL, 2);
							String confirmLabel = "";
		
							if (item != null) 
									{
									confirmLabel = strings.getString(53) + item.toString() + " ?\n";
									} 
							 	else 
									{
									confirmLabel = strings.getString(54) + "?\n";
									}
		
							StringItem confirm = new StringItem("", confirmLabel);
		
							this.append(confirm);
		
							addCommand(okCommand);
							addCommand(cancelCommand);
							setCommandListener(this);
							} 
						 	catch (Exception e)
						 		{
						 		}					 
						}

	public void commandAction(Command c, Displayable s)
					{
					if (c == okCommand) 
							{
							if (item == null) 
									{
									deleteAllOnDate();
									} 
							 	else 
									{
									deleteItem();
									}
							}
		
					// Reached after OK and after cancel alike, so cancelling deletes nothing but
					// still moves on to a new entry.
					manager.openNewEntry();
					}

	/**
	 * Removal is done through dataStore.delete.
	 */
	private void deleteItem() 
					{
					try	{
						dataStore.delete(item);
						} 
			 		catch (Exception e)
			 			{
			 			}					 
					}

	/**
	 * If listing throws, nothing is deleted; if one delete throws partway, the expenses before it
	 * are already gone and the rest stay, since the loop ends in the shared catch.
	 */
	private void deleteAllOnDate() 
			{
			try	{
				Vector confirmedItems = null;
				confirmedItems = dataStore.listRecords(date, true);
		
				// Each expense of the date goes through the same delete call as a single deletion.
				for (Enumeration e = confirmedItems.elements(); e.hasMoreElements();) 
						{
						Transaction item = (Transaction) e.nextElement();
						dataStore.delete(item);
						}
				} 
		 	catch (Exception e)
		 		{
		 		}					 				 		
			}
				}
