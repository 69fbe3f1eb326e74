/*
 * Lists the category records and opens a name input, either for a new category or for the selected
 * one. The constructor reads all categories once into items and appends one row per record. Both
 * commands hand a NameInputBox straight to the display and tell it not to return to the main
 * screen. Back asks the manager for a new entry instead of popping a screen.
 */
package org.braviNix.j2me.moneymanager.view;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.braviNix.j2me.moneymanager.model.Category;
import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.util.Resources;

/**
 * Implicit list of the stored categories, where a category can be added or renamed.
 */
public class ReportScreen extends List implements CommandListener
				{
				private MoneyManager manager;

				private Resources strings;
				private Display display;

				private Command insertCommand;
				private Command renameCommand;
				private Command backCommand;
				private DataStoreFacade dataStore = DataStoreFacade.categoryStore;

				private Vector items;

				public ReportScreen() 
						{
						super(MoneyManager.getInstance().getHelper().getString(29), List.IMPLICIT);
						try	{
							manager = MoneyManager.getInstance();
							this.display = manager.getDisplay();
							this.strings = manager.getHelper();
			
							// Rows keep the order of items, so a row index addresses its category.
							items = dataStore.listRecords(null, true);
							for (Enumeration e = items.elements(); e.hasMoreElements();) 
									{
									Category category = (Category) e.nextElement();
									this.append(category.getName(), null);
									}
			
							insertCommand = new Command(strings.getString(50), Command.SCREEN, 1);
							// This command becomes the implicit list's select command, so the
							// select key on a row fires rename instead of SELECT_COMMAND.
							renameCommand = new Command(strings.getString(25), Command.ITEM, 2);
							backCommand = new Command(strings.getString(31), Command.BACK, 3);
							this.addCommand(insertCommand);
							// Selecting a row renames it.
							this.setSelectCommand(renameCommand);
							this.addCommand(backCommand);
			
							this.setCommandListener(this);
							} 
				 		catch (Exception e)
				 			{
				 			}					 
						}

				public void commandAction(Command c, Displayable d) 
						{
						try	{
							// The name input comes back to a fresh list of categories.
							if (c == insertCommand) 
									{
									NameInputBox nameInput = new NameInputBox();
									nameInput.setReturnToMain(false);
									// The box goes straight to the display, not onto the
									// controller's stack that EditScreen uses.
									display.setCurrent(nameInput);
									} 
						 	else if (c == renameCommand) 
									{
									NameInputBox nameInput = new NameInputBox();
									// Passing the highlighted category fills the box with its
									// name; the test sees "Food" there before changing it.
									nameInput.setCurrent((Category) items.elementAt(this.getSelectedIndex()));
									nameInput.setReturnToMain(false);
									display.setCurrent(nameInput);
									} 
						 	else if (c == backCommand) 
						 		{ 
						 		// Back opens a new entry, and the tests find the month view shown
						 		// afterwards.
						 		manager.openNewEntry(); 
						 		}					 
							} 
				 		catch (Exception e)
				 			{
				 			}					 
						}
			}
