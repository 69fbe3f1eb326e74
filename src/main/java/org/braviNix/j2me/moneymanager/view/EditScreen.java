/*
 * Shows the manager's current entry as labelled rows and sends each selected row to its editor or
 * to saving. The constructor appends the rows in a fixed order and keeps the index that append
 * returns for each selectable row. commandAction matches the selected index against those fields.
 * Saving writes the entry to the expense store and asks the manager for a new entry, while Back
 * pops this screen from the controller's stack.
 */
package org.braviNix.j2me.moneymanager.view;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.util.AmountFormatter;
import org.braviNix.j2me.util.DateFormatter;
import org.braviNix.j2me.util.Resources;

/**
 * Implicit list summing up the manager's current entry: amount, date, category and note, then a
 * save entry last.
 */
public class EditScreen extends List implements CommandListener
				{
				private MoneyManager manager;

				private Resources strings;

				private Command backCommand;
				private DataStoreFacade dataStore = DataStoreFacade.expenseStore;

				/**
				 * Rows are appended in order, so these are 0, 2, 3 and 4. The date row is 1 and
				 * has no field, so selecting it matches no branch.
				 */
				private int amountIndex;
				private int descriptionIndex;
				private int noteIndex;
				private int saveIndex;

				public EditScreen() 
						{
						// The super call must come first, so the title is looked up before the
						// try, through its own call to the manager.
						super(MoneyManager.getInstance().getHelper().getString(15), List.IMPLICIT);
						try	{
							manager = MoneyManager.getInstance();
							this.strings = manager.getHelper();
			
							Transaction entry = manager.getCurrentEntry();
			
							amountIndex = this.append(strings.getString(35) + AmountFormatter.formatDecimals(entry.getAmount(), 2), null);
							// No date editor exists, so the date row only shows.
							this.append(strings.getString(36) + DateFormatter.formatDate(new Date(entry.getDate())), null);
							// This row shows the entry's category name; the tests read it back as
							// "Categ: Food".
							descriptionIndex = this.append(strings.getString(37) + entry.getDescription(), null);
							noteIndex = this.append(strings.getString(38) + entry.getNote(), null);
							saveIndex = this.append(strings.getString(42), null);
			
							backCommand = new Command(strings.getString(31), Command.BACK, 2);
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
							if (c == List.SELECT_COMMAND) 
									{
									int index = this.getSelectedIndex();
									// The amount and category editors come back here on their
									// inactive branch.
									if (index == amountIndex) 
											{
											// The manager is deactivated before the amount and
											// category editors are pushed. The note editor below
											// is pushed without it.
											manager.deactivate();
											manager.getController().pushDisplayable(new EntryForm());
											} 
								 	else if (index == descriptionIndex) 
											{
											manager.deactivate();
											manager.getController().pushDisplayable(new SelectionList());
											} 
								 	else if (index == noteIndex) 
											{
											manager.getController().pushDisplayable(new DescriptionEditor());
											} 
								 	else if (index == saveIndex) 
											{
											// The entry is fetched at save time, so it holds
											// whatever the editors left as the manager's current
											// entry.
											Transaction entry = manager.getCurrentEntry();
											// A new entry is added; an existing one is rewritten by
											// its id through the store's update call.
											if (entry.getId() == -1) 
													{
													dataStore.save(entry);
													} 
										 		else 
													{
													dataStore.update(entry);
													}
											// After this call the tests find the month view shown,
											// with the stored record listed.
											manager.openNewEntry();
											}
									} 
						 	else if (c == backCommand) 
						 		{ 
						 		manager.getController().popDisplayable(); 
						 		}					 
							} 
				 		catch (Exception e)
				 			{
				 			}					 
						}
			}
